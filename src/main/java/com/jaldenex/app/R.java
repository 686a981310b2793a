package com.jaldenex.app;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static int widget_dashboard = 0x7f0b0075;
        public static int activity_main = 0x7f0b001e;
    }

    public static final class id {
        private id() {
        }

        public static int widget_root = 0x7f080212;
        public static int widget_title = 0x7f080215;
        public static int widget_calories_value = 0x7f080211;
        public static int widget_calories_goal = 0x7f080210;
        public static int widget_water_value = 0x7f080219;
        public static int widget_water_goal = 0x7f080216;
        public static int widget_water_quick_log = 0x7f080217;
        public static int widget_water_quick_log_500 = 0x7f080218;
        public static int widget_tile_calories = 0x7f080213;
        public static int widget_tile_water = 0x7f080214;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int widget_background = 0x7f0700f0;
        public static int widget_tile_background = 0x7f0700f2;
        public static int widget_button_background = 0x7f0700f1;
        public static int ic_stat_jaldenex = 0x7f0700a0;
        public static int splash = 0x7f0700ec;
        public static int ic_launcher_background = 0x7f070095;
        public static int ic_launcher_foreground = 0x7f070096;
    }

    public static final class color {
        private color() {
        }

        public static int ic_launcher_background = 0x7f050062;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0004;
        public static int ic_launcher_background = 0x7f0d0002;
        public static int ic_launcher_foreground = 0x7f0d0003;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0f001c;
        public static int title_activity_main = 0x7f0f00b1;
        public static int package_name = 0x7f0f00a4;
        public static int custom_url_scheme = 0x7f0f002e;
        public static int widget_label = 0x7f0f00b3;
        public static int widget_description = 0x7f0f00b2;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme_NoActionBar = 0x7f10000c;
        public static int AppTheme_NoActionBarLaunch = 0x7f10000d;
        public static int AppTheme = 0x7f10000b;
    }

    public static final class xml {
        private xml() {
        }

        public static int widget_info = 0x7f120007;
        public static int config = 0x7f120000;
        public static int file_paths = 0x7f120001;
    }
}
