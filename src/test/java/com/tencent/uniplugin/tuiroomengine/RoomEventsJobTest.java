package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

/** Job 14 of issue 3: each event the engine raises reaches the page under its name, with its keys. */
public class RoomEventsJobTest extends RoomPageBase {

    @Test
    public void everyRaisedEventReachesThePageWithItsPayloadKeys() {
        aliceAndBobInRoom(0);
        module.updateRoomNameByAdmin(json("{roomName: 'R2'}"), null);
        module.updateRoomSeatModeByAdmin(json("{seatMode: 1}"), null);
        module.setRoomMetadataByAdmin(json("{metadata: {k1: 'v1'}}"), null);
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
        RoomPeers.applyForSeat("bob", 1, 5);
        idle();
        RoomPeers.waitSeconds(6);
        RoomPeers.leaveRoom("bob");
        idle();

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
            "onKickedOffSeat seatIndex operateUser", "onRequestReceived request", "onRequestCancelled request operateUser"};
        TreeSet<String> names = new TreeSet<>();
        for (String line : expected) {
            String[] words = line.split(" ");
            names.add(words[0]);
            Map<String, Object> payload = event(words[0]);
            assertNotNull(words[0], payload);
            assertEquals(words[0], new TreeSet<>(Arrays.asList(words).subList(1, words.length)),
                    new TreeSet<>(payload.keySet()));
        }
        assertEquals(names, new TreeSet<>(events.stream().map(e -> (String) e[0]).toList()));
    }
}
