package com.tencent.cloud.tuikit.engine.room.internal.utils;

/**
 * Loads the engine's native library before its first native call.
 */
public class SoLoader {
    private static final String LIBRARY_NAME = "tuiroomengine";

    private static boolean sLoaded;

    /**
     * synchronized so threads calling at the same time load the library only once.
     */
    public static synchronized void loadAllLibraries() {
        if (sLoaded) {
            return;
        }
        System.loadLibrary(LIBRARY_NAME);
        // Set only after loadLibrary returns, so a load that throws leaves sLoaded false and the
        // next call tries again.
        sLoaded = true;
    }
}
