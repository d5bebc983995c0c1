/*
 * Checks that room and media calls made with no argument, or without a required field, answer 6027
 * through their callback, or change nothing when they have no callback.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;

import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;

import org.junit.Test;

import java.util.Map;

/** The room and media rules that their job tests don't reach. */
public class RoomRulesTest extends PageTestBase {

    @Test
    public void roomAndMediaCallsWithoutArgumentsOrFieldsAnswer6027OrDoNothing() {
        signIn();
        Reply reply = new Reply();
        // Thirteen calls share this reply; the createRoom call below puts roomId at the top level
        // instead of in roomInfo, and it is refused too.
        module.createRoom(null, reply);
        module.createRoom(json("{roomId: 'r1'}"), reply);
        module.enterRoom(null, reply);
        module.exitRoom(null, reply);
        module.fetchRoomInfoById(null, reply);
        module.updateRoomNameByAdmin(null, reply);
        module.updateRoomSeatModeByAdmin(null, reply);
        module.updateRoomPasswordByAdmin(null, reply);
        module.getRoomMetadata(null, reply);
        module.getRoomMetadata(json("{}"), reply);
        module.setRoomMetadataByAdmin(null, reply);
        module.openLocalCamera(null, reply);
        module.openLocalMicrophone(null, reply);
        Reply playError = new Reply();
        // The error comes through the fourth callback, with an empty userId and message.
        module.startPlayRemoteVideo(null, null, null, playError);
        // The local state taken here must be unchanged after the callback-less calls below.
        Map<String, Object> before = RoomPeers.local();
        module.updateVideoQuality(null);
        module.updateVideoQualityEx(null);
        module.updateVideoQualityEx(json("{streamType: 0}"));
        module.setVideoResolutionMode(null);
        module.enableGravitySensor(null);
        module.updateAudioQuality(null);
        module.enableSystemAudioSharing(null);
        module.setRemoteVideoView(null);
        module.stopPlayRemoteVideo(null);
        module.muteRemoteAudioStream(null);
        Reply kick = new Reply();
        // Without seatIndex the kick still answers exactly once; its code is not checked.
        module.kickUserOffSeatByAdmin(json("{userId: 'bob'}"), kick);
        idle();

        assertEquals(1, kick.got.size());
        assertEquals(13, reply.got.size());
        reply.got.forEach(answer -> assertEquals(6027, answer.getIntValue("code")));
        assertEquals(json("{userId: '', error: 6027, message: ''}"), playError.last());
        assertEquals(before, RoomPeers.local());
        module.muteRemoteAudioStream(json("{userId: 'bob'}"));
        // Given a userId but no mute flag, bob's entry under mutedRemoteAudio is false.
        assertEquals(false, ((Map<?, ?>) RoomPeers.local().get("mutedRemoteAudio")).get("bob"));
    }
}
