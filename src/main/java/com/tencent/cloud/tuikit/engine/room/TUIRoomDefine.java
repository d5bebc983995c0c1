/*
 * Shared vocabulary between the Java API and native code, with three kinds of types. The enums
 * pair each constant with a fixed int; getValue gives the int for outgoing calls, and, in most
 * enums, fromInt does the reverse with a linear scan. The model classes are plain holders of
 * public mutable fields with no logic. The callback interfaces deliver asynchronous results; most
 * of them pair one success method with onError, which carries a TUICommonDefine.Error and a
 * message.
 */
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

import java.util.HashMap;
import java.util.List;

/**
 * Model types, enums and callbacks of the room engine. fromInt of a value that no constant has
 * gives the enum's default constant, and a new model object starts with its enum fields set.
 */
public class TUIRoomDefine {
    /**
     * fromInt falls back to CONFERENCE, e.g. fromInt(1) gives LIVE and fromInt(2) gives
     * CONFERENCE.
     */
    public enum RoomType {
        CONFERENCE(0),
        LIVE(1);

        private final int value;

        RoomType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans values() in declaration order and returns the first match. Because every constant
         * has a distinct value, at most one can match.
         */
        public static RoomType fromInt(int value) {
            for (RoomType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return CONFERENCE;
        }
    }

    /**
     * fromInt falls back to FREE_TO_TAKE, which is also the starting value of RoomInfo.seatMode.
     */
    public enum SeatMode {
        FREE_TO_TAKE(0),
        APPLY_TO_TAKE(1);

        private final int value;

        SeatMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SeatMode fromInt(int value) {
            for (SeatMode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return FREE_TO_TAKE;
        }
    }

    /**
     * fromInt falls back to CAMERA_STREAM, e.g. fromInt(5) gives CAMERA_STREAM.
     */
    public enum VideoStreamType {
        CAMERA_STREAM(0),
        SCREEN_STREAM(1);

        private final int value;

        VideoStreamType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static VideoStreamType fromInt(int value) {
            for (VideoStreamType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return CAMERA_STREAM;
        }
    }

    /**
     * fromInt falls back to CHANGED_BY_SELF for any value except 1.
     */
    public enum ChangeReason {
        CHANGED_BY_SELF(0),
        CHANGED_BY_ADMIN(1);

        private final int value;

        ChangeReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ChangeReason fromInt(int value) {
            for (ChangeReason item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return CHANGED_BY_SELF;
        }
    }

    /**
     * With a single constant, fromInt returns BY_ADMIN for every input, matched or not.
     */
    public enum KickedOutOfRoomReason {
        BY_ADMIN(0);

        private final int value;

        KickedOutOfRoomReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static KickedOutOfRoomReason fromInt(int value) {
            for (KickedOutOfRoomReason item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return BY_ADMIN;
        }
    }

    /**
     * As with KickedOutOfRoomReason, a lone constant means fromInt always gives BY_OWNER.
     */
    public enum RoomDismissedReason {
        BY_OWNER(0);

        private final int value;

        RoomDismissedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static RoomDismissedReason fromInt(int value) {
            for (RoomDismissedReason item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return BY_OWNER;
        }
    }

    /**
     * Unlike most enums here, the fallback is the last constant, GENERAL_USER, not the first:
     * fromInt(1) gives MANAGER, while fromInt(3) or fromInt(-1) gives GENERAL_USER, the same value
     * UserInfo.userRole starts with.
     */
    public enum Role {
        ROOM_OWNER(0),
        MANAGER(1),
        GENERAL_USER(2);

        private final int value;

