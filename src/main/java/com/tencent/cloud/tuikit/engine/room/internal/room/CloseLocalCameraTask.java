/*
 * Wraps a closeLocalCamera call on the JNI bridge in a Runnable, so the camera is closed only when
 * an executor later runs the task.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

final class CloseLocalCameraTask implements Runnable {
    private final TUIRoomEngineJni engineJni;

    private CloseLocalCameraTask(TUIRoomEngineJni engineJni) {
        this.engineJni = engineJni;
    }

    public static Runnable create(TUIRoomEngineJni engineJni) {
        return new CloseLocalCameraTask(engineJni);
    }

    @Override
    public void run() {
        engineJni.closeLocalCamera();
    }
}
