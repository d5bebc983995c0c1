/*
 * A Robolectric shadow that runs TUIRoomEngineJni's native calls as plain Java over the static
 * state held in RoomServer, so no native library or cloud service is involved. Rooms, members,
 * seats and pending requests exist only in that state and last across calls and engines until a
 * call changes them.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import static com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.answer;
import static com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.event;
import static com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.fail;
import static com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.local;
import static com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.member;
import static com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.post;
import static com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.room;
import static com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.selfUserId;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine.Error;
import com.tencent.cloud.tuikit.engine.extension.internal.ConferenceServer;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.ChangeReason;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.MediaDevice;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.RequestAction;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine.VideoStreamType;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.Member;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.Pending;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.Room;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer.Seat;
import com.tencent.cloud.tuikit.engine.room.internal.room.TUIRoomEngineJni.ActionCallback;
import com.tencent.cloud.tuikit.engine.room.internal.room.TUIRoomEngineJni.GetRoomInfoCallback;
import com.tencent.cloud.tuikit.engine.room.internal.room.TUIRoomEngineJni.GetUserListJniCallback;
import com.tencent.cloud.tuikit.engine.room.internal.room.TUIRoomEngineJni.RequestCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's native library and cloud service: the native methods of
 * TUIRoomEngineJni, over RoomServer. Replies and events are posted to the main looper, the reply
 * first; a native that returns a value returns it at once.
 */
@Implements(TUIRoomEngineJni.class)
public class ShadowTUIRoomEngineJni {
    private static final int CAMERA = MediaDevice.CAMERA.getValue();
    private static final int MICROPHONE = MediaDevice.MICROPHONE.getValue();
    private static final int SCREEN = MediaDevice.SCREEN_SHARING.getValue();

    // ---- pipeline and sign-in ----

    @Implementation
    protected static long nativeCreatePipeline(TUIRoomEngineJni roomEngine, boolean isInitTrtc,
            long pipelineBridge) {
        // The handle is a counter taken from RoomServer.lastHandle, not the address of a native
        // object. isInitTrtc and pipelineBridge are ignored. The handle only keys the engine and a
        // TRTCCloud in RoomServer's tables.
        long handle = ++RoomServer.lastHandle;
        RoomServer.engines.put(handle, roomEngine);
        RoomServer.clouds.put(handle, new TRTCCloud());
        return handle;
    }

    @Implementation
    protected static void nativeDestroyPipeline(long handle) {
        RoomServer.engines.remove(handle);
        RoomServer.clouds.remove(handle);
    }

    @Implementation
    protected static void nativeLogin(int sdkAppId, String userId, String userSig,
            TUIRoomEngineJni.EngineConfig config, ActionCallback cb) {
        // Only the presence of sdkAppId, userId and userSig is checked. Unlike the real service,
        // which verifies the user signature, this accepts any non-empty userSig.
        if (sdkAppId == 0 || isEmpty(userId) || isEmpty(userSig)) {
            answer(cb, sdkAppId == 0 ? Error.SDKAPPID_NOT_FOUND : Error.INVALID_PARAMETER);
            return;
        }
        RoomServer.selfUserId = RoomServer.profile(userId).userId;
        RoomServer.initPath = config.getInitPath();
        RoomServer.logPath = config.getLogPath();
        answer(cb, null);
    }

    @Implementation
    protected static void nativeLogout(ActionCallback cb) {
        RoomServer.leaveLocal();
        RoomServer.selfUserId = null;
        answer(cb, null);
    }

    @Implementation
    protected static void nativeSetSelfInfo(String userName, String avatarUrl, ActionCallback cb) {
        if (selfUserId != null) {
            RoomServer.profile(selfUserId).userName = userName;
            RoomServer.profile(selfUserId).avatarUrl = avatarUrl;
        }
        answer(cb, selfUserId == null ? Error.SDK_NOT_INITIALIZED : null);
    }

    /** Signed out, a LoginUserInfo with no id, name or avatar. */
    @Implementation
    protected static TUIRoomDefine.LoginUserInfo nativeGetSelfInfo() {
        RoomServer.Profile profile = selfUserId == null ? new RoomServer.Profile()
                : RoomServer.profile(selfUserId);
        return TUIRoomEngineJni.LoginUserInfo.createLoginUserInfo(profile.userId, profile.userName,
                profile.avatarUrl, profile.customInfo);
    }

