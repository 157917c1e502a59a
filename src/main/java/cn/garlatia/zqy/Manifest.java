/*
 * Holds custom permission name strings as compile-time constants in a nested permission class, so
 * code can refer to them by field instead of by literal.
 */
package cn.garlatia.zqy;

public final class Manifest {

    public static final class permission {

        public static final String PROCESS_PUSH_MSG = "cn.garlatia.zqy.permission.PROCESS_PUSH_MSG";

        public static final String MESSAGE = "cn.garlatia.zqy.push.permission.MESSAGE";

        public static final String zqy = "getui.permission.GetuiService.cn.garlatia.zqy";

        public static final String C2D_MESSAGE = "cn.garlatia.zqy.permission.C2D_MESSAGE";

        public static final String MIPUSH_RECEIVE = "cn.garlatia.zqy.permission.MIPUSH_RECEIVE";
    }
}
