/*
 * Binds each RSS article to a banner row: an optional day and month taken from its publication
 * date, a title bar styled from settings, and a background image loaded off the UI thread. The
 * constructor reads sizes, colors, justification and a fallback image path from the settings
 * bundle once, and converts the two heights from density-independent units to pixels. getView
 * reuses rows through a ViewHolder and starts a fresh SetImageTask on each binding, first
 * cancelling the task the row already had. The task fetches the article's image or the fallback,
 * scales it to the screen width, and resizes the banner frame to fit when it finishes.
 */
package com.zenvevia.amp.lib.rss;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.uielements.AutoResizeTextView;
import com.zenvevia.amp.lib.util.Utils;
import com.tmm.android.rssreader.util.Article;

import java.util.Date;

public class LocalRssBannerImageAdapter extends LocalRssMenuFragment.RssMenuAdapter
{
	String childrenTitleJustification = "left";
	boolean bannerTextCapitalized = true;
	int bannerHeight;
	int bannerTitleBackgroundHeight;
	int bannerTitleBackgroundColor;
	int bannerTitleColor;
	int bannerDateColor;
	int rssSeparatorColor;
	String defaultBannerImagePath;
	
	/**
	 * Use a custom adapter for the RSS view if we are showing a banner image.
	 */
	public LocalRssBannerImageAdapter(Bundle settings, Activity activity) 
	{
		super(activity);	
		final float scale = this.getContext().getResources().getDisplayMetrics().density;
    	
		this.bannerHeight = SettingsManager.getIntegerSetting(settings,"BannerHeight");
    	// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 100 dp at density 1.5
    	// gives 150.5, which becomes 150.
    	bannerHeight = (int) (this.bannerHeight * scale + 0.5f); //dynamically generate based on DPI and the specified banner height
    	this.bannerTitleBackgroundHeight = SettingsManager.getIntegerSetting(settings, "BannerTitleBackgroundHeight");
    	this.bannerTitleBackgroundHeight = (int) (this.bannerTitleBackgroundHeight * scale + 0.5f);
    	this.bannerTitleBackgroundColor = SettingsManager.getColorSetting(settings, "bannerTitleBackgroundColor");
    	this.bannerTitleColor = SettingsManager.getColorSetting(settings, "bannerTitleColor", Color.WHITE);
    	this.childrenTitleJustification = SettingsManager.getStringSetting(settings, "ChildrenTitleJustification", "left");
    	this.bannerDateColor =  SettingsManager.getColorSetting(settings, "BannerDateColor");
    	this.rssSeparatorColor = SettingsManager.getColorSetting(settings, "RssSeparatorColor");
    	this.bannerTextCapitalized =  SettingsManager.getBooleanSetting(settings, "bannerTextCapitalized",true);;
    	// An empty string is the fallback when the setting is absent; SetImageTask uses it for
    	// articles with no image URL.
    	this.defaultBannerImagePath =  SettingsManager.getStringSetting(settings, "RssStandardImagePage","");
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
	{

		
        final Article article = this.rssItems.get(position);
        ViewHolder holder;

        if(convertView == null)
        {
			
	    	convertView = this.getInflater().inflate(R.layout.cell_rss_banner_image, null);
	    	holder = new ViewHolder();
	    	
			holder.bannerFrameLayout = (FrameLayout)convertView.findViewById(R.id.rss_banner_frame_layout);
			holder.titleRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.rss_title_relative_layout);
	    	holder.imageView = (ImageView)convertView.findViewById(R.id.rss_background_imageview);
	    	holder.dayTextView = (TextView)convertView.findViewById(R.id.rss_day_textview);
	    	holder.monthTextView = (TextView)convertView.findViewById(R.id.rss_month_textview);
	    	holder.titletextView = (AutoResizeTextView)convertView.findViewById(R.id.rss_title_textview);
	    	holder.seperator = convertView.findViewById(R.id.rss_seperator);
	    	convertView.setTag(holder);	    	
		}
        else
        {
        	
        	holder = (ViewHolder)convertView.getTag();
        	// The recycled row still has the task from its previous binding; cancelling it stops
        	// that task's onPostExecute, so an older article's image and frame size never land on
        	// the row now showing a different article.
        	holder.task.cancel(true);
        	
        }

        // The day and month are shown only when the publication date exists and parses with the
        // "EEE, dd MMM" pattern; otherwise both views are hidden so a recycled row drops its old
        // date.
        if(article.getPubDate() != null && !article.getPubDate().isEmpty())
        {
	        Date date = Utils.getDate("EEE, dd MMM", article.getPubDate());
	        
	        if(date != null)
	        {
	        	holder.dayTextView.setVisibility(View.VISIBLE);
	        	holder.monthTextView.setVisibility(View.VISIBLE);
	        	holder.dayTextView.setText(Utils.getDayOfMonth(date));
	        	holder.dayTextView.setTextColor(this.bannerDateColor);
	        	holder.monthTextView.setText(Utils.getFullMonthName(date));
	        	holder.monthTextView.setTextColor(this.bannerDateColor);
	        }
	        else
	        {
	        	holder.dayTextView.setVisibility(View.GONE);
	        	holder.monthTextView.setVisibility(View.GONE);
	        }
        }
        else
        {
        	holder.dayTextView.setVisibility(View.GONE);
        	holder.monthTextView.setVisibility(View.GONE);
        }
        
		DisplayMetrics metrics = new DisplayMetrics();
		
		holder.titleRelativeLayout.setBackgroundColor(this.bannerTitleBackgroundColor);
		ViewGroup.LayoutParams bannerTitleparams = holder.titleRelativeLayout.getLayoutParams();
		// Uses the height already converted to pixels in the constructor.
		bannerTitleparams.height = this.bannerTitleBackgroundHeight;
		holder.titleRelativeLayout.setLayoutParams(bannerTitleparams);
        
        holder.titletextView.setText(article.getTitle());
        holder.titletextView.setTextColor(this.bannerTitleColor);
        holder.titletextView.setAllCaps(this.bannerTextCapitalized);
        
        // A justification other than left, center or right sets no gravity, so the layout's
        // gravity stays, or a recycled row keeps whatever the last binding set.
        if(this.childrenTitleJustification.equalsIgnoreCase("left"))
        {
            holder.titletextView.setGravity( Gravity.START | Gravity.CENTER_VERTICAL);
        }
        else if(this.childrenTitleJustification.equalsIgnoreCase("center"))
        {
        	holder.titletextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        else if(this.childrenTitleJustification.equalsIgnoreCase("right"))
        {
        	holder.titletextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        
        holder.seperator.setBackgroundColor(this.rssSeparatorColor);
        // Clears the recycled row's old bitmap so it stays blank until the new task delivers.
        holder.imageView.setImageBitmap(null);
    	//Get device dimensions
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	// Only the screen's pixel width is read from the metrics; the banner image is scaled to
    	// it.
    	holder.task = new SetImageTask(article, holder.imageView, this.bannerHeight, metrics.widthPixels, this.defaultBannerImagePath, holder.bannerFrameLayout);
        holder.task.execute();

  		return convertView;
	}
	
	private class ViewHolder 
	{
		public FrameLayout bannerFrameLayout;
		public RelativeLayout titleRelativeLayout;
		public TextView dayTextView;
		public TextView monthTextView;
		public AutoResizeTextView titletextView;
		public View seperator;
		public ImageView imageView;
		public SetImageTask task;
	}
	
	private class SetImageTask extends AsyncTask<Void, Void, Bitmap>
	{
		Article article;
		ImageView imageView;
		int height;
		int width;
		String defaultImageUrl;
		FrameLayout bannerFrameLayout;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * results visible on the UI thread.
		 */
		float xscale=0;
		int newBitmapWidth=0;
		int newBitmapHeight=0;
		
		SetImageTask(Article article,ImageView imageView,int height,int width, String defaultImageUrl, FrameLayout bannerFrameLayout)
		{
			this.article = article;
			this.imageView = imageView;
			this.height = height;
			this.width = width;
			this.defaultImageUrl = defaultImageUrl;
			this.bannerFrameLayout = bannerFrameLayout;
		}
		
		@Override
		protected Bitmap doInBackground(Void[] params) 
		{
			String url;
			// A null or whitespace-only article URL falls back to the configured default image
			// path.
			if((this.article.getImageUrl() == null || this.article.getImageUrl().trim().isEmpty()))
			{
				url = this.defaultImageUrl;
			}
			else
			{
				url = this.article.getImageUrl();
			}
			Bitmap bitmap = ImageFinder.getBitmap(activity, url, url);
			if (bitmap != null)
			{
				int bitmapHeight = bitmap.getHeight();
				int bitmapWidth = bitmap.getWidth();
				// If we are width sizing get the correct scale ratio  
				// that will set the banner Image to X pixels wide no 
				// matter how big the source image is.
 
				xscale = (float) width / bitmapWidth;
 
				// Scaling both sides by width over bitmap width keeps the aspect ratio, e.g. a
				// 540x300 bitmap on a 1080-pixel screen gives xscale 2.0, so 1080x600.
				newBitmapWidth = (int) (xscale * bitmapWidth);
				newBitmapHeight = (int) (xscale * bitmapHeight);

			}

			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result)
		{
			// When no bitmap is found, the frame keeps its size and the image stays cleared.
			if(result != null)
			{
				ViewGroup.LayoutParams p = this.bannerFrameLayout.getLayoutParams();
				// Sizes the frame to the scaled bitmap so the banner fills the screen width at its
				// own proportions.
				p.height = newBitmapHeight;
				p.width = newBitmapWidth;
				this.bannerFrameLayout.setLayoutParams(p);
				this.imageView.setImageBitmap(result);
				

			}
		}
	}
}
