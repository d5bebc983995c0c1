/*
 * Exercises the extension calls of the module from a signed-in page: camera and audio routing,
 * conference invitations both sent and received, scheduled conferences, render and beauty
 * settings, and experimental API pass-through. RoomPeers and ConferencePeers act for the other
 * users. Each test runs idle() before reading replies, page events, the device map or the
 * TRTCCloud of the shared engine. Payloads are passed through page() so nested values are read as
 * JSONObject and JSONArray.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.extension.internal.ConferencePeers;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;

import org.junit.Test;

import java.util.Map;

/** One test a job of the extensions and scheduled conferences, each through the page's module. */
public class ExtensionJobsTest extends PageTestBase {

    @Test
    public void cameraAndAudioRouteReachTheDeviceManager() throws Exception {
        signIn();
        module.openLocalCamera(json("{isFront: false}"), new Reply());
        idle();
        // This value is read straight after opening with isFront false, so it reflects
        // openLocalCamera and not the switchCamera call that follows.
        boolean afterOpen = module.isFrontCamera();
        module.switchCamera(json("{frontCamera: true}"));
        module.enableCameraAutoFocus(json("{enabled: false}"));
        module.enableCameraTorch(json("{enabled: true}"));
        module.setAudioRoute(json("{route: 1}"));

        assertFalse(afterOpen);
        assertTrue(module.isFrontCamera());
        assertFalse(module.isAutoFocusEnabled());
        // only a method off the UI thread hands its return value back to the page
        for (String query : new String[] {"isFrontCamera", "isAutoFocusEnabled"}) {
            // getMethod looks each getter up with no parameters and throws if it is absent. A
            // missing UniJSMethod annotation would fail here on the null result.
            assertFalse(TUIRoomEngineModule.class.getMethod(query).getAnnotation(UniJSMethod.class).uiThread());
        }
        // The torch flag and the audio route are checked in the device map, where route 1 arrives
        // unchanged as the Integer 1.
        Map<String, Object> devices = ConferencePeers.devices();
        assertEquals(true, devices.get("torch"));
        assertEquals(1, devices.get("audioRoute"));
    }

    @Test
    public void invitationsAreSentListedCancelledAndAnswered() {
        signIn();
        module.createRoom(json("{roomInfo: {roomId: 'r1', name: 'R1', roomType: 0}}"), new Reply());
        Reply invite = new Reply();
        Reply page = new Reply();
        Reply cancel = new Reply();
        // With two invitees the reply's resultMap holds one entry per user id, each with value 0.
        module.inviteUsers(json("{roomId: 'r1', userIdList: ['bob', 'carol'], timeout: 0}"), invite);
        idle();
        // count 1 limits the page to one invitation, so of the two sent only bob's is listed, and
        // the reply gives '1' as the next cursor.
        module.getInvitationList(json("{roomId: 'r1', cursor: '', count: 1}"), page);
        module.cancelInvitation(json("{roomId: 'r1', userIdList: ['carol']}"), cancel);
        idle();

        assertEquals(json("{bob: 0, carol: 0}"), invite.last().getJSONObject("data").getJSONObject("resultMap"));
        JSONObject first = page.last().getJSONObject("data");
        assertEquals("1", first.getString("cursor"));
        assertEquals(1, first.getJSONArray("list").size());
        JSONObject sent = first.getJSONArray("list").getJSONObject(0);
        // Status is compared as a raw int. The listed invitation has 1, the received one has 3
        // after accept and 4 after reject.
        assertEquals(1, sent.getIntValue("status"));
        assertEquals("alice", sent.getJSONObject("inviter").getString("userId"));
        assertEquals("bob", sent.getJSONObject("invitee").getString("userId"));
        assertEquals(0, cancel.code());
        assertEquals("carol", page(event("onInvitationRemoved")).getJSONObject("invitation")
                .getJSONObject("invitee").getString("userId"));

        Reply accept = new Reply();
        Reply reject = new Reply();
        // From here on, invitations come to the signed-in user; accept and reject name only the
        // room id.
        ConferencePeers.inviteLocalUserToConference("bob", "r1", "ext");
        idle();
        JSONObject received = page(event("onReceiveInvitation"));
        module.accept(json("{roomId: 'r1'}"), accept);
        idle();
        int accepted = page(event("onInvitationStatusChanged")).getJSONObject("invitation").getIntValue("status");
        // A second invitation is needed because the first one has already been accepted.
        ConferencePeers.inviteLocalUserToConference("carol", "r1", "again");
        idle();
        module.reject(json("{roomId: 'r1', reason: 1}"), reject);
        idle();

        assertEquals("ext", received.getString("extensionInfo"));
        assertEquals("bob", received.getJSONObject("invitation").getJSONObject("inviter").getString("userId"));
        assertEquals("r1", received.getJSONObject("roomInfo").getString("roomId"));
        assertEquals(0, accept.code());
        assertEquals(3, accepted);
        assertEquals(0, reject.code());
        // event() is read again after reject and now gives status 4, so it yields the most recent
        // payload of that name.
        assertEquals(4, page(event("onInvitationStatusChanged")).getJSONObject("invitation").getIntValue("status"));
    }

