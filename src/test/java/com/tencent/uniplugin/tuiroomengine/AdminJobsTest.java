/*
 * Drives admin device control and chat control through the page's module, with two users already
 * in a room. Each test makes all its calls first and runs idle() before asserting. Values that a
 * later call could replace, such as the audio-state event and alice's answer, are captured in
 * locals along the way. The assertions then read the replies, the events the page received, and
 * the order in which the request callbacks fired.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;

import org.junit.Test;

import java.util.Arrays;

/** Admin device control and chat control, through the page's module. */
public class AdminJobsTest extends RoomPageBase {

    @Test
    public void deviceRequestsAnswerTheirIdFirstThenTheMatchingCallback() {
        aliceAndBobInRoom(0);
        Reply room = new Reply();
        Reply close = new Reply();
        // The room info is fetched after this call, so it already reports device 1 as disabled for
        // everyone, and the assertions read that as isCameraDisableForAllUser.
        module.disableDeviceForAllUserByAdmin(json("{device: 1, isDisable: true}"), new Reply());
        module.fetchRoomInfo(room);
        RoomPeers.openMicrophone("bob");
        // Closing device 0 shows up as an audio-state event with hasAudio false for bob, so device
        // 0 is the microphone in these calls.
        module.closeRemoteDeviceByAdmin(json("{userId: 'bob', device: 0}"), close);
        idle();
        JSONObject closed = ev("onUserAudioStateChanged");
        // The three requests answer their ids 'req-1' to 'req-3' first and in call order, and only
        // then does any further callback for them appear in order.
        Reply[] open = request("open", module::openRemoteDeviceByAdmin, "{userId: 'bob', device: 1, timeout: 30}");
        request("late", module::openRemoteDeviceByAdmin, "{userId: 'bob', device: 0, timeout: 5}");
        // bob's role is changed before the apply request goes out, and the asserts expect alice's
        // answer to that request to be refused while bob's rejection reaches it as 'rejected'.
        module.changeUserRole(json("{userId: 'bob', role: 0}"), new Reply());
        idle();
        Reply[] apply = request("apply", module::applyToAdminToOpenLocalDevice, "{device: 0, timeout: 30}");
        boolean answeredByAlice = RoomPeers.answerRequest("alice", id(apply), true);
        RoomPeers.answerRequest("bob", id(open), true);
        RoomPeers.answerRequest("bob", id(apply), false);
        idle();
        // Six seconds outlast the 5-second timeout of the unanswered 'late' request, so its final
        // entry comes last in the expected order.
        RoomPeers.waitSeconds(6);

        assertTrue(((JSONObject) data(room)).getBooleanValue("isCameraDisableForAllUser"));
        assertEquals(true, ev("onAllUserCameraDisableChanged").get("isDisable"));
        assertEquals(0, close.code());
        assertEquals("bob", closed.getString("userId"));
        assertEquals(false, closed.get("hasAudio"));
        assertFalse(answeredByAlice);
        assertEquals(Arrays.asList("open#5 req-1", "late#5 req-2", "apply#5 req-3", "open#3 req-1", "apply#1 req-3",
                "late#0 req-2"), order);
        assertEquals("bob", open[3].last().getString("userId"));
        assertEquals("rejected", apply[1].last().getString("message"));
        // bob accepted the request to open device 1, and that acceptance ends in a video-state
        // event with hasVideo true.
        JSONObject camera = ev("onUserVideoStateChanged");
        assertEquals("bob", camera.getString("userId"));
        assertEquals(true, camera.get("hasVideo"));
    }

    @Test
    public void chatIsDisabledForOneUserAndForTheRoom() {
        aliceAndBobInRoom(0);
        Reply bob = new Reply();
        Reply room = new Reply();
        module.disableSendingMessageByAdmin(json("{userId: 'bob', isDisable: true}"), new Reply());
        module.getUserInfo(json("{userId: 'bob'}"), bob);
        module.disableSendingMessageForAllUser(json("{isDisable: true}"), new Reply());
        module.fetchRoomInfo(room);
        idle();

        assertTrue(((JSONObject) data(bob)).getBooleanValue("isMessageDisabled"));
        JSONObject user = ev("onSendMessageForUserDisableChanged");
        assertEquals("bob", user.getString("userId"));
        assertEquals(true, user.get("isDisable"));
        assertTrue(((JSONObject) data(room)).getBooleanValue("isMessageDisableForAllUser"));
        assertEquals(true, ev("onSendMessageForAllUserDisableChanged").get("isDisable"));
    }
}
