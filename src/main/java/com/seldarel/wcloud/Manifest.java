package com.seldarel.wcloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public final static class permission {
        /**
         * JPush message permission name, scoped by the com.seldarel.wcloud package prefix.
         */
        public static final String JPUSH_MESSAGE = "com.seldarel.wcloud.permission.JPUSH_MESSAGE";
    }
}
