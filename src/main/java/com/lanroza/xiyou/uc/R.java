package com.lanroza.xiyou.uc;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int corner=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int logo=0x7f020002;
        public static final int openpage=0x7f020003;
    }
    public static final class id {
        public static final int notificationImage=0x7f050000;
        public static final int notificationProgress=0x7f050003;
        public static final int notificationProgressText=0x7f050002;
        public static final int notificationTitle=0x7f050001;
        public static final int ucLogo=0x7f050005;
        public static final int ucPage=0x7f050006;
        public static final int xiyouPage=0x7f050004;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int notification=0x7f030001;
        public static final int open_logo=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
