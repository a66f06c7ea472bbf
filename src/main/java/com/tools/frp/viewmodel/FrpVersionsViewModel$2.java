package com.tools.frp.viewmodel;

import com.tools.frp.utils.HttpUtil;

/**
 * Implements HttpUtil.OnDownloadCallback and declares no members of its own.
 */
class FrpVersionsViewModel$2 implements HttpUtil.OnDownloadCallback {
}
