/*
 * Lets JS cancel a request or answer one, each named by a requestId string and forwarded to the
 * shared TUIRoomEngine instance. Both methods follow the same shape: null params are rejected
 * through invalidJsonNotify, the call is logged, fields are read with fastjson, and the engine's
 * result comes back on one JS callback with its code converted by transRoomEngineErrorCode and an
 * empty payload.
 */
package com.tencent.uniplugin.tuiroomengine.service;

import static com.tencent.uniplugin.tuiroomengine.data.UniParamsParser.transRoomEngineErrorCode;
import static com.tencent.uniplugin.tuiroomengine.data.UniResponder.invalidJsonNotify;
import static com.tencent.uniplugin.tuiroomengine.data.UniResponder.invokeCallback;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class SignalingService {
    private final String                 TAG         = "UniRoomEngine";

    /**
     * Used as the data argument of every response here, on success and on error alike; it is never
     * written to.
     */
    private final Map<String, Object> mEmptyMap = new HashMap<>(0);

    /**
     * The requestId is the value a request method in SeatService handed to its requestIdCallback.
     * A missing key reads as null and is passed on unchanged.
     */
    public void cancelRequest(JSONObject params, final UniJSCallback callback) {
        if (params == null) {
            invalidJsonNotify(callback, "cancelRequest fail, invalid json.");
            return;
        }
        Log.i(TAG, "cancelRequest = " + params.toJSONString());
        String requestId = params.getString("requestId");
        TUIRoomDefine.ActionCallback uiRoomEngineCallback = new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                invokeCallback(callback, transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String msg) {
                invokeCallback(callback, transRoomEngineErrorCode(error), msg, mEmptyMap);
            }
        };

        TUIRoomEngine.sharedInstance().cancelRequest(requestId, uiRoomEngineCallback);
    }

    /**
     * Agrees (agree true) or refuses (agree false) the request named by requestId; the engine's
     * reply reaches JS through the single callback.
     */
    public void responseRemoteRequest(JSONObject params, final UniJSCallback callback) {
        if (params == null) {
            invalidJsonNotify(callback, "responseRemoteRequest fail, invalid json.");
            return;
        }
        Log.i(TAG, "responseRemoteRequest = " + params.toJSONString());
        String requestId = params.getString("requestId");
        boolean agree = params.getBoolean("agree");
        TUIRoomDefine.ActionCallback uiRoomEngineCallback = new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                invokeCallback(callback, transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String msg) {
                invokeCallback(callback, transRoomEngineErrorCode(error), msg, mEmptyMap);
            }
        };

        TUIRoomEngine.sharedInstance().responseRemoteRequest(requestId, agree, uiRoomEngineCallback);
    }
}
