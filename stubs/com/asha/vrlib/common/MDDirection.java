package com.asha.vrlib.common;

/**
 * Stand-in for the MD360 library's projection direction.
 */
public enum MDDirection {
    HORIZONTAL, VERTICAL
}
