/*
 * Bridges uni-app JavaScript calls for conference invitations to the room engine's invitation
 * extension. Each public method takes a JSON argument object and a JS callback. A null object is
 * answered at once through UniResponder.invalidJsonNotify. Otherwise the method logs the object,
 * reads its keys and forwards them to the extension. The engine replies asynchronously on an
 * anonymous callback, which turns the result into plain maps and reports it through
 * UniResponder.invokeCallback, with the engine error translated by UniParamsParser. The only state
 * is the extension handle and an empty map that every data-less reply shares.
 */
package com.tencent.uniplugin.tuiroomengine.manager;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;
import com.tencent.uniplugin.tuiroomengine.data.UniResponder;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceInvitationManager {
    private final String TAG = "UniRoomEngine";

    /**
     * Looked up once in the constructor through getExtension with CONFERENCE_INVITATION_MANAGER
     * and cast to this type; every method below goes through this single handle.
     */
    private final TUIConferenceInvitationManager mInvitationManager;
    /**
     * A single empty map instance is passed as the data payload of every error reply and every
     * success that returns nothing, so no map is allocated per reply.
     */
    private final Map<String, Object> mEmptyMap = new HashMap<>(0);

    public ConferenceInvitationManager() {
        mInvitationManager = (TUIConferenceInvitationManager) TUIRoomEngine.sharedInstance()
                .getExtension(TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER);
    }

    public void inviteUsers(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "inviteUsers fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "inviteUsers = " + jsonObject.toJSONString());
        // fastjson returns null for a missing roomId, extensionInfo or userIdList and 0 for a
        // missing timeout; these values are passed to the engine as they are.
        String roomID = jsonObject.getString("roomId");
        // The anonymous TypeReference subclass keeps the generic type, so fastjson converts the
        // JSON array into a List<String>.
        List<String> userIdList = jsonObject.getObject("userIdList", new TypeReference<List<String>>() {
        });
        int timeout = jsonObject.getIntValue("timeout");
        String extensionInfo = jsonObject.getString("extensionInfo");
        mInvitationManager.inviteUsers(roomID, userIdList, timeout, extensionInfo, new TUIConferenceInvitationManager.InviteUsersCallback() {
            @Override
            public void onSuccess(Map<String, TUIConferenceInvitationManager.InvitationCode> resultMap) {
                // Each user's InvitationCode enum is flattened to its int via getValue so the map
                // can cross to JavaScript; for example {u1: code} becomes {resultMap: {u1:
                // code.getValue()}}.
                Map<String, Object> resultData = new HashMap<>(resultMap.size());
                for (Map.Entry<String, TUIConferenceInvitationManager.InvitationCode> entry : resultMap.entrySet()) {
                    resultData.put(entry.getKey(), entry.getValue().getValue());
                }
                Map<String, Object> response = new HashMap<>(1);
                response.put("resultMap", resultData);
                // On success the code passed is SUCCESS translated through the same
                // transRoomEngineErrorCode used for errors, so both paths report codes in one
                // scheme.
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", response);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String errorMessage) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), errorMessage, mEmptyMap);
            }
        });
    }

    public void cancelInvitation(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "cancelInvitation fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "cancelInvitation = " + jsonObject.toJSONString());
        String roomID = jsonObject.getString("roomId");
        // Reads the same roomId and userIdList keys as inviteUsers, but neither timeout nor
        // extensionInfo.
        List<String> userIdList = jsonObject.getObject("userIdList", new TypeReference<List<String>>() {
        });
        mInvitationManager.cancelInvitation(roomID, userIdList, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String errorMessage) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), errorMessage, mEmptyMap);
            }
        });
    }

    public void accept(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "accept fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "accept = " + jsonObject.toJSONString());
        // Accepting needs only the room id; the engine callback carries no data, so both outcomes
        // reply with the shared empty map.
        String roomID = jsonObject.getString("roomId");
        mInvitationManager.accept(roomID, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String errorMessage) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), errorMessage, mEmptyMap);
            }
        });
    }

    public void reject(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "reject fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "reject = " + jsonObject.toJSONString());
        String roomID = jsonObject.getString("roomId");
        // A missing reason key reads as 0, and that int is handed to RejectedReason.fromInt to
        // obtain the enum the engine expects.
        int rejectedReason = jsonObject.getIntValue("reason");
        mInvitationManager.reject(roomID, TUIConferenceInvitationManager.RejectedReason.fromInt(rejectedReason), new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String errorMessage) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), errorMessage, mEmptyMap);
            }
        });
    }

    public void getInvitationList(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "getInvitationList fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "getInvitationList = " + jsonObject.toJSONString());
        String roomID = jsonObject.getString("roomId");
        // The cursor is null when absent and count is 0 when absent; the cursor returned in the
        // reply is what the caller passes back to fetch the next page.
        String cursor = jsonObject.getString("cursor");
        int count = jsonObject.getIntValue("count");
        mInvitationManager.getInvitationList(roomID, cursor, count, new TUIConferenceInvitationManager.GetInvitationListCallback() {
            @Override
            public void onSuccess(TUIConferenceInvitationManager.InvitationListResult listResult) {
                Map<String, Object> response = new HashMap<>();
                response.put("cursor", listResult.cursor);

                // Each Invitation is converted by UniParamsParser.toInvitationMap in the engine's
                // order; the reply holds the keys cursor and list.
                List<Map<String, Object>> invitationList = new ArrayList<>(listResult.invitationList.size());
                for (TUIConferenceInvitationManager.Invitation invitation : listResult.invitationList) {
                    invitationList.add(UniParamsParser.toInvitationMap(invitation));
                }
                response.put("list", invitationList);
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", response);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String errorMessage) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), errorMessage, mEmptyMap);
            }
        });
    }
}
