// Plain stand-in for the media SDK class TRTCCloudDef; not the real SDK.
package com.tencent.trtc;

public class TRTCCloudDef {

    public static class TRTCRenderParams {
        public int fillMode;
        public int mirrorType;
        public int rotation;
    }
}
