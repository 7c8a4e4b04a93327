package com.dordevik;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis from one angle to another. The pivot's x is given as a
 * share of the view's width, so 1.0f turns it about its right edge.
 */
public class RotateY3dAnimation extends Animation {

	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mPivotXShare;
	private final Camera mCamera = new Camera();
	private float mPivotX;
	private float mPivotY;

	public RotateY3dAnimation(float fromDegrees, float toDegrees, float pivotXShare) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mPivotXShare = pivotXShare;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Set here because the view's size is only known at initialize; width 200 with share 1.0
		// puts the pivot at x 200.
		mPivotX = width * mPivotXShare;
		mPivotY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in time: from 0 to 90 at 0.5 gives 45.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's rotation from adding onto the last on the shared
		// Camera.
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moves the pivot to the origin for the turn and back after; without both the view turns
		// about its top-left corner.
		matrix.preTranslate(-mPivotX, -mPivotY);
		matrix.postTranslate(mPivotX, mPivotY);
	}
}
