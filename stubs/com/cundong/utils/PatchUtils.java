/*
 * Stand-in for the incremental-update patcher (com.cundong.utils), a native bspatch library that
 * no reachable registry serves. Its native code is not here, so the patch library reports itself
 * unavailable and the app downloads whole packages; a patch that is still applied fails.
 */
package com.cundong.utils;

public final class PatchUtils {

    /** Whether the native patch library is loaded: never, here. */
    public static boolean PatchLibAvailable = false;

    private PatchUtils() {
    }

    /** Builds newApkPath from oldApkPath and patchPath; 0 on success. Always fails here. */
    public static int patch(String oldApkPath, String newApkPath, String patchPath) {
        return -1;
    }
}
