/*
 * Two distinct integer constants, 1999 and 2000, that tag a detection kind.
 */
package com.sellalin.nestleapp.api;

public class ObjectDetectionType {
    public static final int DETECTING_NESTLE = 1999;
    public static final int DETECTING_COMPETITOR = 2000;
}
