/*
 * Defers closing the local microphone: the factory captures the JNI bridge, and run makes the
 * single closeLocalMicrophone call on whichever thread executes the task.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

final class CloseLocalMicrophoneTask implements Runnable {
    private final TUIRoomEngineJni engineJni;

    private CloseLocalMicrophoneTask(TUIRoomEngineJni engineJni) {
        this.engineJni = engineJni;
    }

    public static Runnable create(TUIRoomEngineJni engineJni) {
        return new CloseLocalMicrophoneTask(engineJni);
    }

    @Override
    public void run() {
        engineJni.closeLocalMicrophone();
    }
}
