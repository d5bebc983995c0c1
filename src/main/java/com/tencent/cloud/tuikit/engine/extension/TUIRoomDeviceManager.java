/*
 * Declares direct controls for the local camera (facing, autofocus, torch) and the audio route,
 * with getters for facing and autofocus.
 */
package com.tencent.cloud.tuikit.engine.extension;

/**
 * Local camera and audio route controls. Each call acts at once.
 */
public interface TUIRoomDeviceManager {
    enum AudioRoute {
        SPEAKERPHONE(0),
        EARPIECE(1);

        private final int value;

        AudioRoute(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown code gives SPEAKERPHONE, the same as code 0.
         */
        public static AudioRoute fromInt(int value) {
            for (AudioRoute item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return SPEAKERPHONE;
        }
    }

    boolean isFrontCamera();

    void switchCamera(boolean frontCamera);

    boolean isAutoFocusEnabled();

    void enableCameraAutoFocus(boolean enabled);

    void enableCameraTorch(boolean enabled);

    void setAudioRoute(AudioRoute route);
}
