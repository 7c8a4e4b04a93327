/*
 * Static helpers for converting dip values to pixels, reading the display size and choosing an
 * avatar resolution from a list of "WxH" strings. init must supply a Context first: toPx falls
 * back to returning its input unchanged without one, while displayWidth and displayHeight
 * dereference it directly. The resolution search keeps the width closest to a target among the
 * entries below a server maximum.
 */
package com.dordevik;

import android.content.Context;
import android.util.TypedValue;

import java.util.List;

/**
 * DIP is used to get resolution independent values (pixels) from arbitrary
 * values.
 * 
 * DIP 获取独立于设备分辨率的值，可以将它们准确无误的转换为设备依赖的像素值。 它通过将指定的dip纬度值转换为像素(px)值，从而跨屏幕保持UI元素的大小保持一致。
 */
public class DIP {
	private static Context mContext = null;
	private static int mDisplayWidth = 0;
	private static int mDisplayHeight = 0;

	private static AvatarResolutionPolicy mBestAvatarResolutionPolicy = null;

	private static final AvatarResolutionPolicy mAvatarResolutionPolicyCache = new AvatarResolutionPolicy();

	public static final void init(Context context) {
		mContext = context;
	}

	/**
	 * Scales by the display density, so at density 2 an input of 10 gives 20; it returns the input
	 * unchanged before init.
	 */
	public static final float toPx(float dip) {
		return mContext != null ? TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, mContext.getResources()
						.getDisplayMetrics()) : dip;
	}

	public static final int displayWidth() {
		// Zero means not read yet; the first width read is kept, so later changes such as rotation
		// are not picked up.
		if (mDisplayWidth == 0) {
			mDisplayWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		}
		return mDisplayWidth;
	}

	public static final int displayHeight() {
		if (mDisplayHeight == 0) {
			mDisplayHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		}
		return mDisplayHeight;
	}

	public static final AvatarResolutionPolicy getAvatarBestResolutionPolicy(
			int contactAvatarWidth) {
		// A square target whose height equals the requested width.
		AvatarResolutionPolicy result = new DIP.AvatarResolutionPolicy();
		result.width = contactAvatarWidth;
		result.height = result.width;

		return result;
	}

	/**
	 * Only widths are compared. Example: types "64x64", "128x128", "256x256", target 100, maximum
	 * 200: 256 is skipped (not below 200), 64 differs by 36, 128 by 28, so 128 is returned.
	 * Returns 0 when no entry is below the maximum; on ties the earliest entry wins.
	 */
	public static final int getBestAvatarResolution(List<String> types,
			final int contactAvatarWidth, final int maximumServerResolution) {
		final AvatarResolutionPolicy best = getAvatarBestResolutionPolicy(contactAvatarWidth);

		int bestRes = 0;
		int difference = -1;

		final int length = types.size();
		for (int i = 0; i < length; ++i) {
			final String resolutionStr = types.get(i);

			// parse returns one shared object, so contender is overwritten by the next parse; its
			// width is read before that happens.
			final AvatarResolutionPolicy contender = parse(resolutionStr);

			// The maximum is exclusive: a width equal to it is skipped.
			if (!(contender.width < maximumServerResolution)) {
				continue;
			}

			if (difference == -1) {
				bestRes = contender.width;
				difference = best.diff(contender);
			} else {
				final int contenderDiff = best.diff(contender);
				if (contenderDiff < difference) {
					bestRes = contender.width;
					difference = contenderDiff;
				}
			}
		}

		return bestRes;
	}

	/**
	 * Throws IllegalStateException when there is no 'x', and Integer.parseInt throws
	 * NumberFormatException when either side is not a number.
	 */
	private static AvatarResolutionPolicy parse(String resolution) {
		final int xPos = resolution.indexOf('x');
		if (xPos < 0) {
			throw new IllegalStateException("Problem to parse resolution :"
					+ resolution);
		}
		final String sWidth = resolution.substring(0, xPos);
		final String sHeight = resolution.substring(xPos + 1);

		mAvatarResolutionPolicyCache.width = Integer.parseInt(sWidth);
		mAvatarResolutionPolicyCache.height = Integer.parseInt(sHeight);

		return mAvatarResolutionPolicyCache;
	}

	public static class AvatarResolutionPolicy {
		public int width = 0;
		public int height = 0;

		public void copyTo(AvatarResolutionPolicy avatarResolutionPolicy) {
			avatarResolutionPolicy.width = width;
			avatarResolutionPolicy.height = height;
		}

		/**
		 * Height is ignored; the result is the absolute width difference.
		 */
		public int diff(AvatarResolutionPolicy avatarResolutionPolicy) {
			return Math.abs(this.width - avatarResolutionPolicy.width);
		}
	}

}
