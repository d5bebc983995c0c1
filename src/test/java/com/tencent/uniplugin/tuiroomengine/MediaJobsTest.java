/*
 * Checks local camera, microphone, screen sharing, remote playback and the view components through
 * the module. Results are read from the state RoomPeers.local() records and from alice's user
 * info. Views are compared by the names name() builds, so a test can tell whether the engine was
 * given the view UniViewStore holds or one a component created. Each test enters room r1 first,
 * except the one that opens the camera before entering.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;
import com.tencent.uniplugin.tuiroomengine.data.UniViewStore;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Local and remote media and the view components, through the module. */
public class MediaJobsTest extends PageTestBase {

    /** alice's user info as getUserInfo answers it. */
    private JSONObject alice() {
        // alice() runs idle() itself, so the info it returns reflects every call made before it.
        Reply reply = new Reply();
        module.getUserInfo(json("{userId: 'alice'}"), reply);
        idle();
        return reply.last().getJSONObject("data");
    }

    @SuppressWarnings("unchecked")
    private static Object local(String map, String key) {
        // The named map must exist in the local state; otherwise the inner get fails with a
        // NullPointerException.
        return ((Map<String, Object>) RoomPeers.local().get(map)).get(key);
    }

    /** A view as the stand-in names what it was given. */
    private static String name(Object view) {
        // The identity hash tells apart two views of one class, so matching names point to the
        // same view object.
        return view.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(view));
    }

    /** The name of the view UniViewStore holds for that id, or as the local view for null. */
    private String stored(String viewId) {
        Context page = module.mWXSDKInstance.getContext();
        // Comparing this with the bound view works only if the store hands back the view it
        // already holds for the page or the id.
        return name(viewId == null ? UniViewStore.shareInstance().createLocalView(page)
                : UniViewStore.shareInstance().createRemoteView(viewId, page));
    }

    @Test
    public void localCameraAndVideoSettingsReachTheEngine() {
        enterRoomR1(0);
        module.setLocalVideoView();
        Reply open = new Reply();
        // isFront false and quality 2 are expected in the local state as frontCamera false and
        // videoQuality 2.
        module.openLocalCamera(json("{isFront: false, quality: 2}"), open);
        idle();
        Map<String, Object> opened = event("onUserVideoStateChanged");
        boolean hasVideo = alice().getBooleanValue("hasVideoStream");
        Map<String, Object> state = RoomPeers.local();
        module.startPushLocalVideo();
        module.updateVideoQuality(json("{quality: 4}"));
        // streamType 1 is recorded under SCREEN_STREAM and 0 under CAMERA_STREAM, and
        // resolutionMode 1 is recorded as 'PORTRAIT'.
        module.updateVideoQualityEx(json("{streamType: 1, params: {videoResolution: 1, resolutionMode: 1,"
                + " fps: 15, bitrate: 900}}"));
        module.setVideoResolutionMode(json("{streamType: 0, resolutionMode: 1}"));
        module.enableGravitySensor(json("{enable: true}"));
        idle();
        Map<String, Object> set = RoomPeers.local();
        module.stopPushLocalVideo();
        module.closeLocalCamera();
        idle();

        assertEquals(stored(null), local("localViews", "CAMERA_STREAM"));
        assertEquals(0, open.code());
        assertEquals(false, state.get("frontCamera"));
        assertEquals(2, state.get("videoQuality"));
        assertEquals(json("{userId: 'alice', streamType: 0, hasVideo: true, reason: 0}"), opened);
        assertTrue(hasVideo);
        assertEquals(true, set.get("pushVideo"));
        assertEquals(4, set.get("videoQuality"));
        assertEquals(json("{videoResolution: 1, resolutionMode: 'PORTRAIT', fps: 15, bitrate: 900}"),
                local("videoEncoderParams", "SCREEN_STREAM"));
        assertEquals("PORTRAIT", local("resolutionModes", "CAMERA_STREAM"));
        assertEquals(true, set.get("gravitySensor"));
        assertEquals(false, RoomPeers.local().get("pushVideo"));
        assertEquals(false, event("onUserVideoStateChanged").get("hasVideo"));
        assertEquals(false, alice().getBooleanValue("hasVideoStream"));
    }

    @Test
    public void aCameraOpenedBeforeEnteringStaysOnInTheRoom() {
        signIn();
        // The camera is opened while outside any room, and the user info still reports
        // hasVideoStream after entering.
        module.openLocalCamera(json("{isFront: true}"), new Reply());
        idle();
        enterRoomR1(0);

        assertTrue(alice().getBooleanValue("hasVideoStream"));
    }

    @Test
    public void screenSharingFollowsAliceScreenStream() {
        enterRoomR1(0);
        module.startScreenCapture();
        // Screen sharing produces video-state events with streamType 1, and its start and stop are
        // reflected in hasScreenStream.
        module.enableSystemAudioSharing(json("{enable: true}"));
        idle();
        JSONObject sharing = alice();
        Map<String, Object> state = RoomPeers.local();
        module.stopScreenCapture();
        idle();

        assertTrue(sharing.getBooleanValue("hasScreenStream"));
        assertEquals(true, state.get("screenSharing"));
        assertEquals(true, state.get("systemAudioSharing"));
        assertEquals(1, event("onUserVideoStateChanged").get("streamType"));
        assertEquals(false, alice().getBooleanValue("hasScreenStream"));
    }

    @Test
    public void microphoneMuteAndQualityFollowAliceAudioStream() {
        enterRoomR1(0);
        Reply open = new Reply();
        module.openLocalMicrophone(json("{quality: 2}"), open);
        idle();
        boolean opened = alice().getBooleanValue("hasAudioStream");
        Object openQuality = RoomPeers.local().get("audioQuality");
        module.updateAudioQuality(json("{quality: 0}"));
        // Muting emits hasAudio false and clears hasAudioStream while the microphone stays open,
        // and unmuting restores the stream.
        module.muteLocalAudio();
        idle();
        Map<String, Object> muted = event("onUserAudioStateChanged");
        boolean mutedHas = alice().getBooleanValue("hasAudioStream");
        Reply unmute = new Reply();
        module.unmuteLocalAudio(unmute);
        idle();
        boolean unmutedHas = alice().getBooleanValue("hasAudioStream");
        module.closeLocalMicrophone();
        idle();

        assertEquals(0, open.code());
        assertTrue(opened);
        assertEquals(2, openQuality);
        assertEquals(0, RoomPeers.local().get("audioQuality"));
        assertEquals(json("{userId: 'alice', hasAudio: false, reason: 0}"), muted);
        assertEquals(false, mutedHas);
        assertEquals(0, unmute.code());
        assertTrue(unmutedHas);
        assertEquals(false, event("onUserAudioStateChanged").get("hasAudio"));
        assertEquals(false, alice().getBooleanValue("hasAudioStream"));
    }

    @Test
    public void remoteVideoIsBoundPlayedStoppedAndAudioMuted() {
        enterRoomR1(0);
        RoomPeers.enterRoom("bob", "r1", "");
        RoomPeers.openCamera("bob");
        // Remote views and playback are keyed as userId, a slash and the stream name, for example
        // 'bob/CAMERA_STREAM'.
        module.setRemoteVideoView(json("{userId: 'bob', streamType: 0, view: 'v-bob'}"));
        List<String> got = new ArrayList<>();
        module.startPlayRemoteVideo(json("{userId: 'bob', streamType: 0}"), play("playing", got),
                play("loading", got), play("error", got));
        // carol is not in the room, so only her error callback fires, with error -1, while bob
        // gets loading before playing.
        module.startPlayRemoteVideo(json("{userId: 'carol', streamType: 0}"), play("playing", got),
                play("loading", got), play("error", got));
        idle();
        Object playing = local("playingRemoteVideo", "bob/CAMERA_STREAM");
        // Stopping playback removes the entry, so it reads back as null.
        module.stopPlayRemoteVideo(json("{userId: 'bob', streamType: 0}"));
        module.muteRemoteAudioStream(json("{userId: 'bob', isMute: true}"));
        idle();

        assertEquals(stored("v-bob"), local("remoteViews", "bob/CAMERA_STREAM"));
        assertEquals(List.of("loading bob 0", "playing bob 0", "error carol -1"), got);
        assertEquals(true, playing);
        assertEquals(null, local("playingRemoteVideo", "bob/CAMERA_STREAM"));
        assertEquals(true, local("mutedRemoteAudio", "bob"));
    }

    private static UniJSCallback play(String label, List<String> got) {
        // Each callback records its label, the userId and the error. When error is absent,
        // getIntValue yields 0, which gives entries like 'loading bob 0'.
        return data -> got.add(label + " " + ((JSONObject) data).getString("userId") + " "
                + ((JSONObject) data).getIntValue("error"));
    }

    @Test
    public void viewComponentsHostTheBoundViewsAndGiveThemBack() {
        enterRoomR1(0);
        // Both components create their views before any binding, and those are the views the later
        // set calls are expected to bind.
        TXLocalViewComponent localComponent = new TXLocalViewComponent(module.mWXSDKInstance,
                new AbsVContainer(), new AbsComponentData(new HashMap<>()));
        TXRemoteViewComponent remoteComponent = new TXRemoteViewComponent(module.mWXSDKInstance,
                new AbsVContainer(), new AbsComponentData(new HashMap<>(Map.of("view", "v-bob"))));
        String localView = name(localComponent.createView());
        String remoteView = name(remoteComponent.createView());
        module.setLocalVideoView();
        module.setRemoteVideoView(json("{userId: 'bob', streamType: 0, view: 'v-bob'}"));
        idle();
        Object boundLocal = local("localViews", "CAMERA_STREAM");
        Object boundRemote = local("remoteViews", "bob/CAMERA_STREAM");
        // After the components are destroyed, binding again must pick up views other than the ones
        // they created.
        localComponent.destroy();
        remoteComponent.destroy();
        module.setLocalVideoView();
        module.setRemoteVideoView(json("{userId: 'bob', streamType: 0, view: 'v-bob'}"));
        idle();

        assertEquals(localView, boundLocal);
        assertEquals(remoteView, boundRemote);
        assertNotEquals(localView, local("localViews", "CAMERA_STREAM"));
        assertNotEquals(remoteView, local("remoteViews", "bob/CAMERA_STREAM"));
    }
}
