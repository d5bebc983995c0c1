/*
 * Checks UniParamsParser's conversions between page JSON and the conference and invitation types
 * in both directions. Enums go through their int values, and schedule times come in as seconds.
 * Missing lists come back empty rather than null.
 */
package com.tencent.uniplugin.tuiroomengine.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager.ConferenceModifyFlag;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager.ConferenceStatus;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

/** UniParamsParser's conversions for scheduled conferences and invitations. */
public class ConferenceParamsTest {

    @Test
    public void conferenceInfoTakesSecondsAndEnumIntsAndGivesEnumIntsBack() {
        // Times are given in seconds: 1700000000 becomes 1700000000000 milliseconds. Status 2,
        // room type 1 and seat mode 1 become RUNNING, LIVE and APPLY_TO_TAKE.
        TUIConferenceListManager.ConferenceInfo info = UniParamsParser.fromConferenceInfoJson(JSON.parseObject(
                "{basicRoomInfo: {roomId: 'c1', name: 'Weekly', roomType: 1, seatMode: 1},"
                        + " scheduleStartTime: 1700000000, scheduleEndTime: 1700003600, status: 2}"));
        assertEquals(1700000000000L, info.scheduleStartTime);
        assertEquals(1700003600000L, info.scheduleEndTime);
        assertEquals(ConferenceStatus.RUNNING, info.status);
        assertEquals("c1", info.basicRoomInfo.roomId);
        assertEquals(TUIRoomDefine.RoomType.LIVE, info.basicRoomInfo.roomType);
        assertEquals(TUIRoomDefine.SeatMode.APPLY_TO_TAKE, info.basicRoomInfo.seatMode);

        // Going back to a map, enums turn into ints again, but the start time stays in
        // milliseconds rather than returning to seconds.
        Map<String, Object> map = UniParamsParser.toConferenceInfoMap(info);
        assertEquals(2, map.get("status"));
        assertEquals(1700000000000L, ((Number) map.get("scheduleStartTime")).longValue());
        @SuppressWarnings("unchecked")
        Map<String, Object> room = (Map<String, Object>) map.get("basicRoomInfo");
        assertEquals(1, room.get("roomType"));
        assertEquals("Weekly", room.get("name"));

        // An empty object gives status NONE and room type CONFERENCE.
        TUIConferenceListManager.ConferenceInfo bare = UniParamsParser.fromConferenceInfoJson(JSON.parseObject("{}"));
        assertEquals(ConferenceStatus.NONE, bare.status);
        assertEquals(TUIRoomDefine.RoomType.CONFERENCE, bare.basicRoomInfo.roomType);
    }

    @Test
    public void statusFlagAndUserIdListsAreReadInOrderOrEmpty() {
        // List order is kept: [2, 1] reads as RUNNING then NOT_STARTED, and modify flags [2, 0]
        // read as SCHEDULE_END_TIME then ROOM_NAME.
        assertEquals(Arrays.asList(ConferenceStatus.RUNNING, ConferenceStatus.NOT_STARTED),
                UniParamsParser.fromConferenceStatusJson(JSON.parseObject("{status: [2, 1]}")));
        assertEquals(Arrays.asList(ConferenceModifyFlag.SCHEDULE_END_TIME, ConferenceModifyFlag.ROOM_NAME),
                UniParamsParser.fromConferenceModifyFlagJson(JSON.parseObject("{modifyFlagList: [2, 0]}")));
        assertEquals(Arrays.asList("bob", "carol"),
                UniParamsParser.fromUserIdListJson(JSON.parseObject("{userIdList: ['bob', 'carol']}")));

        // An object without the list key, and a null object, each give an empty list for all three
        // readers.
        JSONObject none = JSON.parseObject("{roomId: 'c1'}");
        assertTrue(UniParamsParser.fromConferenceStatusJson(none).isEmpty());
        assertTrue(UniParamsParser.fromConferenceStatusJson(null).isEmpty());
        assertTrue(UniParamsParser.fromConferenceModifyFlagJson(none).isEmpty());
        assertTrue(UniParamsParser.fromConferenceModifyFlagJson(null).isEmpty());
        assertTrue(UniParamsParser.fromUserIdListJson(none).isEmpty());
        assertTrue(UniParamsParser.fromUserIdListJson(null).isEmpty());
    }

    @Test
    public void invitationMapCarriesStatusIntAndBothUsers() {
        TUIConferenceInvitationManager.Invitation invitation = new TUIConferenceInvitationManager.Invitation();
        invitation.status = TUIConferenceInvitationManager.InvitationStatus.REJECTED;
        invitation.invitee = new TUIRoomDefine.UserInfo();
        invitation.invitee.userId = "alice";
        invitation.inviter = new TUIRoomDefine.UserInfo();
        invitation.inviter.userId = "bob";
        invitation.inviter.userRole = TUIRoomDefine.Role.ROOM_OWNER;

        JSONObject map = (JSONObject) JSON.toJSON(UniParamsParser.toInvitationMap(invitation));
        // REJECTED is written as 4, and the inviter's role as Role.getValue().
        assertEquals(4, map.getIntValue("status"));
        assertEquals("alice", map.getJSONObject("invitee").getString("userId"));
        assertEquals("bob", map.getJSONObject("inviter").getString("userId"));
        assertEquals(TUIRoomDefine.Role.ROOM_OWNER.getValue(), map.getJSONObject("inviter").getIntValue("userRole"));
    }
}
