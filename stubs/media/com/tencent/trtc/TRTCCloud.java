// Plain stand-in for the media SDK class TRTCCloud: it keeps what it is given, for reading back.
package com.tencent.trtc;

/**
 * Only stores each value its setters receive, for the matching getters to return; the media SDK
 * instead applies these settings to local video rendering and beauty effects.
 */
public class TRTCCloud {

    private TRTCCloudDef.TRTCRenderParams mLocalRenderParams;
    private String mExperimentalAPI;
    private int mBeautyStyle;
    private float mBeautyLevel;
    private float mWhitenessLevel;

    public TRTCCloud() {
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        mLocalRenderParams = params;
    }

    public void callExperimentalAPI(String json) {
        mExperimentalAPI = json;
    }

    public void setBeautyStyle(int style) {
        mBeautyStyle = style;
    }

    public void setBeautyLevel(float level) {
        mBeautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        mWhitenessLevel = level;
    }

    public TRTCCloudDef.TRTCRenderParams getLocalRenderParams() {
        return mLocalRenderParams;
    }

    /** The last string given to callExperimentalAPI. */
    public String getExperimentalAPI() {
        return mExperimentalAPI;
    }

    public int getBeautyStyle() {
        return mBeautyStyle;
    }

    public float getBeautyLevel() {
        return mBeautyLevel;
    }

    public float getWhitenessLevel() {
        return mWhitenessLevel;
    }
}
