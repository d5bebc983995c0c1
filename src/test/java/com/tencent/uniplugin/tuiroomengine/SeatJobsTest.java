/*
 * Works through seats and seat requests in room r1 in apply-to-take mode, using the page module
 * for alice and RoomPeers for bob. The order list from RoomPageBase records which of the six
 * request callbacks fired, and with which request id. The first test checks taking, moving,
 * locking, inviting, kicking and leaving. The second checks cancelling an invitation and agreeing
 * to bob's application.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Seats and requests, through the page's module. */
public class SeatJobsTest extends RoomPageBase {

    @Test
    public void seatsAreTakenMovedLockedGivenListedAndFreed() {
        // Seat mode 1 is apply-to-take, so bob's seat actions go through requests.
        aliceAndBobInRoom(1);
        // Bob's application takes req-1, so alice's later requests number from req-2.
        String applied = RoomPeers.applyForSeat("bob", 0, 30);
        Reply applications = new Reply();
        module.getSeatApplicationList(applications);
        // Raising the seat count to five makes seat index 4 valid for the take at the end.
        module.setMaxSeatCount(json("{maxSeatCount: 5}"), new Reply());
        // The owner's own take gets its id (callback 5) and is accepted at once (callback 3).
        request("take", module::takeSeat, "{seatIndex: 0, timeout: 30}");
        idle();
        JSONObject taken = ev("onSeatListChanged");
        module.moveToSeat(json("{targetSeatIndex: 2}"), new Reply());
        module.lockSeatByAdmin(json("{seatIndex: 1, lockParams: {lockSeat: true}}"), new Reply());
        idle();
        JSONObject moved = ev("onSeatListChanged");
        // Three invitations: seat 1 is locked, seat 2 is alice's, and seat 3 is free. Each gets
        // callback 5 at once, then the first two are forbidden with -2343 and -2342 and an empty
        // id.
        Reply[] locked = request("locked", module::takeUserOnSeatByAdmin, "{seatIndex: 1, userId: 'bob', timeout: 30}");
        Reply[] occupied = request("occupied", module::takeUserOnSeatByAdmin, "{seatIndex: 2, userId: 'bob'}");
        Reply[] invite = request("invite", module::takeUserOnSeatByAdmin, "{seatIndex: 3, userId: 'bob', timeout: 30}");
        idle();
        // Bob agrees, which fires the invite's accepted callback and seats him on 3.
        RoomPeers.answerRequest("bob", id(invite), true);
        Reply seats = new Reply();
        module.getSeatList(seats);
        module.kickUserOffSeatByAdmin(json("{seatIndex: 2, userId: 'alice'}"), new Reply());
        idle();
        JSONObject kicked = ev("onKickedOffSeat");
        request("again", module::takeSeat, "{seatIndex: 4, timeout: 30}");
        module.leaveSeat(new Reply());
        idle();

        assertEquals(applied, ev("onRequestReceived").getJSONObject("request").getString("requestId"));
        JSONArray pending = data(applications);
        assertEquals(applied, pending.getJSONObject(0).getString("requestId"));
        // A pending seat application has request action 7.
        assertEquals(7, pending.getJSONObject(0).getIntValue("requestAction"));
        assertEquals(5, ev("onRoomMaxSeatCountChanged").getIntValue("maxSeatNumber"));
        assertEquals(Arrays.asList("alice@0"), seats(taken.getJSONArray("seatedList")));
        assertEquals(Arrays.asList("alice@2"), seats(moved.getJSONArray("seatedList")));
        assertEquals(Arrays.asList("alice@0"), seats(moved.getJSONArray("leftList")));
        assertEquals(-2343, locked[4].last().getIntValue("error"));
        assertEquals(-2342, occupied[4].last().getIntValue("error"));
        assertEquals(Arrays.asList("take#5 req-2", "take#3 req-2", "locked#5 ", "occupied#5 ", "invite#5 req-3",
                "locked#4 ", "occupied#4 ", "invite#3 req-3", "again#5 req-4", "again#3 req-4"), order);
        assertEquals(Arrays.asList("alice@2", "bob@3"), seats(data(seats)));
        assertEquals(2, kicked.getIntValue("seatIndex"));
        assertEquals(Arrays.asList("alice@4"), seats(ev("onSeatListChanged").getJSONArray("leftList")));
    }

    @Test
    public void aPendingRequestIsCancelledAndAnAgreedApplicationSeatsBob() {
        aliceAndBobInRoom(1);
        Reply cancel = new Reply();
        Reply response = new Reply();
        Reply seats = new Reply();
        Reply[] invite = request("invite", module::takeUserOnSeatByAdmin, "{seatIndex: 1, userId: 'bob', timeout: 30}");
        module.cancelRequest(json("{requestId: '" + id(invite) + "'}"), cancel);
        idle();
        String applied = RoomPeers.applyForSeat("bob", 2, 30);
        idle();
        module.responseRemoteRequest(json("{requestId: '" + applied + "', agree: true}"), response);
        module.getSeatList(seats);
        idle();

        assertEquals(0, cancel.code());
        assertEquals(Arrays.asList("invite#5 req-1", "invite#2 req-1"), order);
        // The cancelled callback carries the invitee's user id.
        assertEquals("bob", invite[2].last().getString("userId"));
        assertEquals(0, response.code());
        assertEquals(Arrays.asList("bob@2"), seats(data(seats)));
        assertEquals(Arrays.asList("bob@2"), seats(ev("onSeatListChanged").getJSONArray("seatedList")));
    }

    /**
     * Formats each seat as userId@index, for example alice@2, so seat lists compare as short
     * strings.
     */
    private static List<String> seats(JSONArray seats) {
        return seats.stream().map(seat -> ((JSONObject) seat).getString("userId") + "@"
                + ((JSONObject) seat).getIntValue("index")).toList();
    }
}
