/*
 * Relays room-level callbacks of TUIRoomObserver, covering errors, login state, room settings,
 * users, audio and video state, seats and requests, to the Weex page in mWXSDKInstance. Every
 * override gathers its arguments into a map keyed for the JS side, converting engine objects
 * through UniParamsParser, enums through getValue() and lists element by element, and calls
 * sendEvent with the callback name as the event name. sendEvent logs most events as JSON and fires
 * each one as a global event while the instance is alive. sendEvent is public, so code holding
 * this observer can push events through the same path.
 */
package com.tencent.uniplugin.tuiroomengine.observer;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomEngineObserver extends TUIRoomObserver {

  private static final String TAG = "RoomEngineObserver";
  /**
   * Weex instance that receives every event; checked for destruction on each send.
   */
  private final WXSDKInstance mWXSDKInstance;

  public RoomEngineObserver(WXSDKInstance instance) {
    mWXSDKInstance = instance;
  }

  @Override
  public void onError(TUICommonDefine.Error error, String message) {
    // The superclass handler runs first, then the error is forwarded with its code translated by
    // UniParamsParser.transRoomEngineErrorCode instead of the raw enum.
    super.onError(error, message);
    Map<String, Object> params = new HashMap<>();
    params.put("code", UniParamsParser.transRoomEngineErrorCode(error));
    params.put("message", message);
    sendEvent("onError", params);
  }

  @Override
  public void onKickedOffLine(String message) {
    Map<String, Object> params = new HashMap<>();
    params.put("message", message);
    // Only the message string accompanies the kicked-offline event.
    sendEvent("onKickedOffLine", params);
  }

  @Override
  public void onUserSigExpired() {
    // There are no arguments, but an empty map is still sent, so sendEvent takes its non-null
    // branch and logs the event as onUserSigExpired = {}.
    sendEvent("onUserSigExpired", new HashMap<String, Object>());
  }

  @Override
  public void onRoomNameChanged(String roomId, String roomName) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    params.put("roomName", roomName);
    sendEvent("onRoomNameChanged", params);
  }

  @Override
  public void onAllUserMicrophoneDisableChanged(String roomId, boolean isDisable) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    // The four disable-changed callbacks share the shape roomId plus the isDisable boolean,
    // differing only in event name.
    params.put("isDisable", isDisable);
    sendEvent("onAllUserMicrophoneDisableChanged", params);
  }

  @Override
  public void onAllUserCameraDisableChanged(String roomId, boolean isDisable) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    params.put("isDisable", isDisable);
    sendEvent("onAllUserCameraDisableChanged", params);
  }

  @Override
  public void onScreenShareForAllUserDisableChanged(String roomId, boolean isDisable) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    params.put("isDisable", isDisable);
    sendEvent("onScreenShareForAllUserDisableChanged", params);
  }

  @Override
  public void onSendMessageForAllUserDisableChanged(String roomId, boolean isDisable) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    params.put("isDisable", isDisable);
    sendEvent("onSendMessageForAllUserDisableChanged", params);
  }

  @Override
  public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    // The dismissal reason is sent as its integer value; a null reason would throw before
    // dispatch.
    params.put("reason", reason.getValue());
    sendEvent("onRoomDismissed", params);
  }

  @Override
  public void onKickedOutOfRoom(String roomId, TUIRoomDefine.KickedOutOfRoomReason reason, String message) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    // The kick-out reason is sent as an integer together with the accompanying message.
    params.put("reason", reason.getValue());
    params.put("message", message);
    sendEvent("onKickedOutOfRoom", params);
  }

  @Override
  public void onRoomSeatModeChanged(String roomId, TUIRoomDefine.SeatMode seatMode) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    // The seat mode enum becomes its integer value.
    params.put("seatMode", seatMode.getValue());
    sendEvent("onRoomSeatModeChanged", params);
  }

  @Override
  public void onRoomUserCountChanged(String roomId, int userCount) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    params.put("userCount", userCount);
    sendEvent("onRoomUserCountChanged", params);
  }

  @Override
  public void onRoomMetadataChanged(String key, String value) {
    Map<String, Object> params = new HashMap<>();
    params.put("key", key);
    // The metadata change carries no room id; only the changed key and its new value are sent.
    params.put("value", value);
    sendEvent("onRoomMetadataChanged", params);
  }

  @Override
  public void onRemoteUserEnterRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    // Enter and leave events both send roomId plus the user converted by
    // UniParamsParser.toUserInfoMap.
    params.put("userInfo", UniParamsParser.toUserInfoMap(userInfo));
    sendEvent("onRemoteUserEnterRoom", params);
  }

  @Override
  public void onRemoteUserLeaveRoom(String roomId, TUIRoomDefine.UserInfo userInfo) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    params.put("userInfo", UniParamsParser.toUserInfoMap(userInfo));
    sendEvent("onRemoteUserLeaveRoom", params);
  }

  @Override
  public void onUserInfoChanged(TUIRoomDefine.UserInfo userInfo, List<TUIRoomDefine.UserInfoModifyFlag> modifyFlag) {
    Map<String, Object> params = new HashMap<>();
    params.put("userInfo", UniParamsParser.toUserInfoMap(userInfo));
    // Modify flags become their integer values in the same order; an empty list sends an empty
    // modifyFlag array, and a null list would throw.
    List<Integer> integerList = new ArrayList<>(modifyFlag.size());
    for (TUIRoomDefine.UserInfoModifyFlag userInfoModifyFlag : modifyFlag) {
      integerList.add(userInfoModifyFlag.getValue());
    }
    params.put("modifyFlag", integerList);
    sendEvent("onUserInfoChanged", params);
  }

  @Override
  public void onUserVideoStateChanged(String userId, TUIRoomDefine.VideoStreamType streamType,
                                      boolean isVideoAvailable, TUIRoomDefine.ChangeReason reason) {
    Map<String, Object> params = new HashMap<>();
    params.put("userId", userId);
    params.put("streamType", streamType.getValue());
    // Renamed for the JS side: isVideoAvailable is published as hasVideo, while streamType and
    // reason go out as integers.
    params.put("hasVideo", isVideoAvailable);
    params.put("reason", reason.getValue());
    sendEvent("onUserVideoStateChanged", params);
  }

  @Override
  public void onUserAudioStateChanged(String userId, boolean isAudioAvailable, TUIRoomDefine.ChangeReason reason) {
    Map<String, Object> params = new HashMap<>();
    params.put("userId", userId);
    // isAudioAvailable is published as hasAudio, with the change reason as an integer.
    params.put("hasAudio", isAudioAvailable);
    params.put("reason", reason.getValue());
    sendEvent("onUserAudioStateChanged", params);
  }

  @Override
  public void onUserVoiceVolumeChanged(Map<String, Integer> volumeMap) {
    Map<String, Object> params = new HashMap<>();
    // The volume map is passed through unconverted; this event is excluded from logging in
    // sendEvent.
    params.put("volumeMap", volumeMap);
    sendEvent("onUserVoiceVolumeChanged", params);
  }

  @Override
  public void onSendMessageForUserDisableChanged(String roomId, String userId, boolean isDisable) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    params.put("userId", userId);
    params.put("isDisable", isDisable);
    sendEvent("onSendMessageForUserDisableChanged", params);
  }

  @Override
  public void onUserNetworkQualityChanged(Map<String, TUICommonDefine.NetworkInfo> networkInfoMap) {
    // Only the NetworkInfo values are kept and converted; the map's keys are dropped, and list
    // order follows the map's iteration order. Like volume updates, this event is not logged.
    List<Map<String, Object>> qualityList = new ArrayList<>();
    for (Map.Entry<String, TUICommonDefine.NetworkInfo> entry : networkInfoMap.entrySet()) {
      qualityList.add(UniParamsParser.toNetworkInfoMap(entry.getValue()));
    }
    Map<String, Object> params = new HashMap<>();
    params.put("networkList", qualityList);
    sendEvent("onUserNetworkQualityChanged", params);
  }

  @Override
  public void onUserScreenCaptureStopped(int reason) {
    Map<String, Object> params = new HashMap<>();
    params.put("reason", reason);
    sendEvent("onUserScreenCaptureStopped", params);
  }

  @Override
  public void onRoomMaxSeatCountChanged(String roomId, int maxSeatCount) {
    Map<String, Object> params = new HashMap<>();
    params.put("roomId", roomId);
    // maxSeatCount is published under the key maxSeatNumber.
    params.put("maxSeatNumber", maxSeatCount);
    sendEvent("onRoomMaxSeatCountChanged", params);
  }

  @Override
  public void onSeatListChanged(List<TUIRoomDefine.SeatInfo> seatList,
                                List<TUIRoomDefine.SeatInfo> seatedList, List<TUIRoomDefine.SeatInfo> leftList) {
    // Each of the three seat lists is converted separately into a list of seat maps, preserving
    // order; all three lists must be non-null, and empty ones become empty arrays.
    List<Map<String, Object>> seatListMap = new ArrayList<>();
    for (TUIRoomDefine.SeatInfo seatInfo : seatList) {
      seatListMap.add(UniParamsParser.toSeatInfoMap(seatInfo));
    }
    List<Map<String, Object>> seatedListMap = new ArrayList<>();
    for (TUIRoomDefine.SeatInfo seatInfo : seatedList) {
      seatedListMap.add(UniParamsParser.toSeatInfoMap(seatInfo));
    }
    List<Map<String, Object>> leftListMap = new ArrayList<>();
    for (TUIRoomDefine.SeatInfo seatInfo : leftList) {
      leftListMap.add(UniParamsParser.toSeatInfoMap(seatInfo));
    }
    Map<String, Object> params = new HashMap<>();
    params.put("seatList", seatListMap);
    params.put("seatedList", seatedListMap);
    params.put("leftList", leftListMap);
    sendEvent("onSeatListChanged", params);
  }

  @Override
  public void onKickedOffSeat(int seatIndex, TUIRoomDefine.UserInfo operateUser) {
    Map<String, Object> params = new HashMap<>();
    params.put("seatIndex", seatIndex);
    // seatIndex is the seat this client was removed from, and operateUser identifies who performed
    // the removal.
    params.put("operateUser", UniParamsParser.toUserInfoMap(operateUser));
    sendEvent("onKickedOffSeat", params);
  }

  @Override
  public void onRequestReceived(TUIRoomDefine.Request request) {
    Map<String, Object> params = new HashMap<>();
    // The request object is converted by UniParamsParser.toRequestMap; the cancelled and processed
    // events below add the operating user as a second map.
    params.put("request", UniParamsParser.toRequestMap(request));
    sendEvent("onRequestReceived", params);
  }

  @Override
  public void onRequestCancelled(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
    Map<String, Object> params = new HashMap<>();
    params.put("request", UniParamsParser.toRequestMap(request));
    params.put("operateUser", UniParamsParser.toUserInfoMap(operateUser));
    sendEvent("onRequestCancelled", params);
  }

  @Override
  public void onRequestProcessed(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo operateUser) {
    Map<String, Object> params = new HashMap<>();
    params.put("request", UniParamsParser.toRequestMap(request));
    params.put("operateUser", UniParamsParser.toUserInfoMap(operateUser));
    sendEvent("onRequestProcessed", params);
  }

  /**
   * Shared entry point for every callback above: logs, then dispatches.
   */
  public void sendEvent(String event, Map<String, Object> params) {
    if (params == null) {
      Log.i(TAG, event);
    } else {
      // high-frequency events are not logged
      boolean isDevLog = !(TextUtils.equals("onUserVoiceVolumeChanged", event)
              || TextUtils.equals("onUserNetworkQualityChanged", event));
      // isDevLog is false only for onUserVoiceVolumeChanged and onUserNetworkQualityChanged; these
      // are left out of the log but are still dispatched below.
      if (isDevLog) {
        Log.i(TAG, event + " = " + JSONObject.toJSONString(params));
      }
    }
    // A destroyed instance drops the event; dispatch does not depend on whether the event was
    // logged.
    if (!mWXSDKInstance.isDestroy()) {
      mWXSDKInstance.fireGlobalEventCallback(event, params);
    }
  }
}
