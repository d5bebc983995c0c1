package com.tencent.cloud.tuikit.engine.room.internal.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Error;
import com.tencent.cloud.tuikit.engine.extension.internal.ConferenceServer;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.MediaDevice;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.Pending;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.Room;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for the engine's native library and cloud service: its public control, through which
 * the other users of a room act and a script or test reads the local state. A refused peer action
 * that has no code to return throws IllegalStateException naming the TUICommonDefine.Error.
 */
public final class RoomPeers {

    private RoomPeers() {
    }

    /** Returns 0, or the refusal's Error value (unknown room, wrong password). */
    public static int enterRoom(String userId, String roomId, String password) {
        Room room = RoomServer.rooms.get(roomId);
        if (room == null) {
            return Error.ROOM_ID_NOT_EXIST.getValue();
        }
        if (!RoomServer.passwordFits(room, password)) {
            return Error.PERMISSION_DENIED.getValue();
        }
        if (!room.members.containsKey(userId)) {
            RoomServer.addMember(room, userId);
        }
        ConferenceServer.entered(roomId);
        return 0;
    }

    /** Returns 0, or USER_NOT_EXIST's value when the user is in no room. */
    public static int leaveRoom(String userId) {
        Room room = RoomServer.roomOf(userId);
        if (room == null) {
            return Error.USER_NOT_EXIST.getValue();
        }
        RoomServer.removeMember(room, userId);
        return 0;
    }

    public static void openCamera(String userId) {
        device(userId, MediaDevice.CAMERA, true);
    }

    public static void closeCamera(String userId) {
        device(userId, MediaDevice.CAMERA, false);
    }

    public static void openMicrophone(String userId) {
        device(userId, MediaDevice.MICROPHONE, true);
    }

    public static void closeMicrophone(String userId) {
        device(userId, MediaDevice.MICROPHONE, false);
    }

    /**
     * The user applies for a seat of her room: in free seat mode (or as its owner) she is seated
     * at once and "" comes back; otherwise the local user receives the request, whose id comes
     * back.
     */
    public static String applyForSeat(String userId, int seatIndex, int timeoutSeconds) {
        Room room = roomOf(userId);
        Error error = RoomServer.seatError(room, seatIndex, userId);
        if (error != null) {
            throw new IllegalStateException(error.name());
        }
        if (room.info.seatMode == TUIRoomDefine.SeatMode.FREE_TO_TAKE
                || userId.equals(room.info.ownerId)) {
            RoomServer.sit(room, userId, seatIndex);
            return "";
        }
        return RoomServer.receive(room, TUIRoomDefine.RequestAction.APPLY_TO_TAKE_SEAT.getValue(),
                userId, seatIndex, timeoutSeconds);
    }

    /**
     * The user sends the local user, in the same room, a request of that RequestAction value;
     * returns its id. An agreed REMOTE_USER_ON_SEAT seats her on the first free seat.
     */
    public static String inviteLocalUser(String userId, int requestAction, int timeoutSeconds) {
        Room room = roomOf(userId);
        if (!room.info.roomId.equals(RoomServer.currentRoomId)) {
            throw new IllegalStateException(Error.USER_NOT_EXIST.name());
        }
        return RoomServer.receive(room, requestAction, userId, -1, timeoutSeconds);
    }

    /**
     * The user answers a request the local user sent her; false for an id that names no such
     * request, or when the request went to someone else or she is not in its room.
     */
    public static boolean answerRequest(String userId, String requestId, boolean agree) {
        Pending pending = RoomServer.requests.get(requestId);
        Room room = pending == null ? null : RoomServer.rooms.get(pending.roomId);
        if (pending == null || pending.callback == null || !pending.to.equals(userId)
                || room == null || !room.members.containsKey(userId)) {
            return false;
        }
        RoomServer.take(requestId);
        if (agree) {
            RoomServer.post(() -> pending.callback.onAccepted(requestId, userId));
            RoomServer.apply(pending);
        } else {
            RoomServer.post(() -> pending.callback.onRejected(requestId, userId, "rejected"));
        }
        return true;
    }

