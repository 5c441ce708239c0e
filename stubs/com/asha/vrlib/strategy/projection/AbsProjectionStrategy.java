package com.asha.vrlib.strategy.projection;

/**
 * Stand-in for the MD360 library's base of projections (the mesh the video is mapped onto).
 */
public abstract class AbsProjectionStrategy {
}
