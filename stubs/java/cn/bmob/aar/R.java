package cn.bmob.aar;

/**
 * Stand-in for the resource ids of the Bmob SDK, which is not served and whose sign-in service is
 * not rebuilt: the one id that MainActivity's account menu compares with.
 */
public final class R {
    public static final class string {
        public static final int bmob_common_network_break_alert = 0x7f990001;
    }
}