    @Test
    public void invitationsToAliceAreCancelledRevokedAndAnsweredElsewhere() {
        // The user creates r2, lets bob in, changes his role and then leaves, so invitations to r2
        // below arrive while the user is outside the room.
        signIn();
        module.createRoom(json("{roomInfo: {roomId: 'r2', name: 'R2', roomType: 0}}"), new Reply());
        module.enterRoom(json("{roomId: 'r2', roomType: 0}"), new Reply());
        RoomPeers.enterRoom("bob", "r2", "");
        module.changeUserRole(json("{userId: 'bob', role: 1}"), new Reply());
        module.exitRoom(json("{}"), new Reply());
        idle();
        Reply acceptCancelled = new Reply();
        Reply rejectHandled = new Reply();
        ConferencePeers.inviteLocalUserToConference("carol", "r2", "x");
        // The inviter cancels before the user accepts, so accept answers -2200 and an
        // onInvitationCancelled event names the inviter.
        int cancelled = ConferencePeers.cancelInvitation("carol", "r2");
        module.accept(json("{roomId: 'r2'}"), acceptCancelled);
        idle();
        ConferencePeers.inviteLocalUserToConference("carol", "r2", "x");
        // The revoke returns 0, and its event names bob as admin along with the room r2.
        int revoked = ConferencePeers.revokeInvitation("bob", "r2");
        idle();
        ConferencePeers.inviteLocalUserToConference("carol", "r2", "x");
        // This invitation was already answered on another device, so the later reject answers
        // -2200. The status event shows 3, the same value an accept gave in the previous test.
        int handled = ConferencePeers.answerOnOtherDevice("r2", true);
        module.reject(json("{roomId: 'r2', reason: 1}"), rejectHandled);
        idle();

        assertEquals(0, cancelled);
        assertEquals("carol", page(event("onInvitationCancelled")).getJSONObject("invitation")
                .getJSONObject("inviter").getString("userId"));
        assertEquals(-2200, acceptCancelled.code());
        assertEquals(0, revoked);
        JSONObject revokedEvent = page(event("onInvitationRevokedByAdmin"));
        assertEquals("bob", revokedEvent.getJSONObject("admin").getString("userId"));
        assertEquals("r2", revokedEvent.getJSONObject("roomInfo").getString("roomId"));
        assertEquals(0, handled);
        assertEquals(true, event("onInvitationHandledByOtherDevice").get("accepted"));
        assertEquals(3, page(event("onInvitationStatusChanged")).getJSONObject("invitation").getIntValue("status"));
        assertEquals(-2200, rejectHandled.code());
    }

