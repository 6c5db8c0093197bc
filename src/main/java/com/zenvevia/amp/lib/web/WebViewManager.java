/*
 * Prepares item HTML for display in a WebView by pointing its stylesheet, image sources and inline
 * background images at local files, and by writing the user's chosen text size into a shared
 * styles.css. The constructor loads text-size preferences into static fields, picks one size and
 * rewrites the stored css with it. getCssPathName resolves the stylesheet from the files dir, then
 * a background download, then the assets. handleCachedImageOrNewImageDownload rewrites one image
 * node and queues missing images in imagesToDownload, which startImageDownloads later hands to
 * DownloadImageTask. The css and image download tasks both finish by asking the delegate, when one
 * is set, to reload the page.
 */
package com.zenvevia.amp.lib.web;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Centralized location for WebView functionalities.
 */
public class WebViewManager extends AbstractWebviewManager {

	private static final String		TAG			= WebViewManager.class.getSimpleName();
	public static final String BASE_URL = "file:///android_res/drawable/";
	public static final String MIME_TYPE = "text/html";
	/**
	 * Charset name passed to String.getBytes in both saveFile methods; a name the runtime does not
	 * know raises UnsupportedEncodingException.
	 */
	public static final String ENCODING = "UTF8";

	/**
	 * Name of the SharedPreferences file the constructor reads the text-size keys from.
	 */
	static final String TEXT_SIZE_SOUND_PREFS = "ttt_prefs";
		/**
		 * These fields are static, so all instances share them, and each new instance's
		 * constructor overwrites them with the currently stored preferences.
		 */
		static SharedPreferences mPrefs;
    static String textSizeSmall;
    static String textSizeMedium;
    static String textSizeLarge;
    static String textOption;
    /**
     * Pixel value written into the css font-size rule; it keeps its previous value (null before
     * any match) when textOption is not small, medium or large.
     */
    static String textSizeToUse;

	/**
	 * Images with no local copy, collected while nodes are rewritten; the same list object is
	 * handed to DownloadImageTask, and nothing in this class removes entries from it.
	 */
	private List<ImageData> imagesToDownload = new ArrayList<ImageData>();
	/**
	 * Set only by reformatHtml(WebView, ...); DownloadCssTask reloads this view once the
	 * stylesheet download completes.
	 */
	private WebView	webView;
	/**
	 * Item id that names the "<id>.html" content file, e.g. 42 gives "42.html"; ids of zero or
	 * below skip the file lookup and the int-taking save.
	 */
	private int mItemId;

