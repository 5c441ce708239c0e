/*
 * Key-event record: getKeyCode locks the class and always returns null, and instances start at
 * keyCode 0 with action "up".
 */
package com.torrono.analytics;

/**
 * LTKeyEvent Class
 * <p/>
 * Key event record
 * <p/>
 */
public class LTKeyEvent {
    private int KEYEVENT_keyCode = 0;
    private String KEYEVENT_action = "up";

    public LTKeyEvent() {
        System.out.println("keyCode---LTKeyEvent");
    }

    public static String getKeyCode() {
        synchronized (LTKeyEvent.class) {
            return null;

        }
    }
}