    @Implementation
    protected static void nativeCallExperimentalAPI(String jsonObject) {
        // The JSON is only stored in RoomServer.experimentalApi. Nothing here parses it or acts on
        // it, unlike the real engine, which carries out the API the JSON names.
        RoomServer.experimentalApi = jsonObject;
    }

    @Implementation
    protected static TRTCCloud nativeGetTRTCCloud(long handle) {
        return RoomServer.clouds.get(handle);
    }

    // ---- rooms ----

    @Implementation
    protected static void nativeCreateRoom(long handle, TUIRoomEngineJni.RoomInfo info,
            ActionCallback cb) {
        if (selfUserId == null || RoomServer.rooms.containsKey(info.getRoomId())) {
            answer(cb, selfUserId == null ? Error.SDK_NOT_INITIALIZED : Error.ROOM_ID_OCCUPIED);
            return;
        }
        RoomServer.Profile owner = RoomServer.profile(selfUserId);
        RoomServer.openRoom(TUIRoomEngineJni.createRoomInfo(owner.userId, owner.userName,
                owner.avatarUrl, System.currentTimeMillis(), 0, info.getRoomId(),
                info.getRoomType(), info.getName(), info.isCameraDisableForAllUser(),
                info.isMicrophoneDisableForAllUser(), info.isScreenShareDisableForAllUser(),
                info.isMessageDisableForAllUser(), info.isSeatEnabled(), info.getSeatMode(),
                info.getMaxSeatCount(), info.getPassword()));
        answer(cb, null);
    }

