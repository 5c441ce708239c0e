package com.asha.vrlib;

/**
 * Stand-in for the MD360 library's director factory: one director per eye/view index.
 */
public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);
}
