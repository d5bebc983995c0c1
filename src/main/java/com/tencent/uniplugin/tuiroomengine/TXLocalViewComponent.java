/*
 * Hosts the local video view for a uni-app component. The view is obtained from the shared
 * UniViewStore when the host view is built and released through it when the component is
 * destroyed. The component holds the view reference only for logging and clears it on destroy.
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

public class TXLocalViewComponent extends UniComponent<TUIVideoView> {

    private static final String TAG = "UniLocalVideoView";

    private TUIVideoView mVideoView = null;

    public TXLocalViewComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        Log.i(TAG, "new this=" + this);
    }

    @Override
    protected TUIVideoView initComponentHostView(Context context) {
        mVideoView = UniViewStore.shareInstance().createLocalView(context);
        Log.i(TAG, "initComponentHostView videoView=" + mVideoView);
        return mVideoView;
    }

    @Override
    public void destroy() {
        super.destroy();
        Log.i(TAG, "destroy videoView=" + mVideoView + " this=" + this);
        // destroyLocalView takes no id, unlike the remote variant, so no per-component key ties
        // this release to the view this component created.
        UniViewStore.shareInstance().destroyLocalView();
        mVideoView = null;
    }
}