        Role(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Role fromInt(int value) {
            for (Role item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return GENERAL_USER;
        }
    }

    /**
     * fromInt falls back to MICROPHONE, e.g. fromInt(3) gives MICROPHONE.
     */
    public enum MediaDevice {
        MICROPHONE(0),
        CAMERA(1),
        SCREEN_SHARING(2);

        private final int value;

        MediaDevice(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MediaDevice fromInt(int value) {
            for (MediaDevice item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return MICROPHONE;
        }
    }

    /**
     * INVALID_ACTION has value 0 and is also the fallback, so fromInt(9) gives INVALID_ACTION;
     * Request.requestAction starts there too.
     */
    public enum RequestAction {
        INVALID_ACTION(0),
        OPEN_REMOTE_CAMERA(1),
        OPEN_REMOTE_MICROPHONE(2),
        OPEN_REMOTE_SCREEN_SHARE(3),
        APPLY_TO_OPEN_CAMERA(4),
        APPLY_TO_OPEN_MICROPHONE(5),
        APPLY_TO_OPEN_SCREEN_SHARE(6),
        APPLY_TO_TAKE_SEAT(7),
        REMOTE_USER_ON_SEAT(8);

        private final int value;

        RequestAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static RequestAction fromInt(int value) {
            for (RequestAction item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return INVALID_ACTION;
        }
    }

    /**
     * The page's quality ints 1 to 4, as UniParamsParser.transRoomEngineVideoQuality reads them.
     */
    public enum VideoQuality {
        /**
         * Values start at 1, so getValue() differs from ordinal(): Q_720P has ordinal 2 but value
         * 3. There is no fromInt, so the enum only carries values outward.
         */
        Q_360P(1),
        Q_540P(2),
        Q_720P(3),
        Q_1080P(4);

        private final int value;

        VideoQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The page's quality ints, as UniParamsParser.transRoomEngineAudioQuality reads them.
     */
    public enum AudioQuality {
        /**
         * Here the values equal the ordinals; as with VideoQuality, there is no fromInt.
         */
        SPEECH(0),
        DEFAULT(1),
        MUSIC(2);

        private final int value;

        AudioQuality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * fromInt falls back to LANDSCAPE, the same value RoomVideoEncoderParams.resolutionMode starts
     * with.
     */
    public enum ResolutionMode {
        LANDSCAPE(0),
        PORTRAIT(1);

        private final int value;

        ResolutionMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ResolutionMode fromInt(int value) {
            for (ResolutionMode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return LANDSCAPE;
        }
    }

    /**
     * Bits of the modify mask that TUIRoomEngineJni.onUserInfoChanged receives.
     */
    public enum UserInfoModifyFlag {
        /**
         * Each value is its own bit, so flags combine by OR: a mask of 0x03 means both changed.
         * There is no fromInt, because one mask can hold several flags; test each with (mask &
         * flag.getValue()) != 0.
         */
        USER_ROLE(0x01),
        NAME_CARD(0x02);

        private final int value;

        UserInfoModifyFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Apart from roomType and seatMode, the fields keep Java defaults until set: strings null,
     * counts and createTime 0, and every flag false.
     */
    public static class RoomInfo {
        public String   roomId;
        public RoomType roomType = RoomType.CONFERENCE;
        public String   name;
        public String   ownerId;
        public String   ownerName;
        public String   ownerAvatarUrl;
        public long     createTime;
        public int      memberCount;
        public boolean  isCameraDisableForAllUser;
        public boolean  isMicrophoneDisableForAllUser;
        public boolean  isScreenShareDisableForAllUser;
        public boolean  isMessageDisableForAllUser;
        public boolean  isSeatEnabled;
        public SeatMode seatMode = SeatMode.FREE_TO_TAKE;
        public int      maxSeatCount;
        public String   password;
    }

    public static class EnterRoomOptions {
        public String password;
    }

    public static class LoginUserInfo {
        public String                  userId;
        public String                  userName;
        public String                  avatarUrl;
        /**
         * Null until set; the map's values are raw bytes, not strings.
         */
        public HashMap<String, byte[]> customInfo;
    }

    public static class UserInfo {
        public String                  userId;
        public String                  userName;
        public String                  nameCard;
        public String                  avatarUrl;
        /**
         * Starts at GENERAL_USER, matching Role.fromInt's fallback, so an unset role and an
         * unknown code look alike.
         */
        public Role                    userRole = Role.GENERAL_USER;
        public boolean                 hasAudioStream;
        public boolean                 hasVideoStream;
        public boolean                 hasScreenStream;
        public boolean                 isMessageDisabled;
        public HashMap<String, byte[]> roomCustomInfo;
    }

    public static class SeatInfo {
        /**
         * Plain int with no range check in this class.
         */
        public int     index;
        public String  userId;
        public String  userName;
        public String  nameCard;
        public String  avatarUrl;
        public boolean isLocked;
        public boolean isVideoLocked;
        public boolean isAudioLocked;
    }

    public static class Request {
        public String        requestId;
        public RequestAction requestAction = RequestAction.INVALID_ACTION;
        public long          timestamp;
        public String        userId;
        public String        userName;
        public String        nameCard;
        public String        avatarUrl;
        public String        content;
    }

    public static class UserListResult {
        /**
         * The same long type as the nextSequence argument of getUserList and getUserListByTag.
         */
        public long           nextSequence;
        public List<UserInfo> userInfoList;
    }

    public static class SeatLockParams {
        public boolean lockSeat;
        public boolean lockVideo;
        public boolean lockAudio;
    }

    public static class RoomVideoEncoderParams {
        /**
         * A new object asks for Q_720P in LANDSCAPE; fps and bitrate stay 0 until set.
         */
        public VideoQuality   videoResolution = VideoQuality.Q_720P;
        public ResolutionMode resolutionMode  = ResolutionMode.LANDSCAPE;
        public int            fps;
        public int            bitrate;
    }

    public interface ActionCallback {
        void onSuccess();

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetRoomInfoCallback {
        void onSuccess(RoomInfo roomInfo);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetRoomMetadataCallback {
        void onSuccess(HashMap<String, String> metadata);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetUserListCallback {
        void onSuccess(UserListResult userListResult);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetUserInfoCallback {
        void onSuccess(UserInfo userInfo);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface GetSeatListCallback {
        void onSuccess(List<SeatInfo> seatList);

        void onError(TUICommonDefine.Error error, String message);
    }

    public interface RequestListCallback {
        void onSuccess(List<Request> requestList);

        void onError(TUICommonDefine.Error error, String message);
    }

    /**
     * Gives five separate outcomes, each naming the requestId and userId it concerns, instead of a
     * single success method.
     */
    public interface RequestCallback {
        void onAccepted(String requestId, String userId);

        void onRejected(String requestId, String userId, String message);

        void onCancelled(String requestId, String userId);

        void onTimeout(String requestId, String userId);

        void onError(String requestId, String userId, TUICommonDefine.Error error, String message);
    }

    /**
     * Reports playback state per userId, with onPlayError in place of the usual onError.
     */
    public interface PlayCallback {
        void onPlaying(String userId);

        void onLoading(String userId);

        void onPlayError(String userId, TUICommonDefine.Error error, String message);
    }
}
