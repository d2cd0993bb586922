package com.quararen.permission;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int permissions_denied_audio = 2131821057;
        public static final int permissions_denied_camera = 2131821058;
        public static final int permissions_denied_location = 2131821059;
        public static final int permissions_denied_phone = 2131821060;
        public static final int permissions_denied_storage = 2131821061;
        public static final int permissions_denied_tips = 2131821062;

        private string() {
        }
    }
}
