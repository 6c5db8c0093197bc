/*
 * Gets a photo either from the camera or from the media store picker, turns the result into a file
 * path, and hands that path to ProfileUploadPhotoActivity before finishing the host activity.
 * handleTakePhoto stores the target file in snappedPhotoUri, and onActivityResult relies on it
 * later through findImageToUpload, which falls back to the newest media-store image when that file
 * is too small. It can also build a signed Flickr authorization URL from the static frob and open
 * it in UrlActivity. Dialogs are PhotoShareDialogFragment instances that choose their content from
 * an "id" argument and call back into this fragment as their target.
 */
package com.zenvevia.amp.lib.photoshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.WindowManager;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.sn.ProfileUploadPhotoActivity;
import com.zenvevia.amp.lib.web.UrlActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.SortedMap;
import java.util.TreeMap;

public class AbstractPhotoFragment extends AmpFragment implements PhotoshareConstants {

	private static final String TAG = "AbstractPhotoFragment";

	/**
	 * Dialog ids, passed as the "id" argument that PhotoShareDialogFragment switches on.
	 */
	public final static int DIALOG_LAUNCHBROWSER_ID = 1;
	public final static int DIALOG_PROGRESS_GETFROB_ID = 2;
	public final static int DIALOG_PROGRESS_GETAUTH_ID = 3;

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult.
	 */
	protected final static int REQUEST_TAKE_PHOTO = 1;
	protected final static int REQUEST_CHOOSE_IMAGE = 2;
	protected final static int REQUEST_LOGIN = 3;

	/**
	 * Relative to the external storage root.
	 */
	protected static final String PICTURE_FOLDER = "DCIM/Camera";
	/**
	 * Set by handleTakePhoto only when external storage is mounted; otherwise it keeps its
	 * previous value, which is null if it was never set.
	 */
	protected Uri snappedPhotoUri;

	protected long photoButtonPressedTime;
	/**
	 * The dialog most recently opened through showDialog; hideDialog dismisses only this one, not
	 * dialogs from showProblemDialog.
	 */
	private DialogFragment visibleDialog;

	private static final String AUTH_URL_BASE = "https://flickr.com/services/auth/";
	private static final String AUTH_PERMISSIONS = "write";
	// Photos not larger than this are treated as missing and deleted
	private static final int MAX_THUMBNAIL_SIZE = 50000;

	/**
	 * Must hold a value before authenticateViaBrowser runs, because it is signed into the URL;
	 * being static, it is shared by every instance.
	 */
	public static String frob;

