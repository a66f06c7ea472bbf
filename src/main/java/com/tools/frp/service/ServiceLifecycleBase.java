/*
 * Empty abstract base with no members; subclasses gain nothing from it.
 */
package com.tools.frp.service;

public abstract class ServiceLifecycleBase {
}
