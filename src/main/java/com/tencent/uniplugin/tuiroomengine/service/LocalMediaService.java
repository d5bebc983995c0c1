/*
 * Bridges calls for the local microphone, camera, video quality and screen sharing from the
 * plugin's JSON arguments to the shared room engine. Each method reads its fields from the JSON,
 * turns integer codes into engine enums or quality values through UniParamsParser or the engine's
 * fromInt helpers, and calls the matching engine method. Asynchronous operations report back
 * through the UniJSCallback with a translated error code, the engine's message and one shared
 * empty map. The other operations return nothing. A null JSON argument is reported through the
 * callback where one exists, and is otherwise only logged.
 */
package com.tencent.uniplugin.tuiroomengine.service;

import android.content.Context;
import android.util.Log;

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

public class LocalMediaService {

    private final String TAG = "UniRoomEngine";
    /**
     * One map that is never filled, sent as the data payload of every callback; it is created once
     * so that no response has to allocate its own.
     */
    private final Map<String, Object> mEmptyMap;

    public LocalMediaService() {
        mEmptyMap = new HashMap<>(0);
    }

    public void openLocalMicrophone(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "openLocalMicrophone fail, jsonObject is null");
            return;
        }

        Log.i(TAG, "openLocalMicrophone = " + jsonObject.toJSONString());
        // quality must be present, because getInteger returns an Integer that is unboxed to int
        // here.
        int quality = jsonObject.getInteger("quality");
        // The engine completes this call asynchronously; one of the callback methods below runs
        // later, when the engine reports success or an error.
        TUIRoomEngine.sharedInstance().openLocalMicrophone(UniParamsParser.transRoomEngineAudioQuality(quality),
            new TUIRoomDefine.ActionCallback() {
                @Override
                public void onSuccess() {
                    // Success is sent with the engine's SUCCESS code passed through the same
                    // translation as errors, so the JS side gets one code scheme, plus an empty
                    // message.
                    UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "",
                            mEmptyMap);
                }

                @Override
                public void onError(TUICommonDefine.Error error, String message) {
                    UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
                }
            });
    }

    /**
     * Takes no arguments and gives no callback, so the JS side learns nothing about the outcome.
     */
    public void closeLocalMicrophone() {
        Log.i(TAG, "closeLocalMicrophone");
        TUIRoomEngine.sharedInstance().closeLocalMicrophone();
    }

    public void updateAudioQuality(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "updateAudioQuality fail, jsonObject is null");
            return;
        }

        Log.i(TAG, "updateAudioQuality = " + jsonObject.toJSONString());
        // Same precondition as in openLocalMicrophone: quality must be present, or unboxing the
        // Integer fails.
        int quality = jsonObject.getInteger("quality");
        TUIRoomEngine.sharedInstance().updateAudioQuality(UniParamsParser.transRoomEngineAudioQuality(quality));
    }

    public void muteLocalAudio() {
        Log.i(TAG, "muteLocalAudio");
        TUIRoomEngine.sharedInstance().muteLocalAudio();
    }

    /**
     * Unlike muteLocalAudio, this reports its result, because the engine's unmute call completes
     * asynchronously and can end in onError.
     */
    public void unmuteLocalAudio(UniJSCallback callback) {
        Log.i(TAG, "unmuteLocalAudio");
        TUIRoomEngine.sharedInstance().unmuteLocalAudio(new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
    }

    public void enableSystemAudioSharing(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "enableSystemAudioSharing fail, jsonObject is null");
            return;
        }

        Log.i(TAG, "enableSystemAudioSharing = " + jsonObject.toJSONString());
        // A missing enable key reads as false, which is passed on as a request to turn sharing
        // off.
        boolean enable = jsonObject.getBooleanValue("enable");
        TUIRoomEngine.sharedInstance().enableSystemAudioSharing(enable);
    }

    public void setLocalVideoView(Context context) {
        Log.i(TAG, "setLocalVideoView");
        // The view comes from UniViewStore.createLocalView for the given context and is handed to
        // the engine as the local video view; it is logged so the instance can be identified.
        TUIVideoView videoView = UniViewStore.shareInstance().createLocalView(context);
        Log.i(TAG, "setLocalVideoView videoView=" + videoView);
        TUIRoomEngine.sharedInstance().setLocalVideoView(videoView);
    }

    public void openLocalCamera(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "openLocalCamera fail, invalid json.");
            return;
        }

        Log.i(TAG, "openLocalCamera = " + jsonObject.toJSONString());
        // Unlike the audio calls, this uses getIntValue, so a missing quality reads as 0 instead
        // of failing; a missing isFront reads as false.
        boolean isFront = jsonObject.getBooleanValue("isFront");
        int quality = jsonObject.getIntValue("quality");
        TUIRoomEngine.sharedInstance().openLocalCamera(isFront, UniParamsParser.transRoomEngineVideoQuality(quality), new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
    }

    public void closeLocalCamera() {
        Log.i(TAG, "closeLocalCamera");
        TUIRoomEngine.sharedInstance().closeLocalCamera();
    }

    public void startPushLocalVideo() {
        Log.i(TAG, "startPushLocalVideo");
        TUIRoomEngine.sharedInstance().startPushLocalVideo();
    }

    public void stopPushLocalVideo() {
        Log.i(TAG, "stopPushLocalVideo");
        TUIRoomEngine.sharedInstance().stopPushLocalVideo();
    }

    public void updateVideoQuality(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "updateVideoQuality fail, invalid json.");
            return;
        }

        Log.i(TAG, "updateVideoQuality = " + jsonObject.toJSONString());
        int quality = jsonObject.getIntValue("quality");
        TUIRoomEngine.sharedInstance().updateVideoQuality(UniParamsParser.transRoomEngineVideoQuality(quality));
    }

    public void updateVideoQualityEx(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "updateVideoQualityEx fail, jsonObject is null");
            return;
        }

        Log.i(TAG, "updateVideoQualityEx = " + jsonObject.toJSONString());
        // streamType is a raw integer converted by VideoStreamType.fromInt; a missing key gives 0.
        int streamType = jsonObject.getIntValue("streamType");
        // The encoder settings sit in a nested params object, so both the outer JSON and this
        // inner object are checked for null before the engine is called.
        JSONObject paramObject = jsonObject.getJSONObject("params");
        if (paramObject == null) {
            Log.e(TAG, "updateVideoQualityEx fail, paramObject is null");
            return;
        }

        // UniParamsParser builds the encoder params from the nested object before the call.
        TUIRoomDefine.RoomVideoEncoderParams params = UniParamsParser.fromRoomVideoEncoderParamsJson(paramObject);
        TUIRoomEngine.sharedInstance().updateVideoQualityEx(TUIRoomDefine.VideoStreamType.fromInt(streamType), params);
    }

    public void setVideoResolutionMode(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "setVideoResolutionMode fail, invalid json.");
            return;
        }

        Log.i(TAG, "setVideoResolutionMode = " + jsonObject.toJSONString());
        // Both values are raw integers mapped by the engine enums' fromInt; missing keys read as
        // 0.
        int streamType = jsonObject.getIntValue("streamType");
        int resolutionMode = jsonObject.getIntValue("resolutionMode");
        TUIRoomEngine.sharedInstance().setVideoResolutionMode(TUIRoomDefine.VideoStreamType.fromInt(streamType),
            TUIRoomDefine.ResolutionMode.fromInt(resolutionMode));
    }

    public void enableGravitySensor(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "enableGravitySensor fail, invalid json.");
            return;
        }

        Log.i(TAG, "enableGravitySensor = " + jsonObject.toJSONString());
        // A missing enable key reads as false.
        boolean enable = jsonObject.getBooleanValue("enable");
        TUIRoomEngine.sharedInstance().enableGravitySensor(enable);
    }

    public void startScreenCapture() {
        Log.i(TAG, "startScreenCapture");
        // The JS-facing name says capture, while the engine call is startScreenSharing; no options
        // or callback are passed.
        TUIRoomEngine.sharedInstance().startScreenSharing();
    }

    public void stopScreenCapture() {
        Log.i(TAG, "stopScreenCapture");
        TUIRoomEngine.sharedInstance().stopScreenSharing();
    }

}
