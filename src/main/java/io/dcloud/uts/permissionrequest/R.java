package io.dcloud.uts.permissionrequest;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int popupwindow_enter = 0x7f010032;
        public static int popupwindow_exit = 0x7f010033;

        private anim() {
        }
    }

    public static final class drawable {
        public static int dcloud_permission_background = 0x7f0700b6;

        private drawable() {
        }
    }
}
