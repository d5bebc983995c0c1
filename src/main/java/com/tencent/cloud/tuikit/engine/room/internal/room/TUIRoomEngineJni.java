/*
 * Wraps a native room-engine pipeline so Java callers can create, enter and run rooms, control
 * local and remote audio and video, manage users, seats and requests, and reach extension
 * managers. The constructor creates the native pipeline and stores its handle in
 * mNativeTUIRoomEngineJni. Each instance call first checks that handle, then forwards to a static
 * native method, passing enums as their getValue() ints and user callbacks wrapped in small nested
 * adapters that turn int error codes into enums and ignore a null callback. Room events arrive
 * through the package-private on* methods, which relay them to every registered TUIRoomObserver
 * over a snapshot of the list, while the static create* helpers build Java result objects from
 * primitive arrays. destroy() zeroes the handle, after which every checked call returns early or
 * reports "roomEngine is destroyed".
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;
import com.tencent.cloud.tuikit.engine.extension.TUILiveLayoutManager;
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceInvitationManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUIConferenceListManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveBattleManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveConnectionManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveLayoutManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUILiveListManagerImpl;
import com.tencent.cloud.tuikit.engine.extension.internal.TUIRoomDeviceManagerImpl;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.tencent.cloud.tuikit.engine.room.internal.pipelinebridge.TUIPipelineBridge;
import com.tencent.cloud.tuikit.engine.room.internal.pipelinebridge.TUIPipelineBridgeDefine;
import com.tencent.cloud.tuikit.engine.room.internal.utils.SoLoader;
import com.tencent.liteav.base.annotations.JNINamespace;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge class whose native methods are declared static and take the pipeline handle as their
 * first argument where they act on one engine; the annotation ties the class to the native
 * namespace used for the generated bindings.
 */
@JNINamespace("tuikit::engine")
public class TUIRoomEngineJni {
    /**
     * Log tag shared by the LiteavLog and android.util.Log calls in this class.
     */
    private static final String TAG = "TUIRoomEngineJni";

    static {
        // Runs once when the class is initialized, so the native libraries are loaded before any
        // native method below can be invoked, including the static login and path helpers used
        // without an instance.
        SoLoader.loadAllLibraries();
    }

    /**
     * Registered observers; copy-on-write so event dispatch and add or remove on other threads do
     * not interfere, and every on* method iterates a further snapshot of it.
     */
    private List<TUIRoomObserver>          mObserverList;
    /**
     * Extension manager wrappers start null and are created lazily by their getters, each around a
     * native handle fetched from the pipeline at first use; afterwards the cached wrapper is
     * returned.
     */
    private TUILiveListManagerImpl         mLiveListManager;
    /**
     * Created in the constructor before the native pipeline, because its native handle is an
     * argument to nativeCreatePipeline; destroy() tears it down last.
     */
    private TUIPipelineBridge              mPipelineBridge;
    private TUILiveConnectionManager       mLiveConnectionManager;
    private TUIRoomDeviceManager           mDeviceManager;
    private TUILiveBattleManager           mLiveBattleManager;
    private TUILiveLayoutManager           mLiveLayoutManager;
    private TUIConferenceInvitationManager mConferenceInvitationManager;
    private TUIConferenceListManager       mConferenceListManager;

    /**
     * isInitTrtc is handed both to the pipeline bridge and to the native pipeline, so the two are
     * built with the same setting.
     */
    public TUIRoomEngineJni(boolean isInitTrtc) {
        mObserverList = new CopyOnWriteArrayList<>();
        // Must exist before nativeCreatePipeline runs, since getNativePipelineBridge() supplies
        // the bridge handle the native pipeline is built on.
        mPipelineBridge =
                new TUIPipelineBridge(TUIPipelineBridgeDefine.PipelineType.Room, isInitTrtc);
        // Passing this lets the native pipeline hold the Java object that owns the on* methods;
        // the returned handle is nonzero while the pipeline is alive and is what every
        // checkPipeline overload tests.
        mNativeTUIRoomEngineJni = nativeCreatePipeline(this, isInitTrtc,
                mPipelineBridge.getNativePipelineBridge());
    }

    /**
     * Tears down in a fixed order: the battle, connection and layout managers first, then the
     * native pipeline, then the observers and the pipeline bridge. The getters used here create a
     * wrapper if none exists yet, so those three managers are always built and destroyed while the
     * handle is still valid. The casts depend on those getters returning the Impl classes they
     * construct.
     */
    public void destroy() {
        if (mNativeTUIRoomEngineJni != 0) {
            ((TUILiveBattleManagerImpl) getLiveBattleManager()).destroy();
            ((TUILiveConnectionManagerImpl) getLiveConnectionManager()).destroy();
            ((TUILiveLayoutManagerImpl) getLiveLayoutManager()).destroy();
            // Runs only while the handle is nonzero, so calling destroy() twice frees the native
            // pipeline once.
            nativeDestroyPipeline(mNativeTUIRoomEngineJni);
            // Zeroing the handle makes every later checked call return early instead of passing a
            // stale pointer to native code.
            mNativeTUIRoomEngineJni = 0;
        }
        // These two steps run on every call, even when the native pipeline was already gone, so
        // observers stop receiving events after destroy().
        mObserverList.clear();
        mPipelineBridge.destroy();
    }

    /**
     * Returns the bridge created in the constructor; it stays the same object for the instance's
     * lifetime, though destroy() tears it down.
     */
    public TUIPipelineBridge getPipelineBridge() {
        return mPipelineBridge;
    }

    /**
     * Static pass-through to native code; the returned long is opaque on the Java side and is only
     * meaningful when handed back to the native layer, for example to freeJObjectByAddress.
     */
    public static long getJObjectAddress(Object jObject) {
        return nativeGetJObjectAddress(jObject);
    }

    /**
     * Static pass-through that takes an address previously produced on the native side; Java code
     * does no checking of the value.
     */
    public static void freeJObjectByAddress(long jObjectAddress) {
        nativeFreeJObjectByAddress(jObjectAddress);
    }

    /**
     * Static, so it works without an engine instance. The init and log directories are derived
     * from the context before the call; a null context gives empty strings for both, since both
     * path helpers return "" in that case. The user callback is wrapped so a null one is
     * tolerated.
     */
    public static void login(Context context, int sdkAppId, String userId, String userSig,
            TUIRoomDefine.ActionCallback callback) {
        nativeLogin(sdkAppId, userId, userSig,
                new EngineConfig(getSDKInitPath(context), getSDKLogPath(context)),
                new ActionCallback(callback));
    }

    /**
     * Static like login; the callback wrapper converts the native int error code with
     * TUICommonDefine.Error.fromInt.
     */
    public static void logout(TUIRoomDefine.ActionCallback callback) {
        nativeLogout(new ActionCallback(callback));
    }

    /**
     * Forwards name and avatar as given; results reach the caller through the wrapped callback.
     */
    public static void setSelfInfo(String userName, String avatarURL,
            TUIRoomDefine.ActionCallback callback) {
        nativeSetSelfInfo(userName, avatarURL, new ActionCallback(callback));
    }

    /**
     * Returns whatever object the native side builds; createLoginUserInfo in the nested
     * LoginUserInfo class constructs objects of this type from plain fields.
     */
    public static TUIRoomDefine.LoginUserInfo getSelfInfo() {
        return nativeGetSelfInfo();
    }

    /**
     * The LoginUserInfo adapter exposes the user id, name, avatar and custom info through getters
     * for the native side to read.
     */
    public static void setLoginInfo(TUIRoomDefine.LoginUserInfo loginUserInfo,
            TUIRoomDefine.ActionCallback callback) {
        nativeSetLoginInfo(new LoginUserInfo(loginUserInfo), new ActionCallback(callback));
    }

    /**
     * Passes the JSON text through unparsed; any validation happens in native code.
     */
    public static void callExperimentalAPI(String jsonObject) {
        nativeCallExperimentalAPI(jsonObject);
    }

    /**
     * Ignores null and observers already registered, where contains() compares with equals, so the
     * same observer is never notified twice per event.
     */
    public void addObserver(TUIRoomObserver observer) {
        if ((observer != null) && !mObserverList.contains(observer)) {
            mObserverList.add(observer);
        }
    }

    /**
     * Null or unregistered observers are ignored, so removing twice does nothing.
     */
    public void removeObserver(TUIRoomObserver observer) {
        if ((observer != null) && mObserverList.contains(observer)) {
            mObserverList.remove(observer);
        }
    }

    /**
     * Typical checked call: the ActionCallback overload of checkPipeline reports FAILED with
     * "roomEngine is destroyed" and returns false when the handle is zero; otherwise the room info
     * is wrapped in the RoomInfo adapter, whose getters convert roomType and seatMode to ints.
     */
    public void createRoom(TUIRoomDefine.RoomInfo roomInfo, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeCreateRoom(mNativeTUIRoomEngineJni, new RoomInfo(roomInfo),
                new ActionCallback(callback));
    }

    /**
     * Unlike the callback-taking calls there is nothing to report to, so a destroyed engine simply
     * yields null; callers must check for it.
     */
    public TRTCCloud getTRTCCloud() {
        if (!checkPipeline()) {
            return null;
        }

        return nativeGetTRTCCloud(mNativeTUIRoomEngineJni);
    }

