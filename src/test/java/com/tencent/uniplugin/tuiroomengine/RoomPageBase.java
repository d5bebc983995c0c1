package com.tencent.uniplugin.tuiroomengine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

/** A page whose alice owns room r1 (four seats) and is in it, with bob. */
public abstract class RoomPageBase extends PageTestBase {
    /** What the request callbacks got, in order: "name#position requestId". */
    protected final List<String> order = new ArrayList<>();

    /**
     * Bob enters through RoomPeers, so only alice acts through the module.
     */
    protected void aliceAndBobInRoom(int seatMode) {
        enterRoomR1(seatMode);
        RoomPeers.enterRoom("bob", "r1", "");
        idle();
    }

    /** A page method that sends a request: its callbacks in the page's order. */
    protected interface RequestMethod {
        void call(JSONObject option, UniJSCallback timeout, UniJSCallback rejected, UniJSCallback cancelled,
                UniJSCallback accepted, UniJSCallback forbid, UniJSCallback requestId);
    }

    /** Calls a request method with six callbacks that also note in {@link #order} what they got. */
    protected Reply[] request(String name, RequestMethod method, String option) {
        // Six callbacks, in the order of RequestMethod.call: timeout, rejected, cancelled,
        // accepted, forbid, requestId.
        Reply[] replies = new Reply[6];
        for (int i = 0; i < replies.length; i++) {
            // The entry reads label then id, such as "take#5 req-2"; a forbidden request leaves
            // the id empty.
            String label = name + "#" + i + " ";
            replies[i] = new Reply() {
                @Override
                public void invoke(Object data) {
                    // super first, so that last() returns this call's data.
                    super.invoke(data);
                    order.add(label + last().getString("requestId"));
                }
            };
        }
        // A null option is passed as null, not parsed, to test the missing-argument path.
        method.call(option == null ? null : json(option), replies[0], replies[1], replies[2], replies[3],
                replies[4], replies[5]);
        return replies;
    }

    protected static String id(Reply[] request) {
        // The id comes from callback 5; this throws if that callback never fired.
        return request[5].last().getString("requestId");
    }

    /** The last payload of that event, as JSON. */
    protected JSONObject ev(String name) {
        return (JSONObject) JSON.toJSON(event(name));
    }

    /** The data a callback got, as JSON: a JSONObject, or a JSONArray for a list. */
    @SuppressWarnings("unchecked")
    protected static <T> T data(Reply reply) {
        // The cast is unchecked; a caller expecting the wrong type fails with a
        // ClassCastException.
        return (T) JSON.toJSON(reply.last().get("data"));
    }
}
