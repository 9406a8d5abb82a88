/*
 * Stand-in for the SimpleArcLoader library (com.leo.simplearcloader), which no reachable registry
 * serves: only the members this app calls. Its dialog shows the platform spinner, which has one
 * style and one speed.
 */
package com.leo.simplearcloader;

public class SimpleArcLoader {

    public static final int SPEED_FAST = 2;

    public enum STYLE {
        COMPLETE_ARC
    }
}
