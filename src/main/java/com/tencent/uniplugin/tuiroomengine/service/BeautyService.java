/*
 * Forwards beauty and whiteness settings from plugin JSON to the shared room engine and logs each
 * request. A null argument is logged and ignored, and there is no callback to report results.
 */
package com.tencent.uniplugin.tuiroomengine.service;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

public class BeautyService {

    private final String TAG = "UniRoomEngine";

    public void setBeautyLevel(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "setBeautyLevel fail, jsonObject is null");
            return;
        }

        Log.i(TAG, "setBeautyLevel = " + jsonObject.toJSONString());
        // beautyStyle must be present, because getInteger returns an Integer that is unboxed to
        // int here; a missing beautyLevel reads as 0.
        int beautyStyle = jsonObject.getInteger("beautyStyle");
        float beautyLevel = jsonObject.getFloatValue("beautyLevel");

        TUIRoomEngine.sharedInstance().setBeautyLevel(beautyStyle, beautyLevel);
    }

    public void setWhitenessLevel(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "setWhitenessLevel fail, jsonObject is null");
            return;
        }

        Log.i(TAG, "setWhitenessLevel = " + jsonObject.toJSONString());
        // A missing whitenessLevel reads as 0, and that value is passed to the engine unchanged.
        float whitenessLevel = jsonObject.getFloatValue("whitenessLevel");

        TUIRoomEngine.sharedInstance().setWhitenessLevel(whitenessLevel);
    }

}
