/*
 * Walks room r1 through create, enter, fetch, exit and destroy, checking the codes the page
 * returns outside a room, for a taken or unknown id, and after leaving. It also checks admin
 * changes to name, seat mode and password, including password checks on entry and password text
 * kept out of logs. Finally it checks room metadata read by key or as a whole. Each test opens a
 * fresh page from PageTestBase, so rooms do not carry over between tests.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;

import org.junit.Test;

import java.util.Map;

/** Room lifecycle, settings and metadata, each through the page's module. */
public class RoomJobsTest extends PageTestBase {
    /**
     * Runs the message queue before reading the reply, so the fetch answer has arrived.
     */
    private JSONObject fetch() {
        Reply reply = new Reply();
        module.fetchRoomInfo(reply);
        idle();
        return reply.last();
    }

    private JSONObject fetchById(String roomId) {
        Reply reply = new Reply();
        module.fetchRoomInfoById(json("{roomType: 0, roomId: '" + roomId + "'}"), reply);
        idle();
        return reply.last();
    }

    /**
     * The seat mode of 1 and owner alice come from enterRoomR1(1), which signs alice in as the
     * creator.
     */
    private static void assertRoom(JSONObject reply) {
        assertEquals(0, reply.getIntValue("code"));
        JSONObject room = reply.getJSONObject("data");
        assertEquals("r1", room.getString("roomId"));
        assertEquals("R1", room.getString("name"));
        assertEquals(1, room.getIntValue("seatMode"));
        assertEquals("alice", room.getString("ownerId"));
    }

    @Test
    public void roomIsCreatedEnteredFetchedLeftAndDestroyed() {
        // This is fetched before sign-in and before any room exists; it must answer -2101.
        JSONObject outside = fetch();
        JSONObject entered = enterRoomR1(1);
        Reply taken = new Reply();
        // The same room id is reused, so creation is refused with -2106.
        module.createRoom(json("{roomInfo: {roomId: 'r1', name: 'Again', roomType: 0}}"), taken);
        idle();
        JSONObject fetched = fetch();
        JSONObject byId = fetchById("r1");
        JSONObject unknown = fetchById("r9");
        Reply exit = new Reply();
        module.exitRoom(json("{syncWaiting: false}"), exit);
        idle();
        JSONObject afterExit = fetch();
        // Alice enters again after exiting so that destroyRoom runs from inside the room;
        // afterwards r1 is unknown (-2100).
        module.enterRoom(json("{roomId: 'r1', roomType: 0}"), new Reply());
        Reply destroy = new Reply();
        module.destroyRoom(destroy);
        idle();

        assertEquals(-2101, outside.getIntValue("code"));
        assertRoom(entered);
        assertRoom(fetched);
        assertRoom(byId);
        assertEquals(-2106, taken.code());
        assertEquals(-2100, unknown.getIntValue("code"));
        assertEquals(0, exit.code());
        assertEquals(-2101, afterExit.getIntValue("code"));
        assertEquals(0, destroy.code());
        assertEquals(-2100, fetchById("r1").getIntValue("code"));
    }

    @Test
    public void adminSettingsChangeTheRoomAndThePasswordGuardsEntry() {
        enterRoomR1(1);
        Reply name = new Reply();
        Reply seatMode = new Reply();
        Reply password = new Reply();
        module.updateRoomNameByAdmin(json("{roomName: 'Daily'}"), name);
        module.updateRoomSeatModeByAdmin(json("{seatMode: 0}"), seatMode);
        module.updateRoomPasswordByAdmin(json("{password: 'pw'}"), password);
        // A second room is created with the same password so that both password paths are covered
        // by the log check below.
        module.createRoom(json("{roomInfo: {roomId: 'r2', roomType: 0, password: 'pw'}}"), new Reply());
        idle();
        JSONObject room = fetch().getJSONObject("data");

        assertEquals(0, name.code());
        assertEquals(0, seatMode.code());
        assertEquals(0, password.code());
        assertEquals("Daily", room.getString("name"));
        assertEquals(0, room.getIntValue("seatMode"));
        assertEquals("pw", room.getString("password"));
        assertEquals("Daily", event("onRoomNameChanged").get("roomName"));
        assertEquals("r1", event("onRoomSeatModeChanged").get("roomId"));
        assertEquals(0, event("onRoomSeatModeChanged").get("seatMode"));
        // A wrong password is refused with -1003, and the right one lets bob in.
        assertEquals(-1003, RoomPeers.enterRoom("bob", "r1", "wrong"));
        assertEquals(0, RoomPeers.enterRoom("bob", "r1", "pw"));
        assertPasswordNotLogged("pw");
    }

    @Test
    public void metadataIsSetAndReadByKeyOrWhole() {
        enterRoomR1(1);
        Reply set = new Reply();
        Reply one = new Reply();
        Reply all = new Reply();
        module.setRoomMetadataByAdmin(json("{metadata: {k1: 'v1', k2: 'v2'}}"), set);
        idle();
        Map<String, Object> changed = event("onRoomMetadataChanged");
        module.getRoomMetadata(json("{keys: ['k1']}"), one);
        // An empty key list returns every key, while ['k1'] returns only that key.
        module.getRoomMetadata(json("{keys: []}"), all);
        idle();

        assertEquals(0, set.code());
        // The event's value is a JSON string, so it is parsed before it is compared.
        assertEquals(json("{k1: 'v1', k2: 'v2'}"), json((String) changed.get("value")));
        assertEquals(json("{k1: 'v1'}"), one.last().getJSONObject("data").get("metadata"));
        assertEquals(json("{k1: 'v1', k2: 'v2'}"), all.last().getJSONObject("data").get("metadata"));
    }
}
