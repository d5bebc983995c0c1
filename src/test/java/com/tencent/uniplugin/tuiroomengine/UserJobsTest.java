/*
 * Checks user listing, role and name-card changes, custom info and kicking in room r1. It also
 * checks that listing by category tag returns only users still holding that tag. Alice acts
 * through the page module, and bob and carol join through RoomPeers.
 */
package com.tencent.uniplugin.tuiroomengine;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.internal.room.RoomPeers;

import org.junit.Test;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Users and user tags, through the page's module. */
public class UserJobsTest extends RoomPageBase {

    @Test
    public void usersAreListedChangedGivenCustomInfoAndKicked() {
        aliceAndBobInRoom(0);
        Reply list = new Reply();
        Reply info = new Reply();
        Reply kick = new Reply();
        // A string "0" is sent as nextSequence and is expected back unchanged.
        module.getUserList(json("{nextSequence: '0'}"), list);
        module.changeUserRole(json("{userId: 'bob', role: 1}"), new Reply());
        idle();
        // The role change is read before the name-card change replaces onUserInfoChanged; its flag
        // list is [1], and the name card's is [2].
        JSONObject role = ev("onUserInfoChanged");
        module.changeUserNameCard(json("{userId: 'bob', nameCard: 'Bobby'}"), new Reply());
        module.setCustomInfoForUser(json("{userId: 'bob', customInfo: {level: 'vip'}}"), new Reply());
        module.getUserInfo(json("{userId: 'bob'}"), info);
        idle();
        JSONObject nameCard = ev("onUserInfoChanged");
        Reply kickSelf = new Reply();
        // Alice is asked to kick herself; this is refused with -1001, while kicking bob succeeds
        // and raises onRemoteUserLeaveRoom.
        module.kickRemoteUserOutOfRoom(json("{userId: 'alice'}"), kickSelf);
        module.kickRemoteUserOutOfRoom(json("{userId: 'bob'}"), kick);
        idle();

        JSONObject page = data(list);
        assertEquals("0", page.get("nextSequence"));
        assertEquals(Arrays.asList("alice", "bob"), userIds(page.getJSONArray("userInfoList")));
        assertEquals(Arrays.asList(1), role.getJSONArray("modifyFlag"));
        assertEquals(1, role.getJSONObject("userInfo").getIntValue("userRole"));
        assertEquals(Arrays.asList(2), nameCard.getJSONArray("modifyFlag"));
        assertEquals("Bobby", nameCard.getJSONObject("userInfo").getString("nameCard"));
        JSONObject bob = data(info);
        assertEquals(1, bob.getIntValue("userRole"));
        assertEquals("Bobby", bob.getString("nameCard"));
        // The custom info value comes back Base64-encoded, so it is decoded before being compared
        // with vip.
        assertEquals("vip", new String(Base64.getDecoder().decode(
                bob.getJSONObject("roomCustomInfo").getString("level"))));
        assertEquals(-1001, kickSelf.code());
        assertEquals(0, kick.code());
        assertEquals("bob", ev("onRemoteUserLeaveRoom").getJSONObject("userInfo").getString("userId"));
    }

    @Test
    public void onlyUsersWithTheTagAreListedByIt() {
        aliceAndBobInRoom(0);
        RoomPeers.enterRoom("carol", "r1", "");
        Reply add = new Reply();
        Reply remove = new Reply();
        Reply tagged = new Reply();
        // Bob and carol both get tag 7, and then carol loses it, so listing by that tag returns
        // only bob.
        module.addCategoryTagForUsers(json("{tag: 7, userList: ['bob', 'carol']}"), add);
        module.removeCategoryTagForUsers(json("{tag: 7, userList: ['carol']}"), remove);
        module.getUserListByTag(json("{tag: 7, nextSequence: 0}"), tagged);
        idle();

        assertEquals(0, add.code());
        assertEquals(0, remove.code());
        JSONObject page = data(tagged);
        assertEquals(Arrays.asList("bob"), userIds(page.getJSONArray("userInfoList")));
    }

    private static List<String> userIds(JSONArray users) {
        return users.stream().map(user -> ((JSONObject) user).getString("userId")).toList();
    }
}
