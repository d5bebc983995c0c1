/*
 * Checks that UniParamsParser turns engine enums and objects into the plain ints, maps and byte
 * arrays a uni-app page exchanges, and parses page JSON back into engine objects. The JSON is
 * written in fastjson's relaxed form, with unquoted keys and single-quoted strings, which
 * JSON.parseObject accepts.
 */
package com.tencent.uniplugin.tuiroomengine.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UniParamsParserTest {

    @Test
    public void errorsBecomeThePageCodes() {
        assertEquals(0, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS));
        assertEquals(-2100, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.ROOM_ID_NOT_EXIST));
        assertEquals(-2343, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SEAT_LOCKED));
        // Each Error constant must come out as its own getValue(), so the page sees the engine's
        // numbers unchanged; the constant's name is the assertion message, naming whichever
        // constant fails.
        for (TUICommonDefine.Error error : TUICommonDefine.Error.values()) {
            assertEquals(error.name(), error.getValue(), UniParamsParser.transRoomEngineErrorCode(error));
        }
        // This checks the engine enum, not the parser: an int with no constant, such as 12345,
        // reads back as FAILED.
        assertEquals(TUICommonDefine.Error.FAILED, TUICommonDefine.Error.fromInt(12345));
    }

    @Test
    public void qualityIntsMapToEngineQualities() {
        assertEquals(TUIRoomDefine.VideoQuality.Q_360P, UniParamsParser.transRoomEngineVideoQuality(1));
        assertEquals(TUIRoomDefine.VideoQuality.Q_540P, UniParamsParser.transRoomEngineVideoQuality(2));
        assertEquals(TUIRoomDefine.VideoQuality.Q_720P, UniParamsParser.transRoomEngineVideoQuality(3));
        assertEquals(TUIRoomDefine.VideoQuality.Q_1080P, UniParamsParser.transRoomEngineVideoQuality(4));
        // The video ints run from 1 to 4; 0, outside that range, gives Q_720P, the same as 3.
        assertEquals(TUIRoomDefine.VideoQuality.Q_720P, UniParamsParser.transRoomEngineVideoQuality(0));
        // Audio ints start at 0, unlike video: 0 is SPEECH, 1 DEFAULT and 2 MUSIC.
        assertEquals(TUIRoomDefine.AudioQuality.SPEECH, UniParamsParser.transRoomEngineAudioQuality(0));
        assertEquals(TUIRoomDefine.AudioQuality.DEFAULT, UniParamsParser.transRoomEngineAudioQuality(1));
        assertEquals(TUIRoomDefine.AudioQuality.MUSIC, UniParamsParser.transRoomEngineAudioQuality(2));
    }

    @Test
    public void roomInfoEnumsTravelAsInts() {
        // roomType 1 becomes LIVE and seatMode 1 becomes APPLY_TO_TAKE, so the page sends enums by
        // number.
        TUIRoomDefine.RoomInfo info = UniParamsParser.fromRoomInfoJson(JSON.parseObject(
                "{roomId: 'r1', name: 'Daily', roomType: 1, seatMode: 1, maxSeatCount: 4, isSeatEnabled: true}"));
        assertEquals("r1", info.roomId);
        assertEquals(TUIRoomDefine.RoomType.LIVE, info.roomType);
        assertEquals(TUIRoomDefine.SeatMode.APPLY_TO_TAKE, info.seatMode);
        assertEquals(4, info.maxSeatCount);
        assertTrue(info.isSeatEnabled);

        // The map carries the enums back as ints; assertEquals(1, ...) boxes 1 to an Integer, so
        // the map must hold Integer values, not Long ones.
        Map<String, Object> map = UniParamsParser.toRoomInfoMap(info);
        assertEquals(1, map.get("roomType"));
        assertEquals(1, map.get("seatMode"));
        assertEquals("Daily", map.get("name"));
        // A null object still gives a RoomInfo, whose roomType is CONFERENCE.
        assertEquals(TUIRoomDefine.RoomType.CONFERENCE, UniParamsParser.fromRoomInfoJson(null).roomType);
    }

    @Test
    public void encoderParamsAndUserMapsCarryEnumValues() {
        // videoResolution 2 gives Q_540P, the same as transRoomEngineVideoQuality(2);
        // resolutionMode 1 gives PORTRAIT.
        TUIRoomDefine.RoomVideoEncoderParams params = UniParamsParser.fromRoomVideoEncoderParamsJson(
                JSON.parseObject("{videoResolution: 2, resolutionMode: 1, fps: 15, bitrate: 900}"));
        assertEquals(TUIRoomDefine.VideoQuality.Q_540P, params.videoResolution);
        assertEquals(TUIRoomDefine.ResolutionMode.PORTRAIT, params.resolutionMode);
        assertEquals(15, params.fps);
        assertEquals(900, params.bitrate);

        TUIRoomDefine.UserInfo user = new TUIRoomDefine.UserInfo();
        user.userId = "bob";
        user.userRole = TUIRoomDefine.Role.MANAGER;
        // The user map holds the role's getValue() int rather than the enum.
        assertEquals(TUIRoomDefine.Role.MANAGER.getValue(), UniParamsParser.toUserInfoMap(user).get("userRole"));

        TUIRoomDefine.Request request = new TUIRoomDefine.Request();
        request.requestAction = TUIRoomDefine.RequestAction.APPLY_TO_TAKE_SEAT;
        assertEquals(TUIRoomDefine.RequestAction.APPLY_TO_TAKE_SEAT.getValue(),
                UniParamsParser.toRequestMap(request).get("requestAction"));
    }

    @Test
    public void customInfoBecomesUtf8Bytes() {
        // The nested customInfo object becomes a map of key to UTF-8 bytes; the Chinese value
        // checks multi-byte characters.
        Map<String, byte[]> customInfo = UniParamsParser.toCustomInfoMap(
                JSON.parseObject("{customInfo: {level: 'ab', city: '北京'}}"));
        assertArrayEquals("ab".getBytes(StandardCharsets.UTF_8), customInfo.get("level"));
        assertArrayEquals("北京".getBytes(StandardCharsets.UTF_8), customInfo.get("city"));
        // Both a missing customInfo key and a null one give an empty map rather than null.
        assertTrue(UniParamsParser.toCustomInfoMap(JSON.parseObject("{userId: 'bob'}")).isEmpty());
        assertTrue(UniParamsParser.toCustomInfoMap(JSON.parseObject("{customInfo: null}")).isEmpty());
    }
}
