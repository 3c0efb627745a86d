package com.dorrerio.libview;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black = 2131099688;
        public static final int dialog_btn = 2131099751;
        public static final int gray = 2131099766;
        public static final int kprogresshud_default_color = 2131099770;
        public static final int kprogresshud_grey_color = 2131099771;
        public static final int lightgray = 2131099788;
        public static final int province_line_border = 2131099851;
        public static final int transparent = 2131099880;
        public static final int white = 2131099884;
    }

    public static final class drawable {
        private drawable() {}

        public static final int error = 2131230963;
        public static final int ic_launcher = 2131230965;
        public static final int info = 2131230983;
        public static final int kprogresshud_spinner = 2131230991;
        public static final int left_button = 2131231018;
        public static final int right_button = 2131231070;
        public static final int simpledialog_background = 2131231077;
        public static final int success = 2131231083;
        public static final int wheel_bg = 2131231096;
        public static final int wheel_val = 2131231097;
    }

    public static final class id {
        private id() {}

        public static final int background = 2131296318;
        public static final int container = 2131296399;
        public static final int details_label = 2131296430;
        public static final int label = 2131296624;
        public static final int simple_dialog_confirm = 2131296969;
        public static final int simple_dialog_slogan = 2131296970;
    }

    public static final class layout {
        private layout() {}

        public static final int dialog_simple_confirm = 2131492963;
        public static final int kprogresshud_hud = 2131493026;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131689795;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131755016;
        public static final int AppTheme = 2131755018;
        public static final int BaseDialog = 2131755209;
        public static final int Theme_Light_FullScreenDialogAct = 2131755365;
    }
}
