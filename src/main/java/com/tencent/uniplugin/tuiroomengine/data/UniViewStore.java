/*
 * Keeps one process-wide cache of the engine's video views: a single local view and one remote
 * view per view id, each created lazily with a transparent background. Repeated requests return
 * the same view object until a destroy or clearAll call drops the reference. After that, the next
 * request builds a fresh view.
 */
package com.tencent.uniplugin.tuiroomengine.data;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cloud.tuikit.engine.common.TUIVideoView;

import java.util.HashMap;
import java.util.Map;

public class UniViewStore {
    private static UniViewStore sInstance;
    private final Map<String, TUIVideoView> mTxRemoteViewMap = new HashMap<>();
    private TUIVideoView mTxLocalView;

    private UniViewStore() {
    }

    public static UniViewStore shareInstance() {
        if (sInstance == null) {
            synchronized (UniViewStore.class) {
                if (sInstance == null) {
                    sInstance = new UniViewStore();
                }
            }
        }
        return sInstance;
    }

    /**
     * The context from the first call is the one the view keeps; later contexts are ignored while
     * the view exists.
     */
    public TUIVideoView createLocalView(Context context) {
        if (mTxLocalView == null) {
            mTxLocalView = new TUIVideoView(context);
            mTxLocalView.setBackgroundColor(UniRoomConstants.COLOR_TRANSPARENT);
        }
        return mTxLocalView;
    }

    /**
     * Only forgets the reference; the view object itself is not torn down here.
     */
    public void destroyLocalView() {
        mTxLocalView = null;
    }

    /**
     * An empty or null viewId yields null instead of a view. One view is kept per view id, created
     * on first request.
     */
    public TUIVideoView createRemoteView(String viewId, Context context) {
        if (TextUtils.isEmpty(viewId)) {
            return null;
        }

        if (!mTxRemoteViewMap.containsKey(viewId)) {
            TUIVideoView videoView = new TUIVideoView(context);
            videoView.setBackgroundColor(UniRoomConstants.COLOR_TRANSPARENT);
            mTxRemoteViewMap.put(viewId, videoView);
        }
        return mTxRemoteViewMap.get(viewId);
    }

    /**
     * An empty or null id is ignored, and an unknown id changes nothing.
     */
    public void destroyRemoteView(String viewId) {
        if (TextUtils.isEmpty(viewId)) {
            return;
        }
        mTxRemoteViewMap.remove(viewId);
    }

    /**
     * Drops the local view and every remote view at once, so each later request creates new views.
     */
    public void clearAll() {
        mTxLocalView = null;
        mTxRemoteViewMap.clear();
    }
}
