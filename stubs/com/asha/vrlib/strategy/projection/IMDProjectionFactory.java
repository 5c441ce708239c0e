package com.asha.vrlib.strategy.projection;

/**
 * Stand-in for the MD360 library's factory of custom projections, asked by projection mode id.
 */
public interface IMDProjectionFactory {
    AbsProjectionStrategy createStrategy(int type);
}
