/*
 * Forwards scheduled-conference callbacks from TUIConferenceListManager to the JS layer of
 * mWXSDKInstance as global events named after each callback. Each override builds a small map,
 * turning ConferenceInfo and UserInfo objects into maps with UniParamsParser, enums into their
 * integer getValue(), and lists into lists of converted elements, then passes it to sendEvent.
 * sendEvent logs the payload through fastjson with UniResponder.PASSWORD_FILTER and fires it only
 * while the Weex instance is not destroyed.
 */
package com.tencent.uniplugin.tuiroomengine.observer;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.tencent.cloud.tuikit.engine.extension.TUIConferenceListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.uniplugin.tuiroomengine.data.UniParamsParser;
import com.tencent.uniplugin.tuiroomengine.data.UniResponder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceListObserver extends TUIConferenceListManager.Observer {
  private static final String TAG = "ConferenceListObserver";

  private final WXSDKInstance mWXSDKInstance;

  public ConferenceListObserver(WXSDKInstance instance) {
    mWXSDKInstance = instance;
  }

  @Override
  public void onConferenceScheduled(TUIConferenceListManager.ConferenceInfo conferenceInfo) {
    Map<String, Object> params = new HashMap<>(1);
    // The conference details are converted once by UniParamsParser.toConferenceInfoMap and sent
    // under conferenceInfo; the scheduled and will-start events share this shape.
    params.put("conferenceInfo", UniParamsParser.toConferenceInfoMap(conferenceInfo));
    sendEvent("onConferenceScheduled", params);
  }

  @Override
  public void onConferenceWillStart(TUIConferenceListManager.ConferenceInfo conferenceInfo) {
    Map<String, Object> params = new HashMap<>(1);
    params.put("conferenceInfo", UniParamsParser.toConferenceInfoMap(conferenceInfo));
    sendEvent("onConferenceWillStart", params);
  }

  @Override
  public void onConferenceCancelled(String roomId,
                                    TUIConferenceListManager.ConferenceCancelReason conferenceCancelReason,
                                    TUIRoomDefine.UserInfo userInfo) {
    Map<String, Object> params = new HashMap<>(3);
    params.put("roomId", roomId);
    // The cancel reason goes out as an integer, and the user who performed the cancellation is
    // sent under operateUser.
    params.put("reason", conferenceCancelReason.getValue());
    params.put("operateUser", UniParamsParser.toUserInfoMap(userInfo));
    sendEvent("onConferenceCancelled", params);
  }

  @Override
  public void onConferenceInfoChanged(TUIConferenceListManager.ConferenceInfo conferenceInfo,
                                      List<TUIConferenceListManager.ConferenceModifyFlag> modifyFlags) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("conferenceInfo", UniParamsParser.toConferenceInfoMap(conferenceInfo));
    // Flags are flattened to their integer values in list order, e.g. two flags become a
    // two-element list of ints; modifyFlags must be non-null, and an empty list yields an empty
    // modifyFlagList.
    List<Integer> modifyFlagList = new ArrayList<>(modifyFlags.size());
    for (TUIConferenceListManager.ConferenceModifyFlag conferenceModifyFlag : modifyFlags) {
      modifyFlagList.add(conferenceModifyFlag.getValue());
    }
    params.put("modifyFlagList", modifyFlagList);
    sendEvent("onConferenceInfoChanged", params);
  }

  @Override
  public void onScheduleAttendeesChanged(String roomId, List<TUIRoomDefine.UserInfo> leftUserList,
                                          List<TUIRoomDefine.UserInfo> joinedUserList) {
    Map<String, Object> params = new HashMap<>(3);
    params.put("roomId", roomId);
    // Both attendee lists are converted element by element into lists of user maps, keeping their
    // order; a null list would throw before the event is sent, while empty lists produce empty
    // arrays.
    List<Map<String, Object>> leftUsers = new ArrayList<>(leftUserList.size());
    for (TUIRoomDefine.UserInfo userInfo : leftUserList) {
      leftUsers.add(UniParamsParser.toUserInfoMap(userInfo));
    }
    params.put("leftUsers", leftUsers);
    List<Map<String, Object>> joinedUsers = new ArrayList<>(joinedUserList.size());
    for (TUIRoomDefine.UserInfo userInfo : joinedUserList) {
      joinedUsers.add(UniParamsParser.toUserInfoMap(userInfo));
    }
    params.put("joinedUsers", joinedUsers);
    sendEvent("onScheduleAttendeesChanged", params);
  }

  @Override
  public void onConferenceStatusChanged(String roomId,
                                        TUIConferenceListManager.ConferenceStatus conferenceStatus) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("roomId", roomId);
    // The status enum is sent as its integer value alongside the room id.
    params.put("status", conferenceStatus.getValue());
    sendEvent("onConferenceStatusChanged", params);
  }

  private void sendEvent(String event, Map<String, Object> params) {
    if (params == null) {
      Log.i(TAG, event);
    } else {
      Log.i(TAG, event + " = " + JSONObject.toJSONString(params, UniResponder.PASSWORD_FILTER));
    }
    // Delivery is skipped for a destroyed instance, though the event has already been logged
    // above.
    if (!mWXSDKInstance.isDestroy()) {
      mWXSDKInstance.fireGlobalEventCallback(event, params);
    }
  }
}
