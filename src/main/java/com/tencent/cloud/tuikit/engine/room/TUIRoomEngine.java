/*
 * Entry point of the room engine API, mixing static calls with abstract instance methods. The
 * static sign-in, profile and experimental calls go straight to TUIRoomEngineJni and never touch
 * the instance, so they work before sharedInstance is first called. Room, media, user, seat and
 * request operations are abstract here. sharedInstance lazily creates a single TUIRoomEngineImpl
 * and returns that same object on every later call.
 */
package com.tencent.cloud.tuikit.engine.room;

import android.content.Context;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;
import com.tencent.cloud.tuikit.engine.room.internal.room.TUIRoomEngineImpl;
import com.tencent.cloud.tuikit.engine.room.internal.room.TUIRoomEngineJni;
import com.tencent.trtc.TRTCCloud;

import java.util.HashMap;
import java.util.List;

/**
 * Public API of the room engine. Sign-in and profile calls are static; room calls go to the one
 * shared instance.
 */
public abstract class TUIRoomEngine {
    /**
     * Private and assigned only inside sharedInstance, so once created it is never replaced or
     * cleared.
     */
    private static TUIRoomEngine sInstance;

    /**
     * Synchronized so that threads racing on the first call cannot create two TUIRoomEngineImpl
     * objects; later calls return the stored one.
     */
    public static synchronized TUIRoomEngine sharedInstance() {
        if (sInstance == null) {
            sInstance = new TUIRoomEngineImpl();
        }
        return sInstance;
    }

    /**
     * Static delegation to TUIRoomEngineJni, so it needs no engine instance; the result arrives
     * through the callback, not a return value.
     */
    public static void login(Context context, int sdkAppId, String userId, String userSig,
            TUIRoomDefine.ActionCallback callback) {
        TUIRoomEngineJni.login(context, sdkAppId, userId, userSig, callback);
    }

    public static void logout(TUIRoomDefine.ActionCallback callback) {
        TUIRoomEngineJni.logout(callback);
    }

    public static void setSelfInfo(String userName, String avatarUrl,
            TUIRoomDefine.ActionCallback callback) {
        TUIRoomEngineJni.setSelfInfo(userName, avatarUrl, callback);
    }

    /**
     * Unlike the other profile calls, this one returns a value directly, with no callback.
     */
    public static TUIRoomDefine.LoginUserInfo getSelfInfo() {
        return TUIRoomEngineJni.getSelfInfo();
    }

    /**
     * The JSON text is passed through unparsed; this class does no validation of it.
     */
    public static void callExperimentalAPI(String jsonStr) {
        TUIRoomEngineJni.callExperimentalAPI(jsonStr);
    }

    public abstract void addObserver(TUIRoomObserver observer);

    public abstract void removeObserver(TUIRoomObserver observer);

    /**
     * The return type is Object, so the caller has to cast it to the type that extensionType
     * selects.
     */
    public abstract Object getExtension(TUICommonDefine.ExtensionType extensionType);

    public abstract TUIRoomDeviceManager getMediaDeviceManager();

    public abstract TRTCCloud getTRTCCloud();

    public abstract void createRoom(TUIRoomDefine.RoomInfo roomInfo,
            TUIRoomDefine.ActionCallback callback);

    public abstract void destroyRoom(TUIRoomDefine.ActionCallback callback);

    public abstract void enterRoom(String roomId, TUIRoomDefine.RoomType roomType,
            TUIRoomDefine.GetRoomInfoCallback callback);

    /**
     * The only exit call; syncWaiting is a caller choice passed to the implementation together
     * with the callback.
     */
    public abstract void exitRoom(boolean syncWaiting, TUIRoomDefine.ActionCallback callback);

    public abstract void fetchRoomInfo(TUIRoomDefine.GetRoomInfoCallback callback);

    /**
     * The overload with roomId and roomType names a room explicitly; the one without arguments
     * takes no room id at all.
     */
    public abstract void fetchRoomInfo(String roomId, TUIRoomDefine.RoomType roomType,
            TUIRoomDefine.GetRoomInfoCallback callback);

    public abstract void updateRoomNameByAdmin(String roomName,
            TUIRoomDefine.ActionCallback callback);

    public abstract void updateRoomSeatModeByAdmin(TUIRoomDefine.SeatMode seatMode,
            TUIRoomDefine.ActionCallback callback);

    public abstract void updateRoomPasswordByAdmin(String password,
            TUIRoomDefine.ActionCallback callback);

    /**
     * Metadata is read by a list of keys and returned as a String-to-String map through
     * GetRoomMetadataCallback.
     */
    public abstract void getRoomMetadata(List<String> keys,
            TUIRoomDefine.GetRoomMetadataCallback callback);

    public abstract void setRoomMetadataByAdmin(HashMap<String, String> metadata,
            TUIRoomDefine.ActionCallback callback);

    public abstract void setLocalVideoView(TUIVideoView view);

    /**
     * Quality is the VideoQuality enum, whose values start at 1; isFront and quality are given
     * together with the open request.
     */
    public abstract void openLocalCamera(boolean isFront, TUIRoomDefine.VideoQuality quality,
            TUIRoomDefine.ActionCallback callback);

    public abstract void closeLocalCamera();

    public abstract void startPushLocalVideo();

    public abstract void stopPushLocalVideo();

    public abstract void updateVideoQuality(TUIRoomDefine.VideoQuality quality);

    /**
     * Unlike updateVideoQuality, this takes a stream type and a full RoomVideoEncoderParams, whose
     * fps and bitrate are 0 unless set.
     */
    public abstract void updateVideoQualityEx(TUIRoomDefine.VideoStreamType streamType,
            TUIRoomDefine.RoomVideoEncoderParams params);

