package com.example.lib_cos;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_keyboard_arrow_left_white_36dp = 2131231984;
        public static final int ic_share_black_24dp = 2131232017;

        private drawable() {
        }
    }

    public static final class color {
        public static final int burlywood = 2131099700;
        public static final int translucent_background = 2131100465;

        private color() {
        }
    }

    public static final class layout {
        public static final int activity_log = 2131492926;
        public static final int dialog_log = 2131493130;
        public static final int item_log = 2131493388;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820606;
        public static final int dialog_title = 2131820766;
        public static final int no = 2131821038;
        public static final int yes = 2131822041;

        private string() {
        }
    }

    public static final class id {
        public static final int backId = 2131296370;
        public static final int item_list = 2131297066;
        public static final int noId = 2131297861;
        public static final int pathId = 2131297912;
        public static final int titleId = 2131298815;
        public static final int titleLayoutId = 2131298817;
        public static final int yesId = 2131299726;

        private id() {
        }
    }
}
