package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The view the engine renders a video stream into.
 */
public class TUIVideoView extends TXCloudVideoView {
    /**
     * Having only this constructor, the view can be built in code but not inflated from layout
     * XML.
     */
    public TUIVideoView(Context context) {
        super(context);
    }
}
