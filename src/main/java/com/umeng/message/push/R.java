package com.umeng.message.push;

/** Automatic R
 */
public final class R {

    private R() {
    }

    public static final class layout {
        public static final int upush_bar_image_notification = 2131493308;
        public static final int upush_notification_banner = 2131493309;

        private layout() {
        }
    }

    public static final class id {
        public static final int notification_bar_image = 2131297207;
        public static final int u_push_notification_banner_image = 2131297571;
        public static final int u_push_notification_content = 2131297572;
        public static final int u_push_notification_icon = 2131297573;
        public static final int u_push_notification_title = 2131297574;
        public static final int u_push_notification_top = 2131297575;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755418;

        private string() {
        }
    }
}
