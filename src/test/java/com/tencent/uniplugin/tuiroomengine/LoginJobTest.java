/*
 * Covers sign-in through the module. One test runs a full login, sets a profile, reads it back and
 * logs out. Another checks the codes that refused logins and an early profile update answer. A
 * third checks that signing in again leaves exactly one observer for each event.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;

import org.junit.Test;

public class LoginJobTest extends PageTestBase {

    @Test
    public void signsInSetsProfileReadsItBackAndSignsOut() {
        Reply login = new Reply();
        Reply profile = new Reply();
        Reply logout = new Reply();
        module.login(json("{sdkAppId: 1400000001, userId: 'alice', userSig: 'sig'}"), login);
        idle();
        module.setSelfInfo(json("{userName: 'Alice', avatarUrl: 'https://example.com/a.png'}"), profile);
        idle();
        // getSelfInfo returns its result directly instead of through a callback, so it is read
        // between the idle() calls.
        JSONObject self = module.getSelfInfo();
        module.logout(logout);
        idle();

        assertEquals(0, login.code());
        assertEquals("Success.", login.last().getString("msg"));
        assertEquals(0, profile.code());
        assertEquals("alice", self.getString("userId"));
        assertEquals("Alice", self.getString("userName"));
        assertEquals("https://example.com/a.png", self.getString("avatarUrl"));
        assertEquals(0, logout.code());
        // After logout the profile no longer has a userId.
        assertNull(module.getSelfInfo().getString("userId"));
    }

    @Test
    public void signingInAgainLeavesOneObserverPerEvent() {
        signIn();
        enterRoomR1(1);
        RoomPeers.enterRoom("bob", "r1", "");
        idle();

        // A single peer entry must yield one onRemoteUserEnterRoom. A second observer left over
        // from the repeated sign-in would make the count 2.
        assertEquals(1, events.stream().filter(event -> event[0].equals("onRemoteUserEnterRoom")).count());
    }

    @Test
    public void refusedSignInsAnswerTheirCodes() {
        Reply noArgument = new Reply();
        Reply noApp = new Reply();
        Reply noSig = new Reply();
        module.login(null, noArgument);
        // sdkAppId 0 answers -1000, an empty userSig answers -1001 with a message, and a null
        // argument answers 6027.
        module.login(json("{sdkAppId: 0, userId: 'alice', userSig: 'sig'}"), noApp);
        module.login(json("{sdkAppId: 1400000001, userId: 'alice', userSig: ''}"), noSig);
        idle();

        assertEquals(6027, noArgument.code());
        assertEquals(-1000, noApp.code());
        assertEquals(-1001, noSig.code());
        assertNotNull(noSig.last().getString("msg"));
    }

    @Test
    public void profileNeedsASignedInUser() {
        Reply profile = new Reply();
        module.setSelfInfo(json("{userName: 'Alice'}"), profile);
        module.setSelfInfo(null, profile);
        idle();

        // The null call is made second, yet its 6027 is expected first, so replies are read in
        // arrival order, not call order.
        assertEquals(6027, profile.got.get(0).getIntValue("code"));
        assertEquals(-1002, profile.got.get(1).getIntValue("code"));
    }
}