    public abstract void setVideoResolutionMode(TUIRoomDefine.VideoStreamType streamType,
            TUIRoomDefine.ResolutionMode resolutionMode);

    public abstract void enableGravitySensor(boolean enable);

    public abstract void startScreenSharing();

    public abstract void stopScreenSharing();

    public abstract void openLocalMicrophone(TUIRoomDefine.AudioQuality quality,
            TUIRoomDefine.ActionCallback callback);

    public abstract void closeLocalMicrophone();

    public abstract void updateAudioQuality(TUIRoomDefine.AudioQuality quality);

    public abstract void muteLocalAudio();

    public abstract void unmuteLocalAudio(TUIRoomDefine.ActionCallback callback);

    public abstract void enableSystemAudioSharing(boolean enable);

    public abstract void setRemoteVideoView(String userId,
            TUIRoomDefine.VideoStreamType streamType, TUIVideoView view);

    public abstract void startPlayRemoteVideo(String userId,
            TUIRoomDefine.VideoStreamType streamType, TUIRoomDefine.PlayCallback callback);

    public abstract void stopPlayRemoteVideo(String userId,
            TUIRoomDefine.VideoStreamType streamType);

    public abstract void muteRemoteAudioStream(String userId, boolean isMute);

    /**
     * Takes a long sequence, the same type as UserListResult.nextSequence, which
     * GetUserListCallback delivers.
     */
    public abstract void getUserList(long nextSequence,
            TUIRoomDefine.GetUserListCallback callback);

    public abstract void getUserInfo(String userId, TUIRoomDefine.GetUserInfoCallback callback);

    public abstract void changeUserRole(String userId, TUIRoomDefine.Role role,
            TUIRoomDefine.ActionCallback callback);

    public abstract void changeUserNameCard(String userId, String nameCard,
            TUIRoomDefine.ActionCallback callback);

    public abstract void kickRemoteUserOutOfRoom(String userId,
            TUIRoomDefine.ActionCallback callback);

    /**
     * Tags are plain ints; the add and remove calls share the same signature shape, and
     * getUserListByTag reads users back by tag.
     */
    public abstract void addCategoryTagForUsers(int tag, List<String> userList,
            TUIRoomDefine.ActionCallback callback);

    public abstract void removeCategoryTagForUsers(int tag, List<String> userList,
            TUIRoomDefine.ActionCallback callback);

    public abstract void getUserListByTag(int tag, long nextSequence,
            TUIRoomDefine.GetUserListCallback callback);

    public abstract void setCustomInfoForUser(String userId, HashMap<String, byte[]> customInfo,
            TUIRoomDefine.ActionCallback callback);

    public abstract void disableDeviceForAllUserByAdmin(TUIRoomDefine.MediaDevice device,
            boolean isDisable, TUIRoomDefine.ActionCallback callback);

    /**
     * Returns a Request straight away, while the outcome arrives later through RequestCallback,
     * whose methods include onTimeout; timeout is a plain int.
     */
    public abstract TUIRoomDefine.Request openRemoteDeviceByAdmin(String userId,
            TUIRoomDefine.MediaDevice device, int timeout,
            TUIRoomDefine.RequestCallback callback);

    public abstract void closeRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device,
            TUIRoomDefine.ActionCallback callback);

    public abstract TUIRoomDefine.Request applyToAdminToOpenLocalDevice(
            TUIRoomDefine.MediaDevice device, int timeout, TUIRoomDefine.RequestCallback callback);

    public abstract void setMaxSeatCount(int maxSeatCount, TUIRoomDefine.ActionCallback callback);

    public abstract void getSeatList(TUIRoomDefine.GetSeatListCallback callback);

    public abstract void lockSeatByAdmin(int seatIndex, TUIRoomDefine.SeatLockParams lockParams,
            TUIRoomDefine.ActionCallback callback);

    /**
     * Follows the same pattern as openRemoteDeviceByAdmin: a Request comes back at once and the
     * outcome later through RequestCallback.
     */
    public abstract TUIRoomDefine.Request takeSeat(int seatIndex, int timeout,
            TUIRoomDefine.RequestCallback callback);

    public abstract void leaveSeat(TUIRoomDefine.ActionCallback callback);

    public abstract void moveToSeat(int targetSeatIndex, TUIRoomDefine.ActionCallback callback);

    public abstract TUIRoomDefine.Request takeUserOnSeatByAdmin(int seatIndex, String userId,
            int timeout, TUIRoomDefine.RequestCallback callback);

    public abstract void kickUserOffSeatByAdmin(int seatIndex, String userId,
            TUIRoomDefine.ActionCallback callback);

    public abstract void getSeatApplicationList(TUIRoomDefine.RequestListCallback callback);

    public abstract void disableSendingMessageByAdmin(String userId, boolean isDisable,
            TUIRoomDefine.ActionCallback callback);

    public abstract void disableSendingMessageForAllUser(boolean isDisable,
            TUIRoomDefine.ActionCallback callback);

    public abstract void cancelRequest(String requestId, TUIRoomDefine.ActionCallback callback);

    public abstract void responseRemoteRequest(String requestId, boolean agree,
            TUIRoomDefine.ActionCallback callback);

    /**
     * beautyStyle is an int code, while the levels here and in setWhitenessLevel are floats.
     */
    public abstract void setBeautyLevel(int beautyStyle, float beautyLevel);

    public abstract void setWhitenessLevel(float whitenessLevel);
}
