/*
 * Implements the public room engine API as a thin forwarder to one TUIRoomEngineJni instance held
 * in mRoomEngineJni. Many calls that take a view, a quality or a room-level setting are wrapped in
 * a task object and pushed through runOnMainThread. The static run* methods take the engine as an
 * argument and forward to its mRoomEngineJni at the moment they run. Every call that returns a
 * value goes straight to the JNI object on the caller's thread. The same holds for most user, seat
 * and request calls. Beauty and whiteness settings skip the JNI wrapper and go to its TRTCCloud.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.tencent.trtc.TRTCCloud;

import java.util.HashMap;
import java.util.List;

/**
 * The engine behind TUIRoomEngine.sharedInstance(). Calls that have a task run it on the main
 * thread: at once when already there, otherwise posted to the main looper. The others call
 * TUIRoomEngineJni directly.
 */
public class TUIRoomEngineImpl extends TUIRoomEngine {
    /**
     * Bound to the main looper whatever thread constructs the engine, so anything posted through
     * it runs on the main thread.
     */
    private final Handler    mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned only in createRoomEngineJni and read by every forwarding method. Methods that
     * forward directly need it to be set before they are called.
     */
    private TUIRoomEngineJni mRoomEngineJni;

    public TUIRoomEngineImpl() {
        // The task goes through runOnMainThread with true as its second argument. On the main
        // thread its work is done before the constructor returns. From another thread it is only
        // queued, so its work is not finished when construction ends.
        runOnMainThread(NewRoomTask.create(this, true));
    }

