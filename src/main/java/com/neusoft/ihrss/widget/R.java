package com.neusoft.ihrss.widget;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int transparent = 2131100821;

        private color() {
        }
    }

    public static final class drawable {
        public static final int custom_progress = 2131230893;
        public static final int custom_progress_img = 2131230894;
        public static final int shape_loading_bg = 2131231874;

        private drawable() {
        }
    }

    public static final class id {
        public static final int loading_tv = 2131297486;

        private id() {
        }
    }

    public static final class layout {
        public static final int custom_progress_dialog_layout = 2131493127;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131756119;

        private string() {
        }
    }

    public static final class style {
        public static final int customProgressDialog = 2131821725;

        private style() {
        }
    }
}
