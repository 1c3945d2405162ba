package com.velterio.design;

/**
 * auto generated Manifest class from AndroidManifest.xml
 * <p/>
 * Warning: Do not modify!
 */
public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.velterio.design.permission.RECEIVE_MSG";
    }
}
