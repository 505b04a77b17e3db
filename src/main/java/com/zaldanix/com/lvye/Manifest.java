/*
 * Holds permission name strings as compile-time constants in a nested class, so other code can use
 * them instead of spelling out the full names.
 */
package com.zaldanix.com.lvye;

public final class Manifest {
    /**
     * Every name is prefixed with this package, com.zaldanix.com.lvye.
     */
    public static final class permission {
        /**
         * 接收push消息
         */
        public static final String C2D_MESSAGE = "com.zaldanix.com.lvye.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zaldanix.com.lvye.permission.MIPUSH_RECEIVE";
        /**
         * Unlike the other constants, this name puts a push segment before permission.
         */
        public static final String MESSAGE = "com.zaldanix.com.lvye.push.permission.MESSAGE";
    }
}
