// Stand-in for ExoPlayer r1's VideoSurfaceView: a SurfaceView that keeps the video's width/height ratio and sizes itself to it.
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {
	private float videoAspectRatio;

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoWidthHeightRatio(float widthHeightRatio) {
		if (videoAspectRatio != widthHeightRatio) {
			videoAspectRatio = widthHeightRatio;
			requestLayout();
		}
	}

	// Shrinks one side so the view has the video's ratio (no ratio yet: measured as a plain SurfaceView).
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (videoAspectRatio != 0 && width > 0 && height > 0) {
			// Any mismatch shrinks a side; ExoPlayer lets a small deformation stand.
			if (width > height * videoAspectRatio) {
				width = (int) (height * videoAspectRatio);
			} else {
				height = (int) (width / videoAspectRatio);
			}
			setMeasuredDimension(width, height);
		}
	}
}
