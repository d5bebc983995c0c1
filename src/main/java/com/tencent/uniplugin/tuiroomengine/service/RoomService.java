/*
 * Forwards room lifecycle and room-setting calls from uni-app script to the shared TUIRoomEngine.
 * It covers creating, destroying, entering and leaving a room, fetching room info, and admin
 * updates of name, seat mode, password and metadata. Each method that takes a JSON argument
 * reports a null argument through invalidJsonNotify without calling the engine. Otherwise it reads
 * its fields with fastjson defaults and calls the engine. It answers through UniResponder when the
 * engine calls back, with the error code translated by UniParamsParser. A success payload is
 * either the shared empty map or a map built from the engine's result, such as room info or
 * metadata.
 */
package com.tencent.uniplugin.tuiroomengine.service;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;
import com.tencent.uniplugin.tuiroomengine.data.UniResponder;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomService {
    /**
     * Same tag string as RemoteMediaService, so both services' logs filter together.
     */
    private final String      TAG       = "UniRoomEngine";
    /**
     * Empty payload for callbacks with no result data; one map per service instance, reused across
     * every call.
     */
    private final Map<String, Object> mEmptyMap = new HashMap<>(0);

    /**
     * Creates a room from the "roomInfo" sub-object. Two separate null checks give the script
     * distinct messages for a missing argument and for a missing roomInfo.
     */
    public void createRoom(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "createRoom fail, jsonObject is null");
            return;
        }

        // This log line serialises the argument with UniResponder.PASSWORD_FILTER, unlike the
        // other log lines in this class, which call toJSONString without a filter.
        Log.i(TAG, "createRoom = " + JSONObject.toJSONString(jsonObject, UniResponder.PASSWORD_FILTER));
        JSONObject roomInfoJson = jsonObject.getJSONObject("roomInfo");
        if (roomInfoJson == null) {
            UniResponder.invalidJsonNotify(callback, "createRoom fail, roomObject is null");
            return;
        }

        // UniParamsParser.fromRoomInfoJson turns the script's room info into the engine's
        // RoomInfo, which is the only argument the engine call gets besides the callback.
        TUIRoomDefine.RoomInfo roomInfo = UniParamsParser.fromRoomInfoJson(roomInfoJson);
        // Success carries no room data here, only the translated code with an empty message and
        // the empty map.
        TUIRoomEngine.sharedInstance().createRoom(roomInfo, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                        "",
                        mEmptyMap
                );
            }

            @Override
            public void onError(TUICommonDefine.Error errCode, String errMsg) {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(errCode),
                        errMsg,
                        mEmptyMap
                );
            }
        });
    }

    /**
     * Destroys the room through the engine. It takes no JSON argument, so there is no null check
     * and the engine is always called.
     */
    public void destroyRoom(UniJSCallback callback) {
        Log.i(TAG, "destroyRoom");
        TUIRoomEngine.sharedInstance().destroyRoom(new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(
                                TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error errCode, String errMsg) {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(errCode), errMsg,
                        mEmptyMap);
            }
        });
    }

    /**
     * Enters roomId as the given room type. On success the callback carries room info rather than
     * the empty map.
     */
    public void enterRoom(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "enterRoom fail, jsonObject is null");

            return;
        }

        Log.i(TAG, "enterRoom = " + jsonObject.toJSONString());
        String roomId = jsonObject.getString("roomId");
        // A missing "roomType" reads as 0 and becomes RoomType.fromInt(0).
        int roomType = jsonObject.getIntValue("roomType");
        TUIRoomEngine.sharedInstance().enterRoom(roomId, TUIRoomDefine.RoomType.fromInt(roomType),
                new TUIRoomDefine.GetRoomInfoCallback() {
                    @Override
                    public void onSuccess(TUIRoomDefine.RoomInfo roomInfo) {
                        // toRoomInfoMap builds the success payload from the engine's RoomInfo; the
                        // error path below still returns the shared empty map.
                        Map<String, Object> roomMap = UniParamsParser.toRoomInfoMap(roomInfo);
                        UniResponder.invokeCallback(callback,
                                UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                "",
                                roomMap
                        );
                    }

                    @Override
                    public void onError(TUICommonDefine.Error errCode, String errMsg) {
                        UniResponder.invokeCallback(callback,
                                UniParamsParser.transRoomEngineErrorCode(errCode),
                                errMsg,
                                mEmptyMap
                        );
                    }
                });
    }

    /**
     * Leaves the room. "syncWaiting" is read before logging; if missing or null it reads as false,
     * and it is passed straight to the engine.
     */
    public void exitRoom(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback,
                    "exitRoom fail, jsonObject is null");
            return;
        }

        boolean syncWaiting = jsonObject.getBooleanValue("syncWaiting");
        Log.i(TAG, "exitRoom = " + jsonObject.toJSONString());
        TUIRoomEngine.sharedInstance().exitRoom(syncWaiting, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                        "",
                        mEmptyMap
                );
            }

            @Override
            public void onError(TUICommonDefine.Error errCode, String errMsg) {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(errCode),
                        errMsg,
                        mEmptyMap
                );
            }
        });
    }

    /**
     * Fetches room info with no arguments; success and error are handled the same way as in
     * enterRoom.
     */
    public void fetchRoomInfo(final UniJSCallback callback) {
        Log.i(TAG, "fetchRoomInfo");
        TUIRoomEngine.sharedInstance().fetchRoomInfo(new TUIRoomDefine.GetRoomInfoCallback() {
            @Override
            public void onSuccess(TUIRoomDefine.RoomInfo roomInfo) {
                Map<String, Object> roomMap = UniParamsParser.toRoomInfoMap(roomInfo);
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                        "",
                        roomMap
                );
            }

            @Override
            public void onError(TUICommonDefine.Error errCode, String errMsg) {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(errCode),
                        errMsg,
                        mEmptyMap
                );
            }
        });
    }

    /**
     * Like fetchRoomInfo but names the room by "roomId" and "roomType", using the engine overload
     * that takes both.
     */
    public void fetchRoomInfoById(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback,
                    "fetchRoomInfoById fail, jsonObject is null");
            return;
        }

        Log.i(TAG, "fetchRoomInfoById = " + jsonObject.toJSONString());
        String roomId = jsonObject.getString("roomId");
        // A missing "roomType" reads as 0, the same as in enterRoom.
        int roomType = jsonObject.getIntValue("roomType");
        TUIRoomEngine.sharedInstance().fetchRoomInfo(roomId, TUIRoomDefine.RoomType.fromInt(roomType),
                new TUIRoomDefine.GetRoomInfoCallback() {
                    @Override
                    public void onSuccess(TUIRoomDefine.RoomInfo roomInfo) {
                        Map<String, Object> roomMap = UniParamsParser.toRoomInfoMap(roomInfo);
                        UniResponder.invokeCallback(callback,
                                UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                                "",
                                roomMap
                        );
                    }

                    @Override
                    public void onError(TUICommonDefine.Error errCode, String errMsg) {
                        UniResponder.invokeCallback(callback,
                                UniParamsParser.transRoomEngineErrorCode(errCode),
                                errMsg,
                                mEmptyMap
                        );
                    }
                });
    }

    public void updateRoomNameByAdmin(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback,
                    "updateRoomNameByAdmin fail, jsonObject is null");
            return;
        }

        Log.i(TAG, "updateRoomNameByAdmin = " + jsonObject.toJSONString());
        // A missing "roomName" reads as null and is passed to the engine as is.
        String name = jsonObject.getString("roomName");
        TUIRoomEngine.sharedInstance().updateRoomNameByAdmin(name, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                        "",
                        mEmptyMap
                );
            }

            @Override
            public void onError(TUICommonDefine.Error errCode, String errMsg) {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(errCode),
                        errMsg,
                        mEmptyMap
                );
            }
        });
    }

    /**
     * Changes the seat mode as admin. A missing "seatMode" reads as 0 and is mapped by
     * SeatMode.fromInt.
     */
    public void updateRoomSeatModeByAdmin(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback,
                    "updateRoomSeatModeByAdmin fail, invalid json.");
            return;
        }

        Log.i(TAG, "updateRoomSeatModeByAdmin = " + jsonObject.toJSONString());
        int seatMode = jsonObject.getIntValue("seatMode");
        TUIRoomEngine.sharedInstance().updateRoomSeatModeByAdmin(TUIRoomDefine.SeatMode.fromInt(seatMode),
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
                    public void onError(TUICommonDefine.Error errCode, String errMsg) {
                        UniResponder.invokeCallback(callback,
                                UniParamsParser.transRoomEngineErrorCode(errCode),
                                errMsg,
                                mEmptyMap
                        );
                    }
                });
    }

    public void updateRoomPasswordByAdmin(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "updateRoomPasswordByAdmin fail, invalid json.");
            return;
        }

        // the password is kept out of the log
        Log.i(TAG, "updateRoomPasswordByAdmin");
        // A missing "password" reads as null and reaches the engine as is.
        String password = jsonObject.getString("password");
        TUIRoomEngine.sharedInstance().updateRoomPasswordByAdmin(password, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                        "",
                        mEmptyMap
                );
            }

            @Override
            public void onError(TUICommonDefine.Error errCode, String errMsg) {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(errCode),
                        errMsg,
                        mEmptyMap
                );
            }
        });
    }

    /**
     * Reads room metadata for the requested keys. On success the engine's key/value map is
     * returned under the single key "metadata", so the payload looks like {"metadata": {...}}.
     */
    public void getRoomMetadata(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "getRoomMetadata fail, invalid json.");
            return;
        }

        Log.i(TAG, "getRoomMetadata = " + jsonObject.toJSONString());
        // A missing "keys" array is reported like a missing argument; an empty array passes an
        // empty list to the engine.
        JSONArray keysArray = jsonObject.getJSONArray("keys");
        if (keysArray == null) {
            UniResponder.invalidJsonNotify(callback, "getRoomMetadata fail, keys is null");
            return;
        }
        // toJavaList converts each array element to a String before the list goes to the engine.
        List<String> keys = keysArray.toJavaList(String.class);
        TUIRoomEngine.sharedInstance().getRoomMetadata(keys, new TUIRoomDefine.GetRoomMetadataCallback() {
            @Override
            public void onSuccess(HashMap<String, String> metadata) {
                // Capacity 1 because this map only ever holds the one "metadata" entry.
                Map<String, Object> returnMap = new HashMap<>(1);
                returnMap.put("metadata", metadata);
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                        "",
                        returnMap
                );
            }

            @Override
            public void onError(TUICommonDefine.Error errCode, String errMsg) {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(errCode),
                        errMsg,
                        mEmptyMap
                );
            }
        });
    }

    /**
     * Writes room metadata as admin from the "metadata" object and reports the outcome through the
     * one callback.
     */
    public void setRoomMetadataByAdmin(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "setRoomMetadataByAdmin fail, invalid json.");
            return;
        }

        Log.i(TAG, "setRoomMetadataByAdmin = " + jsonObject.toJSONString());
        // The anonymous TypeReference subclass keeps the HashMap<String, String> type at runtime,
        // so fastjson can convert the object into string pairs. A missing "metadata" yields null,
        // which is passed to the engine as is.
        HashMap<String, String> metadata = jsonObject.getObject("metadata", new TypeReference<HashMap<String, String>>(){});
        TUIRoomEngine.sharedInstance().setRoomMetadataByAdmin(metadata, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                        "",
                        mEmptyMap
                );
            }

            @Override
            public void onError(TUICommonDefine.Error errCode, String errMsg) {
                UniResponder.invokeCallback(callback,
                        UniParamsParser.transRoomEngineErrorCode(errCode),
                        errMsg,
                        mEmptyMap
                );
            }
        });
    }
}
