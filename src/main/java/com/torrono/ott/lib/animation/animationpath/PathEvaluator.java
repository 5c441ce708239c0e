/*
 * Interpolates between two neighbouring path points for ObjectAnimator. The formula is chosen by
 * the end point's mOperation: a cubic or quadratic Bézier that uses control coordinates stored on
 * the end point, a straight line, or a jump to the end point.
 */
package com.torrono.ott.lib.animation.animationpath;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator<PathPoint>{

	/**
	 * 接受一个 fraction 的参数，该参数值取决于 TimeInterpolator 的计算、动画已播放的时间以及总时间。
	 * startPoint 表示动画开始时的值，endPoint 表示动画结束时的值。
	 * 此处的完成主要是通过 路径 + 贝塞尔曲线 的方式。
	 * 根据 路径 + 贝塞尔曲线 提供的信息，计算出开始点到结束点之间，整个过程的动画。
	 * */
	@Override
	public PathPoint evaluate(float fraction,
                              PathPoint startPoint, PathPoint endPoint) {
		float x = 0, y = 0;
		float t = fraction;
		float t1 = 1 - fraction;
		// 3: 三阶贝塞尔, 2: 二阶贝塞尔, 1: 直线, 其他: 直接跳到终点
		if(endPoint.mOperation == PathPoint.THIRD_CURVE){

            // With t1 = 1 - t these are the cubic Bernstein weights, and all control values are
            // read from endPoint.
            x = t1 * t1 * t1 * startPoint.mX + 3 * t * t1 * t1 * endPoint.mContorl0X
                    + 3 * t * t * t1 * endPoint.mContorl1X + t * t * t * endPoint.mX;
            y = t1 * t1 * t1 * startPoint.mY + 3 * t * t1 * t1 * endPoint.mContorl0Y
                    + 3 * t * t * t1 * endPoint.mContorl1Y + t * t * t * endPoint.mY;
        }else if(endPoint.mOperation == PathPoint.SECOND_CURVE){
            // Example: start (0,0), control (0,100), end (100,100) and t = 0.5 give x = 0.25*0 +
            // 0.5*0 + 0.25*100 = 25 and y = 0 + 50 + 25 = 75.
            x = t1 * t1 * startPoint.mX + 2 * t * t1 * endPoint.mContorl0X
                    + t * t * endPoint.mX;
            y = t1 * t1 * startPoint.mY + 2 * t * t1 * endPoint.mContorl0Y
                    + t * t * endPoint.mY;
        }else if(endPoint.mOperation == PathPoint.LINE){
            x = startPoint.mX + t * (endPoint.mX - startPoint.mX) ;
            y = startPoint.mY + t * (endPoint.mY - startPoint.mY) ;
        }else{
            // Any other operation shows the end point for the whole segment.
            x = endPoint.mX;
            y = endPoint.mY;
        }
		return PathPoint.moveTo(x, y);
	}

}
