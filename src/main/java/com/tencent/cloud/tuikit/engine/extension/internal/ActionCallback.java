package com.tencent.cloud.tuikit.engine.extension.internal;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

/**
 * Adapter handed to the extensions' native code. Error codes arrive as ints and are converted with
 * Error.fromInt. A null user callback turns every result into a no-op.
 */
class ActionCallback {
    private final TUIRoomDefine.ActionCallback mCallback;

    /**
     * callback may be null; every result is then dropped.
     */
    ActionCallback(TUIRoomDefine.ActionCallback callback) {
        mCallback = callback;
    }

    void onSuccess() {
        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }

    /**
     * Codes with no constant become FAILED, so desc is the only trace of the original code.
     */
    void onError(int code, String desc) {
        if (mCallback != null) {
            mCallback.onError(TUICommonDefine.Error.fromInt(code), desc);
        }
    }
}