    public void destroyRoom(TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeDestroyRoom(mNativeTUIRoomEngineJni, new ActionCallback(callback));
    }

    /**
     * roomType is converted with getValue(), so it must be non-null; the options are wrapped in
     * the EnterRoomOptions adapter and the result arrives through GetRoomInfoCallback as a
     * RoomInfo object.
     */
    public void enterRoom(String roomId, TUIRoomDefine.RoomType roomType,
            TUIRoomDefine.EnterRoomOptions options, TUIRoomDefine.GetRoomInfoCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeEnterRoom(mNativeTUIRoomEngineJni, roomId, roomType.getValue(),
                new EnterRoomOptions(options), new GetRoomInfoCallback(callback));
    }

    /**
     * stopAll is forwarded unchanged; its effect is decided in native code.
     */
    public void exitRoom(boolean stopAll, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeExitRoom(mNativeTUIRoomEngineJni, stopAll, new ActionCallback(callback));
    }

    /**
     * Fetches info for the current room; the overload below names a room by id and type instead.
     */
    public void fetchRoomInfo(TUIRoomDefine.GetRoomInfoCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeFetchRoomInfo(mNativeTUIRoomEngineJni, new GetRoomInfoCallback(callback));
    }

    /**
     * Same result path as fetchRoomInfo(callback) but routed to nativeFetchRoomInfoById with the
     * room type as its int value.
     */
    public void fetchRoomInfo(String roomId, TUIRoomDefine.RoomType roomType,
            TUIRoomDefine.GetRoomInfoCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeFetchRoomInfoById(mNativeTUIRoomEngineJni, roomId, roomType.getValue(),
                new GetRoomInfoCallback(callback));
    }

    public void updateRoomNameByAdmin(String roomName, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeUpdateRoomNameByAdmin(mNativeTUIRoomEngineJni, roomName, new ActionCallback(callback));
    }

    /**
     * seatMode must be non-null, since its int value is taken before the native call.
     */
    public void updateRoomSeatModeByAdmin(TUIRoomDefine.SeatMode seatMode,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeUpdateRoomSeatModeByAdmin(mNativeTUIRoomEngineJni, seatMode.getValue(),
                new ActionCallback(callback));
    }

    public void updateRoomPasswordByAdmin(String password, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeUpdateRoomPasswordByAdmin(mNativeTUIRoomEngineJni, password,
                new ActionCallback(callback));
    }

    /**
     * A null key list becomes an empty array rather than null, so native code always receives an
     * array; with no keys the native side decides what to return. The JSON reply is turned into a
     * map by the GetRoomMetadataCallback adapter.
     */
    public void getRoomMetadata(List<String> keys,
            TUIRoomDefine.GetRoomMetadataCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        List<String> validKeys = (keys == null) ? new ArrayList<>() : keys;
        // toArray with a zero-length array allocates a new array of exactly the list's size, e.g.
        // ["a","b"] gives a two-element String[].
        String[] metadataKeys = validKeys.toArray(new String[] {});

        nativeGetRoomMetadata(mNativeTUIRoomEngineJni, metadataKeys,
                new GetRoomMetadataCallback(callback));
    }

