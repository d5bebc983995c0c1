/*
 * Exposes the room engine to uni-app JavaScript as one module. Nearly every method forwards its
 * arguments, sometimes adding the page's SDK instance or context, to one of nine service objects
 * or four manager objects. The only exception is callExperimentalAPI, which calls the engine's
 * static method itself. The services are built as fields when the module is constructed. The
 * managers are created later in a runnable posted to the main looper, so any manager-backed call
 * relies on that runnable having run. Methods marked uiThread = true report through UniJSCallback
 * arguments. getSelfInfo and the two camera queries, marked uiThread = false, return their value
 * to JS directly.
 */
package com.tencent.uniplugin.tuiroomengine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.uniplugin.tuiroomengine.manager.ConferenceInvitationManager;
import com.tencent.uniplugin.tuiroomengine.manager.ConferenceListManager;
import com.tencent.uniplugin.tuiroomengine.manager.RoomDeviceManager;
import com.tencent.uniplugin.tuiroomengine.manager.TRTCManager;
import com.tencent.uniplugin.tuiroomengine.service.BeautyService;
import com.tencent.uniplugin.tuiroomengine.service.LocalMediaService;
import com.tencent.uniplugin.tuiroomengine.service.LoginService;
import com.tencent.uniplugin.tuiroomengine.service.MessageService;
import com.tencent.uniplugin.tuiroomengine.service.RemoteMediaService;
import com.tencent.uniplugin.tuiroomengine.service.RoomService;
import com.tencent.uniplugin.tuiroomengine.service.SeatService;
import com.tencent.uniplugin.tuiroomengine.service.SignalingService;
import com.tencent.uniplugin.tuiroomengine.service.UserService;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TUIRoomEngineModule extends UniModule {
    /**
     * Log tag used only by callExperimentalAPI in this class.
     */
    private static final String TAG = "UniRoomEngine";

    /**
     * The services are final and built in field initializers, so they exist as soon as the module
     * does. One instance of each serves every call made on this module.
     */
    private final LoginService mLoginService = new LoginService();
    private final RoomService mRoomService = new RoomService();
    private final LocalMediaService mLocalMediaService = new LocalMediaService();
    private final RemoteMediaService mRemoteMediaService = new RemoteMediaService();
    private final UserService mUserService = new UserService();
    private final SeatService mSeatService = new SeatService();
    private final MessageService mMessageService = new MessageService();
    private final SignalingService mSignalingService = new SignalingService();
    private final BeautyService mBeautyService = new BeautyService();
    /**
     * These are not final because the runnable posted in the constructor assigns them after
     * construction. Until it runs, each is null, and the methods that use them must not be reached
     * before then.
     */
    private ConferenceInvitationManager mConferenceInvitationManager;
    private ConferenceListManager mConferenceListManager;
    private RoomDeviceManager mRoomDeviceManager;
    private TRTCManager mTRTCManager;

    /**
     * The managers are built on the main looper rather than in the constructor's own thread. Their
     * methods are marked uiThread = true, except the two synchronous camera queries, so the
     * main-thread queue runs the posted creation before those calls reach them.
     */
    public TUIRoomEngineModule() {
        // The managers are created on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // post returns at once, so the constructor finishes before any manager exists. The four
        // assignments happen later on the main thread, in the order written.
        mainHandler.post(() -> {
            mConferenceInvitationManager = new ConferenceInvitationManager();
            mConferenceListManager = new ConferenceListManager();
            mRoomDeviceManager = new RoomDeviceManager();
            mTRTCManager = new TRTCManager();
        });
    }

    @UniJSMethod(uiThread = true)
    public void login(JSONObject option, UniJSCallback callback) {
        // mWXSDKInstance is the SDK instance inherited from UniModule. login is the only call that
        // hands the whole instance to a service; the two view setters pass only its context.
        mLoginService.login(mWXSDKInstance, option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void logout(UniJSCallback callback) {
        mLoginService.logout(callback);
    }

    @UniJSMethod(uiThread = true)
    public void setSelfInfo(JSONObject params, UniJSCallback callback) {
        mLoginService.setSelfInfo(params, callback);
    }

    /**
     * Because it returns a value and runs off the UI thread, the JSONObject goes back to JS
     * synchronously rather than through a callback.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject getSelfInfo() {
        return mLoginService.getSelfInfo();
    }

    @UniJSMethod(uiThread = true)
    public void createRoom(JSONObject params, UniJSCallback callback) {
        // Room lifecycle and room-setting calls all use the single RoomService and pass the JS
        // object and callback through unchanged. destroyRoom and fetchRoomInfo take only the
        // callback.
        mRoomService.createRoom(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void destroyRoom(UniJSCallback callback) {
        mRoomService.destroyRoom(callback);
    }

    @UniJSMethod(uiThread = true)
    public void enterRoom(JSONObject params, UniJSCallback callback) {
        mRoomService.enterRoom(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void exitRoom(JSONObject params, UniJSCallback callback) {
        mRoomService.exitRoom(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void fetchRoomInfo(UniJSCallback callback) {
        mRoomService.fetchRoomInfo(callback);
    }

    @UniJSMethod(uiThread = true)
    public void fetchRoomInfoById(JSONObject params, UniJSCallback callback) {
        mRoomService.fetchRoomInfoById(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void updateRoomNameByAdmin(JSONObject params, UniJSCallback callback) {
        mRoomService.updateRoomNameByAdmin(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void updateRoomSeatModeByAdmin(JSONObject params, UniJSCallback callback) {
        mRoomService.updateRoomSeatModeByAdmin(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void updateRoomPasswordByAdmin(JSONObject params, UniJSCallback callback) {
        mRoomService.updateRoomPasswordByAdmin(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void getRoomMetadata(JSONObject params, UniJSCallback callback) {
        mRoomService.getRoomMetadata(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void setRoomMetadataByAdmin(JSONObject params, UniJSCallback callback) {
        mRoomService.setRoomMetadataByAdmin(params, callback);
    }

    /**
     * Takes nothing from JS. The view is bound using the Android context of the current SDK
     * instance, so it needs that instance to be attached to a page.
     */
    @UniJSMethod(uiThread = true)
    public void setLocalVideoView() {
        mLocalMediaService.setLocalVideoView(mWXSDKInstance.getContext());
    }

    @UniJSMethod(uiThread = true)
    public void openLocalCamera(JSONObject params, UniJSCallback callback) {
        mLocalMediaService.openLocalCamera(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void closeLocalCamera() {
        mLocalMediaService.closeLocalCamera();
    }

    /**
     * Several local media controls take no callback. For these, JS receives no result or error
     * from this module and must infer the outcome from later events or state.
     */
    @UniJSMethod(uiThread = true)
    public void startPushLocalVideo() {
        mLocalMediaService.startPushLocalVideo();
    }

    @UniJSMethod(uiThread = true)
    public void stopPushLocalVideo() {
        mLocalMediaService.stopPushLocalVideo();
    }

    /**
     * Quality and resolution settings pass the raw params object on. Any field validation happens
     * in LocalMediaService, not here.
     */
    @UniJSMethod(uiThread = true)
    public void updateVideoQuality(JSONObject params) {
        mLocalMediaService.updateVideoQuality(params);
    }

    @UniJSMethod(uiThread = true)
    public void updateVideoQualityEx(JSONObject params) {
        mLocalMediaService.updateVideoQualityEx(params);
    }

    @UniJSMethod(uiThread = true)
    public void setVideoResolutionMode(JSONObject params) {
        mLocalMediaService.setVideoResolutionMode(params);
    }

    @UniJSMethod(uiThread = true)
    public void enableGravitySensor(JSONObject params) {
        mLocalMediaService.enableGravitySensor(params);
    }

    @UniJSMethod(uiThread = true)
    public void startScreenCapture() {
        mLocalMediaService.startScreenCapture();
    }

    @UniJSMethod(uiThread = true)
    public void stopScreenCapture() {
        mLocalMediaService.stopScreenCapture();
    }

    /**
     * Opening the microphone takes a callback, but closing it does not, so only the opening side
     * reports back to JS.
     */
    @UniJSMethod(uiThread = true)
    public void openLocalMicrophone(JSONObject params, UniJSCallback callback) {
        mLocalMediaService.openLocalMicrophone(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void closeLocalMicrophone() {
        mLocalMediaService.closeLocalMicrophone();
    }

    @UniJSMethod(uiThread = true)
    public void updateAudioQuality(JSONObject params) {
        mLocalMediaService.updateAudioQuality(params);
    }

    @UniJSMethod(uiThread = true)
    public void muteLocalAudio() {
        mLocalMediaService.muteLocalAudio();
    }

    @UniJSMethod(uiThread = true)
    public void unmuteLocalAudio(UniJSCallback callback) {
        // unmuteLocalAudio takes a callback while muteLocalAudio takes none, so only the unmute
        // direction can report a failure.
        mLocalMediaService.unmuteLocalAudio(callback);
    }

    @UniJSMethod(uiThread = true)
    public void enableSystemAudioSharing(JSONObject params) {
        mLocalMediaService.enableSystemAudioSharing(params);
    }

    @UniJSMethod(uiThread = true)
    public void setRemoteVideoView(JSONObject params) {
        // Unlike the local view setter, this one also passes params, which RemoteMediaService
        // receives together with the page context.
        mRemoteMediaService.setRemoteVideoView(params, mWXSDKInstance.getContext());
    }

    /**
     * The three callbacks report separate playback states, so JS must pass them in this order:
     * playing, loading, play error.
     */
    @UniJSMethod(uiThread = true)
    public void startPlayRemoteVideo(JSONObject params, UniJSCallback videoPlaying, UniJSCallback videoLoading, UniJSCallback videoPlayError) {
        // The three callbacks are forwarded in the order they arrive. This differs from the
        // request-style methods below, which reorder theirs.
        mRemoteMediaService.startPlayRemoteVideo(params, videoPlaying, videoLoading, videoPlayError);
    }

    @UniJSMethod(uiThread = true)
    public void stopPlayRemoteVideo(JSONObject params) {
        mRemoteMediaService.stopPlayRemoteVideo(params);
    }

    @UniJSMethod(uiThread = true)
    public void muteRemoteAudioStream(JSONObject option) {
        mRemoteMediaService.muteRemoteAudioStream(option);
    }

    @UniJSMethod(uiThread = true)
    public void getUserList(JSONObject option, UniJSCallback callback) {
        // User queries and user edits all use the single UserService, with the option object and
        // callback passed through unchanged.
        mUserService.getUserList(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void getUserInfo(JSONObject option, UniJSCallback callback) {
        mUserService.getUserInfo(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void changeUserRole(JSONObject option, UniJSCallback callback) {
        mUserService.changeUserRole(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void changeUserNameCard(JSONObject option, UniJSCallback callback) {
        mUserService.changeUserNameCard(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void kickRemoteUserOutOfRoom(JSONObject option, UniJSCallback callback) {
        mUserService.kickRemoteUserOutOfRoom(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void addCategoryTagForUsers(JSONObject option, UniJSCallback callback) {
        mUserService.addCategoryTagForUsers(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void removeCategoryTagForUsers(JSONObject option, UniJSCallback callback) {
        mUserService.removeCategoryTagForUsers(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void getUserListByTag(JSONObject option, UniJSCallback callback) {
        mUserService.getUserListByTag(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void setCustomInfoForUser(JSONObject option, UniJSCallback callback) {
        mUserService.setCustomInfoForUser(option, callback);
    }

    /**
     * The admin device-control calls are routed to RemoteMediaService rather than to UserService.
     */
    @UniJSMethod(uiThread = true)
    public void disableDeviceForAllUserByAdmin(JSONObject option, UniJSCallback callback) {
        mRemoteMediaService.disableDeviceForAllUserByAdmin(option, callback);
    }

    /**
     * JS must pass the callbacks in this parameter order: time-out, rejected, cancelled, accepted,
     * forbid, then the plain callback. Changing this list changes which JS function fires for each
     * outcome.
     */
    @UniJSMethod(uiThread = true)
    public void openRemoteDeviceByAdmin(JSONObject option, UniJSCallback requestTimeOut,
                                        UniJSCallback requestRejected, UniJSCallback requestCancelled,
                                        UniJSCallback requestAccepted, UniJSCallback requestForbid,
                                        UniJSCallback callback) {
        // The service receives the callbacks in a different order, with requestAccepted and
        // requestTimeOut swapped. Counting callback positions only, the fourth JS callback becomes
        // the service's first, and the first JS callback becomes its fourth.
        mRemoteMediaService.openRemoteDeviceByAdmin(option, requestAccepted, requestRejected, requestCancelled,
                requestTimeOut, requestForbid, callback);
    }

    @UniJSMethod(uiThread = true)
    public void closeRemoteDeviceByAdmin(JSONObject option, UniJSCallback callback) {
        mRemoteMediaService.closeRemoteDeviceByAdmin(option, callback);
    }

    /**
     * Same parameter order as openRemoteDeviceByAdmin.
     */
    @UniJSMethod(uiThread = true)
    public void applyToAdminToOpenLocalDevice(JSONObject option, UniJSCallback requestTimeOut,
                                              UniJSCallback requestRejected, UniJSCallback requestCancelled,
                                              UniJSCallback requestAccepted, UniJSCallback requestForbid,
                                              UniJSCallback callback) {
        // Same swap as above: accepted goes first and time-out goes fourth among the callbacks
        // handed to the service.
        mRemoteMediaService.applyToAdminToOpenLocalDevice(option, requestAccepted, requestRejected, requestCancelled,
                requestTimeOut, requestForbid, callback);
    }

    @UniJSMethod(uiThread = true)
    public void setMaxSeatCount(JSONObject option, UniJSCallback callback) {
        // Seat calls all use the single SeatService. getSeatList, leaveSeat and
        // getSeatApplicationList take only a callback.
        mSeatService.setMaxSeatCount(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void getSeatList(UniJSCallback callback) {
        mSeatService.getSeatList(callback);
    }

    @UniJSMethod(uiThread = true)
    public void lockSeatByAdmin(JSONObject option, UniJSCallback callback) {
        mSeatService.lockSeatByAdmin(option, callback);
    }

    /**
     * Same JS callback order as the device request methods: time-out, rejected, cancelled,
     * accepted, forbid, callback.
     */
    @UniJSMethod(uiThread = true)
    public void takeSeat(JSONObject option, UniJSCallback requestTimeOut,
                         UniJSCallback requestRejected, UniJSCallback requestCancelled,
                         UniJSCallback requestAccepted, UniJSCallback requestForbid,
                         UniJSCallback callback) {
        // Reordered for SeatService in the same way, with accepted first and time-out fourth.
        mSeatService.takeSeat(option, requestAccepted, requestRejected, requestCancelled,
                requestTimeOut, requestForbid, callback);
    }

    @UniJSMethod(uiThread = true)
    public void leaveSeat(UniJSCallback callback) {
        mSeatService.leaveSeat(callback);
    }

    @UniJSMethod(uiThread = true)
    public void moveToSeat(JSONObject option, UniJSCallback callback) {
        mSeatService.moveToSeat(option, callback);
    }

    /**
     * Admin variant of takeSeat with the identical callback parameter list.
     */
    @UniJSMethod(uiThread = true)
    public void takeUserOnSeatByAdmin(JSONObject option, UniJSCallback requestTimeOut,
                                      UniJSCallback requestRejected, UniJSCallback requestCancelled,
                                      UniJSCallback requestAccepted, UniJSCallback requestForbid,
                                      UniJSCallback callback) {
        // Uses the same accepted/time-out swap as takeSeat, so both seat request paths map
        // callbacks identically.
        mSeatService.takeUserOnSeatByAdmin(option, requestAccepted, requestRejected, requestCancelled,
                requestTimeOut, requestForbid, callback);
    }

    @UniJSMethod(uiThread = true)
    public void kickUserOffSeatByAdmin(JSONObject option, UniJSCallback callback) {
        mSeatService.kickUserOffSeatByAdmin(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void getSeatApplicationList(UniJSCallback callback) {
        mSeatService.getSeatApplicationList(callback);
    }

    @UniJSMethod(uiThread = true)
    public void disableSendingMessageByAdmin(JSONObject option, UniJSCallback callback) {
        // Both messaging bans go to MessageService with one option object and one callback.
        mMessageService.disableSendingMessageByAdmin(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void disableSendingMessageForAllUser(JSONObject option, UniJSCallback callback) {
        mMessageService.disableSendingMessageForAllUser(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void cancelRequest(JSONObject option, UniJSCallback callback) {
        // Cancelling or answering a request goes to SignalingService. It takes a single option
        // object and a single callback, with no per-outcome callbacks.
        mSignalingService.cancelRequest(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void responseRemoteRequest(JSONObject option, UniJSCallback callback) {
        mSignalingService.responseRemoteRequest(option, callback);
    }

    @UniJSMethod(uiThread = true)
    public void setBeautyLevel(JSONObject params) {
        // Beauty settings take no callback, so JS gets no confirmation that a level was applied.
        mBeautyService.setBeautyLevel(params);
    }

    @UniJSMethod(uiThread = true)
    public void setWhitenessLevel(JSONObject params) {
        mBeautyService.setWhitenessLevel(params);
    }

    /**
     * Runs off the UI thread and returns nothing, so JS gets no result from the engine call.
     */
    @UniJSMethod(uiThread = false)
    public void callExperimentalAPI(JSONObject params) {
        // A null params object is logged and ignored rather than passed on.
        if (params == null) {
            Log.e(TAG, "callExperimentalAPI fail, jsonObject is null");
            return;
        }
        // Logs the whole object, not just the field that is forwarded.
        Log.i(TAG, "callExperimentalAPI = " + params.toJSONString());
        // Only the jsonStr field is forwarded, and other keys are dropped. For {"jsonStr": s, "x":
        // 1}, only s reaches the engine. fastjson's getString yields null when the key is absent,
        // and that null is passed on as is.
        TUIRoomEngine.callExperimentalAPI(params.getString("jsonStr"));
    }

    @UniJSMethod(uiThread = true)
    public void inviteUsers(JSONObject params, UniJSCallback callback) {
        // This is the first method backed by a manager. It reads mConferenceInvitationManager,
        // which only the constructor's posted runnable assigns.
        mConferenceInvitationManager.inviteUsers(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void cancelInvitation(JSONObject params, UniJSCallback callback) {
        mConferenceInvitationManager.cancelInvitation(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void accept(JSONObject params, UniJSCallback callback) {
        mConferenceInvitationManager.accept(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void reject(JSONObject params, UniJSCallback callback) {
        mConferenceInvitationManager.reject(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void getInvitationList(JSONObject params, UniJSCallback callback) {
        mConferenceInvitationManager.getInvitationList(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void scheduleConference(JSONObject params, UniJSCallback callback) {
        // Scheduling, cancelling, updating and attendee calls all use the one
        // ConferenceListManager instance.
        mConferenceListManager.scheduleConference(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void cancelConference(JSONObject params, UniJSCallback callback) {
        mConferenceListManager.cancelConference(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void updateConferenceInfo(JSONObject params, UniJSCallback callback) {
        mConferenceListManager.updateConferenceInfo(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void fetchScheduledConferenceList(JSONObject params, UniJSCallback callback) {
        mConferenceListManager.fetchScheduledConferenceList(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void fetchAttendeeList(JSONObject params, UniJSCallback callback) {
        mConferenceListManager.fetchAttendeeList(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void addAttendeesByAdmin(JSONObject params, UniJSCallback callback) {
        mConferenceListManager.addAttendeesByAdmin(params, callback);
    }

    @UniJSMethod(uiThread = true)
    public void removeAttendeesByAdmin(JSONObject params, UniJSCallback callback) {
        mConferenceListManager.removeAttendeesByAdmin(params, callback);
    }

    /**
     * Synchronous method: like getSelfInfo it runs off the UI thread, so its return value goes
     * straight back to JS. It depends on mRoomDeviceManager already existing.
     */
    @UniJSMethod(uiThread = false)
    public boolean isFrontCamera() {
        return mRoomDeviceManager.isFrontCamera();
    }

    @UniJSMethod(uiThread = true)
    public void switchCamera(JSONObject params) {
        // The camera setters and audio routing run on the UI thread through RoomDeviceManager,
        // while its two queries here do not.
        mRoomDeviceManager.switchCamera(params);
    }

    /**
     * This is synchronous like isFrontCamera: the boolean goes straight back to JS and reads the
     * same RoomDeviceManager instance.
     */
    @UniJSMethod(uiThread = false)
    public boolean isAutoFocusEnabled() {
        return mRoomDeviceManager.isAutoFocusEnabled();
    }

    @UniJSMethod(uiThread = true)
    public void enableCameraAutoFocus(JSONObject params) {
        mRoomDeviceManager.enableCameraAutoFocus(params);
    }

    @UniJSMethod(uiThread = true)
    public void enableCameraTorch(JSONObject params) {
        mRoomDeviceManager.enableCameraTorch(params);
    }

    @UniJSMethod(uiThread = true)
    public void setAudioRoute(JSONObject params) {
        mRoomDeviceManager.setAudioRoute(params);
    }

    @UniJSMethod(uiThread = true)
    public void setLocalRenderParams(JSONObject params) {
        // TRTC calls use the fourth manager, which, like the others, stays null until the posted
        // runnable has run.
        mTRTCManager.setLocalRenderParams(params);
    }

    @UniJSMethod(uiThread = true)
    public void callTRTCExperimentalAPI(JSONObject params) {
        // This differs from callExperimentalAPI: it runs on the UI thread, goes through
        // TRTCManager and hands over the whole params object rather than only a jsonStr field.
        mTRTCManager.callTRTCExperimentalAPI(params);
    }
}
