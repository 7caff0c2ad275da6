/*
 * An ImageView with entrance animations for tip images. One is a three-stage bounce that starts
 * each stage from the previous stage's end callback. The others are fade-and-grow entrances that
 * differ only in the point the image grows from. Every animation keeps its final frame through
 * setFillAfter, so the view does not snap back when it finishes.
 */
package cn.com.quanefen.tomato.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class TipsImageView extends ImageView {

	public TipsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TipsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TipsImageView(Context context) {
		super(context);
	}

	/**
	 * Grows from nothing to 105% over 600 ms, shrinks to 95% over 200 ms, then settles at 100%
	 * over 200 ms, about one second in all. Each stage starts at the previous stage's end scale,
	 * so there is no visible jump between stages.
	 */
	public void doScaleAnim() {
		// This first stage pivots at 50% of the parent's width and 20% of its height, while the
		// two later stages pivot at the parent's center.
		ScaleAnimation viewScale = new ScaleAnimation(0, 1.05f, 0, 1.05f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.2f);
		viewScale.setDuration(600);
		viewScale.setFillAfter(true);
		this.setAnimation(viewScale);
		this.startAnimation(viewScale);
		viewScale.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				//2.回弹动画
				ScaleAnimation viewScale = new ScaleAnimation(1.05f, 0.95f, 1.05f,
						0.95f, Animation.RELATIVE_TO_PARENT, 0.5f,
						Animation.RELATIVE_TO_PARENT, 0.5f);
				viewScale.setDuration(200);
				viewScale.setFillAfter(true);
				TipsImageView.this.setAnimation(viewScale);
				TipsImageView.this.startAnimation(viewScale);
				viewScale.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// 3.后退原始大小动画
						ScaleAnimation viewScale = new ScaleAnimation(0.95f,
								1.0f, 0.95f, 1.0f,
								Animation.RELATIVE_TO_PARENT, 0.5f,
								Animation.RELATIVE_TO_PARENT, 0.5f);
						viewScale.setDuration(200);
						viewScale.setFillAfter(true);
						TipsImageView.this.setAnimation(viewScale);
						TipsImageView.this.startAnimation(viewScale);
					}
				});
				
			}
		});
	}

	/**
	 * Alpha 0 to 1 and scale 0 to 1 run together for 600 ms and share one interpolator, because
	 * the set is built with true. The pivot here is 80% across the image and on its bottom edge.
	 */
	public void starTemplateTipAnim(long durationMillis) {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				0.8f, Animation.RELATIVE_TO_SELF, 1.0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		set.setDuration(600);
		set.setFillAfter(true);
		this.startAnimation(set);
	}
	/**
	 * Same fade-and-grow, pivoting 80% across the image on its top edge.
	 */
	public void starHome0Tips2Anim(long durationMillis) {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				0.8f, Animation.RELATIVE_TO_SELF, 0.0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		set.setDuration(600);
		set.setFillAfter(true);
		this.startAnimation(set);
	}
	
	/**
	 * Same fade-and-grow, growing from 20% across the image on its bottom edge.
	 */
	public void starMenuTips2Anim(long durationMillis) {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				0.2f, Animation.RELATIVE_TO_SELF, 1.0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		set.setDuration(600);
		set.setFillAfter(true);
		this.startAnimation(set);
	}
	
	/**
	 * Same fade-and-grow, growing from the bottom center of the image.
	 */
	public void starEditTips2Anim(long durationMillis) {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		set.setDuration(600);
		set.setFillAfter(true);
		this.startAnimation(set);
	}
	
	/**
	 * Same pivot as starHome0Tips2Anim: 80% across, on the top edge.
	 */
	public void starCropTips2Anim(long durationMillis) {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				0.8f, Animation.RELATIVE_TO_SELF, 0.0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		set.setDuration(600);
		set.setFillAfter(true);
		this.startAnimation(set);
	}
	/**
	 * Same pivot as starEditTips2Anim: the bottom center.
	 */
	public void starCropVideoBarTips2Anim(long durationMillis) {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		set.setDuration(600);
		set.setFillAfter(true);
		this.startAnimation(set);
	}
}
