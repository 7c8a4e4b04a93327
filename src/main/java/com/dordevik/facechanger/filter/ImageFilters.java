/*
 * Each public filter copies the source's pixels into a packed int array with getPixels, rewrites
 * that array, and wraps it in a new bitmap with createBitmap. Emboss and blur go through
 * convolute, which reads the untouched array and writes a clone. The three noise filters draw from
 * one Random held per instance, so repeated calls on the same bitmap give different results.
 * Channels are split with Color.red, green, blue and alpha and rebuilt with Color.argb.
 */
package com.dordevik.facechanger.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Pixel filters for the effects list. Every filter leaves the source untouched and returns a new
 * mutable ARGB_8888 bitmap of the same size; alpha is always kept.
 */
public class ImageFilters {

    /**
     * The weights sum to zero, so a flat area gives 0 and the offset of 127 in applyEmbossEffect
     * lifts it to mid grey, while edges move away from that grey.
     */
    private static final double[][] EMBOSS_KERNEL = {
            {-1, 0, -1},
            {0, 4, 0},
            {-1, 0, -1}
    };

    /**
     * The weights sum to 16, which is why applyGaussianBlurEffect divides by 16: a flat area of
     * value 100 gives 1600 / 16 = 100, unchanged.
     */
    private static final double[][] GAUSSIAN_KERNEL = {
            {1, 2, 1},
            {2, 4, 2},
            {1, 2, 1}
    };

    private final Random mRandom = new Random();

