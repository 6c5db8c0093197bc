/*
 * Shows one RSS entry from fragment arguments: the title goes into a text view, and an image is
 * loaded only when an image path was given. Inside onCreateView, the hosting activity's component
 * injects the image loader provider before the image is requested, so the activity must implement
 * HasActivityComponent. An interaction bar gets two text-only buttons. "Full article" opens
 * UrlActivity on the entry's link, and "Share" sends the title and link as plain text.
 */
package com.zenvevia.amp.lib.rss;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.AnimateFirstDisplayListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.uielements.InteractionBar;
import com.zenvevia.amp.lib.uielements.InteractionBarButton;
import com.zenvevia.amp.lib.uielements.ObservableWebView;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import javax.inject.Inject;
import javax.inject.Provider;

public class LocalRssFragment extends PageFragment implements AbstractWebviewManager.WebviewManagerDelegate {
	
	private static final String TAG = LocalRssFragment.class.getSimpleName();

	public static final String RSS_TITLE_ARG = "RssTitle";
	public static final String TITLE_COLOR_ARG = "TitleColor";
	public static final String DES_COLOR_ARG = "DescriptionColor";
	public static final String LINK_ARG = "Link";
	public static final String IMAGE_PATH_ARG = "ImagePath";

	private InteractionBar interactionBar;

	@Inject protected Provider<ImageLoader> providerForImageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base page's variant is given this fragment's layout. The title, image, web view and
		// interaction bar views used below are looked up in the view it returns.
		final View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.local_rss);

		((HasActivityComponent)getActivity()).getComponent().inject(this);

		final TextView title = (TextView)view.findViewById(R.id.rss_title);
		// The title comes from the RSS_TITLE_ARG argument; if that key is missing, getString
		// yields null.
		title.setText(getArguments().getString(RSS_TITLE_ARG));
		
		setTextColor(title);
		
		// A null path skips the image load entirely, leaving the image view as the layout defines
		// it.
		String imagePath = getArguments().getString(IMAGE_PATH_ARG);
		if(imagePath != null) {
			ImageView image = (ImageView)view.findViewById(R.id.image);
			// Image options are built from the current device screen width; the other two
			// arguments are passed through unchanged.
			ImageParams imageParams = new ImageParams(DeviceInfo.getScreenWidth(), -1, false);
			// Each view creation calls get() on the provider, so the loader is resolved here
			// rather than at injection time.
			providerForImageLoader.get().displayImage(imagePath, image, imageParams.createNewOptions(),
					new AnimateFirstDisplayListener());
		}
		
		return view;
	}
	
	@Override
	protected boolean displayInteractionBar() {
		return true;
	}

	@Override
	protected void setupInteractionBarSettings(int content_id) {

	}

	@Override
	protected void setupInteractionBar(View v) {
		// The bar lives in the view handed in, is made visible here, and is tied to the view with
		// id webview.
		interactionBar = (InteractionBar)v.findViewById(R.id.interaction_bar);
		interactionBar.setVisibility(View.VISIBLE);
		interactionBar.init((ObservableWebView)v.findViewById(R.id.webview));

		// Both buttons use the activity as context and are added before their listeners are set;
		// add order gives "Full article" then "Share".
		InteractionBarButton viewBtn = new InteractionBarButton(this.getActivity(), null);
		viewBtn.setButtonType(InteractionBarButton.BTN_TYPE_TEXT_ONLY);
		viewBtn.setText(R.string.full_article);
		interactionBar.addButton(viewBtn);
		viewBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewArticle();
			}
		});

		InteractionBarButton shareBtn = new InteractionBarButton(this.getActivity(), null);
		shareBtn.setButtonType(InteractionBarButton.BTN_TYPE_TEXT_ONLY);
		shareBtn.setText(R.string.share);
		interactionBar.addButton(shareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareArticle();
			}
		});
	}

	/**
	 * The link travels as the "Content" extra and the "Full article" label as "Name". A missing
	 * LINK_ARG sends a null content extra.
	 */
	private void viewArticle() {
		Intent intent = new Intent(getActivity(), UrlActivity.class);
		intent.putExtra("Content", getArguments().getString(LINK_ARG));
		intent.putExtra("Name", getString(R.string.full_article));
		startActivity(intent);
	}

	/**
	 * The send intent has no explicit target; the subject is the RSS title and the body is the
	 * link, both read from the arguments.
	 */
	private void shareArticle() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getArguments().getString(RSS_TITLE_ARG));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getArguments().getString(LINK_ARG));
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}
}
