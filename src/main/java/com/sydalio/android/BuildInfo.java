/*
 * Constant settings for a release build of the vanilla flavor, inlined by the compiler into any
 * code that reads them.
 */
package com.sydalio.android;

public final class BuildInfo {
    // Build configuration values.
    public static final boolean DEBUG_MODE = false;
    public static final String PACKAGE_NAME = "com.sydalio.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "vanilla";
    public static final int VERSION_CODE = 115;
    public static final String VERSION_NAME = "3.0.114";

}