    /**
     * The user, the owner of the room she is in, destroys it: its members are out, the local user,
     * if in it, gets onRoomDismissed. Returns 0, or the refusal's Error value.
     */
    public static int destroyRoom(String userId) {
        Room room = RoomServer.roomOf(userId);
        if (room == null || !userId.equals(room.info.ownerId)) {
            return (room == null ? Error.USER_NOT_EXIST : Error.NEED_OWNER_PERMISSION).getValue();
        }
        RoomServer.dismiss(room.info.roomId);
        return 0;
    }

    /**
     * The owner or a manager of a room puts a member out of it: the local user gets
     * onKickedOutOfRoom and is in no room after; for a peer the page gets onRemoteUserLeaveRoom.
     * Returns 0, or the refusal's Error value.
     */
    public static int kickOutOfRoom(String userId, String targetId) {
        Room room = RoomServer.roomOf(userId);
        if (room == null || !room.members.containsKey(targetId)) {
            return Error.USER_NOT_EXIST.getValue();
        }
        String roomId = room.info.roomId;
        if (!RoomServer.isAdmin(roomId, userId)) {
            return Error.NEED_ADMIN_PERMISSION.getValue();
        }
        if (!targetId.equals(RoomServer.selfUserId)) {
            RoomServer.removeMember(room, targetId);
            return 0;
        }
        RoomServer.leaveLocal();
        RoomServer.event(engine -> engine.onKickedOutOfRoom(roomId,
                TUIRoomDefine.KickedOutOfRoomReason.BY_ADMIN, "kicked out by " + userId));
        return 0;
    }

    /**
     * The local user signs in on another device: onKickedOffLine, and she is signed out and out
     * of her room. Returns 0, or SDK_NOT_INITIALIZED's value when she is not signed in.
     */
    public static int loginElsewhere() {
        if (RoomServer.selfUserId == null) {
            return Error.SDK_NOT_INITIALIZED.getValue();
        }
        RoomServer.leaveLocal();
        RoomServer.selfUserId = null;
        RoomServer.event(engine -> engine.onKickedOffLine("signed in on another device"));
        return 0;
    }

    /** The local user's sig expires: onUserSigExpired. Returns 0, or SDK_NOT_INITIALIZED's value. */
    public static int expireUserSig() {
        if (RoomServer.selfUserId == null) {
            return Error.SDK_NOT_INITIALIZED.getValue();
        }
        RoomServer.event(TUIRoomEngineJni::onUserSigExpired);
        return 0;
    }

    /**
     * A member of the local user's room, the local user too, speaks at that volume:
     * onUserVoiceVolumeChanged. Returns 0, or the refusal's Error value: FAILED when her microphone
     * sends no audio.
     */
    public static int speak(String userId, int volume) {
        RoomServer.Member member = localMember(userId);
        if (member == null || !member.audio) {
            return (member == null ? Error.USER_NOT_EXIST : Error.FAILED).getValue();
        }
        Map<String, Integer> volumes = TUIRoomEngineJni.createVolumeMap(new String[] {userId},
                new int[] {volume});
        RoomServer.event(engine -> engine.onUserVoiceVolumeChanged(volumes));
        return 0;
    }

    /**
     * The network of a member of the local user's room changes, to a NetworkQuality value:
     * onUserNetworkQualityChanged. Returns 0, or USER_NOT_EXIST's value.
     */
    public static int networkQuality(String userId, int quality, int upLoss, int downLoss,
            int delay) {
        if (localMember(userId) == null) {
            return Error.USER_NOT_EXIST.getValue();
        }
        Map<String, TUICommonDefine.NetworkInfo> network = TUIRoomEngineJni.createNetWorkMap(
                new String[] {userId}, new String[] {userId}, new int[] {quality},
                new int[] {upLoss}, new int[] {downLoss}, new int[] {delay});
        RoomServer.event(engine -> engine.onUserNetworkQualityChanged(network));
        return 0;
    }

