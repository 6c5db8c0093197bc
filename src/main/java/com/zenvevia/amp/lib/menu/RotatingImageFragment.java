package com.zenvevia.amp.lib.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.image.AnimateWithBusyListener;
import com.zenvevia.amp.lib.image.ImageParams;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

/**
 * A simple implementation of a Fragment for a rotating image
 */
public class RotatingImageFragment extends AmpFragment{
	
	private static String TAG = "RotatingImageFragment";	

	/**
	 * Argument key for passing the image path
	 */
	public static final String IMAGE_PATH_ARG = "ImagePath";	
	private String imagePath;

	/**
	 * Argument key for passing the internal image target (link)
	 */
	public static final String IMAGE_TARGET = "ImageTarget";
	/**
	 * May be null. With a null or empty target, the click handler does nothing.
	 */
	private String imageTarget;

	/**
	 * Creates a new instance of a {@link RotatingImageFragment}
	 * @param imagePath the image path to use
	 * @param target the internal link opened when the image is clicked
	 * @return the {@link RotatingImageFragment}
	 */
	public static final RotatingImageFragment newInstance(String imagePath, String target)
	{
		RotatingImageFragment rotatingImageFragment = new RotatingImageFragment();
		Bundle bundle = new Bundle(1);
		bundle.putSerializable(IMAGE_PATH_ARG, imagePath);
		bundle.putSerializable(IMAGE_TARGET, target);
		rotatingImageFragment.setArguments(bundle);
		return rotatingImageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
        View rootView = inflater.inflate(R.layout.rotating_image_menu_page, container, false);	
		imagePath = getArguments().getString(IMAGE_PATH_ARG);
		imageTarget = getArguments().getString(IMAGE_TARGET);
		
		setupImage(rootView, imageTarget);		
		
		return rootView;
	}
	
	
	private void setupImage(View rootView, final String path)
	{
		ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
		
		// Requests an image sized to the screen width. The progress bar is passed to
		// AnimateWithBusyListener together with the load.
		ImageParams customParams = new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
		ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		
		providerForImageLoader.get().displayImage(imagePath, imageView, customParams.createNewOptions(), new AnimateWithBusyListener(progress));
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
			
				Log.d(TAG+"-onClick():", "ENTER target="+path);
				
				if((path != null) && (path.length() > 0))
				{
					String rowId = path.replaceFirst("internal://", "");
					if(rowId.endsWith("/"))
					{
						rowId = rowId.substring(0, rowId.length()-1);
					}
					// The number is treated as a sub-item id and mapped to its parent item id
					// before the Item is looked up.
					int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId));
					Item item = ItemManager.getItemForId(itemId);
					navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
				}
				
			}
		});
		
	}
}
