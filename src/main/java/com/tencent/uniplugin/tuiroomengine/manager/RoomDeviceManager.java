/*
 * Forwards camera and audio-route settings from uni-app to the room engine's media device manager,
 * which is fetched once in the constructor. Each setter takes a JSON object, reads one key and
 * passes it on. A null object is only logged as an error; the setter then returns with no effect
 * and no callback. The getters return the device manager's state directly, with no argument to
 * check.
 */
package com.tencent.uniplugin.tuiroomengine.manager;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.tuikit.engine.extension.TUIRoomDeviceManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

public class RoomDeviceManager {
    private final String TAG = "UniRoomEngine";

    private final TUIRoomDeviceManager mDeviceManager;

    public RoomDeviceManager() {
        mDeviceManager = TUIRoomEngine.sharedInstance().getMediaDeviceManager();
    }

    public boolean isFrontCamera() {
        return mDeviceManager.isFrontCamera();
    }

    public void switchCamera(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "switchCamera fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "switchCamera = " + jsonObject.toJSONString());
        // A missing frontCamera key reads as false, which is passed as isFront.
        boolean isFront = jsonObject.getBooleanValue("frontCamera");
        mDeviceManager.switchCamera(isFront);
    }

    public boolean isAutoFocusEnabled() {
        return mDeviceManager.isAutoFocusEnabled();
    }

    public void enableCameraAutoFocus(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "enableCameraAutoFocus fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "enableCameraAutoFocus = " + jsonObject.toJSONString());
        // A missing enabled key reads as false, so an empty object turns autofocus off.
        boolean enabled = jsonObject.getBooleanValue("enabled");
        mDeviceManager.enableCameraAutoFocus(enabled);
    }

    public void enableCameraTorch(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "enableCameraTorch fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "enableCameraTorch = " + jsonObject.toJSONString());
        // Same false default as autofocus: an empty object turns the torch off.
        boolean enabled = jsonObject.getBooleanValue("enabled");
        mDeviceManager.enableCameraTorch(enabled);
    }

    public void setAudioRoute(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG, "setAudioRoute fail, jsonObject is null");
            return;
        }
        Log.i(TAG, "setAudioRoute = " + jsonObject.toJSONString());
        // A missing route key reads as 0; the int is converted with AudioRoute.fromInt before it
        // reaches the device manager.
        int audioRoute = jsonObject.getIntValue("route");
        mDeviceManager.setAudioRoute(TUIRoomDeviceManager.AudioRoute.fromInt(audioRoute));
    }
}