	private Resources   mResources;
	/**
	 * Constructor.
	 */
	public WebViewManager(int itemId) {
		super(itemId);
		mItemId = itemId;
		// Kept for getPlaceholder, which opens the loading images from raw resources.
		mResources = LibraryApplication.context.getResources();
		((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);


		//handle text size prefs
    	mPrefs = LibraryApplication.context.getSharedPreferences(TEXT_SIZE_SOUND_PREFS, 0);

		// With nothing stored, the defaults give small 10, medium 13, large 16 and option medium,
		// so textSizeToUse becomes "13".
		textSizeSmall = mPrefs.getString("savedSmallTextSize", "10");
		textSizeMedium = mPrefs.getString("savedMediumTextSize", "13");
		textSizeLarge = mPrefs.getString("savedLargeTextSize", "16");
		textOption = mPrefs.getString("savedTextOption", "medium");
		updateTextSizeToUse();

		// Must run after updateTextSizeToUse, because updateCssWithPrefs writes textSizeToUse into
		// the stored css.
		updateCssWithPrefs();
	}

	/**
	 * Matching ignores case, so a stored option of "Large" selects textSizeLarge.
	 */
	private void updateTextSizeToUse(){

		if(textOption.equalsIgnoreCase("small")){
			textSizeToUse = textSizeSmall;
		}
		else if(textOption.equalsIgnoreCase("medium")){
			textSizeToUse = textSizeMedium;
		}
		else if(textOption.equalsIgnoreCase("large")){
			textSizeToUse = textSizeLarge;
		}
		else{
			Log.d(TAG, "text option is invalid: " + textOption);
		}
	}

	/**
	 * Only this entry point passes useCache through; every reformatHtml overload passes false.
	 */
	public String getHtmlContent(WebviewManagerDelegate act, String htmlContent, boolean useCache, String itemType){
		return loadHtmlAndSaveLocally(act, htmlContent, useCache, itemType);
	}

	/**
	 * Takes html string data that came from the server and reformats it.
	 * This is used when we need to keep the html separate but we are loading it into a webview on this
	 * device. This method doesn't save the file to disk like {@link #loadHtmlAndSaveLocally}.
	 */
	public String reformatHtml(WebviewManagerDelegate act, String htmlContent, String itemType) {
		return loadHtmlAndSaveLocally(act, htmlContent, false, itemType);
	}

	/**
	 * Keeps the view so DownloadCssTask can reload it after a late stylesheet download; no
	 * delegate is passed on this path.
	 */
	public String reformatHtml(WebView webView, String htmlContent, String itemType) {
		this.webView = webView;
		return loadHtmlAndSaveLocally(null, htmlContent, false, itemType);
	}

	public String reformatHtml(String htmlContent, String itemType) {
		return loadHtmlAndSaveLocally(null, htmlContent, false, itemType);
	}

	/*
	 * method loads html beginning fragment for event, schedule or return null if not supported by app
	 */
	@Override
	public Node getBodyBeginning(String itemType) {
		boolean show_invite = false;
		String showInviteString = LibraryApplication.context.getResources().getString(R.string.show_event_invite);
		// Boolean.parseBoolean yields true only for "true" in any case, so any other resource text
		// leaves the banner off.
		if (showInviteString != null) { show_invite = Boolean.parseBoolean(showInviteString); }
		Node bodyStartNode  = null; 
		// The banner is added only for "event" or "schedule" items (case ignored); every other
		// type, or a null type, gets null.
		if(show_invite && itemType != null && (itemType.equalsIgnoreCase("event") || itemType.equalsIgnoreCase("schedule"))){
			String htmlText = "<table width=\"100%\" height=\"41\" style=\"background-color: #EEEEEE;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td align=\"center\"><a href=\"invite:\"><img src=\"http://cdn.media.example/21/Event_invite_ON.png\" border=\"0\"></a></td></tr></table><table width=\"100%\" height=\"1\" style=\"background-color: #BBBBBB;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td></td></tr></table>";
			// The fragment's link uses the "invite:" href, so a tap on the banner reaches the
			// WebView as a url with that scheme.
			bodyStartNode = Jsoup.parseBodyFragment(htmlText).body();
		}	
		return bodyStartNode;		
	}
	/*
	 * method loads and returns html header fragment
	 */	
	@Override
	public Element getHtmlHead() {
		// getCssPathName returns "" when no stylesheet is found, which leaves the link href empty.
		String stylesheet = getCssPathName();
		String htmlString = "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"" + stylesheet + "\" /> </head>";
		return Jsoup.parse(htmlString).head();
	}

	/**
	 * Accepts only a link with a rel attribute, and throws otherwise. Returns true only when the
	 * href differed and was rewritten, which tells the caller the document must be saved again.
	 */
	private boolean replaceCss(Element linkNode) {
		String stylePath = getCssPathName();
		if(linkNode.hasAttr("rel")) {
			String currentFileName = linkNode.attr("href");
			if ( !currentFileName.equals(stylePath) ) {
				linkNode.attr("href", stylePath); 
				return true;		    					
			}
		} else {
			throw new RuntimeException("This element does not reference a css stylesheet");
		}
		return false;
	}

	public void updateCssWithPrefs(){
		String stylePath = getCssPathName();
		File cssFile = null;
		if(stylePath != null){
			stylePath = stylePath.replace("file://", "");
			cssFile = new File(stylePath);
		}
		else{
			return;
		}

		InputStream inputStream = null;
		try{
			inputStream = new FileInputStream(cssFile);
		} catch (IOException e) {
			Log.d(TAG, "CSS does not exist!");
		}
		String stringFromInputStream = FileService.getStringForInputStream(inputStream);
		
        // point css images at local copies where they exist
        try {
			//sample css>> background: url("CD055B9201D5DD8C9272939E300A8CF2.jpg") center 0 no-repeat
			String[] cssImageLinks = Utils
					.extractImageLinks(stringFromInputStream);
			for (int index = 0; index < cssImageLinks.length; ++index) {
				Log.d(TAG, "extractImageLinks links(" + index + ")="
						+ cssImageLinks[index]);
				String remoteImageUrl = cssImageLinks[index];

				// Links that yield no image name or no hashed name are skipped and keep their
				// remote url.
				String imageName = ImageFinder.getImageName(remoteImageUrl);

				if (Utils.isNullOrEmpty(imageName)) {
					continue;
				}

				imageName = imageName.trim();

				String md5ImageName = ImageFinder.getMd5FileName(
						remoteImageUrl, imageName);
				if (Utils.isNullOrEmpty(md5ImageName)) {
					continue;
				}
				String path = ImageFinder.getPath(md5ImageName);
				
				// A url is rewritten only when getLocalDrawable finds a local copy.
				Drawable image = ImageFinder.getLocalDrawable(imageName,
						remoteImageUrl, md5ImageName, path);
				
				if(image != null){
					
					String newImagePath = "file://" + "/android_res/drawable/" + md5ImageName;
					// String.replace swaps every occurrence of this url anywhere in the css, not
					// just the one found.
					stringFromInputStream = stringFromInputStream.replace(remoteImageUrl, newImagePath);
				}

			}

		} catch (java.lang.Exception ex) {
			// keep the css as it is
		}
		Log.d(TAG, "fileContent=" + stringFromInputStream);
	
		if(stringFromInputStream != null){
			
			int indexOfDefaultText = stringFromInputStream.indexOf(".defaultFont");
			// Takes the first "font-size:" at or after ".defaultFont" and the next ";" after that,
			// e.g. ".defaultFont { font-size: 12px; }" gives "font-size: 12px;".
			int indexOfDefaultTextFontSize = stringFromInputStream.indexOf("font-size:", indexOfDefaultText);
			int indexOfSecondSemicolon = stringFromInputStream.indexOf(";", indexOfDefaultTextFontSize);
			
			if(indexOfDefaultTextFontSize != -1){
				String textSizeToReplace = stringFromInputStream.substring(indexOfDefaultTextFontSize, indexOfSecondSemicolon + 1);
				// With textSizeToUse "13" the declaration becomes "font-size: 13px;"; replace also
				// changes any other identical declaration in the file.
				stringFromInputStream = stringFromInputStream.replace(textSizeToReplace, "font-size: " + textSizeToUse + "px;");
				InputStream inputStreamFromString = new ByteArrayInputStream(stringFromInputStream.getBytes());
				// The file is written back only when a font-size declaration was found, so
				// image-url rewrites alone are not saved.
				FileService.save(inputStreamFromString, "styles.css"); //this will replace the old global file
			}
		}
	}

	/**
	 * Resolution order: an existing files-dir styles.css, then a download of the DefaultStyleSheet
	 * setting, then the bundled asset, and finally "".
	 */
	private String getCssPathName() {
		String filePath = LibraryApplication.context.getFilesDir() + "/" + "styles.css";
		Log.d(TAG, "looking for css file in files at path:"+filePath);
		File f = new File(filePath);
		if (f.exists()) {
			String resultUrl = "file://"+filePath;
			Log.d(TAG, "returning " + resultUrl);
			return resultUrl;
		} else { // css isn't in the files dir yet
			String resultUrl = null;

			//download new css file
			if (ConnectivityService.networkAvailable()) {
				String cssUrl = LibraryApplication.getAppDomainSetting("DefaultStyleSheet");
				if (cssUrl != null) {
					// Encodes spaces only, e.g. "my styles.css" becomes "my%20styles.css".
					cssUrl = cssUrl.replaceAll(" ", "%20");
					DownloadCssTask cssTask = new DownloadCssTask();
					// Runs asynchronously, so the files-dir url returned below refers to a file
					// that may not exist yet; DownloadCssTask reapplies the text size and reloads
					// when it finishes.
					cssTask.execute(new String[]{ cssUrl, "styles.css" });

					//static file to use
					String path = LibraryApplication.context.getFilesDir() + "/" + "styles.css";
					resultUrl = "file://" + path;

					Log.d(TAG, "found files dir file:" +  resultUrl);
				}

			}

			// try grabbing css from the assets directory
			if (resultUrl == null) {
				try {
					Log.d(TAG, "looking for css file in assets:"+"styles.css");
					// Opening the asset serves only as an existence test; an IOException means no
					// bundled stylesheet.
					InputStream is = LibraryApplication.context.getAssets().open("styles.css");
					String path ="file:///android_asset/"+"styles.css"; 
					Log.d(TAG, "returning: "+ path);
					return path;

				} catch (IOException e) {
					Log.e(TAG, "css not in assets");

				}
			}

			return resultUrl != null ? resultUrl : "";
		}
	} 

	/*
	 * Points the image (src attribute or inline css background) at a local copy,
	 * queueing a download when no local copy exists yet.
	 */
	@Override
	public void handleCachedImageOrNewImageDownload(Element imageNode, boolean isCssBackgroundImage) {       						    	
		// The two background prefixes are matched literally, with no space after the colon.
		String remoteUrlPath="", cssStyle="";
		String bkgndStringUrlUsed  = "background-image:url("; 
		String bkgndStringUrlUsed2 = "background:url("; 
		String toDisplay = "";
		try {


			if (!isCssBackgroundImage ) {
				String urlString = imageNode.attr("src");

				// jsoup returns "" for an absent attribute, so images without src are left
				// untouched.
				if("".equals(urlString)) return; // src attr did not exist.

				URI uri = new URI(urlString);
				// A relative or malformed url makes URI or toURL throw; the catch below logs it
				// and leaves the node as it is.
				remoteUrlPath = uri.toURL().toString(); // lots of things can break here if it's not a url
			}   

			else { // need to parse out the url for the in place style attribute image	
				// example <div id="content" style="background: #888 url(http://icons.stumbleupon.com/favicon.ico) no-repeat bottom center;">			    		

				// example <div style="background-image:url(&quot;http://..."></div>


				cssStyle = imageNode.attr("style");
				if (cssStyle.contains(bkgndStringUrlUsed)) {
					toDisplay = bkgndStringUrlUsed; 

				} else {
					toDisplay = bkgndStringUrlUsed2;

				}

				int index = cssStyle.indexOf(toDisplay) + toDisplay.length();
				String url2 = cssStyle.substring(index,cssStyle.indexOf(")", index ) );
				if("".equals(url2) || url2 == null)return;
				url2 = url2.replace("\"", ""); // still has the file path

				remoteUrlPath = url2;
			}		    		
		} catch (Exception e) {
			Log.e(TAG, "unable to handle url:"+imageNode.attr("src"), e);
			return;
		}

		// The name from getMD5ImagePath is both the lookup key and the file name the download is
		// saved under.
		String encodedUrl = getMD5ImagePath(remoteUrlPath);
		ImageData imageData = getLocalImagePathName(encodedUrl); // pass in just the file name, get full name, flag for exists
		String localImagePathAndName = imageData.getImageName();
		// For a missing image a placeholder is written under the final name only when a delegate
		// exists, so the page shows a loading image until the download overwrites it; the image is
		// queued in either case.
		if(!imageData.isFileExists()) { 

		    	if (delegate != null) {
			    	FileService.save(getPlaceholder(remoteUrlPath), encodedUrl);

		    	}

			ImageData temp = new ImageData(encodedUrl, remoteUrlPath);
			imagesToDownload.add(temp);

		}

        // The node is rewritten when a local copy exists or a placeholder was just written; with
        // no delegate and no copy the remote url stays, so the page never points at an absent
        // file.
        if(imageData.isFileExists() || delegate != null){

					if ( isCssBackgroundImage ) {				// replace url of in style attr
						
						if(cssStyle.contains(remoteUrlPath)){
							imageNode.attr("style", cssStyle.replace(remoteUrlPath, localImagePathAndName));
						}
						else{
							Log.w(TAG, "error replacing remote url with local image ref");
						}

					}

			else imageNode.attr("src", localImagePathAndName);	 // replace src attr		    			

        }

	}

	private InputStream getPlaceholder(String remoteUrlPath){
		InputStream is = null;
		// Takes the text after the last dot, e.g. ".../photo.PNG" gives "PNG", which matches the
		// png case since case is ignored.
		String extType = remoteUrlPath.substring(remoteUrlPath.lastIndexOf(".")+1, remoteUrlPath.length());

		Log.d(TAG, "getting placeholder for ext:"+extType);

		if(extType.equalsIgnoreCase("gif")){
			is = mResources.openRawResource(R.raw.image_loading_gif);
			Log.d(TAG, "gif");
		}
		else if(extType.equalsIgnoreCase("png")){
			is = mResources.openRawResource(R.raw.image_loading_png);
			Log.d(TAG, "png");
		}
		else if(extType.equalsIgnoreCase("jpg")){
			is = mResources.openRawResource(R.raw.image_loading_jpg);
			Log.d(TAG, "jpg");
		}

		// Null for any other extension, such as jpeg or svg.
		return is;
	}

	/**
	 * This should only be executed when the WebView is not visible. If this
	 * were to be attached to a visible WebView, then there is the change that
	 * the WebView would show the image before it has been downloaded. Since the
	 * downloads are async, showing the image before the download could result in
	 * a broken image.
	 */
	@Override
	public void startImageDownloads() {
        Log.d(TAG, "begin startImageDownloads");
        // Downloads start only when something is queued and the app is in connected mode;
        // otherwise the queue is kept.
        if (imagesToDownload.size() > 0 && ConnectionModeService.getCurrentMode() == ConnectionModeService.CONNECTED_MODE) {
            Log.d(TAG, "downloading images");
			try {
				// The task receives the queue list object itself.
				new DownloadImageTask().execute(imagesToDownload);
			} catch (RejectedExecutionException e) {
				// AsyncTask's executor rejects work when its queue is full; the images stay queued
				// and nothing is downloaded.
				Log.e(TAG, "Spawn new DownloadImageTask Rejected. Too many tasks.", e);
			}
        }
        else{
            Log.d(TAG, "not downloading. images size:" + imagesToDownload.size());
        }
	}

	/**
	 * Parses the page, checks its first head link through replaceCss and saves the page when the
	 * href changed; returns the changed html, the unchanged input, or null when the head has no
	 * link.
	 */
	private String replaceCssElement(String data) {		

		Document doc = Jsoup.parse(data);
		Elements linkTags = doc.head().getElementsByTag("link");
		
		if(linkTags != null) {
			Element l = linkTags.first();
			if(l != null) {
				if (replaceCss(l)) {
					String changedString = doc.html();
					// On the main thread the save goes to SaveFileTask; elsewhere it runs inline.
					// Either way the rewritten html is returned without waiting for the save.
					if(Looper.myLooper() == Looper.getMainLooper()) {
						SaveFileTask saveTask = new SaveFileTask();
						saveTask.execute(changedString);
					// saveFile is a blocking call, so it is kept off the main thread
					} else {
						saveFile(changedString); // doing this here to handle the first loading of the file where the css path was wrong
					}
					return changedString;
				} else {
					return data;
				}
						
			}
			
		}
		
		return null;
	}

	private String getContentFileData() {
		String fileData = null;
		if (mItemId > 0) {
			String fileName = String.format("%d.html", mItemId);
			try {		  
				InputStream is = LibraryApplication.context.getAssets().open(fileName);
				Log.d(TAG, "found asset:" + fileName);
				String data = FileService.getStringForInputStream(is);
				fileData = replaceCssElement(data);

			} catch (IOException e) {
				if(mItemId != 0){
					String filePath = LibraryApplication.context.getFilesDir() + "/" + fileName;
					File f = new File(filePath);
					FileInputStream is;
					try {
						is = new FileInputStream(f);
						Log.d(TAG, "found file: " + filePath);
						String data = FileService.getStringForInputStream(is);
						fileData = replaceCssElement(data);
					} catch (FileNotFoundException ignore) {
					}

				}				
			}
		}
		return fileData;
	}

	/**
	 * Lookup order: a drawable resource named without the extension, then the files dir, then the
	 * assets. When none matches, the files-dir url is returned with fileExists false, so the
	 * caller can use it as the download's local path.
	 */
	private ImageData getLocalImagePathName(final String localImageName) {
		ImageData imageData = null;
		
		int extIndex = localImageName.lastIndexOf(".");
		String newName = localImageName;
		if(extIndex != -1){
			// E.g. "abc123.png" becomes "abc123", since resource identifiers carry no extension;
			// getIdentifier returns 0 when none exists.
			newName = localImageName.substring(0, extIndex);
		}
		int imageId = LibraryApplication.context.getResources().getIdentifier(newName, "drawable", LibraryApplication.context.getPackageName());

	    if(imageId != 0){
	    	// Do not add Drawable prefix, when it is loaded with the html string, it knows to look in drawables by default
	    	imageData = new ImageData(localImageName, true);
		} else { 
			// Removes "&amp;" and ";" from the name, e.g. "a&amp;b.png" becomes "ab.png", before
			// the file and asset lookups.
			String newImageName = localImageName.replace("&amp;", "");
			newImageName = newImageName.replace(";", "");
            String filePath = LibraryApplication.context.getFilesDir() + "/" + newImageName;
			File f = new File(filePath);
            String updatedImageName = "file://" + filePath;
			if(f.exists()){
				imageData = new ImageData(updatedImageName, true);
			} else{ // grab image from the assets directory 
				try { 		  

					//remove other non supported chars
					newImageName = localImageName.replace("&amp;", "");
					newImageName = newImageName.replace(";", "");

					InputStream is = LibraryApplication.context.getAssets().open(newImageName);
					String assetPath = "file:///android_asset/" + newImageName;
					
					imageData = new ImageData(assetPath, true);

				} catch (IOException e) {
					imageData = new ImageData(updatedImageName, false);
				}
			}
		}
		return imageData;
	}

	@Override
	public boolean saveFile(int mItemId, String data) {
		boolean retValue = false;
		if (mItemId > 0) {
			// Save it out		   
			String fileName = String.format("%d.html", mItemId);
			InputStream is = null;
			try {
				is = new ByteArrayInputStream(data.getBytes(ENCODING));
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,"UnsupportedEncodingException thrown trying to convert the content to " + ENCODING);
			}
			if(mItemId != 0){
				Log.d(TAG, "saving file:" +  fileName);
				retValue = FileService.save(is, fileName);  
			}
			
		}
		return retValue;
	}
	
