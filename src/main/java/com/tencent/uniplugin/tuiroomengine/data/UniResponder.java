/*
 * Delivers results to JS callbacks as JSON objects and logs each one before checking the callback,
 * so a result is logged even when the callback is null. invokeCallback wraps any payload in a
 * code, msg and data envelope. The play-video, request and request-id helpers instead put their
 * fields at the top level under other keys. A code of 0 replaces the message with the fixed
 * success text, except that invokeRequestCallback keeps a non-empty one.
 */
package com.tencent.uniplugin.tuiroomengine.data;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class UniResponder {
    private static final String TAG = "UniResponder";
    private static final String SUCCESS = "Success.";
    /**
     * Shared empty payload, so an invalid-argument report still carries a data entry.
     */
    private static final Map<String, Object> mEmptyMap = new HashMap<>(0);
    /** Keeps room passwords, at any depth, out of what is written to the log. */
    public static final PropertyFilter PASSWORD_FILTER =
            (object, name, value) -> !UniRoomConstants.PASSWORD.equals(name);

    /**
     * Reports an unparsable argument with code 6027 and the given text as message.
     */
    public static void invalidJsonNotify(UniJSCallback callback, String message) {
        invokeCallback(callback, 6027, message, mEmptyMap);
    }

    public static void invokeCallback(UniJSCallback callback, int code, String message, Object data) {
        // The password filter applies only to this log string; the data object handed to the
        // callback is put in as it is.
        Log.i(TAG, "invokeCallback code=" + code + " message=" + message + " data=" + JSONObject.toJSONString(data, PASSWORD_FILTER));
        if (callback == null) {
            return;
        }
        if (code == 0) {
            message = SUCCESS;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(UniRoomConstants.CALLBACK_CODE, code);
        jsonObject.put(UniRoomConstants.CALLBACK_MSG, message);
        jsonObject.put(UniRoomConstants.CALLBACK_DATA, data);
        callback.invoke(jsonObject);
    }

    /**
     * Uses userId, error and message keys instead of the code, msg and data envelope.
     */
    public static void invokePlayVideoCallback(UniJSCallback callback, String userId, int code, String message) {
        Log.i(TAG, "invokePlayVideoCallback userId=" + userId + " code=" + code);
        if (callback == null) {
            return;
        }

        if (code == 0) {
            message = SUCCESS;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(UniRoomConstants.USER_ID, userId);
        jsonObject.put(UniRoomConstants.ERROR, code);
        jsonObject.put(UniRoomConstants.MESSAGE, message);
        callback.invoke(jsonObject);
    }

    public static void invokeRequestCallback(UniJSCallback callback, String requestId, String userId,
                                             int error, String message) {
        Log.i(TAG, "invokeRequestCallback requestId=" + requestId + " userId=" + userId + " code=" + error);
        if (callback == null) {
            return;
        }

        // A rejection answers code 0 with the user's reason, which the page must still read.
        if (error == 0 && TextUtils.isEmpty(message)) {
            message = SUCCESS;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(UniRoomConstants.REQUEST_ID, requestId);
        jsonObject.put(UniRoomConstants.USER_ID, userId);
        jsonObject.put(UniRoomConstants.ERROR, error);
        jsonObject.put(UniRoomConstants.MESSAGE, message);
        callback.invoke(jsonObject);
    }

    /**
     * Carries only the request id, with no code or message and no success text.
     */
    public static void invokeRequestIdCallback(UniJSCallback callback, String requestId) {
        Log.i(TAG, "invokeRequestIdCallback requestId=" + requestId);
        if (callback == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(UniRoomConstants.REQUEST_ID, requestId);
        callback.invoke(jsonObject);
    }
}
