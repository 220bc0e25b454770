package com.draredor.godot.library;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ad = 2131099648;
        public static final int close = 2131099649;
        public static final int icon = 2131099650;
        public static final int shape_circle = 2131099663;
        public static final int shape_tips_bg = 2131099664;
        public static final int test = 2131099668;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_no = 2131165226;
        public static final int btn_unlock1 = 2131165227;
        public static final int btn_unlock2 = 2131165228;
        public static final int btn_yes = 2131165229;
        public static final int close = 2131165233;
        public static final int float_view = 2131165238;
        public static final int iv_role1 = 2131165246;
        public static final int iv_role2 = 2131165247;
        public static final int message = 2131165250;
        public static final int tv_role1 = 2131165285;
    }

    public static final class layout {
        private layout() {
        }

        public static final int float_view = 2131296258;
        public static final int layout_revive = 2131296260;
        public static final int unlock_view = 2131296268;
    }
}
