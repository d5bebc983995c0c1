/*
 * Bridges uni-app script calls about other users' media to the shared TUIRoomEngine instance. Each
 * public method takes the parsed JSON arguments and reads its fields with fastjson defaults. Where
 * a field is an integer code, the method maps it to an engine enum through fromInt before calling
 * the engine. Methods that take callbacks get their results asynchronously from engine callbacks.
 * UniResponder forwards those results to the script's UniJSCallback objects, with error codes
 * translated by UniParamsParser. The request-style methods also hand the script a request id as
 * soon as the engine returns one.
 */
package com.tencent.uniplugin.tuiroomengine.service;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;
import com.tencent.uniplugin.tuiroomengine.data.UniResponder;
import com.tencent.uniplugin.tuiroomengine.data.UniViewStore;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class RemoteMediaService {
    /**
     * Log tag for every message from this class; RoomService uses the same string, so both
     * services' logs filter together.
     */
    private final String      TAG       = "UniRoomEngine";
    /**
     * Payload for callbacks that report only a code and message; one zero-capacity map is reused
     * by every such callback instead of allocating one per call.
     */
    private final Map<String, Object> mEmptyMap = new HashMap<>(0);

    /**
     * Creates a TUIVideoView for a remote user through UniViewStore, keyed by the script's view
     * id, then binds it to that user's stream. With a null argument it only logs an error, so the
     * script gets no failure notice.
     */
    public void setRemoteVideoView(JSONObject jsonObject, Context context) {
        if (jsonObject == null) {
            Log.e(TAG, "setRemoteVideoView fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "setRemoteVideoView = " + jsonObject.toJSONString());

        // A missing "streamType" reads as 0 via getIntValue and is then mapped by
        // VideoStreamType.fromInt; a missing "userId" or "view" reads as null.
        int streamType = jsonObject.getIntValue("streamType");
        String userId = jsonObject.getString("userId");
        String viewId = jsonObject.getString("view");
        TUIVideoView videoView = UniViewStore.shareInstance().createRemoteView(viewId, context);
        Log.i(TAG, "setRemoteVideoView viewId=" + viewId + " videoView=" + videoView);
        // MATCH_PARENT in both directions makes the video fill its parent.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(layoutParams);
        // The engine renders userId's stream of the chosen type into this view, so the view has to
        // be created and sized before this call.
        TUIRoomEngine.sharedInstance().setRemoteVideoView(userId,
                TUIRoomDefine.VideoStreamType.fromInt(streamType), videoView);
    }

    /**
     * Starts pulling a remote user's video and routes each engine PlayCallback event to its own
     * script callback. Loading and playing both report the translated SUCCESS code with an empty
     * message, so the script tells them apart only by which callback fires.
     */
    public void startPlayRemoteVideo(JSONObject jsonObject, UniJSCallback onPlayingCallback,
                                     UniJSCallback onLoadingCallback, UniJSCallback onPlayErrorCallback) {
        if (jsonObject == null) {
            // A null argument never reaches the engine. The error callback gets an empty user id
            // and the fixed code 6027 directly, without going through transRoomEngineErrorCode.
            UniResponder.invokePlayVideoCallback(onPlayErrorCallback, "", 6027, "");
            return;
        }
        Log.i(TAG, "startPlayRemoteVideo = " + jsonObject.toJSONString());

        String userId = jsonObject.getString("userId");
        int streamType = jsonObject.getIntValue("streamType");
        TUIRoomEngine.sharedInstance().startPlayRemoteVideo(userId,
                TUIRoomDefine.VideoStreamType.fromInt(streamType), new TUIRoomDefine.PlayCallback() {
                    @Override
                    public void onPlaying(String userId) {
                        UniResponder.invokePlayVideoCallback(onPlayingCallback, userId, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "");
                    }

                    @Override
                    public void onLoading(String userId) {
                        UniResponder.invokePlayVideoCallback(onLoadingCallback, userId, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "");
                    }

                    @Override
                    public void onPlayError(String userId, TUICommonDefine.Error errCode, String errMsg) {
                        // Only this path carries an engine error code and message; the code is
                        // translated and the message is passed through unchanged.
                        UniResponder.invokePlayVideoCallback(onPlayErrorCallback, userId, UniParamsParser.transRoomEngineErrorCode(errCode), errMsg);
                    }
                });
    }

    /**
     * Stops video for the given userId and streamType. Like setRemoteVideoView it has no callback,
     * so a null argument is only logged.
     */
    public void stopPlayRemoteVideo(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "stopPlayRemoteVideo fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "stopPlayRemoteVideo = " + jsonObject.toJSONString());

        String userId = jsonObject.getString("userId");
        int streamType = jsonObject.getIntValue("streamType");
        TUIRoomEngine.sharedInstance().stopPlayRemoteVideo(userId,
                TUIRoomDefine.VideoStreamType.fromInt(streamType));
    }

    /**
     * Mutes or unmutes a remote user's audio through the engine; there is no callback, so a null
     * argument is only logged.
     */
    public void muteRemoteAudioStream(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "muteRemoteAudioStream fail, invalid json.");
            return;
        }

        Log.i(TAG, "muteRemoteAudioStream = " + jsonObject.toJSONString());
        String userId = jsonObject.getString("userId");
        // A missing or null "isMute" reads as false through getBooleanValue.
        boolean isMute = jsonObject.getBooleanValue("isMute");
        TUIRoomEngine.sharedInstance().muteRemoteAudioStream(userId, isMute);
    }

    /**
     * Asks the engine, as admin, to disable or re-enable one device type for every user, then
     * reports the outcome through the one callback. A null argument goes to
     * UniResponder.invalidJsonNotify instead of the engine.
     */
    public void disableDeviceForAllUserByAdmin(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback,
                    "disableDeviceForAllUserByAdmin fail, invalid json.");
            return;
        }

        Log.i(TAG, "disableDeviceForAllUserByAdmin = " + jsonObject.toJSONString());
        // A missing "device" reads as 0 and a missing "isDisable" as false, so an empty object
        // still reaches the engine as MediaDevice.fromInt(0) with disable off.
        int device = jsonObject.getIntValue("device");
        boolean isDisable = jsonObject.getBooleanValue("isDisable");
        TUIRoomEngine.sharedInstance().disableDeviceForAllUserByAdmin(
                TUIRoomDefine.MediaDevice.fromInt(device), isDisable,
                new TUIRoomDefine.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        UniResponder.invokeCallback(callback,
                                UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                "",
                                mEmptyMap
                        );
                    }

                    @Override
                    public void onError(TUICommonDefine.Error errCode,
                            String errMsg) {
                        UniResponder.invokeCallback(callback,
                                UniParamsParser.transRoomEngineErrorCode(errCode),
                                errMsg,
                                mEmptyMap
                        );
                    }
                });
    }

    /**
     * Sends an admin request asking userId to open a device and wires the five RequestCallback
     * outcomes to five script callbacks; the sixth callback receives the request id. Accepted,
     * rejected, cancelled and timeout all carry the translated SUCCESS code, so the script learns
     * the outcome from which callback fires. Only onError carries a real engine code.
     */
    public void openRemoteDeviceByAdmin(JSONObject jsonObject,
            UniJSCallback onAcceptedCallback,
            UniJSCallback onRejectedCallback,
            UniJSCallback onCancelledCallback,
            UniJSCallback onTimeoutCallback,
            UniJSCallback onErrorCallback,
            UniJSCallback requestIdCallback) {
        if (jsonObject == null) {
            // With a null argument only onErrorCallback fires, with empty request and user ids and
            // code 6027. requestIdCallback is not called, so the script gets no id for this
            // attempt.
            UniResponder.invokeRequestCallback(onErrorCallback, "", "",
                    6027,
                    "openRemoteDeviceByAdmin fail, invalid jason.");
            return;
        }

        Log.i(TAG, "openRemoteDeviceByAdmin = " + jsonObject.toJSONString());
        String userId = jsonObject.getString("userId");
        int device = jsonObject.getIntValue("device");
        // A missing "timeout" reads as 0 and goes to the engine unchanged.
        int timeout = jsonObject.getIntValue("timeout");

        TUIRoomDefine.Request request = TUIRoomEngine.sharedInstance()
                .openRemoteDeviceByAdmin(userId,
                        TUIRoomDefine.MediaDevice.fromInt(device), timeout,
                        new TUIRoomDefine.RequestCallback() {
                            @Override
                            public void onAccepted(String requestId,
                                    String userId) {
                                UniResponder.invokeRequestCallback(onAcceptedCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                        "");
                            }

                            @Override
                            public void onRejected(String requestId, String userId,
                                    String message) {
                                // A rejection is not reported as an error: the code is SUCCESS and
                                // the rejecting side's message fills the message slot.
                                UniResponder.invokeRequestCallback(onRejectedCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                        message);
                            }

                            @Override
                            public void onCancelled(String requestId,
                                    String userId) {
                                UniResponder.invokeRequestCallback(onCancelledCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                        "");
                            }

                            @Override
                            public void onTimeout(String requestId,
                                    String userId) {
                                UniResponder.invokeRequestCallback(onTimeoutCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                        "");
                            }

                            @Override
                            public void onError(String requestId,
                                    String userId, TUICommonDefine.Error errCode,
                                    String errMsg) {
                                UniResponder.invokeRequestCallback(onErrorCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(errCode),
                                        errMsg);
                            }
                        });
        // Runs as soon as the engine call returns, separately from the outcome callbacks, so the
        // script learns the pending request's id without waiting for any outcome.
        UniResponder.invokeRequestIdCallback(requestIdCallback, request.requestId);
    }

    /**
     * The admin closes one device of userId. It works like disableDeviceForAllUserByAdmin but
     * targets a single user, with one callback for success or error.
     */
    public void closeRemoteDeviceByAdmin(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "closeRemoteDeviceByAdmin fail, invalid json.");
            return;
        }

        Log.i(TAG, "closeRemoteDeviceByAdmin = " + jsonObject.toJSONString());
        String userId = jsonObject.getString("userId");
        int device = jsonObject.getIntValue("device");
        TUIRoomEngine.sharedInstance().closeRemoteDeviceByAdmin(userId,
                TUIRoomDefine.MediaDevice.fromInt(device),
                new TUIRoomDefine.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        UniResponder.invokeCallback(callback,
                                UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                "",
                                mEmptyMap
                        );
                    }

                    @Override
                    public void onError(TUICommonDefine.Error errCode,
                            String errMsg) {
                        UniResponder.invokeCallback(callback,
                                UniParamsParser.transRoomEngineErrorCode(errCode),
                                errMsg,
                                mEmptyMap
                        );
                    }
                });
    }

    /**
     * Asks an admin for permission to open one of the local user's devices. It uses the same
     * six-callback layout as openRemoteDeviceByAdmin but reads no "userId" field; the userId in
     * each outcome comes from the engine.
     */
    public void applyToAdminToOpenLocalDevice(JSONObject jsonObject,
            UniJSCallback onAcceptedCallback,
            UniJSCallback onRejectedCallback,
            UniJSCallback onCancelledCallback,
            UniJSCallback onTimeoutCallback,
            UniJSCallback onErrorCallback,
            UniJSCallback requestIdCallback) {
        if (jsonObject == null) {
            UniResponder.invokeRequestCallback(onErrorCallback,"", "",
                    6027,
                    "applyToAdminToOpenLocalDevice fail, invalid json.");
            return;
        }

        Log.i(TAG, "applyToAdminToOpenLocalDevice = " + jsonObject.toJSONString());
        int device = jsonObject.getIntValue("device");
        // A missing "timeout" reads as 0, the same as in openRemoteDeviceByAdmin.
        int timeout = jsonObject.getIntValue("timeout");
        TUIRoomDefine.Request request = TUIRoomEngine
                .sharedInstance().applyToAdminToOpenLocalDevice(
                        TUIRoomDefine.MediaDevice.fromInt(device), timeout,
                        new TUIRoomDefine.RequestCallback() {
                            @Override
                            public void onAccepted(String requestId,
                                    String userId) {
                                UniResponder.invokeRequestCallback(onAcceptedCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                        "");
                            }

                            @Override
                            public void onRejected(String requestId, String userId,
                                    String message) {
                                UniResponder.invokeRequestCallback(onRejectedCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                        message);
                            }

                            @Override
                            public void onCancelled(String requestId,
                                    String userId) {
                                UniResponder.invokeRequestCallback(onCancelledCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                        "");
                            }

                            @Override
                            public void onTimeout(String requestId,
                                    String userId) {
                                UniResponder.invokeRequestCallback(onTimeoutCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                        "");
                            }

                            @Override
                            public void onError(String requestId,
                                    String userId, TUICommonDefine.Error errCode,
                                    String errMsg) {
                                UniResponder.invokeRequestCallback(onErrorCallback, requestId, userId,
                                        UniParamsParser.transRoomEngineErrorCode(errCode),
                                        errMsg);
                            }
                        });
        // As in openRemoteDeviceByAdmin, the id is handed to the script once the engine returns
        // the Request, independent of when the outcome arrives.
        UniResponder.invokeRequestIdCallback(requestIdCallback, request.requestId);
    }
}
