/*
 * Shared string constants for tracking: a path prefix, the three loading-type labels page views
 * use, and two ID labels.
 */
package com.tickaroo.common.tracking

object Constants {
    @JvmStatic
    val ANDROID_PREFIX = "/android/"
    @JvmStatic
    val LOAD_DEFAULT = "default"
    @JvmStatic
    val LOAD_MORE = "more"
    @JvmStatic
    val LOAD_REFRESH = "refresh"
    @JvmStatic
    val ID1_LOGGED_IN = "ID 1"
    @JvmStatic
    val ID2_FAN_OR_REPORTER_MODE = "ID 2"
}
