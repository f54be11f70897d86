package com.alibaba.wireless.security;

final public class R
{
    public static final class anim
    {
        public static final int sg_bottom_slide_in;
        public static final int sg_bottom_slide_out;

        static
        {
            sg_bottom_slide_in = 2130771993;
            sg_bottom_slide_out = 2130771994;
        }
    }

    public static final class drawable
    {
        public static final int sg_rounded_top;

        static
        {
            sg_rounded_top = 2131099858;
        }
    }

    public static final class string
    {
        public static final int app_name = 2131558427;
        public static final int sg_app_store_not_exist;
        public static final int sg_app_store_select;
        public static final int sg_dialog_ok;
        public static final int sg_permission_failed;

        static
        {
            sg_app_store_not_exist = 2131558489;
            sg_app_store_select = 2131558490;
            sg_dialog_ok = 2131558491;
            sg_permission_failed = 2131558492;
        }
    }

    public static final class xml
    {
        public static final int sg_apk_path = 2131755012;
    }

    private R()
    {
    }
}