	/**
	 * Calls the camera app to take a photo
	 */
	protected void handleTakePhoto() {
		photoButtonPressedTime = System.currentTimeMillis();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Without mounted storage no output location is passed, so the camera app decides where
		// the image goes and snappedPhotoUri is left as it was.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File photoFolder = new File(Environment.getExternalStorageDirectory(), PICTURE_FOLDER);
			// mkdir does nothing when the folder already exists.
			photoFolder.mkdir();

			String fileName = getFileName();
			File photoFile = new File(photoFolder, fileName);
			// Kept so the result handling can locate the file after the camera returns.
			snappedPhotoUri = Uri.fromFile(photoFile);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, snappedPhotoUri);
		}
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public String getFileName() {
		// The name is the camera_image_prefix string followed by the current milliseconds and
		// ".jpg", so calls made in different milliseconds give distinct names.
		return new StringBuffer().append(getString(R.string.camera_image_prefix))
				.append(System.currentTimeMillis()).append(".jpg").toString();
	}

	/**
	 * Lets the user pick a photo from the internal media store
	 */
	protected void handleChoosePhoto() {
		// Only the internal media store is offered; the choice comes back under
		// REQUEST_CHOOSE_IMAGE.
		Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		startActivityForResult(choosePhotoIntent, REQUEST_CHOOSE_IMAGE);
	}

	/**
	 * Recompresses only when the camera file exists and is larger than MAX_THUMBNAIL_SIZE bytes:
	 * the bitmap is encoded as JPEG at quality 50 and decoded again, giving the same dimensions
	 * with lossier pixels; otherwise rawImage is returned unchanged.
	 */
	protected Bitmap compressImage(Bitmap rawImage) {
		Bitmap compressedImage = rawImage;

		if (snappedPhotoUri != null) {
			File photoTaken = new File(snappedPhotoUri.getPath());
			if (photoTaken.exists() && photoTaken.length() > MAX_THUMBNAIL_SIZE) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				compressedImage.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
				byte[] compressedBytes = outputStream.toByteArray();
				compressedImage = BitmapFactory.decodeByteArray(compressedBytes, 0,
						compressedBytes.length);
			}
		}
		return compressedImage;
	}

	/**
	 * Returns a path to the image that has just been taken.
	 */
	protected Uri findImageToUpload() {
		Uri imageToUploadUri = null;

		if (snappedPhotoUri != null) {
			// check to see if the file exists before adding it to the image
			// view, if it doesn't - delete it and retrieve the newest image
			File photoTaken = new File(snappedPhotoUri.getPath());
			// A 60000-byte file is used as it is, while a 40000-byte or missing file is deleted
			// and replaced by the newest media-store image.
			if (photoTaken.exists() && photoTaken.length() > MAX_THUMBNAIL_SIZE) {
				imageToUploadUri = snappedPhotoUri;

				// trigger the media scanner so that the image shows up in
				// galleries
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(imageToUploadUri);
				getActivity().sendBroadcast(mediaScanIntent);
			} else {
				// remove the file and fall back to the newest image
				photoTaken.delete();
				imageToUploadUri = findNewestImage();
			}
		}

		return imageToUploadUri;
	}

	private static final String[] IMAGE_COLUMNS = new String[] { MediaStore.MediaColumns._ID };
	private static final String[] IMAGE_COLUMNS_INCL_TAKEN = new String[] {
			MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN };
	/**
	 * LIMIT is appended to the sort clause, so each query returns at most the single most recently
	 * taken image.
	 */
	private static final String IMAGE_SORTORDER = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC "
			+ "LIMIT 1";

	/**
	 * Compares the newest internal image with the newest external one by DATE_TAKEN and returns
	 * the content URI of the later one. If both stores are empty, imageId stays -1 and the URI
	 * ends in -1.
	 */
	protected Uri findNewestImage() {
		Uri imageToUploadUri = null;

		Uri baseUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		int imageId = -1;
		long imageDateTaken = -1;

		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.INTERNAL_CONTENT_URI, IMAGE_COLUMNS_INCL_TAKEN, null, null,
				IMAGE_SORTORDER);
		try {
			if (cursor.moveToFirst()) {
				// Column indexes follow IMAGE_COLUMNS_INCL_TAKEN: 0 is _ID and 1 is DATE_TAKEN.
				imageDateTaken = cursor.getLong(1);
				imageId = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}

		cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS_INCL_TAKEN, null, null,
				IMAGE_SORTORDER);
		try {
			if (cursor.moveToFirst()) {
				long externalDateTaken = cursor.getLong(1);
				// External wins only if strictly newer; with an empty internal store
				// imageDateTaken stays -1, so any external image wins.
				if (externalDateTaken > imageDateTaken) {
					imageId = cursor.getInt(0);
					baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
			}
		} finally {
			cursor.close();
		}

		imageToUploadUri = ContentUris.withAppendedId(baseUri, imageId);

		return imageToUploadUri;
	}

	/**
	 * Replaces visibleDialog without dismissing a dialog it referred to before.
	 */
	public void showDialog(int id) {
		visibleDialog = getDialogFragment(id, null);
		visibleDialog.show(getFragmentManager(), "dialog");
	}

	public void hideDialog() {
		if (visibleDialog != null) {
			visibleDialog.dismiss();
		}
	}

	/**
	 * A nonzero messageId is wrapped in an Exception, whose toString text the problem dialog
	 * shows; with 0 the dialog shows an empty message.
	 */
	protected void showProblemDialog(int messageId, Exception exception) {
		Exception dialogException = null;
		if (messageId != 0) {
			dialogException = new Exception(getResources().getString(messageId));
		}
		DialogFragment dialog = getDialogFragment(DIALOG_PROBLEM_ID, dialogException);
		dialog.show(getFragmentManager(), "dialog");
	}

	/**
	 * The TreeMap keeps the keys sorted, so both the URL and the signature list them as api_key,
	 * frob, perms. The result comes back as REQUEST_LOGIN, which onActivityResult does not act on.
	 */
	public void authenticateViaBrowser() {
		SortedMap<String, String> urlArgList = new TreeMap<String, String>();
		urlArgList.put("api_key", FlickrHelper.getFlickrApiKey());
		urlArgList.put("perms", AUTH_PERMISSIONS);
		urlArgList.put("frob", frob);

		Intent authIntent = new Intent(getActivity(), UrlActivity.class);
		String signedUrl = FlickrHelper.buildSignedURL(AUTH_URL_BASE, urlArgList,
				FlickrHelper.getFlickrApiSecret());
		authIntent.putExtra("Content", signedUrl);
		startActivityForResult(authIntent, AbstractPhotoFragment.REQUEST_LOGIN);
	}

	/**
	 * The exception is serialized into the arguments, and setTargetFragment lets button handlers
	 * in the dialog call back into this fragment.
	 */
	public DialogFragment getDialogFragment(int id, Exception exception) {
		DialogFragment dialog = new PhotoShareDialogFragment();
		dialog.setTargetFragment(this, 0);
		Bundle args = new Bundle();
		args.putInt("id", id);
		if (exception != null) {
			args.putSerializable("exception", exception);
		}
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String imagePath = null;
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Remove fullscreen flag so any dialogs shown will work
				// correctly
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				imagePath = handleTakePhotoResult();
			}
			break;
		case REQUEST_CHOOSE_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				imagePath = handleChooseImageResult(data);
			}
			break;
		case REQUEST_LOGIN:
			// no need to do anything
			break;
		}
		// A path exists only after a successful take or pick that resolved to one.
		if (imagePath != null) {
			handleImagePath(imagePath);
		}
	}

	/**
	 * Finishing the host activity after starting the upload screen removes the photo screen from
	 * the back stack.
	 */
	public void handleImagePath(String imagePath) {
		Intent intent = new Intent(getActivity(), ProfileUploadPhotoActivity.class);
		intent.putExtra("ImagePath", imagePath);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Reads the DATA column, the stored file path, from the first row returned for the picked
	 * content URI.
	 */
	public String handleChooseImageResult(Intent data) {
		String imagePath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Get the Image from data
		Cursor actualimagecursor = getActivity().managedQuery(data.getData(), proj, null, null,
				null);

		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Get Actual stored Image from the cursor
		actualimagecursor.moveToFirst();

		imagePath = actualimagecursor.getString(actual_image_column_index);
		return imagePath;
	}

	/**
	 * Content URIs, from findNewestImage, are turned into a file path through the DATA column,
	 * while file URIs for the camera file give their path directly. A null URI, which comes from a
	 * null snappedPhotoUri, shows a problem dialog and returns null.
	 */
	public String handleTakePhotoResult() {
		String imagePath = null;
		// Make the image that was taken visible by letting android
		// know a photo has been added
		Uri imageToUploadUri = findImageToUpload();
		if (imageToUploadUri == null) {
			showProblemDialog(R.string.exception_retrieving_image, null);
		} else if ("content".equals(imageToUploadUri.getScheme())) {
			Cursor cursor = getActivity().getContentResolver().query(imageToUploadUri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					imagePath = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		} else {
			imagePath = imageToUploadUri.getPath();
		}
		return imagePath;
	}

	/**
	 * Connects to the media scanner off the main thread, waits on this task object until
	 * onMediaScannerConnected notifies it, and then scans the camera file. The connection is
	 * closed in onScanCompleted.
	 */
	protected class UpdateMediaScannerService extends AsyncTask<String, Void, Void> implements
			MediaScannerConnection.MediaScannerConnectionClient {
		MediaScannerConnection scanner;

		@Override
		protected Void doInBackground(String... params) {
			scanner = new MediaScannerConnection(getActivity(), this);
			scanner.connect();
			synchronized (this) {
				try {
					// The loop checks isConnected again after each wakeup, so a wakeup that comes
					// before the connection is ready just waits again.
					while (scanner.isConnected() == false) {
						wait();
					}
					File photoTaken = new File(snappedPhotoUri.getPath());
					scanner.scanFile(photoTaken.getAbsolutePath(), null);
				} catch (InterruptedException e) {
				}
			}
			return null;
		}

		@Override
		public void onMediaScannerConnected() {
			synchronized (this) {
				notify();
			}
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			if (scanner != null) {
				scanner.disconnect();
			}
		}
	}

	/**
	 * Builds its dialog from the "id" and optional "exception" arguments set by getDialogFragment;
	 * it is a public static class so the framework can recreate it without an outer instance.
	 */
	public static class PhotoShareDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			super.onCreateDialog(savedInstanceState);
			int dialogId = getArguments().getInt("id");
			Exception e = (Exception) getArguments().getSerializable("exception");
			Dialog dialog;

			switch (dialogId) {
			case DIALOG_PROBLEM_ID:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// A message, even an empty one, is set here so the created AlertDialog has a
				// message area for the exception text below.
				builder.setTitle(R.string.dialog_problem_title).setCancelable(false)
						.setMessage("");

				builder.setPositiveButton(R.string.button_ok, null);
				dialog = builder.create();
				break;
			case DIALOG_PROGRESS_GETFROB_ID:
				dialog = new ProgressDialog(getActivity());
				// Cancelling the progress dialog is reported to this fragment's onCancel.
				dialog.setOnCancelListener(this);
				((ProgressDialog) dialog).setMessage(getResources().getString(
						R.string.dialog_connectflickr_text));
				break;
			case DIALOG_PROGRESS_GETAUTH_ID:
				dialog = new ProgressDialog(getActivity());
				dialog.setOnCancelListener(this);
				((ProgressDialog) dialog).setMessage(getResources().getString(
						R.string.dialog_retrievingtoken_text));
				break;
			case DIALOG_LAUNCHBROWSER_ID:
				builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.dialog_launchbrowser_text).setCancelable(true);

				// OK runs authenticateViaBrowser on the target fragment set in getDialogFragment.
				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						((AbstractPhotoFragment) getTargetFragment()).authenticateViaBrowser();
					}
				});
				builder.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				dialog = builder.create();
				break;
			default:
				// Unknown ids produce no dialog.
				dialog = null;
			}

			// If there's an exception to show, then make sure it's shown.
			if (dialogId == DIALOG_PROBLEM_ID) {
				if (e != null) {
					((AlertDialog) dialog).setMessage(e.toString());
				}
			}

			return dialog;
		}
	}

}
