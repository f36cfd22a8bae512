package com.dravotix.message;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f040000;
        public static int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static int RelativeLayout1=0x7f080005;
        public static int action_settings=0x7f08000a;
        public static int button1=0x7f080000;
        public static int button2=0x7f080001;
        public static int button3=0x7f080002;
        public static int button4=0x7f080006;
        public static int button5=0x7f080008;
        public static int button6=0x7f080007;
        public static int message_body=0x7f080003;
        public static int send=0x7f080004;
        public static int textView1=0x7f080009;
    }
    public static final class layout {
        public static int activity_heartbeat=0x7f030000;
        public static int activity_main=0x7f030001;
        public static int client_sample=0x7f030002;
    }
    public static final class menu {
        public static int main=0x7f070000;
    }
    public static final class string {
        public static int action_settings=0x7f050001;
        public static int app_name=0x7f050000;
        public static int hello_world=0x7f050002;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f060000;
        public static int AppTheme=0x7f060001;
    }
}