    @Test
    public void conferencesAreScheduledFetchedChangedAttendedAndCancelled() {
        signIn();
        Reply schedule = new Reply();
        Reply notStarted = new Reply();
        Reply running = new Reply();
        // Times go in as seconds and come back in milliseconds: 1700000000 becomes 1700000000000
        // in the scheduled event.
        module.scheduleConference(json("{conferenceInfo: {basicRoomInfo: {roomId: 'c1', name: 'Weekly'},"
                + " scheduleStartTime: 1700000000, scheduleEndTime: 1700003600}}"), schedule);
        idle();
        JSONObject scheduled = page(event("onConferenceScheduled")).getJSONObject("conferenceInfo");
        // Only the status [1] list contains c1, while the status [2] list is empty before anyone
        // enters.
        module.fetchScheduledConferenceList(json("{status: [1], cursor: '', count: 10}"), notStarted);
        module.fetchScheduledConferenceList(json("{status: [2], cursor: '', count: 10}"), running);
        // Only roomName is passed, so modifyFlagList is [0] and the end time stays at
        // 1700003600000.
        module.updateConferenceInfo(json("{roomId: 'c1', roomName: 'Weekly sync'}"), new Reply());
        idle();

        assertEquals(0, schedule.code());
        assertEquals(1700000000000L, scheduled.getLongValue("scheduleStartTime"));
        JSONObject listed = notStarted.last().getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("c1", listed.getJSONObject("basicRoomInfo").getString("roomId"));
        assertEquals(0, running.last().getJSONObject("data").getJSONArray("list").size());
        JSONObject changed = page(event("onConferenceInfoChanged"));
        assertEquals("[0]", changed.getString("modifyFlagList"));
        assertEquals("Weekly sync", changed.getJSONObject("conferenceInfo").getJSONObject("basicRoomInfo").getString("name"));
        assertEquals(1700003600000L, changed.getJSONObject("conferenceInfo").getLongValue("scheduleEndTime"));

        Reply attendees = new Reply();
        Reply cancel = new Reply();
        Reply after = new Reply();
        module.addAttendeesByAdmin(json("{roomId: 'c1', userIdList: ['bob', 'carol']}"), new Reply());
        idle();
        JSONObject joined = page(event("onScheduleAttendeesChanged"));
        // carol is removed again, so the attendee list reports a total of 1 with only bob.
        module.removeAttendeesByAdmin(json("{roomId: 'c1', userIdList: ['carol']}"), new Reply());
        module.fetchAttendeeList(json("{roomId: 'c1', cursor: '', count: 10}"), attendees);
        idle();
        JSONObject left = page(event("onScheduleAttendeesChanged"));
        Reply create = new Reply();
        Reply enter = new Reply();
        Reply started = new Reply();
        // Creating a room with the scheduled id answers -2106, and the conference keeps its own
        // name: entering c1 later reports 'Weekly sync', not 'Other'.
        module.createRoom(json("{roomInfo: {roomId: 'c1', name: 'Other', roomType: 0}}"), create);
        int willStart = ConferencePeers.conferenceWillStart("c1");
        idle();
        JSONObject announced = page(event("onConferenceWillStart"));
        module.enterRoom(json("{roomId: 'c1', roomType: 0}"), enter);
        idle();
        // Once bob is in, the status [2] list shows c1 with status 2 and memberCount 2, counting
        // the user and bob.
        int bobEnters = RoomPeers.enterRoom("bob", "c1", "");
        module.fetchScheduledConferenceList(json("{status: [2], cursor: '', count: 10}"), started);
        module.cancelConference(json("{roomId: 'c1'}"), cancel);
        // An empty status array after the cancel gives an empty list.
        module.fetchScheduledConferenceList(json("{status: []}"), after);
        idle();
        // The password is given only so the final assertion can check what happened to 'pw'.
        module.scheduleConference(json("{conferenceInfo: {basicRoomInfo: {roomId: 'c2', password: 'pw'}}}"), new Reply());
        idle();

        assertEquals(2, joined.getJSONArray("joinedUsers").size());
        assertEquals("carol", left.getJSONArray("leftUsers").getJSONObject(0).getString("userId"));
        JSONObject attending = attendees.last().getJSONObject("data");
        assertEquals(1, attending.getIntValue("totalAttendeeCount"));
        assertEquals("bob", attending.getJSONArray("list").getJSONObject(0).getString("userId"));
        assertEquals(-2106, create.code());
        assertEquals(0, willStart);
        assertEquals(1, announced.getJSONObject("conferenceInfo").getIntValue("status"));
        assertEquals("Weekly sync", page(enter.last()).getJSONObject("data").getString("name"));
        assertEquals(json("{roomId: 'c1', status: 2}"), page(event("onConferenceStatusChanged")));
        assertEquals(0, bobEnters);
        JSONObject live = started.last().getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(2, live.getIntValue("status"));
        assertEquals(2, live.getJSONObject("basicRoomInfo").getIntValue("memberCount"));
        assertEquals(0, cancel.code());
        assertEquals("c1", event("onConferenceCancelled").get("roomId"));
        assertEquals(0, after.last().getJSONObject("data").getJSONArray("list").size());
        assertPasswordNotLogged("pw");
    }

    @Test
    public void renderParamsReachTheTrtcCloud() {
        signIn();
        // All three numbers are expected unchanged on the cloud's local render params.
        module.setLocalRenderParams(json("{fillMode: 1, mirrorType: 2, rotation: 3}"));

        TRTCCloudDef.TRTCRenderParams params = cloud().getLocalRenderParams();
        assertEquals(1, params.fillMode);
        assertEquals(2, params.mirrorType);
        assertEquals(3, params.rotation);
    }

    @Test
    public void beautyReachesTheTrtcCloud() {
        signIn();
        // beautyLevel 6 and whitenessLevel 3.5 are read back as floats with zero tolerance, so no
        // scaling is applied on the way.
        module.setBeautyLevel(json("{beautyStyle: 2, beautyLevel: 6}"));
        module.setWhitenessLevel(json("{whitenessLevel: 3.5}"));

        assertEquals(2, cloud().getBeautyStyle());
        assertEquals(6f, cloud().getBeautyLevel(), 0f);
        assertEquals(3.5f, cloud().getWhitenessLevel(), 0f);
    }

    @Test
    public void experimentalCallsReachEngineAndTrtcCloud() {
        signIn();
        // The same string is given to both calls and expected back verbatim, once in the engine
        // state and once on the cloud.
        String api = "{\"api\":\"setFramework\",\"params\":{\"framework\":7}}";
        JSONObject params = new JSONObject();
        params.put("jsonStr", api);
        module.callExperimentalAPI(params);
        module.callTRTCExperimentalAPI(params);

        assertEquals(api, RoomPeers.local().get("experimentalAPI"));
        assertEquals(api, cloud().getExperimentalAPI());
    }

    private static TRTCCloud cloud() {
        // The cloud comes from the shared engine instance, the same one the module's calls reach.
        return TUIRoomEngine.sharedInstance().getTRTCCloud();
    }

    /** An event's payload as the page would read it. */
    private static JSONObject page(Map<String, Object> payload) {
        // Going through a JSON string turns nested maps and lists into JSONObject and JSONArray,
        // which the getJSONObject chains in the tests need.
        return JSON.parseObject(JSON.toJSONString(payload));
    }
}