    /**
     * Random black noise: a pixel turns black when R, G and B are all under a random threshold.
     */
    public Bitmap applyBlackFilter(Bitmap src) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // A new threshold is drawn for each pixel: a pixel with channels (40, 60, 80) turns
            // black only when the draw is 81 or more, 175 of the 256 possible values.
            int threshold = mRandom.nextInt(256);
            if (Color.red(p) < threshold && Color.green(p) < threshold && Color.blue(p) < threshold) {
                pixels[i] = Color.argb(Color.alpha(p), 0, 0, 0);
            }
        }
        return createBitmap(src, pixels);
    }

    /**
     * Multiplies one channel by (1 + percent), capped at 255. Type 1 is red, 2 green, 3 blue.
     */
    public Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Color.red(p);
            int g = Color.green(p);
            int b = Color.blue(p);
            if (type == 1) {
                // For example, r = 200 with percent 0.5 gives 300, capped to 255; the cast
                // truncates, so 0.1 on 15 gives 16.
                r = Math.min(255, (int) (r * (1 + percent)));
            } else if (type == 2) {
                g = Math.min(255, (int) (g * (1 + percent)));
            } else if (type == 3) {
                b = Math.min(255, (int) (b * (1 + percent)));
            }
            // Any type other than 1, 2 or 3 leaves every channel as read, so the result is a plain
            // copy.
            pixels[i] = Color.argb(Color.alpha(p), r, g, b);
        }
        return createBitmap(src, pixels);
    }

    public Bitmap applyBrightnessEffect(Bitmap src, int value) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Each channel is shifted and then clamped to 0..255: value 30 takes (240, 100, 10) to
            // (255, 130, 40), and a negative value darkens.
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + value),
                    clamp(Color.green(p) + value), clamp(Color.blue(p) + value));
        }
        return createBitmap(src, pixels);
    }

    /**
     * Stretches each channel around the middle grey by ((100 + value) / 100)^2.
     */
    public Bitmap applyContrastEffect(Bitmap src, double value) {
        // Value 0 gives a factor of 1 and no change, 100 gives 4, and -100 gives 0, which
        // collapses every channel to 127.
        double contrast = Math.pow((100 + value) / 100, 2);
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), contrast(Color.red(p), contrast),
                    contrast(Color.green(p), contrast), contrast(Color.blue(p), contrast));
        }
        return createBitmap(src, pixels);
    }

    /**
     * Rounds each channel to steps of bitOffset.
     */
    public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), reduceDepth(Color.red(p), bitOffset),
                    reduceDepth(Color.green(p), bitOffset), reduceDepth(Color.blue(p), bitOffset));
        }
        return createBitmap(src, pixels);
    }

    public Bitmap applyEmbossEffect(Bitmap src) {
        return convolute(src, EMBOSS_KERNEL, 1, 127);
    }

    /**
     * Random coloured noise: each pixel is OR'ed with a random RGB value.
     */
    public Bitmap applyFleaEffect(Bitmap src) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            // nextInt(0x1000000) yields 0..0xFFFFFF, so only the RGB bits can be set. OR can only
            // raise a channel, so the image drifts lighter.
            pixels[i] |= mRandom.nextInt(0x1000000);
        }
        return createBitmap(src, pixels);
    }

    public Bitmap applyInvertEffect(Bitmap src) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), 255 - Color.red(p), 255 - Color.green(p),
                    255 - Color.blue(p));
        }
        return createBitmap(src, pixels);
    }

    /**
     * Random white noise: a pixel turns white when R, G and B are all above a random threshold.
     */
    public Bitmap applySnowEffect(Bitmap src) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int threshold = mRandom.nextInt(256);
            if (Color.red(p) > threshold && Color.green(p) > threshold && Color.blue(p) > threshold) {
                pixels[i] = Color.argb(Color.alpha(p), 255, 255, 255);
            }
        }
        return createBitmap(src, pixels);
    }

    /**
     * Shifts the hue of every pixel by the given number of degrees.
     */
    public Bitmap applyTintEffect(Bitmap src, int degree) {
        int[] pixels = getPixels(src);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            Color.RGBToHSV(Color.red(p), Color.green(p), Color.blue(p), hsv);
            // Java's % keeps the dividend's sign, so hue 10 shifted by -30 gives -20, which the
            // next line turns into 340.
            float hue = (hsv[0] + degree) % 360;
            hsv[0] = hue < 0 ? hue + 360 : hue;
            pixels[i] = Color.HSVToColor(Color.alpha(p), hsv);
        }
        return createBitmap(src, pixels);
    }

    public Bitmap applyGaussianBlurEffect(Bitmap src) {
        return convolute(src, GAUSSIAN_KERNEL, 16, 0);
    }

    /**
     * Applies a 3x3 kernel to R, G and B: sum / factor + offset, clamped. Border pixels are copied
     * unchanged and alpha comes from the centre pixel.
     */
    private Bitmap convolute(Bitmap src, double[][] kernel, double factor, double offset) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = getPixels(src);
        int[] result = pixels.clone();
        // Starting at 1 and stopping one short of the last row and column keeps every 3x3 window
        // inside the array. An image 2 pixels wide or high comes back as a plain copy.
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                double r = 0, g = 0, b = 0;
                for (int ky = 0; ky < 3; ky++) {
                    for (int kx = 0; kx < 3; kx++) {
                        // Row-major lookup: the neighbour at offset (kx - 1, ky - 1) from (x, y)
                        // sits at (y + ky - 1) * width + (x + kx - 1).
                        int p = pixels[(y + ky - 1) * width + (x + kx - 1)];
                        double k = kernel[ky][kx];
                        r += Color.red(p) * k;
                        g += Color.green(p) * k;
                        b += Color.blue(p) * k;
                    }
                }
                int index = y * width + x;
                // Sums read from pixels and results go to result, so a pixel that has already been
                // filtered never feeds its neighbours' sums.
                result[index] = Color.argb(Color.alpha(pixels[index]),
                        clamp((int) (r / factor + offset)),
                        clamp((int) (g / factor + offset)),
                        clamp((int) (b / factor + offset)));
            }
        }
        return createBitmap(src, result);
    }

    private static int contrast(int c, double contrast) {
        // The channel is mapped to -0.5..0.5 around mid grey, scaled, and shifted back: c = 200
        // with factor 4 gives ((0.784 - 0.5) * 4 + 0.5) * 255, about 417, clamped to 255.
        return clamp((int) (((c / 255.0 - 0.5) * contrast + 0.5) * 255));
    }

    private static int reduceDepth(int c, int offset) {
        int shifted = c + offset / 2;
        // Rounds to the nearest multiple of offset, then subtracts 1. With offset 64, 100 becomes
        // 132, drops to 128 and ends at 127; 255 gives 255; 0 gives -1, clamped to 0.
        return clamp(shifted - (shifted % offset) - 1);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    private static int[] getPixels(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        // A stride equal to width gives a gap-free row-major array of width * height entries, the
        // layout that convolute indexes into.
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static Bitmap createBitmap(Bitmap src, int[] pixels) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The result is always ARGB_8888, whatever the source's config, and it is mutable, which
        // setPixels needs.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