    /**
     * The system ends the local user's screen sharing: the screen stream's
     * onUserVideoStateChanged, then onUserScreenCaptureStopped. Returns 0, or FAILED's value when
     * she shares nothing.
     */
    public static int stopScreenCapture(int reason) {
        if (!RoomServer.local.screenSharing) {
            return Error.FAILED.getValue();
        }
        RoomServer.setLocalDevice(MediaDevice.SCREEN_SHARING.getValue(), false,
                TUIRoomDefine.ChangeReason.CHANGED_BY_SELF);
        RoomServer.event(engine -> engine.onUserScreenCaptureStopped(reason));
        return 0;
    }

    /**
     * Another owner or manager of the room answers a request that the local user received: she
     * gets onRequestProcessed, and an agreed request is acted on. Returns 0, or the refusal's
     * Error value.
     */
    public static int processRequest(String userId, String requestId, boolean agree) {
        Pending pending = RoomServer.requests.get(requestId);
        if (pending == null || pending.callback != null) {
            return Error.REQUEST_ID_INVALID.getValue();
        }
        Room room = RoomServer.rooms.get(pending.roomId);
        if (userId.equals(RoomServer.selfUserId) || !room.members.containsKey(userId)
                || !RoomServer.isAdmin(pending.roomId, userId)) {
            return Error.NEED_ADMIN_PERMISSION.getValue();
        }
        RoomServer.take(requestId);
        TUIRoomDefine.UserInfo operator = RoomServer.memberInfo(room.members.get(userId));
        RoomServer.roomEvent(room, engine -> engine.onRequestProcessed(pending.request, operator));
        if (agree) {
            RoomServer.apply(pending);
        }
        return 0;
    }

    /** The engine reports an error, an Error value: onError. Returns 0. */
    public static int reportError(int error, String message) {
        RoomServer.event(engine -> engine.onError(error, message));
        return 0;
    }

    /** Lets the main looper's clock run, so that timeouts fire. */
    public static void waitSeconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The local state, for printing. */
    public static Map<String, Object> local() {
        RoomServer.Local local = RoomServer.local;
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("selfUserId", RoomServer.selfUserId);
        map.put("initPath", RoomServer.initPath);
        map.put("logPath", RoomServer.logPath);
        map.put("roomId", RoomServer.currentRoomId);
        map.put("cameraOpen", local.cameraOpen);
        map.put("frontCamera", RoomServer.frontCamera);
        map.put("microphoneOpen", local.microphoneOpen);
        map.put("audioMuted", local.audioMuted);
        map.put("screenSharing", local.screenSharing);
        map.putAll(local.settings);
        TRTCCloud cloud = RoomServer.engines.isEmpty() ? null
                : RoomServer.clouds.get(RoomServer.engines.keySet().iterator().next());
        if (cloud != null) {
            TRTCCloudDef.TRTCRenderParams params = cloud.getLocalRenderParams();
            Map<String, Object> render = new LinkedHashMap<>();
            if (params != null) {
                render.put("fillMode", params.fillMode);
                render.put("mirrorType", params.mirrorType);
                render.put("rotation", params.rotation);
            }
            map.put("trtcRenderParams", params == null ? null : render);
            map.put("trtcBeautyStyle", cloud.getBeautyStyle());
            map.put("trtcBeautyLevel", cloud.getBeautyLevel());
            map.put("trtcWhitenessLevel", cloud.getWhitenessLevel());
            map.put("trtcExperimentalAPI", cloud.getExperimentalAPI());
        }
        map.put("experimentalAPI", RoomServer.experimentalApi);
        return map;
    }

    private static Room roomOf(String userId) {
        Room room = RoomServer.roomOf(userId);
        if (room == null) {
            throw new IllegalStateException(Error.USER_NOT_EXIST.name());
        }
        return room;
    }

    /** A member of the local user's room, or null. */
    private static RoomServer.Member localMember(String userId) {
        Room room = RoomServer.current();
        return room == null ? null : room.members.get(userId);
    }

    private static void device(String userId, MediaDevice device, boolean on) {
        RoomServer.setDevice(roomOf(userId), userId, device.getValue(), on,
                TUIRoomDefine.ChangeReason.CHANGED_BY_SELF);
    }
}
