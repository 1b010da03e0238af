package com.eltazo.pilgrim;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
    }

    public static final class color {
    }

    public static final class styleable {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623937;
        public static final int AppTheme = 2131623939;
    }

    public static final class array {
        public static final int temp_video_durations = 2131165198;
    }

    public static final class id {
        public static final int none = 2131361801;
        public static final int normal = 2131361792;
    }

    public static final class string {
        public static final int banner_welcome_message_cr38 = 2131558431;
        public static final int banner_welcome_message_flashair = 2131558432;
        public static final int banner_welcome_message_vico = 2131558433;
        public static final int flashair_delete_remote_connect_fail = 2131558470;
        public static final int flashair_delete_remote_fail = 2131558471;
        public static final int setup_flashair_connect_fail = 2131558540;
        public static final int setup_flashair_fail = 2131558541;
        public static final int setup_skip_flashair = 2131558542;
        public static final int setup_skip_vico = 2131558543;
        public static final int setup_vico_fail = 2131558544;
        public static final int address_format_with_number = 2131558416;
    }
}
