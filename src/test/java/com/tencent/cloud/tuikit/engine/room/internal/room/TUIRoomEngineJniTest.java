/*
 * Checks TUIRoomEngineJni under Robolectric, which supplies an Android context and main looper
 * without a device. One test destroys the engine and checks how later calls answer. Another drives
 * its onUserInfoChanged entry directly and checks which observer methods fire and in what order. A
 * third covers the null-metadata refusal and the JSON-to-map adapter, and the last covers the SDK
 * path helpers. Callback events are collected as strings in got and compared as a whole list, so
 * both content and order are checked.
 */
package com.tencent.cloud.tuikit.engine.room.internal.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TUIRoomEngineJniTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> got = new ArrayList<>();

    private final TUIRoomDefine.ActionCallback action = new TUIRoomDefine.ActionCallback() {
        @Override
        public void onSuccess() {
            got.add("success");
        }

        @Override
        public void onError(TUICommonDefine.Error error, String message) {
            // Records the error name followed by the message, for example "FAILED roomEngine is
            // destroyed".
            got.add(error + " " + message);
        }
    };

    @Test
    public void destroyedEngineAnswersEveryCallWithFailed() {
        TUIRoomEngineJni engine = new TUIRoomEngineJni(true);
        engine.destroy();
        // The second destroy checks that destroying twice is allowed and does not throw.
        engine.destroy();

        // Expected to answer through action.onError with the destroyed message rather than throw.
        engine.createRoom(new TUIRoomDefine.RoomInfo(), action);
        TUIRoomDefine.Request request = engine.takeSeat(0, 30, new TUIRoomDefine.RequestCallback() {
            @Override
            public void onAccepted(String requestId, String userId) {
            }

            @Override
            public void onRejected(String requestId, String userId, String message) {
            }

            @Override
            public void onCancelled(String requestId, String userId) {
            }

            @Override
            public void onTimeout(String requestId, String userId) {
            }

            @Override
            public void onError(String requestId, String userId, TUICommonDefine.Error error, String message) {
                // The requestId arrives here as an empty string, shown as '', while the returned
                // Request's requestId is null.
                got.add("request '" + requestId + "' " + error);
            }
        });
        // Adds nothing to got: the expected list holds only the two entries from createRoom and
        // takeSeat.
        engine.closeLocalCamera();

        assertEquals(Arrays.asList("FAILED roomEngine is destroyed", "request '' FAILED"), got);
        assertNull(request.requestId);
        assertNull(engine.getTRTCCloud());
    }

    @Test
    public void userInfoChangeSplitsTheFlagBitsAndCallsTheRoleOverloadsFirst() {
        TUIRoomEngineJni engine = new TUIRoomEngineJni(true);
        engine.addObserver(new TUIRoomObserver() {
            @Override
            public void onUserRoleChanged(String userId, TUIRoomDefine.Role role) {
                got.add("role " + userId + " " + role);
            }

            @Override
            public void onUserRoleChanged(TUIRoomDefine.UserInfo userInfo) {
                got.add("role info " + userInfo.userId);
            }

            @Override
            public void onUserInfoChanged(TUIRoomDefine.UserInfo userInfo,
                    List<TUIRoomDefine.UserInfoModifyFlag> modifyFlag) {
                got.add("info " + modifyFlag);
            }
        });
        TUIRoomDefine.UserInfo bob = new TUIRoomDefine.UserInfo();
        bob.userId = "bob";
        bob.userRole = TUIRoomDefine.Role.MANAGER;

        // Both flag bits are ORed into one int, and the engine is expected to split them back into
        // a list in USER_ROLE, NAME_CARD order.
        engine.onUserInfoChanged(bob, TUIRoomDefine.UserInfoModifyFlag.USER_ROLE.getValue()
                | TUIRoomDefine.UserInfoModifyFlag.NAME_CARD.getValue());
        // Without the USER_ROLE bit, neither role overload is expected to fire, only
        // onUserInfoChanged.
        engine.onUserInfoChanged(bob, TUIRoomDefine.UserInfoModifyFlag.NAME_CARD.getValue());
        engine.destroy();

        assertEquals(Arrays.asList("role bob MANAGER", "role info bob", "info [USER_ROLE, NAME_CARD]",
                "info [NAME_CARD]"), got);
    }

    @Test
    public void metadataWithoutAMapIsRefusedAndMetadataJsonBecomesAMap() {
        TUIRoomEngineJni engine = new TUIRoomEngineJni(true);
        // Called before destroy, so the refusal message comes from the null-map check and not from
        // the destroyed state.
        engine.setRoomMetadataByAdmin(null, action);
        engine.destroy();
        List<HashMap<String, String>> maps = new ArrayList<>();
        TUIRoomDefine.GetRoomMetadataCallback metadata = new TUIRoomDefine.GetRoomMetadataCallback() {
            @Override
            public void onSuccess(HashMap<String, String> map) {
                maps.add(map);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
            }
        };

        // The adapter is built on its own, with no engine, to check JSON parsing: two keys give a
        // two-entry map.
        new TUIRoomEngineJni.GetRoomMetadataCallback(metadata).onSuccess("{\"k1\":\"v1\",\"k2\":\"v2\"}");
        // Empty and non-JSON input must each still reach onSuccess, with an empty map, for maps to
        // end up with three entries.
        new TUIRoomEngineJni.GetRoomMetadataCallback(metadata).onSuccess("");
        new TUIRoomEngineJni.GetRoomMetadataCallback(metadata).onSuccess("not json");

        assertEquals(Arrays.asList("FAILED the requested key cannot be empty"), got);
        assertEquals("v1", maps.get(0).get("k1"));
        assertEquals(2, maps.get(0).size());
        assertTrue(maps.get(1).isEmpty());
        assertTrue(maps.get(2).isEmpty());
    }

    @Test
    public void sdkPathsOfTheMainProcess() {
        Context context = RuntimeEnvironment.getApplication();

        // The init path is the app's files directory. The log path is the external files directory
        // followed by /log/tencent/imsdk/.
        assertEquals(context.getFilesDir().toString(), TUIRoomEngineJni.getSDKInitPath(context));
        assertEquals(context.getExternalFilesDir(null).getAbsolutePath() + "/log/tencent/imsdk/",
                TUIRoomEngineJni.getSDKLogPath(context));
        // A null context gives empty strings for both paths rather than an exception.
        assertEquals("", TUIRoomEngineJni.getSDKInitPath(null));
        assertEquals("", TUIRoomEngineJni.getSDKLogPath(null));
    }
}
