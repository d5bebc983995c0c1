package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.extension.internal.ConferenceServer;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomServer;
import com.tencent.uniplugin.tuiroomengine.data.UniViewStore;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page holding one TUIRoomEngineModule over a fresh engine stand-in, as the host joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {
    /** Every global event the page received, in order: name, then payload. */
    protected final List<Object[]> events = new ArrayList<>();
    protected TUIRoomEngineModule module;

    @Before
    public void openPage() {
        // Engine and conference servers keep static state, so each test resets them and the view
        // store first; otherwise rooms, logins or views from an earlier test would carry over.
        RoomServer.reset();
        ConferenceServer.reset();
        UniViewStore.shareInstance().clearAll();
        // The page keeps every global event instead of sending it on, so tests read them through
        // events and event().
        UniSDKInstance page = new UniSDKInstance(RuntimeEnvironment.getApplication()) {
            @Override
            public void fireGlobalEventCallback(String event, Map<String, Object> params) {
                events.add(new Object[] {event, params});
            }
        };
        module = new TUIRoomEngineModule();
        // The module reaches its page through mWXSDKInstance, which must be set before any call
        // that raises an event.
        module.mWXSDKInstance = page;
        // Runs anything the module posted while being set up, so the first test call starts from a
        // settled main looper.
        idle();
    }

    /**
     * Replies and events posted to the main looper arrive only once this runs, so tests call it
     * before reading them.
     */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    /** The payload of the last event of that name, or null. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> event(String name) {
        // Walks backwards so that, for a repeated event, the latest payload wins.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i)[0].equals(name)) {
                return (Map<String, Object>) events.get(i)[1];
            }
        }
        return null;
    }

    /** Fails if any log line holds that room password. */
    protected static void assertPasswordNotLogged(String password) {
        // The password is matched inside JSON quotes, and the failing log line becomes the
        // assertion message.
        ShadowLog.getLogs().forEach(log -> assertFalse(log.msg, log.msg.contains("\"" + password + "\"")));
    }

    /** Signs alice in, as every job starts. */
    protected void signIn() {
        Reply reply = new Reply();
        module.login(json("{sdkAppId: 1400000001, userId: 'alice', userSig: 'sig'}"), reply);
        idle();
    }

    /** Signs alice in, creates room r1 (four seats) in that seat mode and enters it; the enter reply. */
    protected JSONObject enterRoomR1(int seatMode) {
        signIn();
        // The createRoom reply is dropped, and one idle after enterRoom settles both calls.
        module.createRoom(json("{roomInfo: {roomId: 'r1', name: 'R1', roomType: 0, seatMode: " + seatMode
                + ", maxSeatCount: 4, isSeatEnabled: true}}"), new Reply());
        Reply enter = new Reply();
        module.enterRoom(json("{roomId: 'r1', roomType: 0}"), enter);
        idle();
        return enter.last();
    }

    /** A page callback that keeps what it gets. */
    protected static class Reply implements UniJSCallback {
        public final List<JSONObject> got = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // Any callback data other than a JSONObject fails here with a ClassCastException.
            got.add((JSONObject) data);
        }

        public JSONObject last() {
            // Null until a reply arrives; code() then throws a NullPointerException.
            return got.isEmpty() ? null : got.get(got.size() - 1);
        }

        public int code() {
            return last().getIntValue("code");
        }
    }
}
