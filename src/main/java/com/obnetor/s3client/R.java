package com.obnetor.s3client;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorAccent = 2130968626;
        public static final int colorPrimary = 2130968627;
        public static final int colorPrimaryDark = 2130968628;
    }

    public static final class drawable {
        public static final int editextbg = 2131099791;
        public static final int edittextbtn = 2131099792;
        public static final int ic_stat_ic_notification = 2131099814;
        public static final int yw_1222 = 2131099845;
    }


    public static final class id {
        public static final int sample_text = 2131165388;
    }


    public static final class layout {
        public static final int activity_main = 2131361820;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131427328;
        public static final int ic_launcher_background = 2131427329;
        public static final int ic_launcher_foreground = 2131427330;
        public static final int ic_launcher_round = 2131427331;
    }


    public static final class string {
        public static final int app_name = 2131558427;
        public static final int build_id_for_crash_sdk = 2131558428;
        public static final int complete = 2131558470;
        public static final int facebook_app_id = 2131558476;
        public static final int fb_login_protocol_scheme = 2131558477;
        public static final int fb_provider_authorities = 2131558478;
        public static final int unsupport_emoji = 2131558487;
    }


    public static final class style {
        public static final int AppBaseTheme = 2131623941;
        public static final int AppTheme = 2131623942;
    }
}
