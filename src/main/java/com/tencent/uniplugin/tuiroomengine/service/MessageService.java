/*
 * Lets an admin block chat messages for one user or for all users. It forwards the JSON arguments
 * to the shared room engine and reports the asynchronous result through the UniJSCallback, with a
 * translated error code, the engine's message and a shared empty map. A null JSON argument is
 * reported through the callback, and the engine is not called.
 */
package com.tencent.uniplugin.tuiroomengine.service;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;
import com.tencent.uniplugin.tuiroomengine.data.UniResponder;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class MessageService {

    private final String TAG = "UniRoomEngine";
    /**
     * Empty map reused as the data payload of each callback, so no response allocates its own.
     */
    private final Map<String, Object> mEmptyMap;

    public MessageService() {
        mEmptyMap = new HashMap<>(0);
    }

    public void disableSendingMessageByAdmin(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "disableSendingMessageByAdmin fail, invalid json.");
            return;
        }

        Log.i(TAG, "disableSendingMessageByAdmin = " + jsonObject.toJSONString());
        // userId is null if the key is missing, and is passed to the engine as is; a missing
        // isDisable reads as false.
        String userId = jsonObject.getString("userId");
        boolean isDisable = jsonObject.getBooleanValue("isDisable");
        TUIRoomEngine.sharedInstance().disableSendingMessageByAdmin(userId, isDisable, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                // Success is sent with the engine's SUCCESS code passed through the same
                // translation as errors, with an empty message.
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
    }

    public void disableSendingMessageForAllUser(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "disableSendingMessageForAllUser fail, invalid json.");
            return;
        }

        Log.i(TAG, "disableSendingMessageForAllUser = " + jsonObject.toJSONString());
        // Takes no user id because the setting covers all users; a missing isDisable reads as
        // false.
        boolean isDisable = jsonObject.getBooleanValue("isDisable");
        TUIRoomEngine.sharedInstance().disableSendingMessageForAllUser(isDisable, new TUIRoomDefine.ActionCallback() {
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

}
