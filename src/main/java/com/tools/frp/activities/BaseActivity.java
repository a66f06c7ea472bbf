/*
 * An empty abstract class with no members or behavior of its own.
 */
package com.tools.frp.activities;

public abstract class BaseActivity {
}
