/*
 * Shared enums of the engine and its extensions, each pairing a constant with a fixed int code.
 * getValue gives the code, and fromInt, where present, maps a code back by scanning every constant
 * and falls back to a default when none matches. NetworkInfo carries one user's network figures,
 * with its quality held as such an enum.
 */
package com.tencent.cloud.tuikit.engine.common;

/**
 * Types shared by the room engine and its extensions.
 */
public class TUICommonDefine {

    /**
     * Engine result codes. Each value is the code that UniParamsParser.transRoomEngineErrorCode
     * reports to the page for it.
     */
    public enum Error {
        /**
         * Codes near zero are general outcomes; the rest fall in bands by subject, such as -1000
         * for SDK setup, -1100 for devices, -2100 for rooms, -2200 for users, -2300 for
         * permissions and requests, -2340 for seats, and -2360 to -2380 for media and messages.
         */
        SUCCESS(0),
        FAILED(-1),
        FREQ_LIMIT(-2),
        REPEAT_OPERATION(-3),
        SDKAPPID_NOT_FOUND(-1000),
        INVALID_PARAMETER(-1001),
        SDK_NOT_INITIALIZED(-1002),
        PERMISSION_DENIED(-1003),
        REQUIRE_PAYMENT(-1004),
        CAMERA_START_FAIL(-1100),
        CAMERA_NOT_AUTHORIZED(-1101),
        CAMERA_OCCUPIED(-1102),
        CAMERA_DEVICE_EMPTY(-1103),
        MICROPHONE_START_FAIL(-1104),
        MICROPHONE_NOT_AUTHORIZED(-1105),
        MICROPHONE_OCCUPIED(-1106),
        MICROPHONE_DEVICE_EMPTY(-1107),
        GET_SCREEN_SHARING_TARGET_FAILED(-1108),
        START_SCREEN_SHARING_FAILED(-1109),
        ROOM_ID_NOT_EXIST(-2100),
        OPERATION_INVALID_BEFORE_ENTER_ROOM(-2101),
        EXIT_NOT_SUPPORTED_FOR_ROOM_OWNER(-2102),
        OPERATION_NOT_SUPPORTED_IN_CURRENT_ROOM_TYPE(-2103),
        ROOM_ID_INVALID(-2105),
        ROOM_ID_OCCUPIED(-2106),
        ROOM_NAME_INVALID(-2107),
        ALREADY_IN_OTHER_ROOM(-2108),
        USER_NOT_EXIST(-2200),
        USER_NOT_ENTERED(-2201),
        NEED_OWNER_PERMISSION(-2300),
        NEED_ADMIN_PERMISSION(-2301),
        REQUEST_NO_PERMISSION(-2310),
        REQUEST_ID_INVALID(-2311),
        REQUEST_ID_REPEAT(-2312),
        REQUEST_ID_CONFLICT(-2313),
        MAX_SEAT_COUNT_LIMIT(-2340),
        ALREADY_IN_SEAT(-2341),
        SEAT_OCCUPIED(-2342),
        SEAT_LOCKED(-2343),
        SEAT_INDEX_NOT_EXIST(-2344),
        USER_NOT_IN_SEAT(-2345),
        ALL_SEAT_OCCUPIED(-2346),
        SEAT_NOT_SUPPORT_LINK_MIC(-2347),
        OPEN_MICROPHONE_NEED_SEAT_UNLOCK(-2360),
        OPEN_MICROPHONE_NEED_PERMISSION_FROM_ADMIN(-2361),
        OPEN_CAMERA_NEED_SEAT_UNLOCK(-2370),
        OPEN_CAMERA_NEED_PERMISSION_FROM_ADMIN(-2371),
        OPEN_SCREEN_SHARE_NEED_SEAT_UNLOCK(-2372),
        OPEN_SCREEN_SHARE_NEED_PERMISSION_FROM_ADMIN(-2373),
        SEND_MESSAGE_DISABLED_FOR_ALL(-2380);

        private final int value;

        Error(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A code that no constant has gives FAILED.
         */
        public static Error fromInt(int value) {
            // Scans constants in declaration order and returns the first whose code equals value;
            // for example fromInt(-2342) gives SEAT_OCCUPIED and fromInt(-2) gives FREQ_LIMIT.
            for (Error error : values()) {
                if (error.value == value) {
                    return error;
                }
            }
            return FAILED;
        }
    }

    /**
     * Extensions that TUIRoomEngine.getExtension hands out.
     */
    public enum ExtensionType {
        /**
         * ExtensionType has no fromInt, so its codes can be produced from a constant but not read
         * back.
         */
        CONFERENCE_INVITATION_MANAGER(0),
        CONFERENCE_LIST_MANAGER(1);

        private final int value;

        ExtensionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum NetworkQuality {
        UNKNOWN(0),
        EXCELLENT(1),
        GOOD(2),
        POOR(3),
        BAD(4),
        VERY_BAD(5),
        DOWN(6);

        private final int value;

        NetworkQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A code outside 0 to 6, such as 7 or -1, gives UNKNOWN, the same result as code 0.
         */
        public static NetworkQuality fromInt(int value) {
            for (NetworkQuality quality : values()) {
                if (quality.value == value) {
                    return quality;
                }
            }
            return UNKNOWN;
        }
    }

    public static class NetworkInfo {
        public String         userId;
        /**
         * quality starts as UNKNOWN rather than null, and the int figures start at 0 until filled
         * in.
         */
        public NetworkQuality quality = NetworkQuality.UNKNOWN;
        public int            upLoss;
        public int            downLoss;
        public int            delay;
    }
}
