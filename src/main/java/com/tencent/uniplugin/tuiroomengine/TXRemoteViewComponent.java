/*
 * Hosts a remote video view keyed by the component's "view" attribute. The id is read once in the
 * constructor. It is then used to create the view through UniViewStore when the host view is
 * built, and again to release it on destroy. The component keeps the view only for logging and
 * clears it afterwards.
 */
package com.tencent.uniplugin.tuiroomengine;

import android.content.Context;
import android.util.Log;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;
import com.tencent.uniplugin.tuiroomengine.data.UniViewStore;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class TXRemoteViewComponent extends UniComponent<TUIVideoView> {

    private static final String TAG = "UniRemoteVideoView";

    private String mUniViewId = null;
    private TUIVideoView mVideoView = null;

    public TXRemoteViewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // The attribute can be any object; toString turns a number 3 into "3". If the attribute is
        // absent, mUniViewId stays null, and that null is passed to the store on both create and
        // destroy.
        Object id = basicComponentData.getAttrs().get("view");
        if (id != null) {
            mUniViewId = id.toString();
        }
        Log.i(TAG, "new mUniViewId=" + mUniViewId + " this=" + this);
    }

    @Override
    protected TUIVideoView initComponentHostView(Context context) {
        mVideoView = UniViewStore.shareInstance().createRemoteView(mUniViewId, context);
        Log.i(TAG, "initComponentHostView mUniViewId=" + mUniViewId + " videoView=" + mVideoView);
        return mVideoView;
    }

    @Override
    public void destroy() {
        super.destroy();
        Log.i(TAG, "destroy mUniViewId=" + mUniViewId + " videoView=" + mVideoView + " this=" + this);
        // Uses the same id read at construction, so this release targets the key the create call
        // used.
        UniViewStore.shareInstance().destroyRemoteView(mUniViewId);
        mVideoView = null;
    }
}
