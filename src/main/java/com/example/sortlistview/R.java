package com.example.sortlistview;

public final class R {

    public static final class array {
        public static final int date = 2130837561;

        private array() {
        }
    }

    public static final class drawable {
        public static final int emotionstore_progresscancelbtn = 2131165456;
        public static final int ic_launcher = 2131165489;
        public static final int search_bar_edit_normal = 2131165621;
        public static final int search_bar_edit_pressed = 2131165622;
        public static final int search_bar_edit_selector = 2131165623;
        public static final int search_bar_icon_normal = 2131165624;
        public static final int show_head_toast_bg = 2131165633;
        public static final int sidebar_background = 2131165634;

        private drawable() {
        }
    }

    public static final class id {
        public static final int catalog = 2131230795;
        public static final int country_lvcountry = 2131230806;
        public static final int dialog = 2131230817;
        public static final int filter_edit = 2131230869;
        public static final int menu_settings = 2131231043;
        public static final int sidrbar = 2131231183;
        public static final int title = 2131231219;

        private id() {
        }
    }

    public static final class layout {
        public static final int item = 2131361900;
        public static final int sortlist_main = 2131362003;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_main = 2131427328;

        private menu() {
        }
    }

    public static final class string {
        public static final int app_name = 2131558470;
        public static final int hello_world = 2131558512;
        public static final int menu_settings = 2131558549;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623942;
        public static final int AppTheme = 2131623943;

        private style() {
        }
    }

    private R() {
    }
}
