/*
 * Bridges uni-app JavaScript calls for scheduled conferences to the room engine's conference list
 * extension: scheduling, cancelling, editing and listing them, and managing attendees. Every
 * public method rejects a null argument object through UniResponder.invalidJsonNotify and logs its
 * arguments. It then builds the engine parameters, either straight from JSON keys or through
 * UniParamsParser helpers, and calls the extension with an anonymous callback. Replies arrive
 * asynchronously and go out through UniResponder.invokeCallback, with the engine error code
 * translated by UniParamsParser. List results are converted element by element into maps alongside
 * a paging cursor. The extension handle and a shared empty reply map are the class's only state.
 */
package com.tencent.uniplugin.tuiroomengine.manager;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;
import com.tencent.uniplugin.tuiroomengine.data.UniResponder;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConferenceListManager {
    private final String TAG = "UniRoomEngine";

    /**
     * Obtained once in the constructor via getExtension with CONFERENCE_LIST_MANAGER and cast;
     * every method uses this same handle.
     */
    private final TUIConferenceListManager mConferenceListManager;
    /**
     * A single empty map is reused as the payload of every error reply and every success that
     * carries no data.
     */
    private final Map<String, Object> mEmptyMap = new HashMap<>(0);

    public ConferenceListManager() {
        mConferenceListManager = (TUIConferenceListManager) TUIRoomEngine.sharedInstance()
                .getExtension(TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER);
    }

    public void scheduleConference(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "scheduleConference fail, jsonObject is null");
            return;
        }
        // Here the arguments are serialized with UniResponder.PASSWORD_FILTER applied before
        // logging, whereas every other method logs the raw JSON string.
        Log.i(TAG, "scheduleConference = " + JSONObject.toJSONString(jsonObject, UniResponder.PASSWORD_FILTER));
        // The conference itself is nested under conferenceInfo; when that key is missing the call
        // is reported as invalid JSON and the engine is never called.
        JSONObject jsonConferenceInfo = jsonObject.getJSONObject("conferenceInfo");
        if (jsonConferenceInfo == null) {
            UniResponder.invalidJsonNotify(callback, "scheduleConference fail, conferenceObject is null");
            return;
        }
        // All conversion from the nested JSON into an engine ConferenceInfo happens in
        // UniParamsParser.fromConferenceInfoJson.
        TUIConferenceListManager.ConferenceInfo conferenceInfo = UniParamsParser.fromConferenceInfoJson(jsonConferenceInfo);
        mConferenceListManager.scheduleConference(conferenceInfo, new TUIRoomDefine.ActionCallback() {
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

    public void cancelConference(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "cancelConference fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "cancelConference = " + jsonObject.toJSONString());
        String roomID = jsonObject.getString("roomId");
        mConferenceListManager.cancelConference(roomID, new TUIRoomDefine.ActionCallback() {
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

    public void updateConferenceInfo(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "updateConferenceInfo fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "updateConferenceInfo = " + jsonObject.toJSONString());
        // Builds a partial ConferenceInfo that holds the roomId plus only the optional fields
        // present in the JSON, together with a flag for each field so the engine call names what
        // was supplied.
        TUIConferenceListManager.ConferenceInfo conferenceInfo = new TUIConferenceListManager.ConferenceInfo();
        conferenceInfo.basicRoomInfo = new TUIRoomDefine.RoomInfo();
        conferenceInfo.basicRoomInfo.roomId = jsonObject.getString("roomId");
        // The list stays empty when none of roomName, scheduleStartTime or scheduleEndTime is
        // present, and the engine is still called with that empty list.
        List<TUIConferenceListManager.ConferenceModifyFlag> modifyFlagList = new LinkedList<>();
        if (jsonObject.containsKey("roomName")) {
            conferenceInfo.basicRoomInfo.name = jsonObject.getString("roomName");
            modifyFlagList.add(TUIConferenceListManager.ConferenceModifyFlag.ROOM_NAME);
        }
        // containsKey is true even when the value is an explicit null; getLongValue then yields 0
        // and the flag is still added.
        if (jsonObject.containsKey("scheduleStartTime")) {
            // The incoming value is multiplied by 1000 before it reaches the engine; for example,
            // 60 becomes 60000.
            conferenceInfo.scheduleStartTime = jsonObject.getLongValue("scheduleStartTime") * 1000;
            modifyFlagList.add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_START_TIME);
        }
        if (jsonObject.containsKey("scheduleEndTime")) {
            // Uses the same times-1000 scaling as the start time, so both ends are given in the
            // same unit.
            conferenceInfo.scheduleEndTime = jsonObject.getLongValue("scheduleEndTime") * 1000;
            modifyFlagList.add(TUIConferenceListManager.ConferenceModifyFlag.SCHEDULE_END_TIME);
        }
        mConferenceListManager.updateConferenceInfo(conferenceInfo, modifyFlagList, new TUIRoomDefine.ActionCallback() {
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

    public void fetchScheduledConferenceList(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "fetchScheduledConferenceList fail, jsonObject is null");
            return;
        } else {
            Log.i(TAG, "fetchScheduledConferenceList = " + jsonObject.toJSONString());
        }
        // The status filter list comes from UniParamsParser.fromConferenceStatusJson; cursor is
        // null and count is 0 when their keys are missing.
        List<TUIConferenceListManager.ConferenceStatus> statusList = UniParamsParser.fromConferenceStatusJson(jsonObject);
        String cursor = jsonObject.getString("cursor");
        int count = jsonObject.getIntValue("count");
        mConferenceListManager.fetchScheduledConferenceList(statusList, cursor, count,
                new TUIConferenceListManager.FetchScheduledConferenceListCallback() {
                    @Override
                    public void onSuccess(TUIConferenceListManager.ScheduledConferenceListResult listResult) {
                        Map<String, Object> response = new HashMap<>();
                        response.put("cursor", listResult.cursor);
                        // Each ConferenceInfo becomes a map via
                        // UniParamsParser.toConferenceInfoMap in engine order; the reply pairs
                        // this list with the cursor for requesting the next page.
                        List<Map<String, Object>> infoList = new ArrayList<>(listResult.conferenceInfoList.size());
                        for (TUIConferenceListManager.ConferenceInfo info : listResult.conferenceInfoList) {
                            infoList.add(UniParamsParser.toConferenceInfoMap(info));
                        }
                        response.put("list", infoList);
                        UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", response);
                    }

                    @Override
                    public void onError(TUICommonDefine.Error error, String errorMessage) {
                        UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), errorMessage, mEmptyMap);
                    }
                });
    }

    public void fetchAttendeeList(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "fetchAttendeeList fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "fetchAttendeeList = " + jsonObject.toJSONString());
        String roomID = jsonObject.getString("roomId");
        String cursor = jsonObject.getString("cursor");
        int count = jsonObject.getIntValue("count");
        mConferenceListManager.fetchAttendeeList(roomID, cursor, count,
                new TUIConferenceListManager.FetchScheduledAttendeesCallback() {
                    @Override
                    public void onSuccess(TUIConferenceListManager.ScheduledAttendeesResult attendeesResult) {
                        // Sized for the three keys it receives: totalAttendeeCount, cursor and
                        // list.
                        Map<String, Object> response = new HashMap<>(3);
                        response.put("totalAttendeeCount", attendeesResult.totalAttendeeCount);
                        response.put("cursor", attendeesResult.cursor);

                        // Attendees are converted one by one with UniParamsParser.toUserInfoMap,
                        // so they share the map shape used for other user info.
                        List<Map<String, Object>> attendeeList = new ArrayList<>(attendeesResult.scheduleAttendees.size());
                        for (TUIRoomDefine.UserInfo info : attendeesResult.scheduleAttendees) {
                            attendeeList.add(UniParamsParser.toUserInfoMap(info));
                        }
                        response.put("list", attendeeList);
                        UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", response);
                    }

                    @Override
                    public void onError(TUICommonDefine.Error error, String errorMessage) {
                        UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), errorMessage, mEmptyMap);
                    }
                });
    }

    public void addAttendeesByAdmin(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "addAttendeesByAdmin fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "addAttendeesByAdmin = " + jsonObject.toJSONString());
        String roomID = jsonObject.getString("roomId");
        // The user ids are extracted by UniParamsParser.fromUserIdListJson, unlike
        // ConferenceInvitationManager, which reads userIdList directly with a TypeReference.
        List<String> userIdList = UniParamsParser.fromUserIdListJson(jsonObject);
        mConferenceListManager.addAttendeesByAdmin(roomID, userIdList, new TUIRoomDefine.ActionCallback() {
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

    public void removeAttendeesByAdmin(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "removeAttendeesByAdmin fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "removeAttendeesByAdmin = " + jsonObject.toJSONString());
        String roomID = jsonObject.getString("roomId");
        // Parses roomId and user ids the same way as addAttendeesByAdmin; only the engine call
        // differs.
        List<String> userIdList = UniParamsParser.fromUserIdListJson(jsonObject);
        mConferenceListManager.removeAttendeesByAdmin(roomID, userIdList, new TUIRoomDefine.ActionCallback() {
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
}
