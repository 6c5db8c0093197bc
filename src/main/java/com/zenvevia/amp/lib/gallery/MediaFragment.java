/*
 * Shows one gallery item as a zoomable image with a caption, a play button for audio, video or pdf
 * entries, and a share and save menu. onCreateView reads the item and the caption flag from the
 * arguments, and an image-load listener stores the decoded bitmap in imageBitmap. A single tap
 * slides the caption in or out and shows or hides the action bar. The animation callbacks then set
 * showCaption and write it back into the arguments, so a rebuilt view starts in the same state.
 * The share intent is built once a bitmap exists: when the load ends on a visible page, when the
 * page becomes visible later, or when the menu is created.
 */
package com.zenvevia.amp.lib.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.AnimateWithBusyListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.image.imagezoom.ImageViewTouch;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.video.VideoViewActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Acts as the listener for both caption animations and tells them apart by identity in
 * onAnimationEnd.
 */
public class MediaFragment extends AmpFragment  implements Animation.AnimationListener {
    private static final String SHOW_ARG = "ShowCaption";
    private static final String ITEM_ARG = "Item";
    private static final String googleDocsUrl = "http://docs.google.com/viewer?url=";

    /**
     * Loaded in onCreateView; slideOnUp is compared by reference in onAnimationEnd, so these
     * fields must stay the instances the listener was set on.
     */
    Animation slideOnUp;
    Animation slideOffDown;
    private Item item;

    private boolean showCaption;
    /**
     * Last value passed to setUserVisibleHint; a finished image load updates the share intent only
     * while this is true.
     */
    private boolean isVisible;
    /**
     * Null until onCreateOptionsMenu runs; setShareIntent skips the provider update while it is
     * null.
     */
    private ShareActionProvider shareActionProvider;
    /**
     * Null until the loader reports completion, so getImage, sharing and saving see null before
     * then.
     */
    private Bitmap imageBitmap;

