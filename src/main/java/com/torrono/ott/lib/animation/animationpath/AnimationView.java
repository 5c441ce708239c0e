/*
 * An ImageView that moves along a path built from a start and an end point while turning one full
 * rotation, then takes itself out of its parent. setPath fills an AnimatorPath; startAnimatorPath
 * sends that path's points through PathEvaluator into the "view" property and plays a 0 to 360
 * degree rotation alongside it for mAnimTime. When the set ends, the view sets isFinish, removes
 * itself from its parent ViewGroup and notifies the IAnimationListener. setPath must be called
 * before startAnimatorPath, because with no path the start does nothing.
 */
package com.torrono.ott.lib.animation.animationpath;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 主要作用：用作View动画。
 */
public class AnimationView extends ImageView {
	
	private int mAnimTime = 2000;
	private AnimatorPath path;
	private Context mContext;
	boolean isRemove = false;
	boolean isFinish = false;

	public AnimationView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 *    由属性动画 "view" 调用，按路径点平移自身。
	 * */
	public void setView(PathPoint point){
		// ObjectAnimator finds this setter through the property name "view", so renaming it would
		// stop the path animation.
		this.setTranslationX(point.mX);
		this.setTranslationY(point.mY);
	}
	
	/**
	 *    开启动画的方法。
	 * */
	public void startAnimatorPath(){
		if(path == null){
			return ;
		}
		// Each element of the array becomes a keyframe, and PathEvaluator receives neighbouring
		// pairs of them.
		ObjectAnimator anim = ObjectAnimator.ofObject(this, "view" ,new PathEvaluator(), path.getPoints().toArray());
		ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
		
		final AnimatorSet animatorSet = new AnimatorSet();
		// The set's duration applies to both children, so the spin and the path take the same time
		// (2000 ms by default).
		animatorSet.setDuration(mAnimTime);
		animatorSet.play(rotationAnimator).with(anim);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
					AnimationView.this.isFinish = true;
					((ViewGroup) getParent()).removeView(AnimationView.this);
					if(AnimationView.this.animationListener != null){
						AnimationView.this.animationListener.onAnimationEnd();
					}
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		
		// The start is posted so that it runs on the view's UI thread.
		this.post(new Runnable() {
			
			@Override
			public void run() {
				animatorSet.start();
			}
		});
	};
	
	
	/**
	 *    设置动画路径。
	 * */
	public void setPath(int startX, int startY, int endX, int endY) {
		// A second call reuses the same AnimatorPath object instead of creating a new one.
		if(this.path == null){
			this.path = new AnimatorPath();
		}
		path.moveTo(startX, startY);
		path.secondBesselCurveTo(startX, endY, endX, endY);
	};

	
	 /**
	 *    设置动画时间的方法。
	 * */
	public void setAnimTime(int animTime){
		this.mAnimTime = animTime;
	};
	
	/**
	 *    设置动画执行完后是否移除View的标记（动画结束时View总会被移除）。
	 * @param isRemove 执行完动画是否移除View。
	 * */
	public void setRemove(boolean isRemove){
		this.isRemove = isRemove;
	}
	
	public boolean isFinish() {
		return isFinish;
	}
	
	private IAnimationListener animationListener;
	
	/**
	 *    设置动画执行完成的监听。
	 */
	public void setAnimationListener(final IAnimationListener animationListener) {
		this.animationListener = animationListener;
	}
	
	/**
	 * 动画监听的回调接口。
	 *
	 */
	public interface IAnimationListener{
		public void onAnimationEnd();
	}
}
