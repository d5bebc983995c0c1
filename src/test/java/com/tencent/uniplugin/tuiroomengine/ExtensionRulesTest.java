/*
 * Checks the rules the extension calls keep at their edges. Updates report flags only for the keys
 * they carry. Missing or misplaced arguments answer 6027 without emitting events. Null arguments
 * to the setters that give no reply leave device, render, beauty and experimental state as it was.
 * Known values are set first so that the null calls can be shown to change nothing.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.extension.internal.ConferencePeers;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;

/** The rules the extension jobs rest on, as the page meets them. */
public class ExtensionRulesTest extends PageTestBase {

    @Test
    public void conferenceUpdateFlagsJustTheKeysItCarries() {
        signIn();
        module.scheduleConference(json("{conferenceInfo: {basicRoomInfo: {roomId: 'c1', name: 'Weekly'},"
                + " scheduleStartTime: 100, scheduleEndTime: 200}}"), new Reply());
        idle();
        // Three keys given in any order yield flags [0,1,2], and both times scale by 1000: 90
        // becomes 90000 and 300 becomes 300000.
        module.updateConferenceInfo(json("{roomId: 'c1', scheduleEndTime: 300, scheduleStartTime: 90,"
                + " roomName: 'Sync'}"), new Reply());
        idle();
        JSONObject all = changed();
        Reply nothing = new Reply();
        // With only roomId there is nothing to change: the reply is code 0, the flag list is empty
        // and the conferenceInfo equals the previous one.
        module.updateConferenceInfo(json("{roomId: 'c1'}"), nothing);
        idle();
        JSONObject none = changed();

        assertEquals("[0,1,2]", all.getString("modifyFlagList"));
        JSONObject info = all.getJSONObject("conferenceInfo");
        assertEquals("Sync", info.getJSONObject("basicRoomInfo").getString("name"));
        assertEquals(90000L, info.getLongValue("scheduleStartTime"));
        assertEquals(300000L, info.getLongValue("scheduleEndTime"));
        assertEquals(0, nothing.code());
        assertEquals("[]", none.getString("modifyFlagList"));
        assertEquals(info, none.getJSONObject("conferenceInfo"));
    }

    @Test
    public void invitationAndConferenceCallsWithoutArgumentsAnswer6027() {
        signIn();
        Reply reply = new Reply();
        module.inviteUsers(null, reply);
        module.cancelInvitation(null, reply);
        module.accept(null, reply);
        module.reject(null, reply);
        module.getInvitationList(null, reply);
        module.scheduleConference(null, reply);
        // roomId at the top level instead of under conferenceInfo also counts as missing
        // arguments, which makes 13 calls and 13 replies of 6027.
        module.scheduleConference(json("{roomId: 'c1'}"), reply);
        module.cancelConference(null, reply);
        module.updateConferenceInfo(null, reply);
        module.fetchScheduledConferenceList(null, reply);
        module.fetchAttendeeList(null, reply);
        module.addAttendeesByAdmin(null, reply);
        module.removeAttendeesByAdmin(null, reply);
        // The count is taken before idle(), so any event emitted by the refused calls would show
        // as a difference.
        int eventCount = events.size();
        idle();

        assertEquals(13, reply.got.size());
        for (JSONObject answer : reply.got) {
            assertEquals(answer.toJSONString(), 6027, answer.getIntValue("code"));
        }
        assertEquals(eventCount, events.size());
    }

    @Test
    public void deviceRenderBeautyAndExperimentalCallsWithoutArgumentsDoNothing() {
        signIn();
        module.switchCamera(json("{frontCamera: false}"));
        module.enableCameraTorch(json("{enabled: true}"));
        module.setAudioRoute(json("{route: 1}"));
        module.setLocalRenderParams(json("{fillMode: 1}"));
        module.setBeautyLevel(json("{beautyStyle: 2, beautyLevel: 5}"));
        module.setWhitenessLevel(json("{whitenessLevel: 4}"));
        module.callTRTCExperimentalAPI(json("{jsonStr: 'x'}"));
        module.callExperimentalAPI(json("{jsonStr: 'y'}"));
        TRTCCloud cloud = TUIRoomEngine.sharedInstance().getTRTCCloud();
        TRTCCloudDef.TRTCRenderParams params = cloud.getLocalRenderParams();
        String devices = JSON.toJSONString(ConferencePeers.devices());
        String local = JSON.toJSONString(RoomPeers.local());
        // Each setter is called with null after the values above, and the snapshot taken before
        // must still match afterwards.
        module.switchCamera(null);
        module.enableCameraAutoFocus(null);
        module.enableCameraTorch(null);
        module.setAudioRoute(null);
        module.setLocalRenderParams(null);
        module.callTRTCExperimentalAPI(null);
        module.setBeautyLevel(null);
        module.setWhitenessLevel(null);
        module.callExperimentalAPI(null);
        idle();

        assertEquals(devices, JSON.toJSONString(ConferencePeers.devices()));
        // assertSame requires the very same params object, not just equal values, so the null call
        // must not install new params.
        assertSame(params, cloud.getLocalRenderParams());
        assertEquals("x", cloud.getExperimentalAPI());
        assertEquals(2, cloud.getBeautyStyle());
        assertTrue(cloud.getBeautyLevel() == 5f && cloud.getWhitenessLevel() == 4f);
        assertEquals(local, JSON.toJSONString(RoomPeers.local()));
    }

    private JSONObject changed() {
        return JSON.parseObject(JSON.toJSONString(event("onConferenceInfoChanged")));
    }
}
