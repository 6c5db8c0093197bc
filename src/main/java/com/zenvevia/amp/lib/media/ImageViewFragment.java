/*
 * Shows a single image whose location comes from the "Content" fragment argument. onCreateView
 * inflates the layout and starts a LoadImageTask. The task shows a progress dialog, fetches the
 * drawable off the main thread through ImageFinder at screen width, then dismisses the dialog and
 * sets the drawable on the image view. The content field is the state that the fragment and the
 * task share.
 */
package com.zenvevia.amp.lib.media;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.ImageFinder;

public class ImageViewFragment extends AmpFragment {

	private String content;
	private static final String TAG = "Head-ImageViewFragment";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.imageview);
				
		ImageView imageview = (ImageView) view.findViewById(R.id.image_view);
		this.setupBackground(imageview);		
		content = this.getArguments().getString("Content");
		
		Log.d(TAG + "-onCreateView", "Content=" + content);
		
		LoadImageTask task = new LoadImageTask();
		task.execute();
		
		return view;				
	}
	
	class LoadImageTask extends AsyncTask<Void, Void, Drawable> {
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			// Null or blank content, or content with no slash, yields a null drawable, which
			// onPostExecute still sets, leaving the image empty.
			if(content != null && content.trim().length() > 0) {
				int slashIndex = content.lastIndexOf("/");
				if(slashIndex > -1) {
					// The slash is kept: "a/b/pic.png" gives "/pic.png".
					String imageName = content.substring(slashIndex);
					int screenWidth = LibraryApplication.getScreenWidth();
					return ImageFinder.getDrawable(imageName, content, screenWidth);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			try {
				// Dismissing can throw IllegalArgumentException once the dialog's window is gone;
				// it is logged so the result can still be applied.
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				Log.w(TAG + "-onPostExecute", "Dialog no longer attached", e);
			}
			View view = getView();
			// The fragment's view may be gone by the time the task ends; the drawable is then
			// dropped.
			if (view == null) {
				return;
			}
			ImageView imageview = (ImageView) view.findViewById(R.id.image_view);
			imageview.setImageDrawable(result);
		}
		
	}

}
