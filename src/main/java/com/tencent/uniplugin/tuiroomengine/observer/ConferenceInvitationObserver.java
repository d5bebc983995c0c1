/*
 * Bridges conference invitation callbacks from TUIConferenceInvitationManager to the Weex page
 * held in mWXSDKInstance. Each override packs its arguments into a string-keyed map, converting
 * engine objects through UniParamsParser and enums through getValue(), then passes the map to
 * sendEvent under the callback's own name. sendEvent logs the event and fires it as a Weex global
 * event, so the JS side gets one event per engine callback, named the same way. The only shared
 * state is the Weex instance given to the constructor.
 */
package com.tencent.uniplugin.tuiroomengine.observer;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceInvitationManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;
import com.tencent.uniplugin.tuiroomengine.data.UniResponder;

import java.util.HashMap;
import java.util.Map;

public class ConferenceInvitationObserver extends TUIConferenceInvitationManager.Observer {
  private static final String TAG = "InvitationObserver";

  /**
   * Target of every event; set once in the constructor and checked for destruction before each
   * dispatch.
   */
  private final WXSDKInstance mWXSDKInstance;

  public ConferenceInvitationObserver(WXSDKInstance instance) {
    mWXSDKInstance = instance;
  }

  @Override
  public void onReceiveInvitation(TUIRoomDefine.RoomInfo roomInfo,
                                  TUIConferenceInvitationManager.Invitation invitation, String extensionInfo) {
    // The map keys become the field names the JS listener reads; roomInfo and invitation are
    // turned into maps by UniParamsParser before they cross the bridge, while extensionInfo is
    // passed as the raw string.
    Map<String, Object> params = new HashMap<>(3);
    params.put("roomInfo", UniParamsParser.toRoomInfoMap(roomInfo));
    params.put("invitation", UniParamsParser.toInvitationMap(invitation));
    params.put("extensionInfo", extensionInfo);
    sendEvent("onReceiveInvitation", params);
  }

  @Override
  public void onInvitationHandledByOtherDevice(TUIRoomDefine.RoomInfo roomInfo, boolean accepted) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("roomInfo", UniParamsParser.toRoomInfoMap(roomInfo));
    // The boolean tells the JS side whether the invitation was accepted or declined on the other
    // device.
    params.put("accepted", accepted);
    sendEvent("onInvitationHandledByOtherDevice", params);
  }

  @Override
  public void onInvitationCancelled(TUIRoomDefine.RoomInfo roomInfo,
                                    TUIConferenceInvitationManager.Invitation invitation) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("roomInfo", UniParamsParser.toRoomInfoMap(roomInfo));
    params.put("invitation", UniParamsParser.toInvitationMap(invitation));
    sendEvent("onInvitationCancelled", params);
  }

  @Override
  public void onInvitationAccepted(TUIRoomDefine.RoomInfo roomInfo,
                                   TUIConferenceInvitationManager.Invitation invitation) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("roomInfo", UniParamsParser.toRoomInfoMap(roomInfo));
    params.put("invitation", UniParamsParser.toInvitationMap(invitation));
    sendEvent("onInvitationAccepted", params);
  }

  @Override
  public void onInvitationRejected(TUIRoomDefine.RoomInfo roomInfo,
                                   TUIConferenceInvitationManager.Invitation invitation,
                                   TUIConferenceInvitationManager.RejectedReason rejectedReason) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("roomInfo", UniParamsParser.toRoomInfoMap(roomInfo));
    params.put("invitation", UniParamsParser.toInvitationMap(invitation));
    // The rejection reason enum is sent as its integer getValue(), so the JS side compares
    // numbers; a null rejectedReason would throw here before any event is sent.
    params.put("reason", rejectedReason.getValue());
    sendEvent("onInvitationRejected", params);
  }

  @Override
  public void onInvitationTimeout(TUIRoomDefine.RoomInfo roomInfo,
                                  TUIConferenceInvitationManager.Invitation invitation) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("roomInfo", UniParamsParser.toRoomInfoMap(roomInfo));
    params.put("invitation", UniParamsParser.toInvitationMap(invitation));
    sendEvent("onInvitationTimeout", params);
  }

  @Override
  public void onInvitationRevokedByAdmin(TUIRoomDefine.RoomInfo roomInfo,
                                         TUIConferenceInvitationManager.Invitation invitation,
                                         TUIRoomDefine.UserInfo userInfo) {
    Map<String, Object> params = new HashMap<>(3);
    params.put("roomInfo", UniParamsParser.toRoomInfoMap(roomInfo));
    params.put("invitation", UniParamsParser.toInvitationMap(invitation));
    // The revoking user is published under the key admin rather than userInfo.
    params.put("admin", UniParamsParser.toUserInfoMap(userInfo));
    sendEvent("onInvitationRevokedByAdmin", params);
  }

  @Override
  public void onInvitationAdded(String roomId,
                                TUIConferenceInvitationManager.Invitation invitation) {
    Map<String, Object> params = new HashMap<>(2);
    // The invitation-list callbacks carry only a room id, so roomId is sent as a plain string
    // instead of a roomInfo map.
    params.put("roomId", roomId);
    params.put("invitation", UniParamsParser.toInvitationMap(invitation));
    sendEvent("onInvitationAdded", params);
  }

  @Override
  public void onInvitationRemoved(String roomId, TUIConferenceInvitationManager.Invitation invitation) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("roomId", roomId);
    params.put("invitation", UniParamsParser.toInvitationMap(invitation));
    sendEvent("onInvitationRemoved", params);
  }

  @Override
  public void onInvitationStatusChanged(String roomId,
                                        TUIConferenceInvitationManager.Invitation invitation) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("roomId", roomId);
    params.put("invitation", UniParamsParser.toInvitationMap(invitation));
    sendEvent("onInvitationStatusChanged", params);
  }

  /**
   * Logs first, then dispatches: the log line serializes params with fastjson, passing
   * UniResponder.PASSWORD_FILTER as a serialize filter, so every event is logged whether or not it
   * is delivered.
   */
  private void sendEvent(String event, Map<String, Object> params) {
    if (params == null) {
      Log.i(TAG, event);
    } else {
      Log.i(TAG, event + " = " + JSONObject.toJSONString(params, UniResponder.PASSWORD_FILTER));
    }
    // Once the Weex instance is destroyed the event is dropped; without this check events would be
    // fired at a page that no longer exists.
    if (!mWXSDKInstance.isDestroy()) {
      mWXSDKInstance.fireGlobalEventCallback(event, params);
    }
  }
}
