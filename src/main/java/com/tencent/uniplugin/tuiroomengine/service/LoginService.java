/*
 * Handles user sign-in and sign-out with the room engine, the user's own profile, and the lifetime
 * of the observers that forward engine events to the JS instance. login starts the asynchronous
 * engine login and attaches three observers bound to the calling WXSDKInstance: one on the engine,
 * one on the conference invitation extension and one on the conference list extension. The three
 * observer fields are the state that addObserver and removeObserver share; removeObserver must see
 * the same instances in order to detach them. logout detaches them only after the engine reports a
 * successful logout.
 */
package com.tencent.uniplugin.tuiroomengine.service;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;
import com.tencent.uniplugin.tuiroomengine.data.UniResponder;
import com.tencent.uniplugin.tuiroomengine.observer.ConferenceInvitationObserver;
import com.tencent.uniplugin.tuiroomengine.observer.ConferenceListObserver;
import com.tencent.uniplugin.tuiroomengine.observer.RoomEngineObserver;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginService {

    private final String TAG = "UniRoomEngine";
    /**
     * Empty map reused as the data payload of every callback.
     */
    private final Map<String, Object> mEmptyMap;
    /**
     * These three fields hold the observers attached by the latest addObserver call, so that
     * removeObserver can detach exactly those instances. They are null until the first login.
     */
    private TUIRoomObserver mRoomObserver;
    private ConferenceInvitationObserver mConferenceInvitationObserver;
    private ConferenceListObserver mConferenceListObserver;

    public LoginService() {
        mEmptyMap = new HashMap<>(0);
    }

    public void login(WXSDKInstance instance, JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "login fail, invalid json.");
            return;
        }

        String userId = jsonObject.getString("userId");
        String userSig = jsonObject.getString("userSig");
        // A missing sdkAppId reads as 0; userId and userSig are passed on as read, and getString
        // gives null for a missing key.
        int sdkAppId = jsonObject.getIntValue("sdkAppId");
        // userSig is a credential and is kept out of the log
        Log.i(TAG, "login userId = " + userId + ", sdkAppId = " + sdkAppId);
        // The login is static on TUIRoomEngine and uses the instance's context, so instance must
        // not be null; it is dereferenced here and again in addObserver.
        TUIRoomEngine.login(instance.getContext(), sdkAppId, userId, userSig, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS),
                    "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
        // Observers are registered right away, before the asynchronous login finishes and whether
        // or not it succeeds. Each call first unregisters those of an earlier call, so the new
        // instances are the only ones attached.
        removeObserver();
        addObserver(instance);
    }

    public void logout(final UniJSCallback callback) {
        Log.i(TAG, "logout");
        TUIRoomEngine.logout(new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                // Success is reported with code 0. The observers from the last login are then
                // detached, so engine events stop reaching that JS instance.
                UniResponder.invokeCallback(callback, 0, "", mEmptyMap);
                removeObserver();
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                // On failure the observers stay attached and the fields keep their references.
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
    }

    public void setSelfInfo(JSONObject jsonObject, UniJSCallback callback) {
        if (jsonObject == null) {
            UniResponder.invalidJsonNotify(callback, "setSelfInfo fail, invalid json.");
            return;
        }

        Log.i(TAG, "setSelfInfo = " + jsonObject.toJSONString());
        String userName = jsonObject.getString("userName");
        String avatarUrl = jsonObject.getString("avatarUrl");
        // Both profile fields are forwarded as read; a missing key passes null to the engine.
        TUIRoomEngine.setSelfInfo(userName, avatarUrl, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(TUICommonDefine.Error.SUCCESS), "", mEmptyMap);
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                UniResponder.invokeCallback(callback, UniParamsParser.transRoomEngineErrorCode(error), message, mEmptyMap);
            }
        });
    }

    /**
     * Reads the engine's self info synchronously, calling getSelfInfo once per field, and returns
     * a new JSON object with avatarUrl, userName and userId.
     */
    public JSONObject getSelfInfo() {
        JSONObject object = new JSONObject();
        object.put("avatarUrl", TUIRoomEngine.getSelfInfo().avatarUrl);
        object.put("userName", TUIRoomEngine.getSelfInfo().userName);
        object.put("userId", TUIRoomEngine.getSelfInfo().userId);
        return object;
    }

    /**
     * Each observer is built with the JS instance it reports to. The two extensions are fetched
     * from the engine by type and cast to their manager classes before their observers are added.
     */
    private void addObserver(WXSDKInstance instance) {
        // RoomEngine observer
        mRoomObserver = new RoomEngineObserver(instance);
        TUIRoomEngine.sharedInstance().addObserver(mRoomObserver);

        // ConferenceInvitation observer
        mConferenceInvitationObserver = new ConferenceInvitationObserver(instance);
        ((TUIConferenceInvitationManager) TUIRoomEngine.sharedInstance()
                .getExtension(TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER))
                .addObserver(mConferenceInvitationObserver);

        // ConferenceList observer
        mConferenceListObserver = new ConferenceListObserver(instance);
        ((TUIConferenceListManager) TUIRoomEngine.sharedInstance()
                .getExtension(TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER))
                .addObserver(mConferenceListObserver);
    }

    /**
     * Works from the stored field references, so it must run before addObserver overwrites them,
     * which is the order login uses.
     */
    private void removeObserver() {
        // RoomEngine
        TUIRoomEngine.sharedInstance().removeObserver(mRoomObserver);

        // ConferenceInvitation observer
        ((TUIConferenceInvitationManager) TUIRoomEngine.sharedInstance()
                .getExtension(TUICommonDefine.ExtensionType.CONFERENCE_INVITATION_MANAGER))
                .removeObserver(mConferenceInvitationObserver);

        // ConferenceList observer
        ((TUIConferenceListManager) TUIRoomEngine.sharedInstance()
                .getExtension(TUICommonDefine.ExtensionType.CONFERENCE_LIST_MANAGER))
                .removeObserver(mConferenceListObserver);
    }

}
