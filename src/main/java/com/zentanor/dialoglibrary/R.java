package com.zentanor.dialoglibrary;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int popmenuhide = 0x7f010028;
        public static final int popmenushow = 0x7f010029;

        private anim() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f11002f;

        private string() {
        }
    }

    public static final class style {
        public static final int Dialog = 0x7f120112;
        public static final int styleAnim = 0x7f12043b;

        private style() {
        }
    }
}