    /**
     * Both values go into the argument Bundle under the same keys onCreateView reads back, so they
     * survive the fragment being recreated.
     */
    public static final MediaFragment newInstance(Item item, boolean showCaption) {
        MediaFragment f = new MediaFragment();
        Bundle bdl = new Bundle(2);
        bdl.putSerializable(ITEM_ARG, item);
        bdl.putBoolean(SHOW_ARG, showCaption);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.cell_media_gallery, container, false);
        // Read from the arguments on every view creation, so the caption flag written back by the
        // animation callbacks is what a rebuilt view uses.
        item = (Item) getArguments().getSerializable(ITEM_ARG);
        showCaption = getArguments().getBoolean(SHOW_ARG);
        // item and showCaption must be set before these three calls, which all read them.
        setupImage(view);
        handleMediaType(view);
        setupCaption(view);
        slideOnUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_on_up);
        slideOffDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_off_down);
        // One listener for both animations; onAnimationStart fires for either.
        slideOnUp.setAnimationListener(this);
        slideOffDown.setAnimationListener(this);
        setHasOptionsMenu(true);
        return view;
    }

    private void setupImage(View view) {
        ImageViewTouch v = (ImageViewTouch) view.findViewById(R.id.main_image);
        // Requests the image sized to the screen width.
        ImageParams customParams = new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar);
        // Loads the item's content URL into the zoomable view; the listener handles the progress
        // bar and keeps the resulting bitmap.
        providerForImageLoader.get().displayImage(item.getContent(), v, customParams.createNewOptions(),
        new LoadImageListener(progress));

        v.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                handleClick();
            }
        });
    }


    /**
     * showCaption holds the current caption state, so a tap while it is shown hides it and any
     * other tap shows it.
     */
    private void handleClick() {
        if(showCaption){
            hideInfo();
        }else{
            showInfo();
        }
    }

    /**
     * Clearing the fullscreen flag brings the status bar back along with the action bar; the
     * caption becomes visible once the animation starts.
     */
    private void showInfo(){
        TextView description = (TextView) getView().findViewById(R.id.description);
        description.startAnimation(slideOnUp);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The caption stays visible while it slides off and is only set invisible in onAnimationEnd.
     */
    private void hideInfo(){
        TextView description = (TextView) getView().findViewById(R.id.description);
        description.startAnimation(slideOffDown);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setupCaption(View view){
        TextView text = (TextView) view.findViewById(R.id.description);
        text.setText(item.getItemExtraProperty("caption"));
        if(showCaption){
            text.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the caption's layout space, so it animates from the
            // same place when shown.
            text.setVisibility(View.INVISIBLE);
        }
    }

    private void handleMediaType(View view){
        // Lowercased so that, for example, "Video" and "VIDEO" both match; the item needs a
        // mediaType property, because a null value would throw here.
        final String mediaType = item.getItemExtraProperty("mediaType").toLowerCase();

        // Other types, such as image, leave the play button in its layout state with no click
        // handler.
        if(mediaType.equals("audio") || mediaType.equals("video") || mediaType.equals("pdf")){
            ImageButton btn = (ImageButton) view.findViewById(R.id.play_button);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    String url = item.getItemExtraProperty("MediaUrl");
                    // A pdf goes to a browser through the document viewer prefix with MediaUrl
                    // appended.
                    if(mediaType.equals("pdf")){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(googleDocsUrl + url), "text/html");
                        startActivity(intent);
                    }else if(url != null && (url.contains("www.youtube.com") || url.contains("youtu.be"))){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }else if(url != null && url.trim().length() != 0){
                        Intent i = new Intent(getActivity(), VideoViewActivity.class);
                        i.putExtra("VideoUrl", url);
                        i.putExtra("MediaType", mediaType);
                        i.putExtra("Name", item.getName());
                        startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Runs at the start of both animations, so the caption is visible and the flag is true during
     * a slide-off as well; getView can be null if the view is already gone.
     */
    public void onAnimationStart(Animation animation) {
        if(getView() != null){
            ((TextView) getView().findViewById(R.id.description)).setVisibility(View.VISIBLE);
        }
        showCaption = true;
        getArguments().putBoolean(SHOW_ARG, showCaption);
    }

    /**
     * Only the slide-off end hides the caption. For a tap while shown: hideInfo runs, start sets
     * true, end sets false and saves it.
     */
    public void onAnimationEnd(Animation animation) {
        if(animation == slideOnUp){
            return;
        }
        if(getView() != null){
            ((TextView) getView().findViewById(R.id.description)).setVisibility(View.INVISIBLE);
        }
        showCaption = false;
        getArguments().putBoolean(SHOW_ARG, showCaption);
    }

    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Returns null until the image has loaded.
     */
    public Bitmap getImage(){
        return imageBitmap;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// The pager reports page visibility here; if the bitmap is already loaded, the share
    	// intent is refreshed for this page.
    	isVisible = isVisibleToUser;
        if(isVisible && imageBitmap != null){
            setShareIntent();
        }    	
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_menu, menu);

        MenuItem shareItem = menu.findItem(R.id.share);
        // The provider must be stored before setShareIntent, which does nothing to the menu
        // without it.
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
                
        if(getImage() != null) {
            setShareIntent();
        }
        MenuItem saveItem = menu.findItem(R.id.save);
        // Saving is offered only for items whose mediaType is image, compared case-insensitively
        // as in handleMediaType.
        if(!item.getItemExtraProperty("mediaType").toLowerCase().equals("image")){
            saveItem.setVisible(false).setEnabled(false);
        } else {
            saveItem.setVisible(true).setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        // Save is handled here and reported as consumed; any other item keeps the superclass
        // result.
        boolean returnVal = super.onOptionsItemSelected(menuItem);

        if (menuItem.getItemId() == R.id.save) {
        	saveImage();
        	returnVal = true;
        }

        return returnVal;
    }

    private void saveImage(){
        // Without mounted external storage, only a toast is shown and nothing is written.
        Boolean isSDCardPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(!isSDCardPresent){
            Toast.makeText(LibraryApplication.context, com.zenvevia.amp.lib.R.string.no_sdcard, Toast.LENGTH_LONG).show();
        }else{
            //Create folder in Pictures directory
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + getString(R.string.app_name);
            File folder = new File(path);
            // mkdirs returns false when the folder already exists, and the result is not checked.
            folder.mkdirs();

            //create the file
            File file = new File(folder.getPath() + item.getContent().substring(item.getContent().lastIndexOf("/")));

            // The file name is the content URL from its last slash onward, slash included, so it
            // appends straight to the folder path: ".../a/photo.jpg" gives folder + "/photo.jpg".
            FileService.savePhoto(imageBitmap, file);

            //Update image gallery
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // After the broadcast for the file, the whole app folder is also scanned; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(getActivity(), new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) { }
            });

            // Shown once savePhoto returns.
            Toast.makeText(LibraryApplication.context, com.zenvevia.amp.lib.R.string.saved_image, Toast.LENGTH_LONG).show();

        }
    }
    
    /**
     * An inner class so it can store the bitmap into the enclosing fragment.
     */
    private class LoadImageListener extends AnimateWithBusyListener{

		public LoadImageListener(ProgressBar bar) {
			super(bar);
		}
		
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	    	super.onLoadingComplete(imageUri, view, loadedImage);
	    	
	    	imageBitmap = loadedImage;
	    	
	        // Pages that are not visible get their share intent later, from setUserVisibleHint.
	        if(isVisible){
	        	setShareIntent();
			}
	    }
	}

    /*
     * Writes the image to the cache directory and shares it through a content URI
     * Updates the shareActionProvider with the new intent
     */
    private void setShareIntent() {
        // Items that are not images share their MediaUrl as plain text instead of the image.
        String mediaType = item.getItemExtraProperty("mediaType").toLowerCase();
        String url = item.getItemExtraProperty("MediaUrl");

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (mediaType.equals("image")) {
            if (imageBitmap != null) {
                File sharePath = getActivity().getCacheDir();
                // Same last-segment name, leading slash included, as saveImage uses.
                String filename = item.getContent().substring(item.getContent().lastIndexOf("/"));
                // Write image to the cache directory
                File image = new File(sharePath, filename);
                try {
                    FileOutputStream fos = new FileOutputStream(image);
                    // PNG is lossless, so the quality value has no effect; a write failure is only
                    // printed and the URI is still shared.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The URI uses the package name as authority, followed by the gallery_image path
                // and the file name.
                String pathPrefix = "content://" + getActivity().getPackageName() + "/gallery_image/";
                Uri imageUri = Uri.parse(pathPrefix + filename);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
            }
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");
        }
        // The type has been set after populating the intent always check
        // for null
        if (intent.getType() != null && shareActionProvider != null) {
            shareActionProvider.setShareIntent(intent);
        }
    }
}
