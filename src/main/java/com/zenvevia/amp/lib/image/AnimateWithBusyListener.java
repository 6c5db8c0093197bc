package com.zenvevia.amp.lib.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class AnimateWithBusyListener extends AnimateFirstDisplayListener {
	private final ProgressBar progressBar;

	public AnimateWithBusyListener(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The spinner is hidden on failure, cancel and completion alike, so it never stays visible
		// after loading ends.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
		// The spinner is hidden first, then the parent runs the first-display fade.
		super.onLoadingComplete(imageUri, view, loadedImage);
	}
}
