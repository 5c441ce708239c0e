/*
 * Supplies the projection strategy for the one custom projection type defined here, a vertical
 * multi-fisheye projection.
 */
package com.torrono.ott.mcsj.vr;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.strategy.projection.MultiFishEyeProjection;

public class CustomProjectionFactory implements IMDProjectionFactory
{
    /**
     * The rendering library passes this type value to createStrategy.
     */
    public static final int CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL = 9611;

    /**
     * 创建自定义的projection
     *
     * @param type
     * @return
     */
    @Override
    public AbsProjectionStrategy createStrategy(int type) {
        // Any other type falls through the switch and returns null.
        AbsProjectionStrategy result = null;
        switch (type) {
            case CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL:
                // 创建一个鱼眼投影
                result = new MultiFishEyeProjection(0.745f, MDDirection.VERTICAL);
                break;
        }
        return result;
    }
}
