package com.torrono.ott.lib.animation.animationpath;

/**
 * One point of an AnimatorPath: where a segment ends, how it gets there (mOperation: 0 jump, 1
 * line, 2 quadratic, 3 cubic Bezier, as PathEvaluator reads it) and its control points.
 */
public class PathPoint {
	public static final int MOVE = 0;
	public static final int LINE = 1;
	public static final int SECOND_CURVE = 2;
	public static final int THIRD_CURVE = 3;

	public float mX;
	public float mY;
	public float mContorl0X;
	public float mContorl0Y;
	public float mContorl1X;
	public float mContorl1Y;
	public int mOperation;

	private PathPoint(int operation, float x, float y) {
		mOperation = operation;
		mX = x;
		mY = y;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(MOVE, x, y);
	}

	public static PathPoint secondBesselCurveTo(float c0X, float c0Y, float x, float y) {
		PathPoint point = new PathPoint(SECOND_CURVE, x, y);
		point.mContorl0X = c0X;
		point.mContorl0Y = c0Y;
		return point;
	}
}
