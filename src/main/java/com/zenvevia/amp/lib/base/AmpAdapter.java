package com.zenvevia.amp.lib.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.CustomFavorites;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.AdapterFormatter;
import com.zenvevia.amp.lib.menu.HeaderFactory;
import com.zenvevia.amp.lib.web.AmpWebViewClient;

import javax.inject.Inject;

public abstract class AmpAdapter extends BaseAdapter {
	protected Activity activity;
	private Item rootItem;
	protected boolean faved;
	protected boolean hasCustomIcons;

	@Inject protected HeaderFactory headerFactory;
	@Inject protected AmpWebViewClient webClient;
	@Inject AdapterFormatter formatter;

	/**
	 * activity must implement HasActivityComponent. Injecting in the constructor means formatter
	 * and the factories are set before init or any row is built.
	 */
	public AmpAdapter(Activity activity) {
		this.activity = activity;
		((HasActivityComponent) activity).getComponent().inject(this);
	}

	public void init(Item rootItem) {
		this.rootItem = rootItem;
		formatter.init(rootItem);
		// Favourites are on only with a root item whose hasfavoritableitems extra is true.
		faved = rootItem != null && rootItem.getItemExtraPropertyBool("hasfavoritableitems", false);
		// Custom icons need both the fav and the unfav icon.
		hasCustomIcons = CustomFavorites.getInstance().isFavIcon() && CustomFavorites.getInstance().isUnFavIcon();
	}

	public Item getRootItem() {
		return rootItem;
	}

	public int getRootId() {
		// 0 stands for no root item.
		return rootItem != null ? rootItem.getId() : 0;
	}

	public AdapterFormatter getFormatter() {
		return formatter;
	}

	public Context getContext() {
		return activity;
	}

	public LayoutInflater getInflater() {
		return activity.getLayoutInflater();
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so a row's id changes when it moves.
		return position;
	}

	public View setupHeader(View convertView, Item row) {
		// Only a WebView convertView is reused. Any other kind is replaced by a newly inflated
		// header cell.
		WebView webview = convertView instanceof WebView ? (WebView) convertView
				: (WebView) getInflater().inflate(R.layout.cell_header, null);
		return headerFactory.setupHtmlHeader(activity, webview, row);
	}

	public View setupImageHeader(View convertView, Item row, ViewGroup parent) {
		// Always inflates a fresh layout; convertView is not reused.
		FrameLayout layout = (FrameLayout) getInflater().inflate(R.layout.cell_image_header, parent, false);
		headerFactory.setupImageHeader(activity, layout, row);
		return layout;
	}

	protected View setupRowHeight(View layout, Item row, RowHolder holder) {
		View view = formatter.setupRowHeight(layout, row, null);
		if (holder.getIcon() != null) {
			adjustIconDimensions(holder.getIcon(), formatter.getCellRowHeight());
		}
		return view;
	}

	/**
	 * The height is set only when the icon has layout params and the row height is positive. E.g.
	 * a height of 0 leaves the icon as it was.
	 */
	protected void adjustIconDimensions(ImageView icon, int rowHeightPx) {
		ViewGroup.LayoutParams params = icon.getLayoutParams();
		if (params != null && rowHeightPx > 0) {
			params.height = rowHeightPx;
			icon.setLayoutParams(params);
		}
	}

	protected void setupRow(Item row, MenuViewHolder holder, int position) {
		holder.text.setText(row.getName());
		formatter.setTextColor(row, holder.text);
		formatter.setupRowImages(row, holder.icon, holder.nextarrow, position);
	}

	public interface RowHolder {
		ImageView getIcon();
	}

	public static class MenuViewHolder implements RowHolder {
		public TextView text;
		public TextView link;
		public ImageView icon;
		public ImageView icon_play_iv;
		public ImageView nextarrow;
		public ImageButton mfavorite;
		public ToggleButton favorite;

		@Override
		public ImageView getIcon() {
			return icon;
		}
	}
}