	/**
	 * Uses the field mItemId with no range check, e.g. 42 saves as "42.html"; returns false when
	 * the encoding is rejected.
	 */
	private boolean saveFile(String data) {
		boolean retValue = false;
		// Save it out		   
		String fileName = String.format("%d.html", mItemId);
		InputStream is;
		try {
			is = new ByteArrayInputStream(data.getBytes(ENCODING));
			retValue = FileService.save(is, fileName);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return retValue;
	}

	/**
	 * Runs saveFile off the main thread and logs the result once back on it.
	 */
	private class SaveFileTask extends AsyncTask<String,Void,Boolean> {

		@Override
		protected Boolean doInBackground(String... arg) {
			return WebViewManager.this.saveFile(arg[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.d(TAG, "file save success?"+result);
		}
		
	}

	/**
	 * Simple data structure to hold image information.
	 */
	private static class ImageData {

		private String	imageName;
		private String	remoteUrl;
		private boolean fileExists;

		/**
		 * Used for lookup results, where imageName is the url the page should reference.
		 */
		public ImageData(String imageName, boolean fileExists) {
			this.imageName = imageName;
			this.setFileExists(fileExists);
		}

		/**
		 * Used for download queue entries: imageName is the local file name to save under, and
		 * fileExists stays false.
		 */
		public ImageData(String imageName, String remoteUrl) {
			this.imageName = imageName;
			this.remoteUrl = remoteUrl;
		}

		public String getImageName() {
			return imageName;
		}

		public String getRemoteUrl() {
			return remoteUrl;
		}

		public void setFileExists(boolean fileExists) {
			this.fileExists = fileExists;
		}

		public boolean isFileExists() {
			return fileExists;
		}
	}

	/**
	 * Expects parameters [url, file name]; with fewer than two it does nothing.
	 */
	private class DownloadCssTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			if (params.length >= 2) {
				String urlString = params[0];
				String cssFileName = params[1];
				HttpAmpService httpService = new HttpAmpService(urlString);

				InputStream inputStream = httpService.get();
				FileService.save(inputStream, cssFileName);
			} 
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Reapplies the text size only when the download actually produced a stylesheet, then
			// reloads the delegate and the view either way so they pick up the new file.
			if (new File(LibraryApplication.context.getFilesDir() + "/" + "styles.css").exists()) {
				updateCssWithPrefs();
			}
			if(delegate != null){
				delegate.reloadWebview(mHtmlContent);
			}
			if(webView != null){
				webView.reload();
			}
		}

	} 

	/**
	 * Downloads the queued images one after another, saving each under its local name; a failed
	 * save is logged and the loop moves on.
	 */
	private class DownloadImageTask extends AsyncTask<List<ImageData>, Integer, Void> {
		/**
		 * Downloads each queued image and saves it under its local name.
		 * @param params The list of images to download.
		 */
		@Override
		protected Void doInBackground(List<ImageData>... params) {
			List<ImageData> imageDataList = params[0];

			// Report how many images are queued.
			publishProgress(imageDataList.size());
			for (int i = 0; i < imageDataList.size(); i++) {

				ImageData imageData = imageDataList.get(i);
				String remoteUrl = imageData.getRemoteUrl();
				String imageName = imageData.getImageName();
				// Spaces are encoded before the request, e.g. "a b.png" becomes "a%20b.png".
				remoteUrl = remoteUrl.replaceAll(" ", "%20");
				HttpAmpService httpService = new HttpAmpService(remoteUrl);

				InputStream inputStream = httpService.get();
 				if (! FileService.save(inputStream,	imageName)) {
 					Log.e(TAG, "Failed to save " + imageName);
 				}

			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
				// The start callback fires only when there is something to download.
				if (delegate != null && values[0] > 0) {
					delegate.onStartImageDownload();
				}

		}

		@Override
		protected void onPostExecute(Void result) {
			if(delegate != null)  {
				// The reload comes before onCompleteImageDownload, so the page is refreshed with
				// the saved images first.
				delegate.reloadWebview(mHtmlContent);
				delegate.onCompleteImageDownload();
			}
		}
	}

}