    private void runOnMainThread(Runnable task) {
        // Comparing loopers tells whether the current thread is the main one. A thread with no
        // looper gets null from myLooper and takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Running inline means a main-thread caller sees the work done before the call
            // returns, instead of waiting behind posts already queued.
            task.run();
        } else {
            // Posted tasks run in the order they were posted. A method that forwards directly can
            // reach the JNI object before an earlier posted task runs. For example,
            // startPushLocalVideo called from a worker thread right after openLocalCamera can run
            // first.
            mMainHandler.post(task);
        }
    }

    /**
     * The only place mRoomEngineJni is assigned; isInitTrtc goes to the TUIRoomEngineJni
     * constructor unchanged.
     */
    static void createRoomEngineJni(TUIRoomEngineImpl engine, boolean isInitTrtc) {
        engine.mRoomEngineJni = new TUIRoomEngineJni(isInitTrtc);
    }

    @Override
    public void addObserver(TUIRoomObserver observer) {
        // Forwarded directly rather than queued, so the observer is attached by the time this
        // returns, even off the main thread.
        mRoomEngineJni.addObserver(observer);
    }

    @Override
    public void removeObserver(TUIRoomObserver observer) {
        mRoomEngineJni.removeObserver(observer);
    }

    /**
     * Returns null for an extension this engine does not hand out.
     */
    @Override
    public Object getExtension(TUICommonDefine.ExtensionType extensionType) {
        // Only the two conference managers are handed out. A null extensionType makes the enum
        // switch throw NullPointerException.
        switch (extensionType) {
            case CONFERENCE_INVITATION_MANAGER:
                return mRoomEngineJni.getConferenceInvitationManager();
            case CONFERENCE_LIST_MANAGER:
                return mRoomEngineJni.getConferenceListManager();
            default:
                return null;
        }
    }

    @Override
    public TUIRoomDeviceManager getMediaDeviceManager() {
        return mRoomEngineJni.getMediaDeviceManager();
    }

    @Override
    public TRTCCloud getTRTCCloud() {
        // The shown test expects null here once the JNI object is destroyed; setBeautyLevel and
        // setWhitenessLevel check for that.
        return mRoomEngineJni.getTRTCCloud();
    }

    @Override
    public void createRoom(TUIRoomDefine.RoomInfo roomInfo, TUIRoomDefine.ActionCallback callback) {
        // Not queued: runs on the caller's thread even when that is not the main thread.
        mRoomEngineJni.createRoom(roomInfo, callback);
    }

    @Override
    public void destroyRoom(TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.destroyRoom(callback);
    }

    @Override
    public void enterRoom(String roomId, TUIRoomDefine.RoomType roomType,
            TUIRoomDefine.GetRoomInfoCallback callback) {
        // This overload takes no options from the caller, so a fresh default EnterRoomOptions is
        // made for each call.
        runOnMainThread(EnterRoomTask.create(this, roomId, roomType,
                new TUIRoomDefine.EnterRoomOptions(), callback));
    }

    /**
     * Reads mRoomEngineJni when it runs, not when the task was made, so it reaches whatever
     * instance is set at that moment; the other run* methods work the same way.
     */
    static void runEnterRoom(TUIRoomEngineImpl engine, String roomId,
            TUIRoomDefine.RoomType roomType, TUIRoomDefine.EnterRoomOptions options,
            TUIRoomDefine.GetRoomInfoCallback callback) {
        engine.mRoomEngineJni.enterRoom(roomId, roomType, options, callback);
    }

    @Override
    public void exitRoom(boolean syncWaiting, TUIRoomDefine.ActionCallback callback) {
        // syncWaiting is passed through unchanged to the JNI exitRoom.
        runOnMainThread(ExitRoomTask.create(this, syncWaiting, callback));
    }

    static void runExitRoom(TUIRoomEngineImpl engine, boolean syncWaiting,
            TUIRoomDefine.ActionCallback callback) {
        engine.mRoomEngineJni.exitRoom(syncWaiting, callback);
    }

    @Override
    public void fetchRoomInfo(TUIRoomDefine.GetRoomInfoCallback callback) {
        runOnMainThread(FetchRoomInfoTask.create(this, callback));
    }

    static void runFetchRoomInfo(TUIRoomEngineImpl engine,
            TUIRoomDefine.GetRoomInfoCallback callback) {
        engine.mRoomEngineJni.fetchRoomInfo(callback);
    }

    @Override
    public void fetchRoomInfo(String roomId, TUIRoomDefine.RoomType roomType,
            TUIRoomDefine.GetRoomInfoCallback callback) {
        runOnMainThread(FetchRoomInfoByIdTask.create(this, roomId, roomType, callback));
    }

    /**
     * Same name as the no-id runFetchRoomInfo above; Java picks between them by whether a room id
     * and room type are passed.
     */
    static void runFetchRoomInfo(TUIRoomEngineImpl engine, String roomId,
            TUIRoomDefine.RoomType roomType, TUIRoomDefine.GetRoomInfoCallback callback) {
        engine.mRoomEngineJni.fetchRoomInfo(roomId, roomType, callback);
    }

    @Override
    public void updateRoomNameByAdmin(String roomName, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(UpdateRoomNameTask.create(this, roomName, callback));
    }

    static void runUpdateRoomNameByAdmin(TUIRoomEngineImpl engine, String roomName,
            TUIRoomDefine.ActionCallback callback) {
        engine.mRoomEngineJni.updateRoomNameByAdmin(roomName, callback);
    }

    @Override
    public void updateRoomSeatModeByAdmin(TUIRoomDefine.SeatMode seatMode,
            TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(UpdateRoomSeatModeTask.create(this, seatMode, callback));
    }

    static void runUpdateRoomSeatModeByAdmin(TUIRoomEngineImpl engine,
            TUIRoomDefine.SeatMode seatMode, TUIRoomDefine.ActionCallback callback) {
        engine.mRoomEngineJni.updateRoomSeatModeByAdmin(seatMode, callback);
    }

    @Override
    public void updateRoomPasswordByAdmin(String password, TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(UpdateRoomPasswordTask.create(this, password, callback));
    }

    static void runUpdateRoomPasswordByAdmin(TUIRoomEngineImpl engine, String password,
            TUIRoomDefine.ActionCallback callback) {
        engine.mRoomEngineJni.updateRoomPasswordByAdmin(password, callback);
    }

    @Override
    public void getRoomMetadata(List<String> keys, TUIRoomDefine.GetRoomMetadataCallback callback) {
        runOnMainThread(GetRoomMetadataTask.create(this, keys, callback));
    }

    static void runGetRoomMetadata(TUIRoomEngineImpl engine, List<String> keys,
            TUIRoomDefine.GetRoomMetadataCallback callback) {
        engine.mRoomEngineJni.getRoomMetadata(keys, callback);
    }

    @Override
    public void setRoomMetadataByAdmin(HashMap<String, String> metadata,
            TUIRoomDefine.ActionCallback callback) {
        // The shown test expects a null map to be refused by the JNI object with FAILED and the
        // message "the requested key cannot be empty".
        runOnMainThread(SetRoomMetadataTask.create(this, metadata, callback));
    }

    static void runSetRoomMetadataByAdmin(TUIRoomEngineImpl engine,
            HashMap<String, String> metadata,
            TUIRoomDefine.ActionCallback callback) {
        engine.mRoomEngineJni.setRoomMetadataByAdmin(metadata, callback);
    }

    /**
     * Binds the local view to one stream type; setLocalVideoView(view) binds the camera view.
     */
    public void setLocalVideoView(TUIRoomDefine.VideoStreamType streamType, TUIVideoView view) {
        runOnMainThread(SetLocalVideoViewTask.create(this, streamType, view));
    }

    static void runSetLocalVideoView(TUIRoomEngineImpl engine,
            TUIRoomDefine.VideoStreamType streamType, TUIVideoView view) {
        engine.mRoomEngineJni.setLocalVideoView(streamType, view);
    }

    @Override
    public void setLocalVideoView(TUIVideoView view) {
        runOnMainThread(SetLocalVideoViewByViewTask.create(this, view));
    }

    static void runSetLocalVideoView(TUIRoomEngineImpl engine, TUIVideoView view) {
        // Picked over the other runSetLocalVideoView when no stream type is passed.
        engine.mRoomEngineJni.setLocalVideoView(view);
    }

    @Override
    public void openLocalCamera(boolean isFront, TUIRoomDefine.VideoQuality quality,
            TUIRoomDefine.ActionCallback callback) {
        runOnMainThread(OpenLocalCameraTask.create(this, isFront, quality, callback));
    }

    static void runOpenLocalCamera(TUIRoomEngineImpl engine, boolean isFront,
            TUIRoomDefine.VideoQuality quality, TUIRoomDefine.ActionCallback callback) {
        // isFront becomes an int for the JNI call: true sends 1 and false sends 0.
        engine.mRoomEngineJni.openLocalCamera(isFront ? 1 : 0, quality, callback);
    }

    @Override
    public void closeLocalCamera() {
        // Unlike the run* path, the task is given mRoomEngineJni as it is now, so the JNI object
        // is fixed at call time. On a destroyed JNI object the shown test expects this call to
        // produce no callback and no exception.
        runOnMainThread(CloseLocalCameraTask.create(mRoomEngineJni));
    }

    @Override
    public void startPushLocalVideo() {
        // Forwarded directly, so it is not ordered against queued camera calls made from another
        // thread.
        mRoomEngineJni.startPushLocalVideo();
    }

    @Override
    public void stopPushLocalVideo() {
        mRoomEngineJni.stopPushLocalVideo();
    }

    @Override
    public void updateVideoQuality(TUIRoomDefine.VideoQuality quality) {
        runOnMainThread(UpdateVideoQualityTask.create(this, quality));
    }

    static void runUpdateVideoQuality(TUIRoomEngineImpl engine,
            TUIRoomDefine.VideoQuality quality) {
        engine.mRoomEngineJni.updateVideoQuality(quality);
    }

    @Override
    public void updateVideoQualityEx(TUIRoomDefine.VideoStreamType streamType,
            TUIRoomDefine.RoomVideoEncoderParams params) {
        // Encoder params are set per stream type here, while updateVideoQuality takes only a
        // quality.
        runOnMainThread(UpdateVideoQualityExTask.create(this, streamType, params));
    }

    static void runUpdateVideoQualityEx(TUIRoomEngineImpl engine,
            TUIRoomDefine.VideoStreamType streamType, TUIRoomDefine.RoomVideoEncoderParams params) {
        engine.mRoomEngineJni.updateVideoQualityEx(streamType, params);
    }

    @Override
    public void setVideoResolutionMode(TUIRoomDefine.VideoStreamType streamType,
            TUIRoomDefine.ResolutionMode resolutionMode) {
        runOnMainThread(SetVideoResolutionModeTask.create(this, streamType, resolutionMode));
    }

    static void runSetVideoResolutionMode(TUIRoomEngineImpl engine,
            TUIRoomDefine.VideoStreamType streamType, TUIRoomDefine.ResolutionMode resolutionMode) {
        engine.mRoomEngineJni.setVideoResolutionMode(streamType, resolutionMode);
    }

    @Override
    public void enableGravitySensor(boolean enable) {
        runOnMainThread(EnableGravitySensorTask.create(this, enable));
    }

    static void runEnableGravitySensor(TUIRoomEngineImpl engine, boolean enable) {
        engine.mRoomEngineJni.enableGravitySensor(enable);
    }

    @Override
    public void startScreenSharing() {
        runOnMainThread(StartScreenSharingTask.create(this));
    }

    static void runStartScreenSharing(TUIRoomEngineImpl engine) {
        engine.mRoomEngineJni.startScreenSharing();
    }

    @Override
    public void stopScreenSharing() {
        // startScreenSharing is queued but this is direct. From a worker thread, a stop issued
        // right after a start can reach the JNI object before the start task runs.
        mRoomEngineJni.stopScreenSharing();
    }

    @Override
    public void openLocalMicrophone(TUIRoomDefine.AudioQuality quality,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.openLocalMicrophone(quality, callback);
    }

    @Override
    public void closeLocalMicrophone() {
        // Captures mRoomEngineJni at call time, like closeLocalCamera. Because openLocalMicrophone
        // forwards directly, from a worker thread an open that follows this close can reach the
        // JNI object first.
        runOnMainThread(CloseLocalMicrophoneTask.create(mRoomEngineJni));
    }

    @Override
    public void updateAudioQuality(TUIRoomDefine.AudioQuality quality) {
        runOnMainThread(UpdateAudioQualityTask.create(this, quality));
    }

    static void runUpdateAudioQuality(TUIRoomEngineImpl engine,
            TUIRoomDefine.AudioQuality quality) {
        engine.mRoomEngineJni.updateAudioQuality(quality);
    }

    @Override
    public void muteLocalAudio() {
        mRoomEngineJni.muteLocalAudio();
    }

    @Override
    public void unmuteLocalAudio(TUIRoomDefine.ActionCallback callback) {
        // Direct, while closeLocalMicrophone is queued, so from a worker thread their order at the
        // JNI object can differ from call order.
        mRoomEngineJni.unmuteLocalAudio(callback);
    }

    @Override
    public void enableSystemAudioSharing(boolean enable) {
        mRoomEngineJni.enableSystemAudioSharing(enable);
    }

    @Override
    public void setRemoteVideoView(String userId, TUIRoomDefine.VideoStreamType streamType,
            TUIVideoView view) {
        runOnMainThread(SetRemoteVideoViewTask.create(this, userId, streamType, view));
    }

    static void runSetRemoteVideoView(TUIRoomEngineImpl engine, String userId,
            TUIRoomDefine.VideoStreamType streamType, TUIVideoView view) {
        engine.mRoomEngineJni.setRemoteVideoView(userId, streamType, view);
    }

    @Override
    public void startPlayRemoteVideo(String userId, TUIRoomDefine.VideoStreamType streamType,
            TUIRoomDefine.PlayCallback callback) {
        mRoomEngineJni.startPlayRemoteVideo(userId, streamType, callback);
    }

    @Override
    public void stopPlayRemoteVideo(String userId, TUIRoomDefine.VideoStreamType streamType) {
        mRoomEngineJni.stopPlayRemoteVideo(userId, streamType);
    }

    @Override
    public void muteRemoteAudioStream(String userId, boolean isMute) {
        mRoomEngineJni.muteRemoteAudioStream(userId, isMute);
    }

    @Override
    public void getUserList(long nextSequence, TUIRoomDefine.GetUserListCallback callback) {
        mRoomEngineJni.getUserList(nextSequence, callback);
    }

    @Override
    public void getUserInfo(String userId, TUIRoomDefine.GetUserInfoCallback callback) {
        mRoomEngineJni.getUserInfo(userId, callback);
    }

    @Override
    public void changeUserRole(String userId, TUIRoomDefine.Role role,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.changeUserRole(userId, role, callback);
    }

    @Override
    public void changeUserNameCard(String userId, String nameCard,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.changeUserNameCard(userId, nameCard, callback);
    }

    @Override
    public void kickRemoteUserOutOfRoom(String userId, TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.kickRemoteUserOutOfRoom(userId, callback);
    }

    @Override
    public void addCategoryTagForUsers(int tag, List<String> userList,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.addCategoryTagForUsers(tag, userList, callback);
    }

    @Override
    public void removeCategoryTagForUsers(int tag, List<String> userList,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.removeCategoryTagForUsers(tag, userList, callback);
    }

    @Override
    public void getUserListByTag(int tag, long nextSequence,
            TUIRoomDefine.GetUserListCallback callback) {
        mRoomEngineJni.getUserListByTag(tag, nextSequence, callback);
    }

    @Override
    public void setCustomInfoForUser(String userId, HashMap<String, byte[]> customInfo,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.setCustomInfoForUser(userId, customInfo, callback);
    }

    @Override
    public void disableDeviceForAllUserByAdmin(TUIRoomDefine.MediaDevice device, boolean isDisable,
            TUIRoomDefine.ActionCallback callback) {
        // The JNI method takes isDisable first and device second, the reverse of this method's
        // parameter order.
        mRoomEngineJni.disableDeviceForAllUserByAdmin(isDisable, device, callback);
    }

    @Override
    public TUIRoomDefine.Request openRemoteDeviceByAdmin(String userId,
            TUIRoomDefine.MediaDevice device, int timeout, TUIRoomDefine.RequestCallback callback) {
        // Returns the Request straight from the JNI object on the caller's thread; a queued task
        // could not hand a value back to the caller.
        return mRoomEngineJni.openRemoteDeviceByAdmin(userId, device, timeout, callback);
    }

    @Override
    public void closeRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.closeRemoteDeviceByAdmin(userId, device, callback);
    }

    @Override
    public TUIRoomDefine.Request applyToAdminToOpenLocalDevice(TUIRoomDefine.MediaDevice device,
            int timeout, TUIRoomDefine.RequestCallback callback) {
        return mRoomEngineJni.applyToAdminToOpenLocalDevice(device, timeout, callback);
    }

    @Override
    public void setMaxSeatCount(int maxSeatCount, TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.setMaxSeatCount(maxSeatCount, callback);
    }

    @Override
    public void getSeatList(TUIRoomDefine.GetSeatListCallback callback) {
        mRoomEngineJni.getSeatList(callback);
    }

    @Override
    public void lockSeatByAdmin(int seatIndex, TUIRoomDefine.SeatLockParams lockParams,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.lockSeatByAdmin(seatIndex, lockParams, callback);
    }

    @Override
    public TUIRoomDefine.Request takeSeat(int seatIndex, int timeout,
            TUIRoomDefine.RequestCallback callback) {
        // After the JNI object is destroyed, the shown test gets back a Request whose requestId is
        // null, and onError is called with FAILED.
        return mRoomEngineJni.takeSeat(seatIndex, timeout, callback);
    }

    @Override
    public void leaveSeat(TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.leaveSeat(callback);
    }

    @Override
    public void moveToSeat(int targetSeatIndex, TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.moveToSeat(targetSeatIndex, callback);
    }

    @Override
    public TUIRoomDefine.Request takeUserOnSeatByAdmin(int seatIndex, String userId, int timeout,
            TUIRoomDefine.RequestCallback callback) {
        return mRoomEngineJni.takeUserOnSeatByAdmin(seatIndex, userId, timeout, callback);
    }

    @Override
    public void kickUserOffSeatByAdmin(int seatIndex, String userId,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.kickUserOffSeatByAdmin(seatIndex, userId, callback);
    }

    @Override
    public void getSeatApplicationList(TUIRoomDefine.RequestListCallback callback) {
        mRoomEngineJni.getSeatApplicationList(callback);
    }

    @Override
    public void disableSendingMessageByAdmin(String userId, boolean isDisable,
            TUIRoomDefine.ActionCallback callback) {
        // Arguments are reordered for the JNI call: isDisable goes before userId.
        mRoomEngineJni.disableSendingMessageByAdmin(isDisable, userId, callback);
    }

    @Override
    public void disableSendingMessageForAllUser(boolean isDisable,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.disableSendingMessageForAllUser(isDisable, callback);
    }

    @Override
    public void cancelRequest(String requestId, TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.cancelRequest(requestId, callback);
    }

    @Override
    public void responseRemoteRequest(String requestId, boolean agree,
            TUIRoomDefine.ActionCallback callback) {
        mRoomEngineJni.responseRemoteRequest(requestId, agree, callback);
    }

    /**
     * Beauty goes to the engine's TRTC cloud; nothing happens once the engine is destroyed.
     */
    @Override
    public void setBeautyLevel(int beautyStyle, float beautyLevel) {
        // The TRTC cloud is looked up afresh on each call, and the style is set before the level.
        TRTCCloud trtcCloud = getTRTCCloud();
        if (trtcCloud != null) {
            trtcCloud.setBeautyStyle(beautyStyle);
            trtcCloud.setBeautyLevel(beautyLevel);
        }
    }

    @Override
    public void setWhitenessLevel(float whitenessLevel) {
        TRTCCloud trtcCloud = getTRTCCloud();
        // Same null guard as setBeautyLevel; a destroyed engine ignores the value.
        if (trtcCloud != null) {
            trtcCloud.setWhitenessLevel(whitenessLevel);
        }
    }
}
