/*
 * Exposes the room engine's seat operations to uni-app JavaScript. Each public method reads its
 * arguments from a fastjson object, wraps the JS callback or callbacks in an engine callback, and
 * hands the call to the shared TUIRoomEngine instance. Results arrive later through those engine
 * callbacks, which convert the engine's Error to the plugin's code with transRoomEngineErrorCode
 * and forward the code, message and payload to JS. Plain actions use one callback, while takeSeat
 * and takeUserOnSeatByAdmin split outcomes across several callbacks and also report a request id.
 * The only state shared between methods is the log tag and one empty payload map.
 */
package com.tencent.uniplugin.tuiroomengine.service;

import static com.tencent.uniplugin.tuiroomengine.data.UniParamsParser.transRoomEngineErrorCode;
import static com.tencent.uniplugin.tuiroomengine.data.UniResponder.invalidJsonNotify;
import static com.tencent.uniplugin.tuiroomengine.data.UniResponder.invokeCallback;
import static com.tencent.uniplugin.tuiroomengine.data.UniResponder.invokeRequestCallback;
import static com.tencent.uniplugin.tuiroomengine.data.UniResponder.invokeRequestIdCallback;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeatService {
    /**
     * Log tag with the same value as in SignalingService, so seat and signaling calls show up
     * under one logcat filter.
     */
    private final String                 TAG         = "UniRoomEngine";
    /**
     * Passed as the data argument to every response that has nothing to return, including every
     * onError path; nothing in this class writes to it.
     */
    private final Map<String, Object> mEmptyMap = new HashMap<>(0);

    /**
     * Sets the seat limit. A missing maxSeatCount reads as 0 through getIntValue and is sent to
     * the engine unchanged, because no range check happens here.
     */
    public void setMaxSeatCount(JSONObject params, final UniJSCallback callback) {
        if (params == null) {
            invalidJsonNotify(callback, "setMaxSeatCount fail, invalid json.");
            return;
        }
        // The whole argument object is logged before any field is read, so a call with missing or
        // wrong keys still leaves a trace at info level.
        Log.i(TAG, "setMaxSeatCount = " + params.toJSONString());
        int maxSeatCount = params.getIntValue("maxSeatCount");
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

        TUIRoomEngine.sharedInstance().setMaxSeatCount(maxSeatCount, uiRoomEngineCallback);
    }

    /**
     * Takes no arguments, so it has no invalid-json path; every answer, success or failure, goes
     * to the one callback.
     */
    public void getSeatList(final UniJSCallback callback) {
        Log.i(TAG, "getSeatList");
        TUIRoomDefine.GetSeatListCallback uiRoomEngineCallback = new TUIRoomDefine.GetSeatListCallback() {
            @Override
            public void onSuccess(List<TUIRoomDefine.SeatInfo> data) {
                // Presized to the engine's list, but the result can be shorter because of the
                // filter below.
                List<Map<String, Object>> seatInfoList = new ArrayList<>(data.size());
                for (TUIRoomDefine.SeatInfo seatInfo : data) {
                    // TextUtils.isEmpty treats both null and "" as empty, so seats without a
                    // userId are dropped. For example, an engine list of 4 seats where 1 has no
                    // userId gives JS a 3-element array, and a list where no seat has a user gives
                    // an empty array rather than an error.
                    if (TextUtils.isEmpty(seatInfo.userId)) {
                        continue;
                    }
                    // Conversion to a plain map is left to UniParamsParser.toSeatInfoMap, and the
                    // engine's order is kept.
                    seatInfoList.add(UniParamsParser.toSeatInfoMap(seatInfo));
                }
                invokeCallback(callback, transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", seatInfoList);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String msg) {
                invokeCallback(callback, transRoomEngineErrorCode(error), msg, mEmptyMap);
            }
        };

        TUIRoomEngine.sharedInstance().getSeatList(uiRoomEngineCallback);
    }

    /**
     * Both checks run before the engine is called: null params and a missing or non-object
     * lockParams each end the call with an invalid-json notice on the same callback.
     */
    public void lockSeatByAdmin(JSONObject params, final UniJSCallback callback) {
        if (params == null) {
            invalidJsonNotify(callback, "lockSeatByAdmin fail, invalid json.");
            return;
        }
        Log.i(TAG, "lockSeatByAdmin = " + params.toJSONString());
        int seatIndex = params.getIntValue("seatIndex");
        JSONObject lockObject = params.getJSONObject("lockParams");
        if (lockObject == null) {
            invalidJsonNotify(callback, "lockSeatByAdmin fail, lockObject is null");
            return;
        }
        JSON.parseObject(lockObject.toJSONString(), TUIRoomDefine.SeatLockParams.class);
        // The nested object is serialized again and parsed by fastjson straight into the engine's
        // SeatLockParams, so the JSON keys must match that class's field names. Unknown keys are
        // ignored, and absent ones keep the values the class starts with.
        TUIRoomDefine.SeatLockParams seatLockParams = JSON.parseObject(lockObject.toJSONString(), TUIRoomDefine.SeatLockParams.class);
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

        TUIRoomEngine.sharedInstance().lockSeatByAdmin(seatIndex, seatLockParams, uiRoomEngineCallback);
    }

    /**
     * Each engine outcome is routed to its own JS callback. The requestIdCallback fires
     * synchronously with the engine's request id before any outcome, so JS can cancel the request
     * through SignalingService.cancelRequest.
     */
    public void takeSeat(JSONObject params, final UniJSCallback onAcceptedCallback, final UniJSCallback onRejectedCallback,
                         final UniJSCallback onCancelledCallback, final UniJSCallback onTimeoutCallback,
                         final UniJSCallback onErrorCallback, final UniJSCallback requestIdCallback) {
        if (params == null) {
            // A null params object goes to onErrorCallback with the plugin's fixed code 6027 and
            // empty request and user ids, because no request exists yet.
            invokeRequestCallback(onErrorCallback, "", "", 6027, "takeSeat fail, invalid json.");
            return;
        }
        Log.i(TAG, "takeSeat = " + params.toJSONString());
        int seatIndex = params.getIntValue("seatIndex");
        int timeout = params.getIntValue("timeout");
        // Every outcome other than onError is reported with the SUCCESS code. JS tells accepted,
        // rejected, cancelled and timed-out apart only by which callback fires, and onRejected is
        // the only one that forwards a message.
        TUIRoomDefine.RequestCallback uiRoomEngineCallback = new TUIRoomDefine.RequestCallback() {
            @Override
            public void onAccepted(String requestId, String userId) {
                invokeRequestCallback(onAcceptedCallback, requestId, userId,
                        transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "");
            }

            @Override
            public void onRejected(String requestId, String userId, String msg) {
                invokeRequestCallback(onRejectedCallback, requestId, userId,
                        transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), msg);
            }

            @Override
            public void onCancelled(String requestId, String userId) {
                invokeRequestCallback(onCancelledCallback, requestId, userId,
                        transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "");
            }

            @Override
            public void onTimeout(String requestId, String userId) {
                invokeRequestCallback(onTimeoutCallback, requestId, userId,
                        transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "");
            }

            @Override
            public void onError(String requestId, String userId, TUICommonDefine.Error error, String msg) {
                invokeRequestCallback(onErrorCallback, requestId, userId, transRoomEngineErrorCode(error), msg);
            }
        };

        TUIRoomDefine.Request request = TUIRoomEngine.sharedInstance().takeSeat(seatIndex, timeout, uiRoomEngineCallback);
        invokeRequestIdCallback(requestIdCallback, request.requestId);
    }

    /**
     * Needs no arguments, so unlike most methods here it has no invalid-json path.
     */
    public void leaveSeat(final UniJSCallback callback) {
        Log.i(TAG, "leaveSeat");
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

        TUIRoomEngine.sharedInstance().leaveSeat(uiRoomEngineCallback);
    }

    /**
     * The key read here is targetSeatIndex, not the seatIndex used by the other seat calls; a
     * missing key reads as 0.
     */
    public void moveToSeat(JSONObject params, final UniJSCallback callback) {
        if (params == null) {
            invalidJsonNotify(callback, "moveToSeat fail, invalid json.");
            return;
        }
        Log.i(TAG, "moveToSeat = " + params.toJSONString());
        int targetSeatIndex = params.getIntValue("targetSeatIndex");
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

        TUIRoomEngine.sharedInstance().moveToSeat(targetSeatIndex, uiRoomEngineCallback);
    }

    /**
     * Admin counterpart of takeSeat with the same six-callback routing and the same fixed 6027
     * code for null params. It also reads a userId and passes it to the engine along with
     * seatIndex and timeout.
     */
    public void takeUserOnSeatByAdmin(JSONObject params, final UniJSCallback onAcceptedCallback, final UniJSCallback onRejectedCallback,
                                      final UniJSCallback onCancelledCallback, final UniJSCallback onTimeoutCallback,
                                      final UniJSCallback onErrorCallback, final UniJSCallback requestIdCallback) {
        if (params == null) {
            invokeRequestCallback(onErrorCallback, "", "", 6027, "takeUserOnSeatByAdmin fail, invalid json.");
            return;
        }
        Log.i(TAG, "takeUserOnSeatByAdmin = " + params.toJSONString());
        int seatIndex = params.getIntValue("seatIndex");
        // getString returns null when the key is missing, and that value is passed on unchanged.
        String userId = params.getString("userId");
        int timeout = params.getIntValue("timeout");
        TUIRoomDefine.RequestCallback uiRoomEngineCallback = new TUIRoomDefine.RequestCallback() {
            @Override
            public void onAccepted(String requestId, String userId) {
                invokeRequestCallback(onAcceptedCallback, requestId, userId, transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "");
            }

            @Override
            public void onRejected(String requestId, String userId, String msg) {
                invokeRequestCallback(onRejectedCallback, requestId, userId, transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), msg);
            }

            @Override
            public void onCancelled(String requestId, String userId) {
                invokeRequestCallback(onCancelledCallback, requestId, userId,
                        transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "");
            }

            @Override
            public void onTimeout(String requestId, String userId) {
                invokeRequestCallback(onTimeoutCallback, requestId, userId,
                        transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "");
            }

            @Override
            public void onError(String requestId, String userId, TUICommonDefine.Error error, String msg) {
                invokeRequestCallback(onErrorCallback, requestId, userId, transRoomEngineErrorCode(error), msg);
            }
        };

        TUIRoomDefine.Request request = TUIRoomEngine.sharedInstance().takeUserOnSeatByAdmin(seatIndex, userId, timeout, uiRoomEngineCallback);
        // As in takeSeat, the request id goes to JS as soon as the engine call returns, so the
        // request can be cancelled while its outcome is still pending.
        invokeRequestIdCallback(requestIdCallback, request.requestId);
    }

    /**
     * Forwards seatIndex and userId to the engine unchanged; a missing userId is passed as null.
     */
    public void kickUserOffSeatByAdmin(JSONObject params, final UniJSCallback callback) {
        if (params == null) {
            invalidJsonNotify(callback, "kickUserOffSeatByAdmin fail, invalid json.");
            return;
        }
        Log.i(TAG, "kickUserOffSeatByAdmin = " + params.toJSONString());
        // As in the other methods, a missing seatIndex reads as 0 through getIntValue.
        int seatIndex = params.getIntValue("seatIndex");
        String userId = params.getString("userId");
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

        TUIRoomEngine.sharedInstance().kickUserOffSeatByAdmin(seatIndex, userId, uiRoomEngineCallback);
    }

    /**
     * Converts each request the engine lists with toRequestMap and keeps the engine's order.
     * Unlike getSeatList nothing is filtered, so an empty engine list gives JS an empty array.
     */
    public void getSeatApplicationList(final UniJSCallback callback) {
        Log.i(TAG, "getSeatApplicationList");
        TUIRoomDefine.RequestListCallback uiRoomEngineCallback = new TUIRoomDefine.RequestListCallback() {
            @Override
            public void onSuccess(List<TUIRoomDefine.Request> data) {
                List<Map<String, Object>> requestList = new ArrayList<>(data.size());
                for (TUIRoomDefine.Request request : data) {
                    requestList.add(UniParamsParser.toRequestMap(request));
                }
                invokeCallback(callback, transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", requestList);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String msg) {
                invokeCallback(callback, transRoomEngineErrorCode(error), msg, mEmptyMap);
            }
        };

        TUIRoomEngine.sharedInstance().getSeatApplicationList(uiRoomEngineCallback);
    }
}
