/*
 * Drives one room through every engine event the page forwards, using the page module for alice's
 * actions and RoomPeers for what bob, carol and the server do. It then checks that the page got
 * exactly the 28 expected event names, and that each last payload has exactly the listed keys. A
 * few payloads are also checked for their values. The steps run in a fixed order because later
 * ones need earlier state: carol's role lets her process bob's request, bob's role lets him kick,
 * and alice re-enters before the room is dismissed.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;

import org.junit.Test;

import java.time.Instant;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

/** Each event the engine raises reaches the page under its name, with its data. */
public class RoomEventsJobTest extends RoomPageBase {

    @Test
    public void everyRaisedEventReachesThePageWithItsPayloadKeys() {
        // Seat mode 0 is used here; the events below do not depend on seat approval.
        aliceAndBobInRoom(0);
        module.updateRoomNameByAdmin(json("{roomName: 'R2'}"), null);
        module.updateRoomSeatModeByAdmin(json("{seatMode: 1}"), null);
        module.setRoomMetadataByAdmin(json("{metadata: {k1: 'v1'}}"), null);
        // Devices 0, 1 and 2 give the three all-user disable events in the expected list:
        // microphone, camera and screen share.
        for (int device = 0; device < 3; device++) {
            module.disableDeviceForAllUserByAdmin(json("{isDisable: true, device: " + device + "}"), null);
        }
        module.disableSendingMessageForAllUser(json("{isDisable: true}"), null);
        module.disableSendingMessageByAdmin(json("{userId: 'bob', isDisable: true}"), null);
        module.changeUserNameCard(json("{userId: 'bob', nameCard: 'Bobby'}"), null);
        RoomPeers.openCamera("bob");
        RoomPeers.openMicrophone("bob");
        module.setMaxSeatCount(json("{maxSeatCount: 3}"), null);
        module.takeSeat(json("{seatIndex: 0}"), null, null, null, null, null, null);
        module.kickUserOffSeatByAdmin(json("{seatIndex: 0, userId: 'alice'}"), null);
        // The five-second timeout is outlasted by the six-second wait below; no other step cancels
        // a request, yet onRequestCancelled is expected.
        RoomPeers.applyForSeat("bob", 1, 5);
        idle();
        RoomPeers.waitSeconds(6);
        RoomPeers.enterRoom("carol", "r1", "");
        // Carol gets role 1 before bob's second application, so that she can process it and become
        // the operateUser of onRequestProcessed.
        module.changeUserRole(json("{userId: 'carol', role: 1}"), null);
        idle();
        String request = RoomPeers.applyForSeat("bob", 1, 30);
        assertEquals(0, RoomPeers.processRequest("carol", request, true));
        assertEquals(0, RoomPeers.speak("bob", 60));
        assertEquals(0, RoomPeers.networkQuality("bob", 2, 1, 0, 40));
        module.startScreenCapture();
        assertEquals(0, RoomPeers.stopScreenCapture(3));
        assertEquals(0, RoomPeers.reportError(-1001, "bad"));
        assertEquals(0, RoomPeers.expireUserSig());
        // Bob gets role 0 so that the two kickOutOfRoom calls made in his name return 0.
        module.changeUserRole(json("{userId: 'bob', role: 0}"), null);
        idle();
        assertEquals(0, RoomPeers.kickOutOfRoom("bob", "carol"));
        assertEquals(0, RoomPeers.kickOutOfRoom("bob", "alice"));
        idle();
        // The room id is read right after alice is kicked; it must already be gone, as checked at
        // the end.
        Object roomAfterKick = RoomPeers.local().get("roomId");
        // Alice enters again so that bob's destroyRoom reaches her as onRoomDismissed.
        module.enterRoom(json("{roomId: 'r1', roomType: 0}"), null);
        idle();
        assertEquals(0, RoomPeers.destroyRoom("bob"));
        idle();
        Object roomAfterDismiss = RoomPeers.local().get("roomId");
        // Logging in elsewhere raises onKickedOffLine and, as the last assertion checks, clears
        // selfUserId.
        assertEquals(0, RoomPeers.loginElsewhere());
        idle();

        // Each line is an event name followed by the exact payload keys it must carry;
        // onUserSigExpired carries none.
        String[] expected = {
            "onRemoteUserEnterRoom roomId userInfo", "onRemoteUserLeaveRoom roomId userInfo",
            "onRoomUserCountChanged roomId userCount", "onRoomNameChanged roomId roomName",
            "onRoomSeatModeChanged roomId seatMode", "onRoomMetadataChanged key value",
            "onAllUserMicrophoneDisableChanged roomId isDisable", "onAllUserCameraDisableChanged roomId isDisable",
            "onScreenShareForAllUserDisableChanged roomId isDisable",
            "onSendMessageForAllUserDisableChanged roomId isDisable",
            "onSendMessageForUserDisableChanged roomId userId isDisable", "onUserInfoChanged userInfo modifyFlag",
            "onUserVideoStateChanged userId streamType hasVideo reason", "onUserAudioStateChanged userId hasAudio reason",
            "onRoomMaxSeatCountChanged roomId maxSeatNumber", "onSeatListChanged seatList seatedList leftList",
            "onKickedOffSeat seatIndex operateUser", "onRequestReceived request", "onRequestCancelled request operateUser",
            "onRequestProcessed request operateUser", "onUserVoiceVolumeChanged volumeMap",
            "onUserNetworkQualityChanged networkList", "onUserScreenCaptureStopped reason", "onError code message",
            "onUserSigExpired", "onKickedOutOfRoom roomId reason message", "onRoomDismissed roomId reason",
            "onKickedOffLine message"};
        TreeSet<String> names = new TreeSet<>();
        for (String line : expected) {
            String[] words = line.split(" ");
            names.add(words[0]);
            Map<String, Object> payload = event(words[0]);
            assertNotNull(words[0], payload);
            // The key sets are compared as sets, so their order does not matter, but an extra or a
            // missing key fails.
            assertEquals(words[0], new TreeSet<>(Arrays.asList(words).subList(1, words.length)),
                    new TreeSet<>(payload.keySet()));
        }
        // The set of every event name the page received must equal the expected names, so any
        // unlisted event fails the test.
        assertEquals(names, new TreeSet<>(events.stream().map(e -> (String) e[0]).toList()));
        assertEquals(28, names.size());

        // The request timestamp is in seconds and may be up to 60 seconds away from now.
        assertEquals(Instant.now().getEpochSecond(),
                ev("onRequestReceived").getJSONObject("request").getLongValue("timestamp"), 60);
        assertEquals(request, ev("onRequestProcessed").getJSONObject("request").getString("requestId"));
        assertEquals("carol", ev("onRequestProcessed").getJSONObject("operateUser").getString("userId"));
        assertEquals(json("{bob: 60}"), ev("onUserVoiceVolumeChanged").getJSONObject("volumeMap"));
        assertEquals(json("{userId: 'bob', quality: 2, upLoss: 1, downLoss: 0, delay: 40}"),
                ev("onUserNetworkQualityChanged").getJSONArray("networkList").getJSONObject(0));
        assertEquals(3, ev("onUserScreenCaptureStopped").getIntValue("reason"));
        assertEquals(json("{code: -1001, message: 'bad'}"), ev("onError"));
        assertEquals("r1", ev("onKickedOutOfRoom").getString("roomId"));
        assertNull(roomAfterKick);
        assertEquals(json("{roomId: 'r1', reason: 0}"), ev("onRoomDismissed"));
        assertNull(roomAfterDismiss);
        assertNull(RoomPeers.local().get("selfUserId"));
    }
}
