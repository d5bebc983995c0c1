/*
 * Bridges uni-app JavaScript calls to the room engine's user-management API. Each public method
 * takes the JSON argument object and a JS callback, and answers a null object through
 * UniResponder.invalidJsonNotify. Otherwise it logs the request, reads typed fields from the JSON
 * and calls the matching method on the shared TUIRoomEngine instance. The engine's success or
 * error callback then replies to JS through UniResponder.invokeCallback, with a code translated by
 * UniParamsParser.transRoomEngineErrorCode, a message and a map payload. Query methods turn engine
 * UserInfo objects into maps with UniParamsParser.toUserInfoMap, while action methods reply with a
 * shared empty map.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-call state, only two fields set at construction, so one instance can serve requests
 * in any order; no method needs another to have run first.
 */
public class UserService {
    /**
     * Log tag used by the request log line in every method of this class.
     */
    private final String TAG = "UniRoomEngine";
    /**
     * One empty payload reused by every error reply and every success reply that carries no data;
     * capacity 0 because nothing is put into it here. Writing to it anywhere would change the
     * payload of all later replies.
     */
    private final Map<String, Object> mEmptyMap = new HashMap<>(0);

    /**
     * 获取用户列表
     *
     * @param jsonObject json对象
     * @param callback 回调
     */
    public void getUserList(JSONObject jsonObject, final UniJSCallback callback) {
        // A null argument is answered at once without touching the engine; the early return keeps
        // the later toJSONString call and field reads from running on null.
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "getUserList fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "getUserList = " + jsonObject.toJSONString());
        // nextSequence arrives as a string and is parsed as a decimal long, e.g. "25" becomes 25L;
        // the value to send for the following page comes back as a string in onSuccess below.
        long nextSequence = Long.parseLong(jsonObject.getString("nextSequence"));
        TUIRoomEngine.sharedInstance().getUserList(nextSequence, new TUIRoomDefine.GetUserListCallback() {
            @Override
            public void onSuccess(TUIRoomDefine.UserListResult userListResult) {
                Map<String, Object> resultMap = new HashMap<>();
                // Presized to the number of users on this page; each engine UserInfo is converted
                // by toUserInfoMap, keeping the engine's order.
                List<Map<String, Object>> userInfoMapList = new ArrayList<>(userListResult.userInfoList.size());
                for (TUIRoomDefine.UserInfo userInfo : userListResult.userInfoList) {
                    userInfoMapList.add(UniParamsParser.toUserInfoMap(userInfo));
                }
                resultMap.put("userInfoList", userInfoMapList);
                // The cursor is returned as a string, e.g. 25L becomes "25", the same form in
                // which it is parsed from the request above.
                resultMap.put("nextSequence", String.valueOf(userListResult.nextSequence));
                // Success is also passed through transRoomEngineErrorCode, so JS receives success
                // and failure codes from the same translation, here with an empty message.
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", resultMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                // A failure keeps the engine's own message and answers with the shared empty map
                // rather than a partial list.
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param jsonObject json对象
     * @param callback 回调
     */
    public void getUserInfo(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "getUserInfo fail, invalid json.");
            return;
        }
        Log.i(TAG, "getUserInfo = " + jsonObject.toJSONString());
        // fastjson's getString yields null when userId is absent, and that null is passed to the
        // engine unchanged.
        String userId = jsonObject.getString("userId");
        TUIRoomEngine.sharedInstance().getUserInfo(userId, new TUIRoomDefine.GetUserInfoCallback() {
            @Override
            public void onSuccess(TUIRoomDefine.UserInfo userInfo) {
                // The reply payload is the converted user map itself, not wrapped under a key as
                // in the list methods.
                Map<String, Object> userInfoMap = UniParamsParser.toUserInfoMap(userInfo);
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", userInfoMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
    }

    /**
     * 修改用户角色
     *
     * @param jsonObject json对象
     * @param callback 回调
     */
    public void changeUserRole(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "changeUserRole fail, invalid json.");
            return;
        }
        Log.i(TAG, "changeUserRole = " + jsonObject.toJSONString());
        String userId = jsonObject.getString("userId");
        // getIntValue yields 0 when role is absent; the int is mapped to an engine Role by
        // Role.fromInt, so JS sends the numeric form of the role.
        int role = jsonObject.getIntValue("role");
        TUIRoomEngine.sharedInstance().changeUserRole(userId, TUIRoomDefine.Role.fromInt(role), new TUIRoomDefine.ActionCallback() {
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

    /**
     * 修改用户名片名称
     *
     * @param jsonObject json对象
     * @param callback 回调
     */
    public void changeUserNameCard(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "changeUserNameCard fail, invalid json.");
            return;
        }
        Log.i(TAG, "changeUserNameCard = " + jsonObject.toJSONString());
        String userId = jsonObject.getString("userId");
        // nameCard is forwarded unchanged, including null when the key is absent.
        String nameCard = jsonObject.getString("nameCard");
        TUIRoomEngine.sharedInstance().changeUserNameCard(userId, nameCard, new TUIRoomDefine.ActionCallback() {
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

    /**
     * 踢人功能
     *
     * @param jsonObject json对象
     * @param callback 回调
     */
    public void kickRemoteUserOutOfRoom(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "kickRemoteUserOutOfRoom fail, invalid json.");
            return;
        }
        Log.i(TAG, "kickRemoteUserOutOfRoom = " + jsonObject.toJSONString());
        // Only the target userId is read; the result of the removal reaches JS solely through the
        // ActionCallback below.
        String userId = jsonObject.getString("userId");
        TUIRoomEngine.sharedInstance().kickRemoteUserOutOfRoom(userId, new TUIRoomDefine.ActionCallback() {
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

    /**
     * 给用户添加分组标签
     *
     * @param jsonObject json对象
     * @param callback 回调
     */
    public void addCategoryTagForUsers(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "addCategoryTagForUsers fail, invalid json.");
            return;
        }
        Log.i(TAG, "addCategoryTagForUsers = " + jsonObject.toJSONString());
        // tag defaults to 0 when absent; userList must be a JSON array, converted by toJavaList
        // into a List of String, e.g. ["a","b"] becomes a two-element list.
        int tag = jsonObject.getIntValue("tag");
        List<String> userList = jsonObject.getJSONArray("userList").toJavaList(String.class);
        TUIRoomEngine.sharedInstance().addCategoryTagForUsers(tag, userList, new TUIRoomDefine.ActionCallback() {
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

    /**
     * 给用户移除分组标签
     *
     * @param jsonObject json对象
     * @param callback 回调
     */
    public void removeCategoryTagForUsers(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "removeCategoryTagForUsers fail, invalid json.");
            return;
        }
        Log.i(TAG, "removeCategoryTagForUsers = " + jsonObject.toJSONString());
        // Takes the same argument shape as addCategoryTagForUsers: an int tag and a string array
        // userList.
        int tag = jsonObject.getIntValue("tag");
        List<String> userList = jsonObject.getJSONArray("userList").toJavaList(String.class);
        TUIRoomEngine.sharedInstance().removeCategoryTagForUsers(tag, userList, new TUIRoomDefine.ActionCallback() {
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

    /**
     * 根据标签获取用户列表
     *
     * @param jsonObject json对象
     * @param callback 回调
     */
    public void getUserListByTag(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "getUserListByTag fail, invalid json.");
            return;
        }
        Log.i(TAG, "getUserListByTag = " + jsonObject.toJSONString());
        int tag = jsonObject.getIntValue("tag");
        // Unlike getUserList, the cursor here is read with getLongValue, which accepts a number or
        // a numeric string and gives 0 when the key is missing.
        long nextSequence = jsonObject.getLongValue("nextSequence");
        TUIRoomEngine.sharedInstance().getUserListByTag(tag, nextSequence, new TUIRoomDefine.GetUserListCallback() {
            @Override
            public void onSuccess(TUIRoomDefine.UserListResult userListResult) {
                // Capacity 2 for the two keys put below.
                Map<String, Object> resultMap = new HashMap<>(2);
                // The returned cursor is stored as a long, not converted to a string, so the type
                // of nextSequence in this reply differs from getUserList's.
                resultMap.put("nextSequence", userListResult.nextSequence);
                List<Map<String, Object>> userInfoList = new ArrayList<>(userListResult.userInfoList.size());
                for (TUIRoomDefine.UserInfo userInfo : userListResult.userInfoList) {
                    userInfoList.add(UniParamsParser.toUserInfoMap(userInfo));
                }
                resultMap.put("userInfoList", userInfoList);
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", resultMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
    }

    /**
     * 设置用户自定义信息
     *
     * @param jsonObject json对象
     * @param callback 回调
     */
    public void setCustomInfoForUser(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "setCustomInfoForUser fail, invalid json.");
            return;
        }
        Log.i(TAG, "setCustomInfoForUser = " + jsonObject.toJSONString());
        String userId = jsonObject.getString("userId");
        // Custom values are built by UniParamsParser.toCustomInfoMap from the whole argument
        // object rather than from a single field, giving string keys with byte-array values for
        // the engine.
        HashMap<String, byte[]> customInfo = UniParamsParser.toCustomInfoMap(jsonObject);
        TUIRoomEngine.sharedInstance().setCustomInfoForUser(userId, customInfo, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                // As with the other setters, success carries no data, only the translated success
                // code and an empty message.
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
    }
}
