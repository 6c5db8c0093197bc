/*
 * Runs a camera preview on a SurfaceHolder, captures a JPEG and composites it beneath a frame
 * bitmap that is loaded asynchronously from a path. init stores the delegate and activity and
 * starts the frame load; when it completes, the frame's size is recorded and the delegate is told.
 * startCamera registers the surface callbacks, which then drive the camera: surfaceCreated opens
 * it, surfaceChanged picks preview and picture sizes and starts the preview, and surfaceDestroyed
 * releases it. takePhoto hands the JPEG bytes to processPhoto, which rotates, mirrors and crops
 * the photo, draws the frame over it, stores it as currentPhoto and notifies the delegate;
 * savePhoto writes currentPhoto to disk. init must run before the surface callbacks fire and the
 * frame must be loaded before processPhoto, since both dereference the delegate and the frame
 * without checks.
 */
package com.zenvevia.amp.lib.postcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.image.ImageParams;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class PostcardManager implements SurfaceHolder.Callback {

	private final String TAG = "PostcardManager";

	/**
	 * Receives every lifecycle callback; set only by init and dereferenced without a null check in
	 * surfaceCreated, the frame-load callback, processPhoto and savePhoto.
	 */
	private ProcessPhotoDelegate delegate;
	/**
	 * Stays null until the image loader delivers the frame; processPhoto reads its size and draws
	 * it over the photo.
	 */
	private Bitmap webframe;
	/**
	 * Holds the latest composite, or a bitmap supplied through savePhoto(Bitmap) or
	 * setCurrentPhoto; processPhoto recycles whatever is here before building a new one.
	 */
	private Bitmap currentPhoto;
	/**
	 * Lets surfaceChanged stop a running preview before it reconfigures the camera.
	 */
	boolean isPreviewRunning = false;

	/**
	 * Opened in surfaceCreated; null if opening failed, if setPreviewDisplay failed, or after
	 * surfaceDestroyed.
	 */
	public Camera mCamera;
	SurfaceHolder previewHolder;

	private Activity activity;
	/**
	 * Copied from the loaded frame and zero until then; surfaceChanged matches picture sizes
	 * against them.
	 */
	private int frameHeight;
	private int frameWidth;

	/**
	 * Static, so each call to init overwrites the value seen by every instance.
	 */
	private static boolean cameraFront;
	private int rotation;
	/**
	 * Static value written by setCameraDisplayOrientation and returned by getRotationForBitmap,
	 * shared across instances.
	 */
	private static int orientation = 0;
	/**
	 * Camera index used both to open the camera and to query its CameraInfo; defaults to 0 until
	 * startCamera sets it.
	 */
	private int cameraId = 0;

	/**
	 * Dagger creates instances through PostcardManager_Factory, which injects
	 * providerForImageLoader after this constructor returns.
	 */
	@Inject
	public PostcardManager(){}

	/**
	 * The delegate is stored before setupFrame runs because the loader's completion callback calls
	 * it.
	 */
	public void init(ProcessPhotoDelegate delegate, String webframePath,Activity activity, boolean cameraFront){
		this.delegate = delegate;
		this.activity = activity;
		PostcardManager.cameraFront = cameraFront;

		setupFrame(webframePath);
	}

	/**
	 * Only records the holder and camera index; the camera itself is opened later, when the
	 * surface reports it was created.
	 */
	public void startCamera(SurfaceHolder holder, int cameraId) {
		previewHolder = holder;
		previewHolder.addCallback(this);
		// Needed for camera preview on older Android versions; newer versions ignore this setting.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.cameraId = cameraId;
	}

	/**
	 * Setup the frame by loading the image with the image loader
	 * 
	 * @param framePath
	 */
	private void setupFrame(String framePath){

		Log.d(TAG, "setup frame. path is " + framePath);

		// With a null path the frame is never loaded, webframe stays null and
		// finishedLoadingPostcard is never called.
		if (framePath==null) {
			Log.e(TAG, "Frame Path is NULL");
		}
		else {

			ImageParams imageParams 	= new ImageParams(LibraryApplication.getScreenWidth(), -1, false);
			DisplayImageOptions options = imageParams.createNewOptions();
			// Loading is asynchronous, so webframe is still null when this returns; the failure
			// and cancel callbacks do nothing, so the delegate is only notified on success.
			providerForImageLoader.get().loadImage(framePath, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					webframe = loadedImage;

					// also get the width and height of the image
					// these will be used to determine the best image size
					// for camera display
					if(webframe != null){
						frameHeight = webframe.getHeight();
						frameWidth = webframe.getWidth();
					}

					// callback for finish loading postcard
					delegate.finishedLoadingPostcard();
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});		
		}	
	}

	/**
	 * Process the photo given by the camera.
	 * 
	 * @param bytes
	 */
	public void processPhoto(byte[] bytes){
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;

		// Frees the previous composite's pixel memory before decoding a new full-size image; any
		// reference obtained earlier from getCurrentPhoto then points at a recycled bitmap.
		if (currentPhoto!= null) {
			if (!currentPhoto.isRecycled()) {
				currentPhoto.recycle();
			}
			currentPhoto = null;
		}

		System.gc();
		Bitmap photo1 = ImageFinder.getBitmap(bytes);

		// get correct orientation for bitmap
		int orientation = 0;

		// If metadata cannot be read, orientation stays 0 and the photo is used unrotated.
		try {

			Metadata metadata = ImageMetadataReader.readMetadata(new BufferedInputStream(new ByteArrayInputStream(bytes)));

			ExifIFD0Directory exifIFD0Directory = metadata.getDirectory(ExifIFD0Directory.class);

			// A missing directory or orientation tag also leaves orientation at 0.
			if (exifIFD0Directory != null && exifIFD0Directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
				int orientationFromDirectory = exifIFD0Directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);

				orientation = getOrientationFromMetadata(orientationFromDirectory);
			}

		} catch (ImageProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MetadataException e) {
			e.printStackTrace();
		}

		Matrix matrix = new Matrix();

		// For the front camera the rotation is negated and the image is mirrored; e.g. an EXIF
		// value of 90 becomes postRotate(-90).
		float fac = 1.0f;
		if (PostcardActivity.camera_front) {
			fac = -1.0f;
		}
		
		if (orientation !=0) {
			matrix.postRotate(orientation*fac);
		}
		if (PostcardActivity.camera_front) {
			// preScale puts the horizontal flip before the rotation in the matrix, so the mirror
			// is applied first.
			matrix.preScale(-1.0f, 1.0f);
		}

		Bitmap photo = Bitmap.createBitmap(photo1,0,0,photo1.getWidth(),photo1.getHeight(),matrix, true);
	

		o.inDensity = photo.getDensity();
		Bitmap frame = webframe;

		// Matching densities makes Canvas.drawBitmap draw the frame pixel for pixel onto the
		// photo; this changes the shared webframe bitmap itself.
		frame.setDensity(photo.getDensity());

		/**
		 * 1. Shrink the content
		 */

		/**
		 * Is the height of the photo (after it's rotated)
		 * greater than the height of the frame?
		 */
		boolean biggerPic = photo.getHeight()>frame.getHeight();

		boolean shrinkFrame;
		int desiredWidth;
		//pick the smallest desired width
		if (frame.getWidth()<photo.getWidth()) {
			shrinkFrame = false;
			desiredWidth = frame.getWidth();
		}
		else {
			shrinkFrame = true;
			desiredWidth = photo.getWidth();
		}

		int actualPhotoWidth;
		int actualPhotoHeight;

		//width should always be smaller
		if (photo.getWidth()<photo.getHeight()) {
			actualPhotoWidth = photo.getWidth();
			actualPhotoHeight = photo.getHeight();
		}
		else {
			actualPhotoWidth = photo.getHeight();
			actualPhotoHeight = photo.getWidth();
		}

		Log.d(TAG,"actualPhotoWidth:" + actualPhotoWidth +" actualPhotoHeight:"+actualPhotoHeight);

		// Caps the target width at the photo's short side; e.g. a 4000x3000 photo and a 3500-wide
		// frame give desiredWidth 3000.
		if (desiredWidth>actualPhotoWidth) {
			Log.d(TAG,"use photo width");
			desiredWidth = actualPhotoWidth;
		}

		Log.d(TAG,"photo height:" + photo.getHeight() + " photo width:" + photo.getWidth());

		float scale;
		// Continuing the 1080-wide frame and 720-wide photo example, scale is 720/1080 = 0.667, so
		// the frame is redrawn 720 wide.
		if (shrinkFrame) {
			scale = ((float)desiredWidth/(float)frame.getWidth());
		}else {
			scale = ((float)desiredWidth/(float)actualPhotoWidth);
		}
		Log.d(TAG,"scaling by factor:" + scale);

		if (shrinkFrame) {
			Log.d(TAG,"shrink frame");
			Matrix matrix2 = new Matrix();
			matrix2.postScale(scale, scale);
			frame = Bitmap.createBitmap(frame,0,0,frame.getWidth(),frame.getHeight(),matrix2, true);

		}else {
			Log.d(TAG,"shrink photo");
			matrix.postScale(scale, scale);
			Log.d(TAG,"frame width:" + frame.getWidth() + " frame height:" +frame.getHeight());
		}

		Bitmap rotatedPhoto = photo;
		Log.d(TAG,"rotated photo width:" + rotatedPhoto.getWidth() +","+rotatedPhoto.getHeight());

		// The crop size is the smaller of frame and photo in each dimension, so the crop always
		// fits inside the photo.
		int desiredHeight = frame.getHeight();
		int freeSpaceX = frame.getWidth();
		

		if (desiredHeight>rotatedPhoto.getHeight()) {
			desiredHeight = rotatedPhoto.getHeight();
		}

		if (freeSpaceX>rotatedPhoto.getWidth()) {
			freeSpaceX = rotatedPhoto.getWidth();
		}

		//Calculate center
		int left = rotatedPhoto.getWidth()-freeSpaceX;
		int top = rotatedPhoto.getHeight() - desiredHeight;
		left = left/2;
		top = top/2;

		if (left<0 || top <0) {
			left = 0;
			top = 0;
		}

		Bitmap croppedBitmap = Bitmap.createBitmap(rotatedPhoto,left,top,freeSpaceX,desiredHeight);

		// When the photo was taller than the original frame, the whole photo is resampled into the
		// crop size instead; the 720x1280 example is squeezed into 720x1000.
		if (biggerPic) {
			croppedBitmap = Bitmap.createScaledBitmap(rotatedPhoto, freeSpaceX, desiredHeight, false);
		}

		// Canvas needs a mutable bitmap, and the bitmaps from createBitmap may be immutable, so an
		// ARGB_8888 mutable copy is drawn on.
		Bitmap mutablePhoto = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas comboImage = new Canvas(mutablePhoto);

		// Drawn at the origin over the photo, so transparent parts of the frame let the photo show
		// through; any part of the frame beyond the crop is clipped.
		comboImage.drawBitmap(frame, 0f, 0f, null);

		//set current photo & call delegate
		currentPhoto = mutablePhoto;
		
		// callback for finish processing image
		delegate.finishedProcessingPhoto();

		System.gc();
	}

	/**
	 * Always returns 0; the EXIF orientation is read in processPhoto.
	 */
	public int getExifOrientationData(byte[] imageData) {
		return 0;
	}

	/**
	 * Maps EXIF rotation codes to degrees; every other code, including the mirrored variants and
	 * normal, maps to 0.
	 */
	private int getOrientationFromMetadata(int intFromMetadata) {

		int returnValue = 0;

		if (intFromMetadata==ExifInterface.ORIENTATION_ROTATE_180) {
			returnValue = 180;
		}
		else if (intFromMetadata==ExifInterface.ORIENTATION_ROTATE_270) {
			returnValue = 270;
		}
		else if (intFromMetadata==ExifInterface.ORIENTATION_ROTATE_90) {
			returnValue = 90;
		}

		return returnValue;
	}

	/**
	 * Save photo to local file with file name format:
	 * AppName_currentTime.jpg
	 */
	public void savePhoto(){

		// With no current photo, nothing is written and the delegate is not called.
		if (currentPhoto != null) {
			try {

				// The name joins the app name with the current epoch time in milliseconds.
				String fileName = LibraryApplication.context.getString(R.string.app_name) + "_" + new Date().getTime() + ".jpg";

				// The public Pictures directory is not created here; if it is missing,
				// FileOutputStream throws, the IOException is caught, and finishedSavingPhoto is
				// not called.
				String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" +fileName;
				File file = new File(path);
				OutputStream os;

				os = new FileOutputStream(file);

				Log.d(TAG,"writing to file:" + file.getAbsolutePath());
				boolean wrote;
				// The delegate is notified whatever compress returns; the result is only logged.
				wrote = currentPhoto.compress(Bitmap.CompressFormat.JPEG, 100, os);

				delegate.finishedSavingPhoto(currentPhoto, path);
				Log.d(TAG, "successfully wrote image?"+wrote);
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}	
	}

	/**
	 * The previous currentPhoto is replaced without being recycled, and the next processPhoto call
	 * will recycle the bitmap passed in here.
	 */
	public void savePhoto(Bitmap photo) {
		this.currentPhoto = photo;
		savePhoto();
	}

	/**
	 * Take a photo
	 */
	public void takePhoto() {
		// The same callback serves both the raw and JPEG stages; raw data is usually null unless
		// raw buffers were supplied, so the null check lets the JPEG bytes through to
		// processPhoto. The preview stops after capture until resetCurrentPhoto restarts it.
		mCamera.takePicture(null, mPictureCallback, mPictureCallback);
	}

	Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			// handlePictureTaken fires before processPhoto, which then runs to completion on this
			// callback.
			if (data!=null) {

				// delegate handlePictureTaken
				delegate.handlePictureTaken();

				// process photo
				processPhoto(data);
			}
		}
	};

	/**
	 * Only restarts the preview that stopped after takePicture; currentPhoto and isPreviewRunning
	 * are left unchanged.
	 */
	public void resetCurrentPhoto(){
		mCamera.startPreview();
	}

	public Bitmap getCurrentPhoto() {
		return currentPhoto;
	}

	public void setCurrentPhoto(Bitmap currentPhoto) {
		this.currentPhoto = currentPhoto;
	}

	public Bitmap getWebframe() {
		return webframe;
	}

	public void setWebframe(Bitmap webframe) {
		this.webframe = webframe;
	}

	/*
	 * Callbacks for Surface Holder
	 * 
	 */

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{    	
		// If the camera failed to open, the surface is left unconfigured.
		if (mCamera == null) {
			return;
		}
		if(isPreviewRunning)
		{
			mCamera.stopPreview();
			isPreviewRunning = false;
		}
		try {
			// On failure the camera is released and nulled, so later surface changes do nothing.
			mCamera.setPreviewDisplay(previewHolder);
		} catch (IOException e) {
			e.printStackTrace();

			mCamera.release();
			mCamera = null;
			return;
		}
		Parameters cameraParams = mCamera.getParameters();

		List<Size> sizes = cameraParams.getSupportedPreviewSizes();
		int actualWidth;
		int actualHeight;

		// Swaps the sides so the short side is the width; a 1920x1080 surface becomes width 1080
		// and height 1920, and the long side is passed first below.
		if (width>height) {
			actualWidth = height;
			actualHeight = width;
		}else {
			actualWidth = width;
			actualHeight = height;
		}

		Size optimalSize = CameraManager.getOptimalPreviewSize(sizes, actualHeight, actualWidth);

		// With no usable size, neither the parameters are applied nor the preview started.
		if(optimalSize != null)
		{
			Log.d(TAG, "size is not null");
			cameraParams.setPreviewSize(optimalSize.width, optimalSize.height);

			// detect and set orientation
			cameraParams = setOrientation(cameraParams);
			
			// set jpeg values
			cameraParams.setPictureFormat(ImageFormat.JPEG);
			cameraParams.setJpegQuality(100);

			// Uses the first supported picture size that has either side equal to either frame
			// dimension, otherwise the first size listed; before the frame loads both dimensions
			// are 0, so the first size is used.
			List<Size> sizes2 = cameraParams.getSupportedPictureSizes();
			Size sizeToUse = sizes2.get(0);
			for (Size s: sizes2) {
				if (s.height == frameHeight ||s.width == frameHeight ||s.height == frameWidth ||s.width == frameWidth) {
					sizeToUse = s;
					break;
				}
			}

			// set picture size
			Log.d(TAG, "set pic size. height: " + sizeToUse.height + ", width: " + sizeToUse.width);
			cameraParams.setPictureSize(sizeToUse.width, sizeToUse.height);

			Log.d(TAG, "flash");

			Log.d(TAG, "focus");

			Log.d(TAG, "set params");
			mCamera.setParameters(cameraParams);

			mCamera.startPreview();
			isPreviewRunning = true;
			
			// Runs after startPreview and overwrites the display orientation and the rotation
			// parameter set by setOrientation.
			setCameraDisplayOrientation(activity, mCamera);

		}

	}

	/**
	 * Combines the sensor mounting angle with the display rotation; a back camera at 90 on
	 * ROTATION_0 gives (90-0+360)%360 = 90, and a front camera at 270 on ROTATION_90 gives
	 * (270+90)%360 = 0, then (360-0)%360 = 0.
	 */
	public void setCameraDisplayOrientation(Activity activity, Camera camera) {
		int result;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

		int degrees = 0;

		switch (rotation) {
		case Surface.ROTATION_0: 
			degrees = 0; 
			break;
		case Surface.ROTATION_90: 
			degrees = 90; 
			break;
		case Surface.ROTATION_180: 
			degrees = 180; 
			break;
		case Surface.ROTATION_270: 
			degrees = 270; 
			break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;  // compensate the mirror
		} else {  // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);

		Parameters p = camera.getParameters();
		// The same angle also becomes the JPEG rotation parameter, applied with a second
		// setParameters call.
		p.setRotation(result);
		camera.setParameters(p );
		orientation  = result;
	}

	public int getRotationForBitmap(){
		return orientation;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		if(mCamera != null)
		{
			mCamera.stopPreview();
			isPreviewRunning = false;
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The delegate is called before the camera is opened, so it must already have been set by
		// init.
		delegate.handleSurfaceCreated();

		if(mCamera == null){
			try{
				// If opening fails, mCamera stays null and surfaceChanged returns without
				// configuring anything.
				mCamera = Camera.open(cameraId);
			}catch(Exception e){
				Log.e(TAG,"camera not available");
				e.printStackTrace();
			}
		}	
	}

	/**
	 * 
	 * @param params
	 * @return parameters with the correct orientation set
	 */
	public Camera.Parameters setOrientation(Camera.Parameters params){

		Display display = ((WindowManager)LibraryApplication.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Log.e(TAG, "display.getRotation()=" + display.getRotation());

		if (display.getRotation() == Surface.ROTATION_0) {
			Log.d(TAG, "rotation 0");
			mCamera.setDisplayOrientation(90);
			rotation = 90;
			if (PostcardActivity.camera_front) {
				rotation = 270;
			}
		}

		if (display.getRotation() == Surface.ROTATION_90) {
			Log.d(TAG, "rotation 90");
			rotation = 0;
			if (PostcardActivity.camera_front) {
				rotation = 180;
			}
		}

		if (display.getRotation() == Surface.ROTATION_180) {
			Log.d(TAG, "rotation 180");
			rotation = 0;
		}

		if (display.getRotation() == Surface.ROTATION_270) {
			Log.d(TAG, "rotation 270");
			mCamera.setDisplayOrientation(180);
			rotation = 180;
			if (PostcardActivity.camera_front) {
				rotation = 0;
			}
		}
		params.set("rotation", rotation);
		return params;
	}

	/**
	 * Per capture, handlePictureTaken is followed by finishedProcessingPhoto;
	 * finishedLoadingPostcard comes after a successful frame load, handleSurfaceCreated before the
	 * camera opens, and finishedSavingPhoto after a write attempt, with the path.
	 */
	public interface ProcessPhotoDelegate {

		public abstract void finishedLoadingPostcard();
		public abstract void handleSurfaceCreated();
		public abstract void handlePictureTaken();
		public abstract void finishedProcessingPhoto();
		public abstract void finishedSavingPhoto(Bitmap photo, String path);

	}

	/**
	 * Provider for ImageLoader
	 */
	@Inject
	protected Provider<ImageLoader> providerForImageLoader;

}
