/*
 * Converts data between the JSON objects passed in from the JS side and the room engine's Java
 * types, in both directions. Inbound methods let Gson fill an engine object from the JSON text,
 * then overwrite its enum fields from the integer codes in the same JSON, because the JS side
 * sends enums as numbers. Outbound methods let fastjson serialize an engine object and parse it
 * back into a map, then replace the enum entries with their getValue() integers. Nested objects
 * reuse the same converters, and the trans* methods map between engine values and the numeric
 * codes the JS side uses.
 */
package com.tencent.uniplugin.tuiroomengine.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniParamsParser {
    /**
     * Shared type token that tells fastjson to parse each serialized engine object into a generic
     * Map<String, Object>, which the to*Map methods then write integer enum codes into.
     */
    private static final TypeReference<Map<String, Object>> mTypeReference =
            new TypeReference<Map<String, Object>>() {
            };

    /**
     * One Gson instance, which is thread-safe, serves every inbound conversion and fills fields by
     * reflection from the JSON text.
     */
    private static final Gson mGson = new Gson();

    public static TUIRoomDefine.RoomInfo fromRoomInfoJson(JSONObject jsonObject) {
        // A null argument yields a room info with the engine's defaults instead of null, so
        // callers need no null check of their own.
        if (jsonObject == null) {
            return new TUIRoomDefine.RoomInfo();
        }

        TUIRoomDefine.RoomInfo roomInfo = mGson.fromJson(jsonObject.toJSONString(), TUIRoomDefine.RoomInfo.class);
        // getIntValue yields 0 for a missing key, so an absent roomType or seatMode becomes
        // fromInt(0) and replaces whatever Gson set for that field.
        roomInfo.roomType = TUIRoomDefine.RoomType.fromInt(
                jsonObject.getIntValue(UniRoomConstants.ROOM_TYPE));
        roomInfo.seatMode = TUIRoomDefine.SeatMode.fromInt(
                jsonObject.getIntValue(UniRoomConstants.SEAT_MODE));
        return roomInfo;
    }

    public static Map<String, Object> toRoomInfoMap(TUIRoomDefine.RoomInfo roomInfo) {
        // Expects a non-null roomInfo with non-null roomType and seatMode, because their
        // getValue() results replace the serialized enum entries with plain integers.
        Map<String, Object> roomInfoMap = JSONObject.parseObject(JSONObject.toJSONString(roomInfo),
                mTypeReference);
        roomInfoMap.put(UniRoomConstants.ROOM_TYPE, roomInfo.roomType.getValue());
        roomInfoMap.put(UniRoomConstants.SEAT_MODE, roomInfo.seatMode.getValue());
        return roomInfoMap;
    }

    public static TUIRoomDefine.RoomVideoEncoderParams fromRoomVideoEncoderParamsJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new TUIRoomDefine.RoomVideoEncoderParams();
        }

        TUIRoomDefine.RoomVideoEncoderParams encoderParams =
                mGson.fromJson(jsonObject.toJSONString(), TUIRoomDefine.RoomVideoEncoderParams.class);
        // Missing keys read as 0 here too, so an absent videoResolution goes through
        // transRoomEngineVideoQuality(0) and ends up as Q_720P.
        encoderParams.resolutionMode = TUIRoomDefine.ResolutionMode.fromInt(
                jsonObject.getIntValue(UniRoomConstants.RESOLUTION_MODE));
        encoderParams.videoResolution = transRoomEngineVideoQuality(
                jsonObject.getIntValue(UniRoomConstants.VIDEO_RESOLUTION));
        return encoderParams;
    }

    public static Map<String, Object> toUserInfoMap(TUIRoomDefine.UserInfo userInfo) {
        Map<String, Object> userInfoMap = JSONObject.parseObject(JSONObject.toJSONString(userInfo), mTypeReference);
        // Only userRole is replaced with its integer code; every other field keeps the form
        // fastjson serialized it in.
        userInfoMap.put(UniRoomConstants.USER_ROLE, userInfo.userRole.getValue());

        return userInfoMap;
    }

    public static Map<String, Object> toSeatInfoMap(TUIRoomDefine.SeatInfo seatInfo) {
        // No enum fields are rewritten here, so the map holds exactly what fastjson serializes
        // from the seat info.
        return JSONObject.parseObject(JSONObject.toJSONString(seatInfo), mTypeReference);
    }

    public static Map<String, Object> toRequestMap(TUIRoomDefine.Request request) {
        Map<String, Object> requestMap = JSONObject.parseObject(JSONObject.toJSONString(request), mTypeReference);
        // requestAction goes out as its integer code rather than as a serialized enum.
        requestMap.put(UniRoomConstants.REQUEST_ACTION, request.requestAction.getValue());
        return requestMap;
    }

    public static Map<String, Object> toNetworkInfoMap(TUICommonDefine.NetworkInfo networkInfo) {
        Map<String, Object> networkInfoMap =
                JSONObject.parseObject(JSONObject.toJSONString(networkInfo), mTypeReference);
        // quality goes out as the integer from getValue() rather than as a serialized enum.
        networkInfoMap.put(UniRoomConstants.QUALITY, networkInfo.quality.getValue());
        return networkInfoMap;
    }

    public static Map<String, Object> toInvitationMap(TUIConferenceInvitationManager.Invitation invitation) {
        // Built by hand instead of by serializing, so the map holds only the status code plus the
        // invitee and inviter, each converted through toUserInfoMap so that their roles arrive as
        // integers.
        Map<String, Object> conferenceInvitationMap = new HashMap<>();
        conferenceInvitationMap.put(UniRoomConstants.STATUS, invitation.status.getValue());
        conferenceInvitationMap.put(UniRoomConstants.INVITEE, toUserInfoMap(invitation.invitee));
        conferenceInvitationMap.put(UniRoomConstants.INVITER, toUserInfoMap(invitation.inviter));
        return conferenceInvitationMap;
    }

    public static TUIConferenceListManager.ConferenceInfo fromConferenceInfoJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new TUIConferenceListManager.ConferenceInfo();
        }
        TUIConferenceListManager.ConferenceInfo conferenceInfo =
                mGson.fromJson(jsonObject.toJSONString(), TUIConferenceListManager.ConferenceInfo.class);
        // status and the nested basicRoomInfo are replaced after Gson has run; a missing
        // basicRoomInfo key gives null from getJSONObject, which fromRoomInfoJson turns into a
        // default room info.
        conferenceInfo.status = TUIConferenceListManager.ConferenceStatus.fromInt(
                jsonObject.getIntValue(UniRoomConstants.STATUS));
        conferenceInfo.basicRoomInfo = fromRoomInfoJson(
                jsonObject.getJSONObject(UniRoomConstants.BASIC_ROOM_INFO));
        // Both schedule times are scaled by 1000 after Gson has filled them from the JSON, so for
        // example a value of 60 becomes 60000.
        conferenceInfo.scheduleStartTime = 1000 * conferenceInfo.scheduleStartTime;
        conferenceInfo.scheduleEndTime = 1000 * conferenceInfo.scheduleEndTime;
        return conferenceInfo;
    }

    public static Map<String, Object> toConferenceInfoMap(TUIConferenceListManager.ConferenceInfo conferenceInfo) {
        Map<String, Object> conferenceInfoMap = JSONObject.parseObject(JSONObject.toJSONString(conferenceInfo),
                mTypeReference);
        conferenceInfoMap.put(UniRoomConstants.STATUS, conferenceInfo.status.getValue());
        // The nested room info goes through toRoomInfoMap so that its roomType and seatMode also
        // go out as integers.
        conferenceInfoMap.put(UniRoomConstants.BASIC_ROOM_INFO, toRoomInfoMap(conferenceInfo.basicRoomInfo));
        return conferenceInfoMap;
    }

    public static List<TUIConferenceListManager.ConferenceModifyFlag> fromConferenceModifyFlagJson(
            JSONObject jsonObject) {
        // A null argument or a missing modifyFlagList key gives an empty list; otherwise each
        // integer is mapped in order with ConferenceModifyFlag.fromInt, so [1, 2] gives two flags.
        if (jsonObject != null && jsonObject.containsKey(UniRoomConstants.MODIFY_FLAG_LIST)) {
            List<Integer> integerList = jsonObject.getObject(UniRoomConstants.MODIFY_FLAG_LIST,
                    new TypeReference<List<Integer>>() {
                    });
            List<TUIConferenceListManager.ConferenceModifyFlag> modifyFlagList =
                    new ArrayList<>(integerList.size());
            for (int intValue : integerList) {
                modifyFlagList.add(TUIConferenceListManager.ConferenceModifyFlag.fromInt(intValue));
            }
            return modifyFlagList;
        }
        return new ArrayList<>();
    }

    public static List<TUIConferenceListManager.ConferenceStatus> fromConferenceStatusJson(JSONObject jsonObject) {
        // Here the status key holds a list of integers, unlike fromConferenceInfoJson where it is
        // a single code; each entry becomes a ConferenceStatus in order, and a null argument or
        // missing key gives an empty list.
        if (jsonObject != null && jsonObject.containsKey(UniRoomConstants.STATUS)) {
            List<Integer> integerList =
                    jsonObject.getObject(UniRoomConstants.STATUS, new TypeReference<List<Integer>>() {
                    });
            List<TUIConferenceListManager.ConferenceStatus> statusList = new ArrayList<>(integerList.size());
            for (int intValue : integerList) {
                statusList.add(TUIConferenceListManager.ConferenceStatus.fromInt(intValue));
            }
            return statusList;
        }
        return new ArrayList<>();
    }

    public static List<String> fromUserIdListJson(JSONObject jsonObject) {
        // The list is returned as fastjson builds it; a null argument or missing key gives a new
        // empty list.
        if (jsonObject != null && jsonObject.containsKey(UniRoomConstants.USER_ID_LIST)) {
            return jsonObject.getObject(UniRoomConstants.USER_ID_LIST, new TypeReference<List<String>>() {
            });
        }
        return new ArrayList<>();
    }

    public static HashMap<String, byte[]> toCustomInfoMap(JSONObject jsonObject) {
        // A null argument, a missing customInfo key or a null customInfo value each give an empty
        // map.
        if (jsonObject != null && jsonObject.containsKey(UniRoomConstants.CUSTOM_INFO)) {
            JSONObject customInfoJson = jsonObject.getJSONObject(UniRoomConstants.CUSTOM_INFO);
            if (customInfoJson == null) {
                return new HashMap<>();
            }
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> customInfoStr = mGson.fromJson(customInfoJson.toJSONString(), type);
            // Each string value becomes its UTF-8 bytes under the same key, so {"k": "ab"} gives k
            // mapped to [97, 98].
            HashMap<String, byte[]> customInfoBytes = new HashMap<>(customInfoStr.size());
            for (Map.Entry<String, String> entry : customInfoStr.entrySet()) {
                customInfoBytes.put(entry.getKey(), entry.getValue().getBytes(StandardCharsets.UTF_8));
            }
            return customInfoBytes;
        }
        return new HashMap<>();
    }

    // Maps engine errors to the numeric codes reported to the JS side.
    public static int transRoomEngineErrorCode(TUICommonDefine.Error error) {
        // The codes are not in enum order (FREQ_LIMIT is -2 and REPEAT_OPERATION is -3), so each
        // case must keep its own value, and any constant without a case here is reported as -2381.
        switch (error) {
            case SUCCESS:
                return 0;
            case FAILED:
                return -1;
            case REPEAT_OPERATION:
                return -3;
            case FREQ_LIMIT:
                return -2;
            case SDKAPPID_NOT_FOUND:
                return -1000;
            case INVALID_PARAMETER:
                return -1001;
            case SDK_NOT_INITIALIZED:
                return -1002;
            case PERMISSION_DENIED:
                return -1003;
            case REQUIRE_PAYMENT:
                return -1004;
            case CAMERA_START_FAIL:
                return -1100;
            case CAMERA_NOT_AUTHORIZED:
                return -1101;
            case CAMERA_OCCUPIED:
                return -1102;
            case CAMERA_DEVICE_EMPTY:
                return -1103;
            case MICROPHONE_START_FAIL:
                return -1104;
            case MICROPHONE_NOT_AUTHORIZED:
                return -1105;
            case MICROPHONE_OCCUPIED:
                return -1106;
            case MICROPHONE_DEVICE_EMPTY:
                return -1107;
            case GET_SCREEN_SHARING_TARGET_FAILED:
                return -1108;
            case START_SCREEN_SHARING_FAILED:
                return -1109;
            case ROOM_ID_NOT_EXIST:
                return -2100;
            case OPERATION_INVALID_BEFORE_ENTER_ROOM:
                return -2101;
            case EXIT_NOT_SUPPORTED_FOR_ROOM_OWNER:
                return -2102;
            case OPERATION_NOT_SUPPORTED_IN_CURRENT_ROOM_TYPE:
                return -2103;
            case ROOM_ID_INVALID:
                return -2105;
            case ROOM_ID_OCCUPIED:
                return -2106;
            case ROOM_NAME_INVALID:
                return -2107;
            case ALREADY_IN_OTHER_ROOM:
                return -2108;
            case USER_NOT_EXIST:
                return -2200;
            case USER_NOT_ENTERED:
                return -2201;
            case USER_NOT_IN_SEAT:
                return -2345;
            case NEED_OWNER_PERMISSION:
                return -2300;
            case NEED_ADMIN_PERMISSION:
                return -2301;
            case SEAT_OCCUPIED:
                return -2342;
            case SEAT_LOCKED:
                return -2343;
            case ALREADY_IN_SEAT:
                return -2341;
            case MAX_SEAT_COUNT_LIMIT:
                return -2340;
            case ALL_SEAT_OCCUPIED:
                return -2346;
            case OPEN_MICROPHONE_NEED_SEAT_UNLOCK:
                return -2360;
            case SEAT_INDEX_NOT_EXIST:
                return -2344;
            case OPEN_CAMERA_NEED_PERMISSION_FROM_ADMIN:
                return -2371;
            case OPEN_MICROPHONE_NEED_PERMISSION_FROM_ADMIN:
                return -2361;
            case SEND_MESSAGE_DISABLED_FOR_ALL:
                return -2380;
            case REQUEST_ID_REPEAT:
                return -2312;
            case REQUEST_ID_CONFLICT:
                return -2313;
            case REQUEST_ID_INVALID:
                return -2311;
            case SEAT_NOT_SUPPORT_LINK_MIC:
                return -2347;
            case REQUEST_NO_PERMISSION:
                return -2310;
            case OPEN_CAMERA_NEED_SEAT_UNLOCK:
                return -2370;
            case OPEN_SCREEN_SHARE_NEED_PERMISSION_FROM_ADMIN:
                return -2373;
            case OPEN_SCREEN_SHARE_NEED_SEAT_UNLOCK:
                return -2372;
            default:
                return -2381;
        }
    }

    /**
     * Maps the JS resolution codes to engine qualities: 1 gives Q_360P, 2 gives Q_540P, 4 gives
     * Q_1080P, and every other value, including 0 and 3, gives Q_720P.
     */
    public static TUIRoomDefine.VideoQuality transRoomEngineVideoQuality(int quality) {
        switch (quality) {
            case 4:
                return TUIRoomDefine.VideoQuality.Q_1080P;
            case 2:
                return TUIRoomDefine.VideoQuality.Q_540P;
            case 1:
                return TUIRoomDefine.VideoQuality.Q_360P;
        }
        return TUIRoomDefine.VideoQuality.Q_720P;
    }

    /**
     * 0 gives SPEECH and 2 gives MUSIC; any other value, such as 1, gives DEFAULT.
     */
    public static TUIRoomDefine.AudioQuality transRoomEngineAudioQuality(int quality) {
        switch (quality) {
            case 0:
                return TUIRoomDefine.AudioQuality.SPEECH;
            case 2:
                return TUIRoomDefine.AudioQuality.MUSIC;
        }
        return TUIRoomDefine.AudioQuality.DEFAULT;
    }
}
