package com.zenvevia.amp.lib.postcard;

import android.hardware.Camera.Size;

import java.util.List;

public class CameraManager {

    private static final double ASPECT_TOLERANCE = 0.1;

    /**
     * Picks the camera preview size closest in height to h among those with the aspect ratio w/h;
     * if none has that ratio, the one closest in height.
     * 
     * @param sizes the supported preview sizes
     * @param w the longer side of the view
     * @param h the shorter side of the view
     * @return the size to use, or null when there is none
     */
    public static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        if (sizes == null) {
            return null;
        }
        // With w=1920 and h=1080 the target is about 1.78. A 1280x720 size matches within 0.1,
        // with a height difference of 360.
        double targetRatio = (double) w / h;
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // Strict less-than keeps the first of equally close sizes.
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE && Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        // The fallback ignores the aspect ratio. An empty list still returns null.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }
}
