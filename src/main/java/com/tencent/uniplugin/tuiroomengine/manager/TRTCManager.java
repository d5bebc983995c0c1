/*
 * Applies settings to the TRTC cloud that underlies the room engine, looking it up through
 * TUIRoomEngine.sharedInstance() on every call instead of storing it. Both methods log an error
 * and return when the argument is null, and neither reports a result back.
 */
package com.tencent.uniplugin.tuiroomengine.manager;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.trtc.TRTCCloudDef;

public class TRTCManager {
    private static final String TAG = "UniRoomEngine";

    public void setLocalRenderParams(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "setLocalRenderParams fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "setLocalRenderParams = " + jsonObject.toJSONString());
        TRTCCloudDef.TRTCRenderParams renderParams = new TRTCCloudDef.TRTCRenderParams();
        // fillMode, mirrorType and rotation are copied as raw ints without a range check, and a
        // missing key gives 0.
        renderParams.fillMode = jsonObject.getIntValue("fillMode");
        renderParams.mirrorType = jsonObject.getIntValue("mirrorType");
        renderParams.rotation = jsonObject.getIntValue("rotation");
        TUIRoomEngine.sharedInstance().getTRTCCloud().setLocalRenderParams(renderParams);
    }

    public void callTRTCExperimentalAPI(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "callTRTCExperimentalAPI fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "callTRTCExperimentalAPI = " + jsonObject.toJSONString());
        // The jsonStr value is handed over as an unparsed string; it is null when the key is
        // absent.
        String jsonString = jsonObject.getString("jsonStr");
        TUIRoomEngine.sharedInstance().getTRTCCloud().callExperimentalAPI(jsonString);
    }
}