    /**
     * The map is serialized to JSON text before crossing to native code, e.g. {theme=dark} becomes
     * {"theme":"dark"}. The org.json map constructor throws NullPointerException for a null key,
     * which is caught here and reported as FAILED.
     */
    public void setRoomMetadataByAdmin(HashMap<String, String> roomMetadata,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(roomMetadata);

            nativeSetRoomMetadataByAdmin(mNativeTUIRoomEngineJni, jsonObject.toString(),
                new ActionCallback(callback));
        } catch (NullPointerException e) {
            LiteavLog.e(TAG, "setRoomMetadataByAdmin error:");
            // Calls the caller's callback directly, not through the ActionCallback wrapper, so no
            // null check is applied on this path.
            callback.onError(TUICommonDefine.Error.FAILED, "the requested key cannot be empty");
        }
    }

    /**
     * Older variant that also names the stream type; the overload below sets the view without one.
     */
    public void setLocalVideoView(TUIRoomDefine.VideoStreamType streamType, TXCloudVideoView view) {
        if (!checkPipeline()) {
            return;
        }

        nativeSetLocalVideoViewDeprecated(mNativeTUIRoomEngineJni, streamType.getValue(), view);
    }

    public void setLocalVideoView(TXCloudVideoView view) {
        if (!checkPipeline()) {
            return;
        }

        nativeSetLocalVideoView(mNativeTUIRoomEngineJni, view);
    }

    /**
     * isFront is an int, not a boolean, and goes to native code unchanged; quality is sent as its
     * int value.
     */
    public void openLocalCamera(int isFront, TUIRoomDefine.VideoQuality quality,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeOpenLocalCamera(mNativeTUIRoomEngineJni, isFront, quality.getValue(),
                new ActionCallback(callback));
    }

    /**
     * No callback, so when the engine is destroyed the call is dropped silently.
     */
    public void closeLocalCamera() {
        if (!checkPipeline()) {
            return;
        }

        nativeCloseLocalCamera(mNativeTUIRoomEngineJni);
    }

    public void updateVideoQuality(TUIRoomDefine.VideoQuality quality) {
        if (!checkPipeline()) {
            return;
        }

        nativeUpdateVideoQuality(mNativeTUIRoomEngineJni, quality.getValue());
    }

    /**
     * The VideoEncoderParams adapter exposes bitrate, fps, resolution and resolution mode; the
     * last two are read through getValue(), so they must be set.
     */
    public void updateVideoQualityEx(TUIRoomDefine.VideoStreamType streamType,
            TUIRoomDefine.RoomVideoEncoderParams params) {
        if (!checkPipeline()) {
            return;
        }

        nativeUpdateVideoQualityEx(mNativeTUIRoomEngineJni, streamType.getValue(),
                new VideoEncoderParams(params));
    }

    /**
     * Both enums are sent as ints; either being null throws before the native call.
     */
    public void setVideoResolutionMode(TUIRoomDefine.VideoStreamType streamType,
            TUIRoomDefine.ResolutionMode resolutionMode) {
        if (!checkPipeline()) {
            return;
        }

        nativeSetVideoResolutionMode(mNativeTUIRoomEngineJni, streamType.getValue(),
                resolutionMode.getValue());
    }

    public void enableGravitySensor(boolean isEnable) {
        if (!checkPipeline()) {
            return;
        }

        nativeEnableGravitySensor(mNativeTUIRoomEngineJni, isEnable);
    }

    /**
     * Mirrors openLocalCamera but without a camera selector; quality is sent as its int value.
     */
    public void openLocalMicrophone(TUIRoomDefine.AudioQuality quality,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeOpenLocalMicrophone(mNativeTUIRoomEngineJni, quality.getValue(),
                new ActionCallback(callback));
    }

    public void closeLocalMicrophone() {
        if (!checkPipeline()) {
            return;
        }

        nativeCloseLocalMicrophone(mNativeTUIRoomEngineJni);
    }

    public void updateAudioQuality(TUIRoomDefine.AudioQuality quality) {
        if (!checkPipeline()) {
            return;
        }

        nativeUpdateAudioQuality(mNativeTUIRoomEngineJni, quality.getValue());
    }

    /**
     * Screen sharing start and stop carry no callback, so outcomes are only visible through
     * observer events such as onUserScreenCaptureStopped.
     */
    public void startScreenSharing() {
        if (!checkPipeline()) {
            return;
        }

        nativeStartScreenSharing(mNativeTUIRoomEngineJni);
    }

    public void stopScreenSharing() {
        if (!checkPipeline()) {
            return;
        }

        nativeStopScreenSharing(mNativeTUIRoomEngineJni);
    }

    public void startPushLocalVideo() {
        if (!checkPipeline()) {
            return;
        }

        nativeStartPushLocalVideo(mNativeTUIRoomEngineJni);
    }

    public void stopPushLocalVideo() {
        if (!checkPipeline()) {
            return;
        }

        nativeStopPushLocalVideo(mNativeTUIRoomEngineJni);
    }

    public void startPushLocalAudio() {
        if (!checkPipeline()) {
            return;
        }

        nativeStartPushLocalAudio(mNativeTUIRoomEngineJni);
    }

    public void stopPushLocalAudio() {
        if (!checkPipeline()) {
            return;
        }

        nativeStopPushLocalAudio(mNativeTUIRoomEngineJni);
    }

    public void muteLocalAudio() {
        if (!checkPipeline()) {
            return;
        }

        nativeMuteLocalAudio(mNativeTUIRoomEngineJni);
    }

    /**
     * Unlike muteLocalAudio, unmuting reports success or failure through a callback.
     */
    public void unmuteLocalAudio(TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeUnmuteLocalAudio(mNativeTUIRoomEngineJni, new ActionCallback(callback));
    }

    public void enableSystemAudioSharing(boolean isEnable) {
        if (!checkPipeline()) {
            return;
        }

        nativeEnableSystemAudioSharing(mNativeTUIRoomEngineJni, isEnable);
    }

    /**
     * Binds a view for one user and stream; playback itself is started separately with
     * startPlayRemoteVideo.
     */
    public void setRemoteVideoView(String userId, TUIRoomDefine.VideoStreamType streamType,
            TXCloudVideoView view) {
        if (!checkPipeline()) {
            return;
        }

        nativeSetRemoteVideoView(mNativeTUIRoomEngineJni, userId, streamType.getValue(), view);
    }

    /**
     * Uses the PlayCallback overload of checkPipeline so a destroyed engine reports onPlayError
     * for this userId instead of a generic error.
     */
    public void startPlayRemoteVideo(String userId, TUIRoomDefine.VideoStreamType streamType,
            TUIRoomDefine.PlayCallback callback) {
        if (!checkPipeline(userId, callback)) {
            return;
        }

        nativeStartPlayRemoteVideo(mNativeTUIRoomEngineJni, userId, streamType.getValue(),
                new PlayCallback(callback));
    }

    /**
     * No callback; stopping while destroyed is silently skipped.
     */
    public void stopPlayRemoteVideo(String userId, TUIRoomDefine.VideoStreamType streamType) {
        if (!checkPipeline()) {
            return;
        }

        nativeStopPlayRemoteVideo(mNativeTUIRoomEngineJni, userId, streamType.getValue());
    }

    public void muteRemoteAudioStream(String userId, boolean mute) {
        if (!checkPipeline()) {
            return;
        }

        nativeMuteRemoteAudioStream(mNativeTUIRoomEngineJni, userId, mute);
    }

    /**
     * The map is passed to native code as is; getMapKeys and getMapValue below read maps of this
     * same String to byte[] shape.
     */
    public void setCustomInfoForUser(String userId, HashMap<String, byte[]> customInfo,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeSetCustomInfoForUser(mNativeTUIRoomEngineJni, userId, customInfo,
                new ActionCallback(callback));
    }

    /**
     * cursor is forwarded as the native nextSequence argument; each page arrives as a
     * UserListResult, whose nextSequence field carries the value to pass on the next call.
     */
    public void getUserList(long cursor, TUIRoomDefine.GetUserListCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeGetUserList(mNativeTUIRoomEngineJni, cursor, new GetUserListJniCallback(callback));
    }

    public void getUserInfo(String userId, TUIRoomDefine.GetUserInfoCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeGetUserInfo(mNativeTUIRoomEngineJni, userId, new GetUserInfoCallback(callback));
    }

    /**
     * role is converted to its int value, so it must be non-null.
     */
    public void changeUserRole(String userId, TUIRoomDefine.Role role,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeChangeUserRole(mNativeTUIRoomEngineJni, userId, role.getValue(),
                new ActionCallback(callback));
    }

    public void changeUserNameCard(String userId, String nameCard,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeChangeUserNameCard(mNativeTUIRoomEngineJni, userId, nameCard,
                new ActionCallback(callback));
    }

    public void kickRemoteUserOutOfRoom(String userId, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeKickRemoteUserOutOfRoom(mNativeTUIRoomEngineJni, userId, new ActionCallback(callback));
    }

    /**
     * userIdList must be non-null because its size is read; an empty list becomes an empty array
     * and is still sent to native code.
     */
    public void addCategoryTagForUsers(int categoryTag, List<String> userIdList,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        // Allocating with the exact size lets toArray fill this array in place instead of creating
        // another one.
        String[] userIds = userIdList.toArray(new String[userIdList.size()]);

        nativeAddCategoryTagForUsers(mNativeTUIRoomEngineJni, categoryTag, userIds,
                new ActionCallback(callback));
    }

    /**
     * Same conversion as addCategoryTagForUsers; the same non-null requirement applies to
     * userIdList.
     */
    public void removeCategoryTagForUsers(int categoryTag, List<String> userIdList,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        String[] userIds = userIdList.toArray(new String[userIdList.size()]);

        nativeRemoveCategoryTagForUsers(mNativeTUIRoomEngineJni, categoryTag, userIds,
                new ActionCallback(callback));
    }

    /**
     * Paged like getUserList, but restricted by categoryTag; results use the same
     * GetUserListJniCallback adapter.
     */
    public void getUserListByTag(int categoryTag, long cursor,
            TUIRoomDefine.GetUserListCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeGetUserListByTag(mNativeTUIRoomEngineJni, categoryTag, cursor,
                new GetUserListJniCallback(callback));
    }

    /**
     * device is sent as its int value; isDisable selects between disabling and re-enabling for
     * everyone.
     */
    public void disableDeviceForAllUserByAdmin(boolean isDisable, TUIRoomDefine.MediaDevice device,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeDisableDeviceForAllUserByAdmin(mNativeTUIRoomEngineJni, isDisable, device.getValue(),
                new ActionCallback(callback));
    }

    public void closeRemoteDeviceByAdmin(String userId, TUIRoomDefine.MediaDevice device,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeCloseRemoteDeviceByAdmin(mNativeTUIRoomEngineJni, userId, device.getValue(),
                new ActionCallback(callback));
    }

    /**
     * Request-returning calls hand back a fresh empty Request when the engine is destroyed, after
     * the RequestCallback overload reports FAILED with empty request and user ids; otherwise the
     * Request comes from native code and later outcomes arrive on the RequestCallback adapter.
     */
    public TUIRoomDefine.Request openRemoteDeviceByAdmin(String userId,
            TUIRoomDefine.MediaDevice device, int timeout,
            TUIRoomDefine.RequestCallback callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }

        return nativeOpenRemoteDeviceByAdmin(mNativeTUIRoomEngineJni, userId, device.getValue(),
                timeout, new RequestCallback(callback));
    }

    /**
     * Same shape as openRemoteDeviceByAdmin without a target user; timeout is passed through
     * unchanged.
     */
    public TUIRoomDefine.Request applyToAdminToOpenLocalDevice(TUIRoomDefine.MediaDevice device,
            int timeout, TUIRoomDefine.RequestCallback callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }

        return nativeApplyToAdminToOpenLocalDevice(mNativeTUIRoomEngineJni, device.getValue(),
                timeout, new RequestCallback(callback));
    }

    public void setMaxSeatCount(int maxSeatCount, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeSetMaxSeatCount(mNativeTUIRoomEngineJni, maxSeatCount, new ActionCallback(callback));
    }

    /**
     * The native reply arrives as a list built on the native side, for which createSeatInfoList
     * below assembles SeatInfo objects from parallel arrays.
     */
    public void getSeatList(TUIRoomDefine.GetSeatListCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeGetSeatList(mNativeTUIRoomEngineJni, new GetSeatListJniCallback(callback));
    }

    public void getSeatApplicationList(TUIRoomDefine.RequestListCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeGetSeatApplicationList(mNativeTUIRoomEngineJni, new RequestListCallback(callback));
    }

    /**
     * Returns the Request immediately so the caller can later pass its requestId to cancelRequest;
     * acceptance, rejection, timeout or cancellation arrive on the callback.
     */
    public TUIRoomDefine.Request takeSeat(int seatIndex, int timeout,
            TUIRoomDefine.RequestCallback callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }

        return nativeTakeSeat(mNativeTUIRoomEngineJni, seatIndex, timeout, new RequestCallback(
                callback));
    }

    public void leaveSeat(TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeLeaveSeat(mNativeTUIRoomEngineJni, new ActionCallback(callback));
    }

    public void moveToSeat(int targetSeatIndex, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeMoveToSeat(mNativeTUIRoomEngineJni, targetSeatIndex, new ActionCallback(callback));
    }

    /**
     * The SeatLockParams adapter exposes lockSeat, lockAudio and lockVideo through getters, so
     * params must be non-null if native code reads them.
     */
    public void lockSeatByAdmin(int seatIndex, TUIRoomDefine.SeatLockParams params,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeLockSeatByAdmin(mNativeTUIRoomEngineJni, seatIndex, new SeatLockParams(params),
                new ActionCallback(callback));
    }

    public TUIRoomDefine.Request takeUserOnSeatByAdmin(int seatIndex, String userId, int timeout,
            TUIRoomDefine.RequestCallback callback) {
        if (!checkPipeline(callback)) {
            return new TUIRoomDefine.Request();
        }

        return nativeTakeUserOnSeatByAdmin(mNativeTUIRoomEngineJni, seatIndex, userId, timeout,
                new RequestCallback(callback));
    }

    public void kickUserOffSeatByAdmin(int seatIndex, String userId,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeKickUserOffSeatByAdmin(mNativeTUIRoomEngineJni, seatIndex, userId, new ActionCallback(
                callback));
    }

    /**
     * requestId is normally taken from a Request returned by takeSeat or a similar call.
     */
    public void cancelRequest(String requestId, TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeCancelRequest(mNativeTUIRoomEngineJni, requestId, new ActionCallback(callback));
    }

    /**
     * agree is forwarded as the native isAgree flag for the request named by requestId.
     */
    public void responseRemoteRequest(String requestId, boolean agree,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeResponseRemoteRequest(mNativeTUIRoomEngineJni, requestId, agree,
                new ActionCallback(callback));
    }

    public void disableSendingMessageByAdmin(boolean isDisable, String userId,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeDisableSendingMessageByAdmin(mNativeTUIRoomEngineJni, isDisable, userId,
                new ActionCallback(callback));
    }

    public void disableSendingMessageForAllUser(boolean isDisable,
            TUIRoomDefine.ActionCallback callback) {
        if (!checkPipeline(callback)) {
            return;
        }

        nativeDisableSendingMessageForAllUser(mNativeTUIRoomEngineJni, isDisable,
                new ActionCallback(callback));
    }

    /**
     * Lazy getter: the first call wraps the native manager handle and caches it, later calls
     * return the same wrapper. None of these getters calls checkPipeline, and none is
     * synchronized.
     */
    public TUIRoomDeviceManager getMediaDeviceManager() {
        if (mDeviceManager == null) {
            mDeviceManager = new TUIRoomDeviceManagerImpl(
                    nativeGetMediaDeviceManager(mNativeTUIRoomEngineJni));
        }

        return mDeviceManager;
    }

    /**
     * Also called by destroy(), which casts the result to TUILiveConnectionManagerImpl to destroy
     * it.
     */
    public TUILiveConnectionManager getLiveConnectionManager() {
        if (mLiveConnectionManager == null) {
            mLiveConnectionManager = new TUILiveConnectionManagerImpl(
                    nativeGetLiveConnectionManager(mNativeTUIRoomEngineJni));
        }

        return mLiveConnectionManager;
    }

    /**
     * Also called by destroy(); the wrapper is destroyed there before the native pipeline.
     */
    public TUILiveBattleManager getLiveBattleManager() {
        if (mLiveBattleManager == null) {
            mLiveBattleManager = new TUILiveBattleManagerImpl(
                    nativeGetLiveBattleManager(mNativeTUIRoomEngineJni));
        }

        return mLiveBattleManager;
    }

    /**
     * Also called by destroy(), which relies on it returning the Impl class built here.
     */
    public TUILiveLayoutManager getLiveLayoutManager() {
        if (mLiveLayoutManager == null) {
            mLiveLayoutManager = new TUILiveLayoutManagerImpl(
                    nativeGetLiveLayoutManager(mNativeTUIRoomEngineJni));
        }

        return mLiveLayoutManager;
    }

    /**
     * Returns the concrete Impl type rather than an interface, unlike the other manager getters.
     */
    public TUILiveListManagerImpl getLiveListManager() {
        if (mLiveListManager == null) {
            mLiveListManager = new TUILiveListManagerImpl(nativeGetLiveListManager(
                    mNativeTUIRoomEngineJni));
        }

        return mLiveListManager;
    }

    public TUIConferenceInvitationManager getConferenceInvitationManager() {
        if (mConferenceInvitationManager == null) {
            mConferenceInvitationManager = new TUIConferenceInvitationManagerImpl(
                    nativeGetConferenceInvitationManager(mNativeTUIRoomEngineJni));
        }

        return mConferenceInvitationManager;
    }

    public TUIConferenceListManager getConferenceListManager() {
        if (mConferenceListManager == null) {
            mConferenceListManager = new TUIConferenceListManagerImpl(
                    nativeGetConferenceListManager(mNativeTUIRoomEngineJni));
        }

        return mConferenceListManager;
    }

    /**
     * Returns the app's internal files directory, or "" for a null context. In a secondary process
     * a subdirectory named after the process suffix is appended with a trailing separator.
     * Example: package com.example.app running as com.example.app:push gives filesDir + "/push/";
     * in the main process the result is filesDir with no trailing separator.
     */
    public static String getSDKInitPath(Context context) {
        String path = "";

        if (context == null) {
            return path;
        }

        path = context.getFilesDir().toString();

        String  packageName = context.getPackageName();
        String  processName = getCurrentProcessName();
        // processName may be null or empty when lookup fails; equals then returns false, and the
        // isEmpty test below stops that case from being treated as a secondary process.
        boolean main        = packageName.equals(processName);

        if (!TextUtils.isEmpty(processName) && !main) {
            try {
                // The suffix after the last ':' is preferred; without one the text after the last
                // '.' is used, e.g. com.example.worker gives worker.
                int separatorIndex = processName.lastIndexOf(":");

                if (separatorIndex < 0) {
                    separatorIndex = processName.lastIndexOf(".");
                }

                if (separatorIndex >= 0) {
                    processName = processName.substring(separatorIndex + 1);
                }

                path = path + File.separator + processName + File.separator;
            } catch (Exception e) {
                Log.e(TAG, "getSDKInitPath exception = " + e);
            }
        }

        Log.d(TAG, "SDK Init Path: " + path);

        return path;
    }

    /**
     * Builds <external files dir>/log/tencent/imsdk/, falling back to a fixed /sdcard path when no
     * external directory is available, and to internal files when the folder cannot be created.
     * The result always ends with a separator, and in a secondary process the process suffix is
     * appended the same way as in getSDKInitPath, e.g. .../imsdk/push/.
     */
    public static String getSDKLogPath(Context context) {
        String path = "";

        if (context == null) {
            return path;
        }

        File folder = context.getExternalFilesDir(null);

        if (folder == null) {
            path = "/sdcard/Android/data/" + context.getPackageName() + "/log/tencent/imsdk";
        } else {
            path = folder.getAbsolutePath() + File.separator + "log" + File.separator + "tencent"
                    + File.separator + "imsdk";
        }

        folder = new File(path);

        // mkdirs runs only when the folder is missing; a failure switches to the internal files
        // directory so the returned path still names an existing location.
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                folder = context.getFilesDir();

                Log.e(TAG, "create log folder failed");
            }
        }

        // The trailing separator is added here, so the process suffix below is appended directly
        // without a leading one.
        path = folder.getAbsolutePath() + File.separator;

        String  packageName = context.getPackageName();
        String  processName = getCurrentProcessName();
        boolean main        = packageName.equals(processName);

        if (!TextUtils.isEmpty(processName) && !main) {
            try {
                int separatorIndex = processName.lastIndexOf(":");

                if (separatorIndex < 0) {
                    separatorIndex = processName.lastIndexOf(".");
                }

                if (separatorIndex >= 0) {
                    processName = processName.substring(separatorIndex + 1);
                }

                path = path + processName + File.separator;
            } catch (Exception e) {
                Log.e(TAG, "getSDKLogPath exception = " + e);
            }
        }

        Log.d(TAG, "SDK LOG Path: " + path);

        return path;
    }

    /**
     * On API 28 and later the public Application.getProcessName() is used. Older versions
     * reflectively call the static ActivityThread.currentProcessName(); any Throwable, or a
     * non-String result, leaves the empty string, which both path helpers treat as the main
     * process.
     */
    public static String getCurrentProcessName() {
        String processName = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader());

            Method getProcessName = activityThread.getDeclaredMethod("currentProcessName");

            getProcessName.setAccessible(true);

            // A static method, so invoke receives null as its target.
            Object obj = getProcessName.invoke(null);

            if (obj instanceof String) {
                processName = (String) obj;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return processName;
    }

    /**
     * Converts the int code to an enum once per observer; the snapshot from copyOnReadListeners
     * means observers added or removed during dispatch do not change this round.
     */
    void onError(int code, String message) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onError(TUICommonDefine.Error.fromInt(code), message);
        }
    }

    void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason,
            String message) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onKickedOutOfRoom(roomId, reason, message);
        }
    }

    void onKickedOffLine(String message) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onKickedOffLine(message);
        }
    }

    void onUserSigExpired() {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onUserSigExpired();
        }
    }

    /**
     * Each observer gets both the id-only overload and the overload with the reason converted from
     * its int value, in that order.
     */
    void onRoomDismissed(String roomId, int reason) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRoomDismissed(roomId);
            observer.onRoomDismissed(roomId, TUIRoomDefine.RoomDismissedReason.fromInt(reason));
        }
    }

    void onRoomNameChanged(String roomId, String roomName) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRoomNameChanged(roomId, roomName);
        }
    }

    void onRoomMetadataChanged(String roomId, String roomMetadata) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRoomMetadataChanged(roomId, roomMetadata);
        }
    }

    void onAllUserMicrophoneDisableChanged(String roomId, boolean isDisable) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onAllUserMicrophoneDisableChanged(roomId, isDisable);
        }
    }

    void onAllUserCameraDisableChanged(String roomId, boolean isDisable) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onAllUserCameraDisableChanged(roomId, isDisable);
        }
    }

    void onScreenShareForAllUserDisableChanged(String roomId, boolean isDisable) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onScreenShareForAllUserDisableChanged(roomId, isDisable);
        }
    }

    void onSendMessageForAllUserDisableChanged(String roomId, boolean isDisable) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onSendMessageForAllUserDisableChanged(roomId, isDisable);
        }
    }

    void onRoomSeatModeChanged(String roomId, TUIRoomDefine.SeatMode seatMode) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRoomSeatModeChanged(roomId, seatMode);
        }
    }

    void onRoomUserCountChanged(String roomId, int userCount) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRoomUserCountChanged(roomId, userCount);
        }
    }

    void onRemoteUserEnterRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRemoteUserEnterRoom(roomId, userInfo);
        }
    }

    void onRemoteUserLeaveRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRemoteUserLeaveRoom(roomId, userInfo);
        }
    }

    /**
     * Decodes the bit mask into an enum list built fresh per observer, so no observer sees
     * another's list. Only the USER_ROLE and NAME_CARD bits are examined; with both set the list
     * is [USER_ROLE, NAME_CARD]. A role change also fires both onUserRoleChanged overloads before
     * onUserInfoChanged.
     */
    void onUserInfoChanged(TUIRoomDefine.UserInfo userInfo, int modifyFlag) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            List<TUIRoomDefine.UserInfoModifyFlag> modifyFlagList = new ArrayList<>();

            if ((modifyFlag & TUIRoomDefine.UserInfoModifyFlag.USER_ROLE.getValue()) != 0) {
                modifyFlagList.add(TUIRoomDefine.UserInfoModifyFlag.USER_ROLE);

                observer.onUserRoleChanged(userInfo.userId, userInfo.userRole);
                observer.onUserRoleChanged(userInfo);
            }

            if ((modifyFlag & TUIRoomDefine.UserInfoModifyFlag.NAME_CARD.getValue()) != 0) {
                modifyFlagList.add(TUIRoomDefine.UserInfoModifyFlag.NAME_CARD);
            }

            observer.onUserInfoChanged(userInfo, modifyFlagList);
        }
    }

    /**
     * Unlike most events here, no room id is passed; stream type and reason arrive already as
     * enums.
     */
    void onUserVideoStateChanged(String userId, TUIRoomDefine.VideoStreamType streamType,
            boolean hasVideo ,TUIRoomDefine.ChangeReason reason) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onUserVideoStateChanged(userId, streamType, hasVideo, reason);
        }
    }

    void onUserAudioStateChanged(String userId, boolean hasAudio,
            TUIRoomDefine.ChangeReason reason) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onUserAudioStateChanged(userId, hasAudio, reason);
        }
    }

    /**
     * The map is built natively through createVolumeMap and is shared by reference with every
     * observer.
     */
    void onUserVoiceVolumeChanged(Map<String, Integer> userVolumeMap) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onUserVoiceVolumeChanged(userVolumeMap);
        }
    }

    void onSendMessageForUserDisableChanged(String roomId, String userId, boolean isDisable) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onSendMessageForUserDisableChanged(roomId, userId, isDisable);
        }
    }

    /**
     * Built through createNetWorkMap; the same map instance goes to every observer.
     */
    void onUserNetworkQualityChanged(Map<String, TUICommonDefine.NetworkInfo> networkInfoMap) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onUserNetworkQualityChanged(networkInfoMap);
        }
    }

    /**
     * reason is passed on as an int with no enum conversion.
     */
    void onUserScreenCaptureStopped(int reason) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onUserScreenCaptureStopped(reason);
        }
    }

    void onRoomMaxSeatCountChanged(String roomId, int maxSeatCount) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRoomMaxSeatCountChanged(roomId, maxSeatCount);
        }
    }

    /**
     * The incoming order is full list, left seats, seated users, while observers receive full
     * list, seated users, left seats; the second and third arguments are swapped on purpose to
     * match the observer signature.
     */
    void onSeatListChanged(List<TUIRoomDefine.SeatInfo> seatInfoList,
            List<TUIRoomDefine.SeatInfo> leftSeatInfoList,
            List<TUIRoomDefine.SeatInfo> seatedList) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onSeatListChanged(seatInfoList, seatedList, leftSeatInfoList);
        }
    }

    void onRequestReceived(TUIRoomDefine.Request request) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRequestReceived(request);
        }
    }

    /**
     * Fires the id-based overload first and then the object overload; operateUser and request must
     * be non-null since their ids are read.
     */
    void onRequestCancelled(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRequestCancelled(request.requestId, operateUser.userId);
            observer.onRequestCancelled(request, operateUser);
        }
    }

    /**
     * Same two-overload pattern as onRequestCancelled, with the same non-null requirement on both
     * arguments.
     */
    void onRequestProcessed(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onRequestProcessed(request.requestId, operateUser.userId);
            observer.onRequestProcessed(request, operateUser);
        }
    }

    /**
     * The older overload receives only the operator's user id; the newer one also gets the seat
     * index.
     */
    void onKickedOffSeat(int seatIndex, TUIRoomDefine.UserInfo operateUser) {
        for (TUIRoomObserver observer : copyOnReadListeners()) {
            observer.onKickedOffSeat(operateUser.userId);
            observer.onKickedOffSeat(seatIndex, operateUser);
        }
    }

    // Utility methods for callback parameter construction
    public static TUIRoomDefine.RoomInfo createRoomInfo(String ownerId, String ownerName, String ownerAvatarUrl,
                                  long createTime, int memberCount, String roomId, int roomType, String roomName,
                                  boolean isCameraDisable, boolean isMicrophoneDisable, boolean isScreenShareDisable,
                                  boolean isMessageDisable, boolean isSeatEnabled, int seatMode, int maxSeats, String password) {
        // Static factory for native code: roomType and seatMode arrive as ints and are converted
        // with fromInt, the remaining fields are copied unchanged, giving one RoomInfo per call.
        TUIRoomDefine.RoomInfo roomInfo = new TUIRoomDefine.RoomInfo();
        roomInfo.roomId = roomId;
        roomInfo.roomType = TUIRoomDefine.RoomType.fromInt(roomType);
        roomInfo.name = roomName;
        roomInfo.isCameraDisableForAllUser = isCameraDisable;
        roomInfo.isMicrophoneDisableForAllUser = isMicrophoneDisable;
        roomInfo.isScreenShareDisableForAllUser = isScreenShareDisable;
        roomInfo.isMessageDisableForAllUser = isMessageDisable;
        roomInfo.isSeatEnabled = isSeatEnabled;
        roomInfo.seatMode = TUIRoomDefine.SeatMode.fromInt(seatMode);
        roomInfo.maxSeatCount = maxSeats;
        roomInfo.ownerId = ownerId;
        roomInfo.ownerName = ownerName;
        roomInfo.ownerAvatarUrl = ownerAvatarUrl;
        roomInfo.memberCount = memberCount;
        roomInfo.createTime = createTime;
        roomInfo.password = password;
        return roomInfo;
    }

    /**
     * Int-to-enum helpers available to native code, each a direct fromInt conversion with no extra
     * range checking here.
     */
    TUIRoomDefine.SeatMode createSeatMode(int seatMode) {
        return TUIRoomDefine.SeatMode.fromInt(seatMode);
    }

    TUIRoomDefine.VideoStreamType createVideoStreamType(int streamType) {
        return TUIRoomDefine.VideoStreamType.fromInt(streamType);
    }

    TUIRoomDefine.ChangeReason createChangeReason(int changeReason) {
        return TUIRoomDefine.ChangeReason.fromInt(changeReason);
    }

    TUIRoomDefine.KickedOutOfRoomReason createKickedOutOfRoomReason(int reason) {
        return TUIRoomDefine.KickedOutOfRoomReason.fromInt(reason);
    }

    /**
     * Pairs two parallel arrays by index; values must be at least as long as keys. Example: keys
     * ["a","b"] and values [10,20] give {a=10, b=20}; a repeated key keeps its last value.
     */
    public static HashMap createVolumeMap(String[] keys, int[] values) {
        HashMap<String, Integer> result = new HashMap<>();
        for(int i = 0;i < keys.length;i++) {
            result.put(keys[i], values[i]);
        }
        return result;
    }

    /**
     * keys supplies the map key and userIds the info's userId, as separate arrays; every array
     * must be at least as long as keys, and quality is converted with NetworkQuality.fromInt.
     */
    public static HashMap createNetWorkMap(String[] keys, String[] userIds, int[] quality, int[] upLoss, int[] downLoss,
                                              int[] delay) {

        HashMap<String, TUICommonDefine.NetworkInfo> result = new HashMap<>();
        for(int i = 0;i < keys.length;i++) {
            TUICommonDefine.NetworkInfo networkInfo = new TUICommonDefine.NetworkInfo();
            networkInfo.userId = userIds[i];
            networkInfo.quality = TUICommonDefine.NetworkQuality.fromInt(quality[i]);
            networkInfo.upLoss = upLoss[i];
            networkInfo.downLoss = downLoss[i];
            networkInfo.delay = delay[i];
            result.put(keys[i], networkInfo);
        }
        return result;
    }

    /**
     * indexArray's length sets the number of seats; every other array must be at least that long.
     * Element i of each array forms seat i, so for two seats all eight arrays are read at
     * positions 0 and 1.
     */
    public static ArrayList createSeatInfoList(int[] indexArray,
                                                    String[] userIdArray,
                                                    String[] userNameArray,
                                                    String[] userNameCardArray,
                                                    String[] userAvatarUrlArray,
                                                    boolean[] userIsLockedArray,
                                                    boolean[] userVideoLockArray,
                                                    boolean[] userAudioLockArray
    ) {
        ArrayList<TUIRoomDefine.SeatInfo> result = new ArrayList<>();
        for(int i = 0;i < indexArray.length;i++) {
            TUIRoomDefine.SeatInfo item = new TUIRoomDefine.SeatInfo();
            item.index = indexArray[i];
            item.userId = userIdArray[i];
            item.userName = userNameArray[i];
            item.nameCard = userNameCardArray[i];
            item.avatarUrl = userAvatarUrlArray[i];
            item.isLocked = userIsLockedArray[i];
            item.isVideoLocked = userVideoLockArray[i];
            item.isAudioLocked = userAudioLockArray[i];
            result.add(item);
        }
        return result;
    }

    /**
     * Parallel arrays indexed like createSeatInfoList, with requestActionArray's length setting
     * the count. Timestamps arrive as ints and are widened to long; nameCard is not an input, so
     * it keeps the Request default.
     */
    public static ArrayList createRequestList(int[] requestActionArray,
                                                    int[] timestampArray,
                                                    String[] requestIdArray,
                                                    String[] userIdArray,
                                                    String[] userNameArray,
                                                    String[] userAvatarURLArray,
                                                    String[] contentArray
    ) {
        ArrayList<TUIRoomDefine.Request> result = new ArrayList<>();

        for(int i = 0;i < requestActionArray.length;i++) {
            TUIRoomDefine.Request item = new TUIRoomDefine.Request();
            item.requestAction = TUIRoomDefine.RequestAction.fromInt(requestActionArray[i]);
            item.timestamp = timestampArray[i];
            item.requestId = requestIdArray[i];
            item.userId = userIdArray[i];
            item.userName = userNameArray[i];
            item.avatarUrl = userAvatarURLArray[i];
            item.content = contentArray[i];
            result.add(item);
        }
        return result;
    }

    /**
     * With createUserInfoList lets native code build a list one element at a time.
     */
    public static void insertUserInfo(ArrayList<TUIRoomDefine.UserInfo> list, TUIRoomDefine.UserInfo info) {
        list.add(info);
    }

    public static ArrayList<TUIRoomDefine.UserInfo> createUserInfoList() {
        return new ArrayList<>();
    }

    /**
     * Paired with insertCustomInfo for filling a String to byte[] map from native code.
     */
    public static HashMap createCustomInfo() {
        return new HashMap<String ,byte[]>();
    }

    public static void insertCustomInfo(HashMap<String, byte[]> map, String key, byte[] value) {
        map.put(key, value);
    }

    /**
     * Copies keys into an array sized to the map; order follows the map's iteration order, which
     * for a HashMap is unspecified. getMapValue then fetches each value by key.
     */
    public static String[] getMapKeys(Map<String, byte[]> map) {
        String[] keys = new String[map.size()];
        Set<String>       keySet = map.keySet();
        Iterator<String>  iterator = keySet.iterator();
        int i = 0;
        while(iterator.hasNext()) {
            String key = iterator.next();
            keys[i++] = key;
        }

        return keys;
    }

    public static byte[] getMapValue(HashMap<String, byte[]> map, String key) {
        return map.get(key);
    }

    /**
     * Takes a snapshot for each dispatch so observers can add or remove themselves inside a
     * callback without affecting the current round.
     */
    private List<TUIRoomObserver> copyOnReadListeners() {
        return new CopyOnWriteArrayList<>(mObserverList);
    }

    /**
     * Plain form for calls without a callback: true only while the native handle is nonzero.
     */
    private boolean checkPipeline() {
        return mNativeTUIRoomEngineJni != 0;
    }

    /**
     * Each callback-typed overload below follows the same rule: on a zero handle it reports FAILED
     * with "roomEngine is destroyed" to a non-null callback and returns false, so the caller
     * returns without touching native code.
     */
    private boolean checkPipeline(TUIRoomDefine.ActionCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }

        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetRoomInfoCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }

        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetRoomMetadataCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }

        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.RequestListCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }

        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetUserInfoCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }

        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetUserListCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }

        return true;
    }

    private boolean checkPipeline(TUIRoomDefine.GetSeatListCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError(TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }

        return true;
    }

    /**
     * RequestCallback's error method needs request and user ids; none exist yet, so both are empty
     * strings.
     */
    private boolean checkPipeline(TUIRoomDefine.RequestCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onError("", "", TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }

        return true;
    }

    /**
     * Takes the userId so the play error can name the user whose stream was requested.
     */
    private boolean checkPipeline(String userId, TUIRoomDefine.PlayCallback callback) {
        if (mNativeTUIRoomEngineJni == 0) {
            if (callback != null) {
                callback.onPlayError(userId, TUICommonDefine.Error.FAILED, "roomEngine is destroyed");
            }
            return false;
        }

        return true;
    }

    /**
     * Parses metadata JSON into a String map; a null or empty string gives an empty map. Each
     * value is cast to String, so a reply such as {"k":"v"} yields {k=v}; a JSONException is
     * logged and whatever entries were added before it are returned.
     */
    private static HashMap<String, String> jsonStringToMap(String jsonString) {
        HashMap<String, String> map = new HashMap<>();

        if (TextUtils.isEmpty(jsonString)) {
            return map;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = (String) jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            LiteavLog.e(TAG, "jsonStringToMap error:" + e.getMessage());
        }

        return map;
    }

    /**
     * Returns the handle stored in mNativeTUIRoomEngineJni; it is zero-checked everywhere but
     * never read as a number in Java.
     */
    private static native long nativeCreatePipeline(TUIRoomEngineJni roomEngine,
            boolean isInitTrtc, long pipelineBridge);

    private static native void nativeDestroyPipeline(long nativeTUIRoomEngineJni);

    private static native long nativeGetJObjectAddress(Object jObject);

    private static native void nativeFreeJObjectByAddress(long jObjectAddress);

    private static native void nativeLogin(int sdkAppId, String userId, String userSig,
            EngineConfig config, ActionCallback callback);

    private static native void nativeLogout(ActionCallback callback);

    private static native void nativeSetSelfInfo(String userName, String avatarUrl, ActionCallback
                                            callback);

    private static native TUIRoomDefine.LoginUserInfo nativeGetSelfInfo();

    private static native void nativeSetLoginInfo(LoginUserInfo loginUserInfo, ActionCallback
                                             callback);

    private static native void nativeCallExperimentalAPI(String jsonObject);

    private static native long nativeGetExtension(long nativeTUIRoomEngine, int extensionType);

    private static native void nativeCreateRoom(long nativeTUIRoomEngine, RoomInfo roomInfo,
            ActionCallback callback);

    private static native TRTCCloud nativeGetTRTCCloud(long nativeTUIRoomEngine);

    private static native void nativeDestroyRoom(long nativeTUIRoomEngine, ActionCallback callback);

    private static native void nativeEnterRoom(long nativeTUIRoomEngine, String roomId, int roomType,
            EnterRoomOptions options, GetRoomInfoCallback callback);

    private static native void nativeExitRoom(long nativeTUIRoomEngine, boolean stopAll,
            ActionCallback callback);

    private static native void nativeFetchRoomInfo(long nativeTUIRoomEngine,
            GetRoomInfoCallback callback);

    private static native void nativeFetchRoomInfoById(long nativeTUIRoomEngine, String roomId,
            int roomType, GetRoomInfoCallback callback);

    private static native void nativeUpdateRoomNameByAdmin(long nativeTUIRoomEngine,
            String roomName, ActionCallback callback);

    private static native void nativeUpdateRoomSeatModeByAdmin(long nativeTUIRoomEngine,
            int seatMode, ActionCallback callback);

    private static native void nativeUpdateRoomPasswordByAdmin(long nativeTUIRoomEngine,
            String password, ActionCallback callback);

    private static native void nativeGetRoomMetadata(long nativeTUIRoomEngine, String[] keys,
            GetRoomMetadataCallback callback);

    private static native void nativeSetRoomMetadataByAdmin(long nativeTUIRoomEngine, String metadataJson,
            ActionCallback callback);

    private static native void nativeSetLocalVideoViewDeprecated(long nativeTUIRoomEngine,
            int streamType,
            TXCloudVideoView view);

    private static native void nativeSetLocalVideoView(long nativeTUIRoomEngine, TXCloudVideoView
                                                  view);

    private static native void nativeOpenLocalCamera(long nativeTUIRoomEngine, int isFront,
            int quality, ActionCallback callback);

    private static native void nativeCloseLocalCamera(long nativeTUIRoomEngine);

    private static native void nativeUpdateVideoQuality(long nativeTUIRoomEngine, int quality);

    private static native void nativeUpdateVideoQualityEx(long nativeTUIRoomEngine, int streamType,
            VideoEncoderParams params);

    private static native void nativeSetVideoResolutionMode(long nativeTUIRoomEngine,
            int streamType,
            int resolutionMode);

    private static native void nativeEnableGravitySensor(long nativeTUIRoomEngine,
            boolean isEnable);

    private static native void nativeOpenLocalMicrophone(long nativeTUIRoomEngine, int quality,
            ActionCallback callback);

    private static native void nativeCloseLocalMicrophone(long nativeTUIRoomEngine);

    private static native void nativeUpdateAudioQuality(long nativeTUIRoomEngine, int quality);

    private static native void nativeStartScreenSharing(long nativeTUIRoomEngine);

    private static native void nativeStopScreenSharing(long nativeTUIRoomEngine);

    private static native void nativeStartPushLocalVideo(long nativeTUIRoomEngine);

    private static native void nativeStopPushLocalVideo(long nativeTUIRoomEngine);

    private static native void nativeStartPushLocalAudio(long nativeTUIRoomEngine);

    private static native void nativeStopPushLocalAudio(long nativeTUIRoomEngine);

    private static native void nativeMuteLocalAudio(long nativeTUIRoomEngine);

    private static native void nativeUnmuteLocalAudio(long nativeTUIRoomEngine, ActionCallback
                                                 callback);

    private static native void nativeEnableSystemAudioSharing(long nativeTUIRoomEngine,
            boolean isEnable);

    private static native void nativeSetRemoteVideoView(long nativeTUIRoomEngine, String userId,
            int StreamType, TXCloudVideoView view);

    private static native void nativeStartPlayRemoteVideo(long nativeTUIRoomEngine, String userId,
            int streamType, PlayCallback callback);

    private static native void nativeStopPlayRemoteVideo(long nativeTUIRoomEngine, String userId,
                                              int streamType);

    private static native void nativeMuteRemoteAudioStream(long nativeTUIRoomEngine, String userId,
            boolean mute);

    private static native void nativeSetCustomInfoForUser(long nativeTUIRoomEngine, String userId,
                                                          HashMap<String ,byte[]> customInfo, ActionCallback callback);

    private static native void nativeGetUserList(long nativeTUIRoomEngine, long nextSequence,
            GetUserListJniCallback callback);

    private static native void nativeGetUserInfo(long nativeTUIRoomEngine, String userId,
            GetUserInfoCallback callback);

    private static native void nativeChangeUserRole(long nativeTUIRoomEngine, String userId,
            int userRole, ActionCallback callback);

    private static native void nativeChangeUserNameCard(long nativeTUIRoomEngine,
            String userId, String nameCard, ActionCallback callback);

    private static native void nativeKickRemoteUserOutOfRoom(long nativeTUIRoomEngine,
            String userId, ActionCallback callback);

    private static native void nativeAddCategoryTagForUsers(long nativeTUIRoomEngine,
            int categoryTag, String[] userIds, ActionCallback callback);

    private static native void nativeRemoveCategoryTagForUsers(long nativeTUIRoomEngine,
            int categoryTag, String[] userIdArray, ActionCallback callback);

    private static native void nativeGetUserListByTag(long nativeTUIRoomEngine,
            int categoryTage, long nextSequence,
            GetUserListJniCallback callback);

    private static native void nativeDisableDeviceForAllUserByAdmin(
            long nativeTUIRoomEngine, boolean disable, int device,
            ActionCallback callback);

    private static native void nativeCloseRemoteDeviceByAdmin(long nativeTUIRoomEngine,
            String userId, int device, ActionCallback callback);

    private static native TUIRoomDefine.Request nativeOpenRemoteDeviceByAdmin(
            long nativeTUIRoomEngine, String userId, int device, int timeout,
            RequestCallback callback);

    private static native TUIRoomDefine.Request nativeApplyToAdminToOpenLocalDevice(
            long nativeTUIRoomEngine, int device, int timeout,
            RequestCallback callback);

    private static native void nativeSetMaxSeatCount(long nativeTUIRoomEngine,
            int maxSeatCount, ActionCallback callback);

    private static native void nativeGetSeatList(long nativeTUIRoomEngine,
            GetSeatListJniCallback callback);

    private static native void nativeGetSeatApplicationList(long nativeTUIRoomEngine,
            RequestListCallback callback);

    private static native TUIRoomDefine.Request nativeTakeSeat(long nativeTUIRoomEngine,
            int seatIndex, int timeout,
            RequestCallback callback);

    private static native void nativeLeaveSeat(long nativeTUIRoomEngine,
            ActionCallback callback);

    private static native void nativeMoveToSeat(long nativeTUIRoomEngine, int seatIndex,
            ActionCallback callback);

    private static native void nativeLockSeatByAdmin(
            long nativeTUIRoomEngine, int seatIndex, SeatLockParams lockParams,
            ActionCallback callback);

    public static native TUIRoomDefine.Request nativeTakeUserOnSeatByAdmin(
            long nativeTUIRoomEngine, int seatIndex, String userId,
            int timeout, RequestCallback callback);

    public static native void nativeKickUserOffSeatByAdmin(long nativeTUIRoomEngine,
                                 int seatIndex, String userId, ActionCallback callback);

    private static native void nativeCancelRequest(long nativeTUIRoomEngine,
            String requestId, ActionCallback callback);

    private static native void nativeResponseRemoteRequest(long nativeTUIRoomEngine,
            String requestId, boolean isAgree,
            ActionCallback callback);

    private static native void nativeDisableSendingMessageByAdmin(long nativeTUIRoomEngine,
            boolean isDisable, String userId,
            ActionCallback callback);

    private static native void nativeDisableSendingMessageForAllUser(long nativeTUIRoomEngine,
            boolean isDisable,
            ActionCallback callback);

    /**
     * The manager getters return native handles that the Java Impl wrappers are constructed
     * around.
     */
    private static native long nativeGetMediaDeviceManager(long nativeTUIRoomEngine);

    private static native long nativeGetLiveConnectionManager(long nativeTUIRoomEngine);

    private static native long nativeGetLiveBattleManager(long nativeTUIRoomEngine);

    private static native long nativeGetLiveLayoutManager(long nativeTUIRoomEngine);

    private static native long nativeGetLiveListManager(long nativeTUIRoomEngine);

    private static native long nativeGetConferenceInvitationManager(long nativeTUIRoomEngine);

    private static native long nativeGetConferenceListManager(long nativeTUIRoomEngine);

    /**
     * Adapter handed to native code: it keeps the caller's callback, which may be null, converts
     * the int code with Error.fromInt, and drops the result when no callback was given.
     */
    static class ActionCallback {
        private TUIRoomDefine.ActionCallback mCallback;

        public ActionCallback(TUIRoomDefine.ActionCallback callback) {
            mCallback = callback;
        }

        public void onSuccess() {
            if (mCallback != null) {
                mCallback.onSuccess();
            }
        }

        public void onError(final int code, final String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    /**
     * Adapter for remote playback results; each method forwards the userId so the caller can tell
     * streams apart, and a null callback is ignored.
     */
    static class PlayCallback {
        private TUIRoomDefine.PlayCallback mCallback;

        public PlayCallback(TUIRoomDefine.PlayCallback callback) {
            mCallback = callback;
        }

        void onPlaying(final String userId) {
            if (mCallback != null) {
                mCallback.onPlaying(userId);
            }
        }

        void onLoading(final String userId) {
            if (mCallback != null) {
                mCallback.onLoading(userId);
            }
        }

        void onPlayError(final String userId, final int code, final String desc) {
            if (mCallback != null) {
                mCallback.onPlayError(userId, TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    static class GetRoomInfoCallback {
        private TUIRoomDefine.GetRoomInfoCallback mCallback;

        public GetRoomInfoCallback(TUIRoomDefine.GetRoomInfoCallback callback) {
            mCallback = callback;
        }

        void onSuccess(TUIRoomDefine.RoomInfo roomInfo) {
            if (mCallback != null) {
                mCallback.onSuccess(roomInfo);
            }
        }

        public void onError(final int code, final String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    /**
     * Adapter for metadata results: the JSON text is parsed by jsonStringToMap before the null
     * check, so parsing always happens even without a callback.
     */
    static class GetRoomMetadataCallback {
        private final TUIRoomDefine.GetRoomMetadataCallback mCallback;

        public GetRoomMetadataCallback(TUIRoomDefine.GetRoomMetadataCallback callback) {
            mCallback = callback;
        }

        void onSuccess(String metadataJson) {
            HashMap<String, String> map = jsonStringToMap(metadataJson);

            if (mCallback != null) {
                mCallback.onSuccess(map);
            }
        }

        public void onError(final int code, final String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    /**
     * Adapter for paged user lists; the result object is passed through unchanged.
     */
    static class GetUserListJniCallback {
        private TUIRoomDefine.GetUserListCallback mCallback;

        public GetUserListJniCallback(TUIRoomDefine.GetUserListCallback callback) {
            mCallback = callback;
        }

        public void onSuccess(TUIRoomDefine.UserListResult result) {
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
        }

        public void onError(final int code, final String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    /**
     * Adapter for a single user's info, with the same null-tolerant forwarding as the other
     * adapters.
     */
    static class GetUserInfoCallback {
        private TUIRoomDefine.GetUserInfoCallback mCallback;

        public GetUserInfoCallback(TUIRoomDefine.GetUserInfoCallback callback) {
            mCallback = callback;
        }

        public void onSuccess(TUIRoomDefine.UserInfo userInfo) {
            if (mCallback != null) {
                mCallback.onSuccess(userInfo);
            }
        }

        public void onError(final int code, final String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    /**
     * Adapter for seat lists, forwarding the list the native side built.
     */
    static class GetSeatListJniCallback {
        private TUIRoomDefine.GetSeatListCallback mCallback;

        public GetSeatListJniCallback(TUIRoomDefine.GetSeatListCallback callback) {
            mCallback = callback;
        }

        public void onSuccess(List<TUIRoomDefine.SeatInfo> seatInfoList) {
            if (mCallback != null) {
                mCallback.onSuccess(seatInfoList);
            }
        }

        public void onError(final int code, final String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    /**
     * Adapter for seat application lists; the list is forwarded as received.
     */
    static class RequestListCallback {
        private TUIRoomDefine.RequestListCallback mCallback;

        public RequestListCallback(TUIRoomDefine.RequestListCallback callback) {
            mCallback = callback;
        }

        public void onSuccess(List<TUIRoomDefine.Request> requestList) {
            if (mCallback != null) {
                mCallback.onSuccess(requestList);
            }
        }

        public void onError(final int code, final String desc) {
            if (mCallback != null) {
                mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    /**
     * Adapter for request outcomes; each method carries requestId and userId so the caller can
     * match results to the Request it got back.
     */
    static class RequestCallback {
        private TUIRoomDefine.RequestCallback mCallback;

        public RequestCallback(TUIRoomDefine.RequestCallback callback) {
            mCallback = callback;
        }

        void onAccepted(final String requestId, final String userId) {
            if (mCallback != null) {
                mCallback.onAccepted(requestId, userId);
            }
        }

        void onRejected(final String requestId, final String userId, final String message) {
            if (mCallback != null) {
                mCallback.onRejected(requestId, userId, message);
            }
        }

        void onTimeout(final String requestId, final String userId) {
            if (mCallback != null) {
                mCallback.onTimeout(requestId, userId);
            }
        }

        void onCancelled(final String requestId, final String userId) {
            if (mCallback != null) {
                mCallback.onCancelled(requestId, userId);
            }
        }

        void onError(final String requestId, final String userId, final int code,
                     final String desc) {
            if (mCallback != null) {
                mCallback.onError(requestId, userId, TUICommonDefine.Error.fromInt(code), desc);
            }
        }
    }

    /**
     * Two roles: instances wrap a caller's LoginUserInfo so native code can read its fields
     * through getters, while the static factory builds a new one from native data. Each getter
     * dereferences the wrapped object, so it must be non-null when read.
     */
    static class LoginUserInfo {
        private TUIRoomDefine.LoginUserInfo mUserInfo;
        public LoginUserInfo(TUIRoomDefine.LoginUserInfo userInfo) {
            mUserInfo = userInfo;
        }

        /**
         * The custom info map is stored by reference, not copied.
         */
        public static TUIRoomDefine.LoginUserInfo createLoginUserInfo(
                String userId, String userName, String avatarURL, HashMap<String, byte[]> userDefineCustomInfo) {
            TUIRoomDefine.LoginUserInfo info = new TUIRoomDefine.LoginUserInfo();
            info.userId = userId;
            info.userName = userName;
            info.avatarUrl = avatarURL;
            info.customInfo = userDefineCustomInfo;
            return info;
        }

        public String getUserId() {
            return mUserInfo.userId;
        }

        public String getUserName() {
            return mUserInfo.userName;
        }

        public String getAvatarUrl() {
            return mUserInfo.avatarUrl;
        }

        public HashMap getCustomInfo() {
            return mUserInfo.customInfo;
        }
    }

    /**
     * Carries the two directories computed by getSDKInitPath and getSDKLogPath into nativeLogin.
     */
    static class EngineConfig {
        private String initPath;
        private String logPath;
        public EngineConfig(String initStr, String logStr) {
            initPath = initStr;
            logPath = logStr;
        }

        public String getInitPath() {
            return initPath;
        }

        public String getLogPath() {
            return logPath;
        }
    }

    /**
     * Exposes only the password from the caller's options; getPassword dereferences the wrapped
     * object.
     */
    static class EnterRoomOptions {
        private TUIRoomDefine.EnterRoomOptions mOptions;

        EnterRoomOptions(TUIRoomDefine.EnterRoomOptions options) {
            mOptions = options;
        }

        public String getPassword() {
            return mOptions.password;
        }
    }

    /**
     * Read-only view of a caller's RoomInfo for nativeCreateRoom; getRoomType and getSeatMode call
     * getValue(), so those enum fields must be set.
     */
    static class RoomInfo {
        private TUIRoomDefine.RoomInfo mRoomInfo;

        public RoomInfo(TUIRoomDefine.RoomInfo roomInfo) {
            this.mRoomInfo = roomInfo;
        }

        public String getRoomId() {
            return mRoomInfo.roomId;
        }
        public int getRoomType() {
            return mRoomInfo.roomType.getValue();
        }
        public String getName() {
            return mRoomInfo.name;
        }
        public boolean isCameraDisableForAllUser() {
            return mRoomInfo.isCameraDisableForAllUser;
        }
        public boolean isMicrophoneDisableForAllUser() {
            return mRoomInfo.isMicrophoneDisableForAllUser;
        }
        public boolean isScreenShareDisableForAllUser() {
            return mRoomInfo.isScreenShareDisableForAllUser;
        }
        public boolean isMessageDisableForAllUser() {
            return mRoomInfo.isMessageDisableForAllUser;
        }
        public boolean isSeatEnabled() {
            return mRoomInfo.isSeatEnabled;
        }
        public int getSeatMode() {
            return mRoomInfo.seatMode.getValue();
        }
        public int getMaxSeatCount() {
            return mRoomInfo.maxSeatCount;
        }
        public String getPassword() {
            return mRoomInfo.password;
        }
    }

    /**
     * Exposes the three lock flags of the caller's SeatLockParams as separate getters.
     */
    static class SeatLockParams {
        private TUIRoomDefine.SeatLockParams mLockParams;

        public SeatLockParams(TUIRoomDefine.SeatLockParams params) {
            this.mLockParams = params;
        }

        public boolean isSeatLock() {
            return mLockParams.lockSeat;
        }
        public boolean isAudioLock() {
            return mLockParams.lockAudio;
        }
        public boolean isVideoLock() {
            return mLockParams.lockVideo;
        }
    }

    /**
     * Its static factory builds user info for native code; the role arrives as an int converted
     * with Role.fromInt, and customInfo is stored as roomCustomInfo.
     */
    static class UserInfo {
        private TUIRoomDefine.UserInfo mUserInfo;
        public UserInfo(TUIRoomDefine.UserInfo userInfo) {
            this.mUserInfo = userInfo;
        }

        public static TUIRoomDefine.UserInfo createUserInfo(String userId, String userName, String nameCard,
                String userAvatarURL, int userRole, boolean hasAudioStream, boolean hasVideoStream,
                boolean hasScreenStream, boolean isMsgDisable, HashMap<String ,byte[]> customInfo) {
            TUIRoomDefine.UserInfo info = new TUIRoomDefine.UserInfo();
            info.userId = userId;
            info.userName = userName;
            info.nameCard = nameCard;
            info.avatarUrl = userAvatarURL;
            info.userRole = TUIRoomDefine.Role.fromInt(userRole);
            info.hasAudioStream = hasAudioStream;
            info.hasVideoStream = hasVideoStream;
            info.hasScreenStream = hasScreenStream;
            info.isMessageDisabled = isMsgDisable;
            info.roomCustomInfo = customInfo;
            return info;
        }
    }

    /**
     * The factory pairs a page of users with the nextSequence value used to request the following
     * page.
     */
    static class UserListResult {
        private TUIRoomDefine.UserListResult mUserListResult;
        public UserListResult(TUIRoomDefine.UserListResult result) {
            this.mUserListResult = result;
        }

        public static TUIRoomDefine.UserListResult createUserListResult(long nextSequence, List<TUIRoomDefine.UserInfo> userInfoList) {
            TUIRoomDefine.UserListResult result = new TUIRoomDefine.UserListResult();
            result.nextSequence = nextSequence;
            result.userInfoList = userInfoList;
            return result;
        }
    }

    /**
     * Unlike createRequestList, this factory takes a long timestamp and sets nameCard.
     */
    static class Request {
        private TUIRoomDefine.Request mRequest;
        public Request(TUIRoomDefine.Request request) {
            this.mRequest = request;
        }

        public static TUIRoomDefine.Request createRequest(int action, long timestamp, String requestId,
                String userId, String userName, String nameCard, String userAvatarURL, String content) {
            TUIRoomDefine.Request request = new TUIRoomDefine.Request();
            request.requestAction = TUIRoomDefine.RequestAction.fromInt(action);
            request.timestamp = timestamp;
            request.requestId = requestId;
            request.userId = userId;
            request.userName = userName;
            request.nameCard = nameCard;
            request.avatarUrl = userAvatarURL;
            request.content = content;
            return request;
        }
    }

    /**
     * Read-only view of encoder settings for nativeUpdateVideoQualityEx; resolution and mode are
     * sent as their int values.
     */
    static class VideoEncoderParams {
        private TUIRoomDefine.RoomVideoEncoderParams mVideoEncoderParams;
        public VideoEncoderParams(TUIRoomDefine.RoomVideoEncoderParams params) {
            this.mVideoEncoderParams = params;
        }
        public int getBitrate() {
            return mVideoEncoderParams.bitrate;
        }
        public int getFps() {
            return mVideoEncoderParams.fps;
        }
        public int getVideoResolution() {
            return mVideoEncoderParams.videoResolution.getValue();
        }
        public int getResMode() {
            return mVideoEncoderParams.resolutionMode.getValue();
        }
    }

    /**
     * Native pipeline handle set by the constructor and reset to zero by destroy(); zero means no
     * live pipeline, which every checkPipeline overload tests.
     */
    private long                 mNativeTUIRoomEngineJni;
}
