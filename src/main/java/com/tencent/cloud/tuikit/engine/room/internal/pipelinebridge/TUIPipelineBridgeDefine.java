/*
 * Maps each pipeline kind to the int that TUIPipelineBridge passes to nativeCreate; Room, the only
 * kind, is 0.
 */
package com.tencent.cloud.tuikit.engine.room.internal.pipelinebridge;

public class TUIPipelineBridgeDefine {
    public enum PipelineType {
        Room(0);

        private final int value;

        PipelineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