    @Implementation
    protected static void nativeDestroyRoom(long handle, ActionCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            RoomServer.close(room);
            answer(cb, null);
        }
    }

    /** The room's password guards every entry, the owner's too. */
    @Implementation
    protected static void nativeEnterRoom(long handle, String roomId, int roomType,
            TUIRoomEngineJni.EnterRoomOptions options, GetRoomInfoCallback cb) {
        // The lookup is by roomId alone; roomType and the handle play no part in finding or
        // entering the room.
        Room room = RoomServer.rooms.get(roomId);
        Error error = selfUserId == null ? Error.SDK_NOT_INITIALIZED
                : room == null ? Error.ROOM_ID_NOT_EXIST
                : !RoomServer.passwordFits(room, options.getPassword()) ? Error.PERMISSION_DENIED
                : null;
        if (error != null) {
            fail(cb::onError, error);
            return;
        }
        if (!roomId.equals(RoomServer.currentRoomId)) {
            if (RoomServer.currentRoomId != null) {
                RoomServer.leaveLocal();
            }
            RoomServer.addMember(room, selfUserId);
            RoomServer.currentRoomId = roomId;
            Member self = room.members.get(selfUserId);
            self.video = local.cameraOpen;
            self.audio = local.microphoneOpen && !local.audioMuted;
            self.screen = local.screenSharing;
        }
        TUIRoomDefine.RoomInfo info = RoomServer.roomInfo(roomId);
        post(() -> cb.onSuccess(info));
        ConferenceServer.entered(roomId);
    }

    @Implementation
    protected static void nativeExitRoom(long handle, boolean stopAll, ActionCallback cb) {
        // stopAll is ignored: leaving always goes through RoomServer.leaveLocal whatever the flag
        // says.
        if (room(cb::onError) != null) {
            RoomServer.leaveLocal();
            answer(cb, null);
        }
    }

    @Implementation
    protected static void nativeFetchRoomInfo(long handle, GetRoomInfoCallback cb) {
        if (room(cb::onError) != null) {
            TUIRoomDefine.RoomInfo info = RoomServer.roomInfo(RoomServer.currentRoomId);
            post(() -> cb.onSuccess(info));
        }
    }

    @Implementation
    protected static void nativeFetchRoomInfoById(long handle, String roomId, int roomType,
            GetRoomInfoCallback cb) {
        TUIRoomDefine.RoomInfo info = RoomServer.roomInfo(roomId);
        if (info == null) {
            fail(cb::onError, Error.ROOM_ID_NOT_EXIST);
        } else {
            post(() -> cb.onSuccess(info));
        }
    }

    @Implementation
    protected static void nativeUpdateRoomNameByAdmin(long handle, String roomName,
            ActionCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            room.info.name = roomName;
            answer(cb, null);
            event(engine -> engine.onRoomNameChanged(room.info.roomId, roomName));
        }
    }

    @Implementation
    protected static void nativeUpdateRoomSeatModeByAdmin(long handle, int seatMode,
            ActionCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            room.info.seatMode = TUIRoomDefine.SeatMode.fromInt(seatMode);
            answer(cb, null);
            event(engine -> engine.onRoomSeatModeChanged(room.info.roomId,
                    engine.createSeatMode(seatMode)));
        }
    }

    @Implementation
    protected static void nativeUpdateRoomPasswordByAdmin(long handle, String password,
            ActionCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            room.info.password = password;
            answer(cb, null);
        }
    }

    /** With keys, just those entries; with none, every entry. */
    @Implementation
    protected static void nativeGetRoomMetadata(long handle, String[] keys,
            TUIRoomEngineJni.GetRoomMetadataCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            Map<String, String> map = new LinkedHashMap<>(room.metadata);
            if (keys.length > 0) {
                map.keySet().retainAll(Arrays.asList(keys));
            }
            String json = new JSONObject(map).toString();
            post(() -> cb.onSuccess(json));
        }
    }

    @Implementation
    protected static void nativeSetRoomMetadataByAdmin(long handle, String metadataJson,
            ActionCallback cb) throws JSONException {
        Room room = room(cb::onError);
        if (room != null) {
            JSONObject json = new JSONObject(metadataJson);
            for (String key : (Iterable<String>) json::keys) {
                room.metadata.put(key, String.valueOf(json.get(key)));
            }
            answer(cb, null);
            event(engine -> engine.onRoomMetadataChanged(room.info.roomId, metadataJson));
        }
    }

    // ---- local media ----

    @Implementation
    protected static void nativeSetLocalVideoViewDeprecated(long handle, int streamType,
            TXCloudVideoView view) {
        // Only a name for the view is recorded under "localViews". No camera preview is rendered
        // into it, as it would be with the real native library.
        local.map("localViews").put(VideoStreamType.fromInt(streamType).name(),
                RoomServer.viewName(view));
    }

    @Implementation
    protected static void nativeSetLocalVideoView(long handle, TXCloudVideoView view) {
        local.map("localViews").put(VideoStreamType.CAMERA_STREAM.name(),
                RoomServer.viewName(view));
    }

    @Implementation
    protected static void nativeOpenLocalCamera(long handle, int isFront, int quality,
            ActionCallback cb) {
        RoomServer.setFrontCamera(isFront != 0);
        local.settings.put("videoQuality", quality);
        answer(cb, null);
        RoomServer.setLocalDevice(CAMERA, true, ChangeReason.CHANGED_BY_SELF);
    }

    @Implementation
    protected static void nativeCloseLocalCamera(long handle) {
        RoomServer.setLocalDevice(CAMERA, false, ChangeReason.CHANGED_BY_SELF);
    }

    @Implementation
    protected static void nativeUpdateVideoQuality(long handle, int quality) {
        local.settings.put("videoQuality", quality);
    }

    @Implementation
    protected static void nativeUpdateVideoQualityEx(long handle, int streamType,
            TUIRoomEngineJni.VideoEncoderParams params) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("videoResolution", params.getVideoResolution());
        values.put("resolutionMode",
                TUIRoomDefine.ResolutionMode.fromInt(params.getResMode()).name());
        values.put("fps", params.getFps());
        values.put("bitrate", params.getBitrate());
        local.map("videoEncoderParams").put(VideoStreamType.fromInt(streamType).name(), values);
    }

    @Implementation
    protected static void nativeSetVideoResolutionMode(long handle, int streamType, int mode) {
        local.map("resolutionModes").put(VideoStreamType.fromInt(streamType).name(),
                TUIRoomDefine.ResolutionMode.fromInt(mode).name());
    }

    @Implementation
    protected static void nativeEnableGravitySensor(long handle, boolean isEnable) {
        local.settings.put("gravitySensor", isEnable);
    }

    @Implementation
    protected static void nativeOpenLocalMicrophone(long handle, int quality, ActionCallback cb) {
        local.settings.put("audioQuality", quality);
        answer(cb, null);
        RoomServer.setLocalDevice(MICROPHONE, true, ChangeReason.CHANGED_BY_SELF);
    }

    @Implementation
    protected static void nativeCloseLocalMicrophone(long handle) {
        RoomServer.setLocalDevice(MICROPHONE, false, ChangeReason.CHANGED_BY_SELF);
    }

    @Implementation
    protected static void nativeUpdateAudioQuality(long handle, int quality) {
        local.settings.put("audioQuality", quality);
    }

    @Implementation
    protected static void nativeStartScreenSharing(long handle) {
        RoomServer.setLocalDevice(SCREEN, true, ChangeReason.CHANGED_BY_SELF);
    }

    @Implementation
    protected static void nativeStopScreenSharing(long handle) {
        RoomServer.setLocalDevice(SCREEN, false, ChangeReason.CHANGED_BY_SELF);
    }

    @Implementation
    protected static void nativeStartPushLocalVideo(long handle) {
        local.settings.put("pushVideo", true);
    }

    @Implementation
    protected static void nativeStopPushLocalVideo(long handle) {
        local.settings.put("pushVideo", false);
    }

    @Implementation
    protected static void nativeStartPushLocalAudio(long handle) {
        local.settings.put("pushAudio", true);
    }

    @Implementation
    protected static void nativeStopPushLocalAudio(long handle) {
        local.settings.put("pushAudio", false);
    }

    @Implementation
    protected static void nativeMuteLocalAudio(long handle) {
        local.audioMuted = true;
        RoomServer.setLocalDevice(MICROPHONE, local.microphoneOpen, ChangeReason.CHANGED_BY_SELF);
    }

    @Implementation
    protected static void nativeUnmuteLocalAudio(long handle, ActionCallback cb) {
        local.audioMuted = false;
        answer(cb, null);
        RoomServer.setLocalDevice(MICROPHONE, local.microphoneOpen, ChangeReason.CHANGED_BY_SELF);
    }

    @Implementation
    protected static void nativeEnableSystemAudioSharing(long handle, boolean isEnable) {
        local.settings.put("systemAudioSharing", isEnable);
    }

    // ---- remote media ----

    @Implementation
    protected static void nativeSetRemoteVideoView(long handle, String userId, int streamType,
            TXCloudVideoView view) {
        local.map("remoteViews").put(stream(userId, streamType), RoomServer.viewName(view));
    }

    /** onLoading then onPlaying when the user has that stream, else onPlayError. */
    @Implementation
    protected static void nativeStartPlayRemoteVideo(long handle, String userId, int streamType,
            TUIRoomEngineJni.PlayCallback cb) {
        Room room = RoomServer.current();
        Member member = room == null || userId == null ? null : room.members.get(userId);
        boolean screen = streamType == VideoStreamType.SCREEN_STREAM.getValue();
        if (member == null || !(screen ? member.screen : member.video)) {
            post(() -> cb.onPlayError(userId, Error.FAILED.getValue(), "no such video stream"));
            return;
        }
        // No stream is decoded or drawn. Once the member's video or screen flag is set, onLoading
        // and onPlaying are simply posted one after the other.
        local.map("playingRemoteVideo").put(stream(userId, streamType), true);
        post(() -> cb.onLoading(userId));
        post(() -> cb.onPlaying(userId));
    }

    @Implementation
    protected static void nativeStopPlayRemoteVideo(long handle, String userId, int streamType) {
        local.map("playingRemoteVideo").remove(stream(userId, streamType));
    }

    @Implementation
    protected static void nativeMuteRemoteAudioStream(long handle, String userId, boolean mute) {
        local.map("mutedRemoteAudio").put(userId, mute);
    }

    // ---- users ----

    @Implementation
    protected static void nativeSetCustomInfoForUser(long handle, String userId,
            HashMap<String, byte[]> customInfo, ActionCallback cb) {
        Member member = member(userId, cb::onError);
        if (member != null) {
            for (String key : TUIRoomEngineJni.getMapKeys(customInfo)) {
                member.customInfo.put(key, TUIRoomEngineJni.getMapValue(customInfo, key));
            }
            answer(cb, null);
        }
    }

    @Implementation
    protected static void nativeGetUserList(long handle, long nextSequence,
            GetUserListJniCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            RoomServer.page(new ArrayList<>(room.members.values()), nextSequence, cb);
        }
    }

    @Implementation
    protected static void nativeGetUserInfo(long handle, String userId,
            TUIRoomEngineJni.GetUserInfoCallback cb) {
        Member member = member(userId, cb::onError);
        if (member != null) {
            TUIRoomDefine.UserInfo info = RoomServer.memberInfo(member);
            post(() -> cb.onSuccess(info));
        }
    }

    /** Making a member the owner hands her the room; the old owner becomes a general user. */
    @Implementation
    protected static void nativeChangeUserRole(long handle, String userId, int userRole,
            ActionCallback cb) {
        Member member = member(userId, cb::onError);
        if (member == null) {
            return;
        }
        TUIRoomDefine.RoomInfo info = RoomServer.current().info;
        Member owner = RoomServer.current().members.get(info.ownerId);
        member.role = userRole;
        userChanged(member, TUIRoomDefine.UserInfoModifyFlag.USER_ROLE, cb);
        if (userRole == TUIRoomDefine.Role.ROOM_OWNER.getValue() && owner != member) {
            info.ownerId = userId;
            info.ownerName = RoomServer.profile(userId).userName;
            info.ownerAvatarUrl = RoomServer.profile(userId).avatarUrl;
            if (owner != null) {
                owner.role = TUIRoomDefine.Role.GENERAL_USER.getValue();
                userChanged(owner, TUIRoomDefine.UserInfoModifyFlag.USER_ROLE, null);
            }
        }
    }

    @Implementation
    protected static void nativeChangeUserNameCard(long handle, String userId, String nameCard,
            ActionCallback cb) {
        Member member = member(userId, cb::onError);
        if (member != null) {
            member.nameCard = nameCard;
            userChanged(member, TUIRoomDefine.UserInfoModifyFlag.NAME_CARD, cb);
        }
    }

    /** The local user can't kick herself out. */
    @Implementation
    protected static void nativeKickRemoteUserOutOfRoom(long handle, String userId,
            ActionCallback cb) {
        if (member(userId, cb::onError) == null) {
            return;
        }
        boolean self = userId.equals(selfUserId);
        answer(cb, self ? Error.INVALID_PARAMETER : null);
        if (!self) {
            RoomServer.removeMember(RoomServer.current(), userId);
        }
    }

    @Implementation
    protected static void nativeAddCategoryTagForUsers(long handle, int categoryTag,
            String[] userIds, ActionCallback cb) {
        tag(categoryTag, userIds, true, cb);
    }

    @Implementation
    protected static void nativeRemoveCategoryTagForUsers(long handle, int categoryTag,
            String[] userIdArray, ActionCallback cb) {
        tag(categoryTag, userIdArray, false, cb);
    }

    @Implementation
    protected static void nativeGetUserListByTag(long handle, int categoryTag, long nextSequence,
            GetUserListJniCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            List<Member> tagged = new ArrayList<>(room.members.values());
            tagged.removeIf(member -> !member.tags.contains(categoryTag));
            RoomServer.page(tagged, nextSequence, cb);
        }
    }

    // ---- admin device control ----

    @Implementation
    protected static void nativeDisableDeviceForAllUserByAdmin(long handle, boolean disable,
            int device, ActionCallback cb) {
        Room room = room(cb::onError);
        if (room == null) {
            return;
        }
        String roomId = room.info.roomId;
        answer(cb, null);
        if (device == MICROPHONE) {
            room.info.isMicrophoneDisableForAllUser = disable;
            event(engine -> engine.onAllUserMicrophoneDisableChanged(roomId, disable));
        } else if (device == CAMERA) {
            room.info.isCameraDisableForAllUser = disable;
            event(engine -> engine.onAllUserCameraDisableChanged(roomId, disable));
        } else {
            room.info.isScreenShareDisableForAllUser = disable;
            event(engine -> engine.onScreenShareForAllUserDisableChanged(roomId, disable));
        }
    }

    @Implementation
    protected static void nativeCloseRemoteDeviceByAdmin(long handle, String userId, int device,
            ActionCallback cb) {
        if (member(userId, cb::onError) == null) {
            return;
        }
        answer(cb, null);
        if (userId.equals(selfUserId)) {
            RoomServer.setLocalDevice(device, false, ChangeReason.CHANGED_BY_ADMIN);
        } else {
            RoomServer.setDevice(RoomServer.current(), userId, device, false,
                    ChangeReason.CHANGED_BY_ADMIN);
        }
    }

    @Implementation
    protected static TUIRoomDefine.Request nativeOpenRemoteDeviceByAdmin(long handle,
            String userId, int device, int timeout, RequestCallback cb) {
        Room room = RoomServer.current();
        if (room == null || userId == null || !room.members.containsKey(userId)) {
            return RoomServer.refused(cb, userId, room == null
                    ? Error.OPERATION_INVALID_BEFORE_ENTER_ROOM : Error.USER_NOT_EXIST);
        }
        RequestAction action = device == CAMERA ? RequestAction.OPEN_REMOTE_CAMERA
                : device == MICROPHONE ? RequestAction.OPEN_REMOTE_MICROPHONE
                : RequestAction.OPEN_REMOTE_SCREEN_SHARE;
        return RoomServer.send(room, action, userId, -1, timeout, cb);
    }

    /** The request goes to the room's owner. */
    @Implementation
    protected static TUIRoomDefine.Request nativeApplyToAdminToOpenLocalDevice(long handle,
            int device, int timeout, RequestCallback cb) {
        Room room = RoomServer.current();
        if (room == null) {
            return RoomServer.refused(cb, selfUserId, Error.OPERATION_INVALID_BEFORE_ENTER_ROOM);
        }
        RequestAction action = device == CAMERA ? RequestAction.APPLY_TO_OPEN_CAMERA
                : device == MICROPHONE ? RequestAction.APPLY_TO_OPEN_MICROPHONE
                : RequestAction.APPLY_TO_OPEN_SCREEN_SHARE;
        return RoomServer.send(room, action, room.info.ownerId, -1, timeout, cb);
    }

    // ---- seats ----

    @Implementation
    protected static void nativeSetMaxSeatCount(long handle, int maxSeatCount, ActionCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            room.info.maxSeatCount = maxSeatCount;
            RoomServer.resizeSeats(room, maxSeatCount);
            answer(cb, null);
            event(engine -> engine.onRoomMaxSeatCountChanged(room.info.roomId, maxSeatCount));
        }
    }

    /** Every seat, empty ones with an empty userId. */
    @Implementation
    protected static void nativeGetSeatList(long handle,
            TUIRoomEngineJni.GetSeatListJniCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            List<TUIRoomDefine.SeatInfo> seats = RoomServer.seatInfos(room, room.seats, null);
            post(() -> cb.onSuccess(seats));
        }
    }

    /** The seat applications that peers sent and nobody answered yet. */
    @Implementation
    @SuppressWarnings("unchecked")
    protected static void nativeGetSeatApplicationList(long handle,
            TUIRoomEngineJni.RequestListCallback cb) {
        Room room = room(cb::onError);
        if (room == null) {
            return;
        }
        List<TUIRoomDefine.Request> list = new ArrayList<>();
        for (Pending pending : RoomServer.requests.values()) {
            if (pending.roomId.equals(room.info.roomId) && pending.callback == null
                    && pending.request.requestAction == RequestAction.APPLY_TO_TAKE_SEAT) {
                list.add(pending.request);
            }
        }
        int[][] ints = new int[2][list.size()];
        String[][] text = new String[5][list.size()];
        for (int i = 0; i < list.size(); i++) {
            TUIRoomDefine.Request request = list.get(i);
            ints[0][i] = request.requestAction.getValue();
            ints[1][i] = (int) request.timestamp;
            text[0][i] = request.requestId;
            text[1][i] = request.userId;
            text[2][i] = request.userName;
            text[3][i] = request.avatarUrl;
            text[4][i] = request.content;
        }
        List<TUIRoomDefine.Request> requests = TUIRoomEngineJni.createRequestList(ints[0], ints[1],
                text[0], text[1], text[2], text[3], text[4]);
        post(() -> cb.onSuccess(requests));
    }

    /** The owner, or anyone in free seat mode, is seated at once; others wait for the owner. */
    @Implementation
    protected static TUIRoomDefine.Request nativeTakeSeat(long handle, int seatIndex, int timeout,
            RequestCallback cb) {
        Room room = RoomServer.current();
        Error error = room == null ? Error.OPERATION_INVALID_BEFORE_ENTER_ROOM
                : RoomServer.seatError(room, seatIndex, selfUserId);
        if (error != null) {
            return RoomServer.refused(cb, selfUserId, error);
        }
        if (room.info.seatMode == TUIRoomDefine.SeatMode.APPLY_TO_TAKE
                && !selfUserId.equals(room.info.ownerId)) {
            return RoomServer.send(room, RequestAction.APPLY_TO_TAKE_SEAT, room.info.ownerId,
                    seatIndex, timeout, cb);
        }
        TUIRoomDefine.Request request = RoomServer.newRequest(
                RequestAction.APPLY_TO_TAKE_SEAT.getValue(), selfUserId);
        post(() -> cb.onAccepted(request.requestId, selfUserId));
        RoomServer.sit(room, selfUserId, seatIndex);
        return request;
    }

    @Implementation
    protected static void nativeLeaveSeat(long handle, ActionCallback cb) {
        Room room = room(cb::onError);
        Seat seat = room == null ? null : RoomServer.seatOf(room, selfUserId);
        if (room != null) {
            answer(cb, seat == null ? Error.USER_NOT_IN_SEAT : null);
        }
        if (seat != null) {
            RoomServer.stand(room, seat);
        }
    }

    @Implementation
    protected static void nativeMoveToSeat(long handle, int seatIndex, ActionCallback cb) {
        Room room = room(cb::onError);
        if (room == null) {
            return;
        }
        Seat from = RoomServer.seatOf(room, selfUserId);
        Seat to = seatIndex < 0 || seatIndex >= room.seats.size() ? null
                : room.seats.get(seatIndex);
        Error error = from == null ? Error.USER_NOT_IN_SEAT
                : to == null ? Error.SEAT_INDEX_NOT_EXIST
                : to.locked ? Error.SEAT_LOCKED
                : !to.userId.isEmpty() ? Error.SEAT_OCCUPIED : null;
        answer(cb, error);
        if (error == null) {
            from.userId = "";
            to.userId = selfUserId;
            RoomServer.seatsChanged(room, to, from, selfUserId);
        }
    }

    @Implementation
    protected static void nativeLockSeatByAdmin(long handle, int seatIndex,
            TUIRoomEngineJni.SeatLockParams lockMode, ActionCallback cb) {
        Room room = room(cb::onError);
        if (room == null) {
            return;
        }
        if (seatIndex < 0 || seatIndex >= room.seats.size()) {
            answer(cb, Error.SEAT_INDEX_NOT_EXIST);
            return;
        }
        Seat seat = room.seats.get(seatIndex);
        seat.locked = lockMode.isSeatLock();
        seat.videoLocked = lockMode.isVideoLock();
        seat.audioLocked = lockMode.isAudioLock();
        answer(cb, null);
    }

    @Implementation
    protected static TUIRoomDefine.Request nativeTakeUserOnSeatByAdmin(long handle, int seatIndex,
            String userId, int timeout, RequestCallback cb) {
        Room room = RoomServer.current();
        Error error = room == null ? Error.OPERATION_INVALID_BEFORE_ENTER_ROOM
                : userId == null || !room.members.containsKey(userId) ? Error.USER_NOT_EXIST
                : RoomServer.seatError(room, seatIndex, userId);
        if (error != null) {
            return RoomServer.refused(cb, userId, error);
        }
        return RoomServer.send(room, RequestAction.REMOTE_USER_ON_SEAT, userId, seatIndex,
                timeout, cb);
    }

    /** Frees the user's seat; a kicked local user also gets onKickedOffSeat. */
    @Implementation
    protected static void nativeKickUserOffSeatByAdmin(long handle, int seatIndex, String userId,
            ActionCallback cb) {
        if (member(userId, cb::onError) == null) {
            return;
        }
        Room room = RoomServer.current();
        Seat seat = RoomServer.seatOf(room, userId);
        Error error = seatIndex < 0 || seatIndex >= room.seats.size() ? Error.SEAT_INDEX_NOT_EXIST
                : seat == null ? Error.USER_NOT_IN_SEAT : null;
        answer(cb, error);
        if (error == null) {
            RoomServer.stand(room, seat);
            if (userId.equals(selfUserId)) {
                TUIRoomDefine.UserInfo operator = RoomServer.memberInfo(room.members.get(userId));
                event(engine -> engine.onKickedOffSeat(seat.index, operator));
            }
        }
    }

    // ---- requests ----

    /** Cancels a pending request the local user sent: its callback gets onCancelled. */
    @Implementation
    protected static void nativeCancelRequest(long handle, String requestId, ActionCallback cb) {
        if (room(cb::onError) == null) {
            return;
        }
        Pending pending = RoomServer.requests.get(requestId);
        if (pending == null || pending.callback == null) {
            answer(cb, Error.REQUEST_ID_INVALID);
            return;
        }
        RoomServer.take(requestId);
        answer(cb, null);
        post(() -> pending.callback.onCancelled(requestId, pending.to));
    }

    /** Answers a request sent to the local user; an agreed one is applied. */
    @Implementation
    protected static void nativeResponseRemoteRequest(long handle, String requestId,
            boolean isAgree, ActionCallback cb) {
        if (room(cb::onError) == null) {
            return;
        }
        Pending pending = RoomServer.requests.get(requestId);
        if (pending == null || pending.callback != null) {
            answer(cb, Error.REQUEST_ID_INVALID);
            return;
        }
        RoomServer.take(requestId);
        answer(cb, null);
        if (isAgree) {
            RoomServer.apply(pending);
        }
    }

    // ---- chat control ----

    @Implementation
    protected static void nativeDisableSendingMessageByAdmin(long handle, boolean isDisable,
            String userId, ActionCallback cb) {
        Member member = member(userId, cb::onError);
        if (member != null) {
            member.messageDisabled = isDisable;
            answer(cb, null);
            String roomId = RoomServer.currentRoomId;
            event(engine -> engine.onSendMessageForUserDisableChanged(roomId, userId, isDisable));
        }
    }

    @Implementation
    protected static void nativeDisableSendingMessageForAllUser(long handle, boolean isDisable,
            ActionCallback cb) {
        Room room = room(cb::onError);
        if (room != null) {
            room.info.isMessageDisableForAllUser = isDisable;
            answer(cb, null);
            event(engine -> engine.onSendMessageForAllUserDisableChanged(room.info.roomId,
                    isDisable));
        }
    }

    // ---- extension handles: each a new non-zero number ----

    @Implementation
    protected static long nativeGetMediaDeviceManager(long handle) {
        // Each call returns a fresh counter value with no native manager behind it, so two calls
        // for the same engine give two different numbers. The real native instead returns a
        // pointer to a native manager.
        return ++RoomServer.lastHandle;
    }

    @Implementation
    protected static long nativeGetLiveConnectionManager(long handle) {
        return ++RoomServer.lastHandle;
    }

    @Implementation
    protected static long nativeGetLiveBattleManager(long handle) {
        return ++RoomServer.lastHandle;
    }

    @Implementation
    protected static long nativeGetLiveLayoutManager(long handle) {
        return ++RoomServer.lastHandle;
    }

    @Implementation
    protected static long nativeGetLiveListManager(long handle) {
        return ++RoomServer.lastHandle;
    }

    @Implementation
    protected static long nativeGetConferenceInvitationManager(long handle) {
        return ++RoomServer.lastHandle;
    }

    @Implementation
    protected static long nativeGetConferenceListManager(long handle) {
        return ++RoomServer.lastHandle;
    }

    // ---- helpers ----

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String stream(String userId, int streamType) {
        return userId + "/" + VideoStreamType.fromInt(streamType).name();
    }

    /** Answers cb, when given, then raises onUserInfoChanged. */
    private static void userChanged(Member member, TUIRoomDefine.UserInfoModifyFlag flag,
            ActionCallback cb) {
        TUIRoomDefine.UserInfo info = RoomServer.memberInfo(member);
        if (cb != null) {
            answer(cb, null);
        }
        event(engine -> engine.onUserInfoChanged(info, flag.getValue()));
    }

    /** Adds or removes the tag of every user, once all are in the room. */
    private static void tag(int tag, String[] userIds, boolean add, ActionCallback cb) {
        Room room = room(cb::onError);
        if (room == null) {
            return;
        }
        if (!room.members.keySet().containsAll(Arrays.asList(userIds))) {
            answer(cb, Error.USER_NOT_EXIST);
            return;
        }
        for (String userId : userIds) {
            if (add) {
                room.members.get(userId).tags.add(tag);
            } else {
                room.members.get(userId).tags.remove(tag);
            }
        }
        answer(cb, null);
    }
}
