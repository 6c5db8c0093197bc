/*
 * Runs a camera postcard screen that places a downloaded frame image over a live camera preview
 * and turns a captured frame into a postcard bitmap. onActivityCreated first checks for a camera
 * and the CAMERA permission. When both are present it initialises PostcardManager with the frame
 * path and facing, then starts the preview on the SurfaceView. PostcardManager reports back
 * through the ProcessPhotoDelegate callbacks. finishedLoadingPostcard sizes the views and wires
 * the capture and flip buttons. A capture grabs one preview frame, which becomes the postcard and
 * switches the UI to share, save and discard. Discard and a finished save both return to camera
 * mode through resetPhoto. The postcard bitmap field and PostcardActivity.camera_front are the
 * state these paths share.
 */
package com.zenvevia.amp.lib.postcard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.inject.Inject;

public class PostcardFragment extends AmpFragment implements PostcardManager.ProcessPhotoDelegate{
    public static final String TAG = "PostcardActivity";
    public static final String FRAME_PATH = "frameurl";
    public static final String ALLOW_EMAIL = "allowEmail";
    public static final String ALLOW_FACEBOOK = "allowFacebook";
    /**
     * Request code sent with the CAMERA permission request and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    @Inject PostcardManager postcardManager;

    protected ProgressDialog dialog;
    protected AnalyticsManager analyticsManager;
    private SurfaceView cameraView;
    private ImageView frame;
    private View postcardBackground;
    /**
     * Non-null only between a capture and the next resetPhoto, which recycles it. Share and save
     * read it.
     */
    private Bitmap postcard;
    private Button discardButton;
    private Button shareButton;
    private Button takePhotoButton;
    private Button frontCameraButton;

    private Button saveButton;
    public static final int FOTO_MODE = 0;

    /**
     * Returns a new bitmap with bmp1's size and config. bmp1 is drawn first, then bmp2, scaled to
     * the same size without filtering, is drawn over it at the origin, so bmp2's transparent areas
     * let bmp1 show through. For example, a 480x640 photo with a 960x1280 frame gives a 480x640
     * result with the frame halved.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Bitmap bm3 = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), false);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bm3, 0, 0, null);
        return bmOverlay;
    }

    /**
     * Injection runs before super.onCreate, so postcardManager and analyticsManager are already
     * set when the base class's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.d("rqr","inrqr");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When the permission is granted, camera setup was already skipped in
                    // onActivityCreated. So the item is reopened through navManager to start a
                    // fresh screen, and this one finishes.
                    int id = getArguments().getInt("Id");
                    Item item = ItemManager.getItemForId(id);
                    navManager.handleItemClickAndLoadActivity(getActivity(), 0, item);
                    getActivity().finish();
                } else {
                    // A denial or a cancelled request (empty arrays) closes the screen.
                    getActivity().finish();
                }
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView:" + rootId);

        View view = super.onCreateView(inflater,container,savedInstanceState,R.layout.postcard);
        frame = (ImageView) view.findViewById(R.id.postcard_frame);
        cameraView = (SurfaceView) view.findViewById(R.id.camera_surfacepc);
        postcardBackground = view.findViewById(R.id.postcard_background);
        discardButton = (Button) view.findViewById(R.id.discard_button);
        saveButton = (Button) view.findViewById(R.id.save_button);
        shareButton = (Button) view.findViewById(R.id.share_button);
        takePhotoButton = (Button) view.findViewById(R.id.camera_button);
        frontCameraButton = (Button) view.findViewById(R.id.front_camera_button);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defaults to 0 when "Id" is absent. The share, save, capture and flip handlers use it to
        // look up the item name for analytics.
        rootId = getArguments().getInt("Id", 0);
        // Without a camera only the dialog is shown. The manager is never initialised and no
        // button listeners are set.
        if (getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA) == false) {
            String alertMessage = "Your device doesn't have a camera, which this feature requires.";
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("No Camera Detected");
            builder.setMessage(alertMessage);
            builder.show();
        } else {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_DENIED) {

                    // Nothing else is set up on this path. The outcome arrives in
                    // onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CAMERA);

                } else {
                    String framePath = getArguments().getString(FRAME_PATH);
                    // init must come before startCamera. The same camera_front flag goes to init
                    // and, through chooseCamera, becomes the facing constant passed to
                    // startCamera.
                    postcardManager.init(this, framePath, getActivity(), PostcardActivity.camera_front);
                    postcardManager.startCamera(cameraView.getHolder(),chooseCamera());
                    // This local FrameLayout is a different view from the ImageView field named
                    // frame.
                    FrameLayout frame = (FrameLayout)getView().findViewById(R.id.outer_framepc);

                    setupBackground(frame);
                    setupBackground(postcardBackground);

                    /**
                     * Hide status bar:
                     */
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getActivity().getWindow().setAttributes(attrs);
                    // findViewById may return null, so padding is cleared only when the outer
                    // frame exists.
                    if (frame != null)
                        frame.setPadding(0, 0, 0, 0);
                }
        }
    }

    private void setFrameWithPhoto(){
        runPhotoFrameAnimation(R.anim.shrink_image_view);
    }

    private void resetFrame(){
        runPhotoFrameAnimation(R.anim.grow_image_view);
    }

    /**
     * Shows the plain web frame, then swaps in the postcard and runs the animation only if a
     * postcard exists. handlePictureTaken runs either way, so the photo buttons are shown even
     * during a reset.
     */
    private void runPhotoFrameAnimation(int animation){
        frame.setImageBitmap(postcardManager.getWebframe());
        if(postcard != null){
            frame.setImageBitmap(postcard);
            Animation shrinkAnim = AnimationUtils.loadAnimation(getActivity(),animation);
            frame.startAnimation(shrinkAnim);
        }
        handlePictureTaken();
    }

    private void changeButtonsShowCamera(){
        takePhotoButton.setVisibility(View.VISIBLE);
        frontCameraButton.setVisibility(View.VISIBLE);
        discardButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
    }
    private void changeButtonsHideCamera(){
        takePhotoButton.setVisibility(View.GONE);
        frontCameraButton.setVisibility(View.GONE);
        discardButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }
    /**
     * Listeners are set anew on each call and replace the previous ones on the same buttons.
     */
    private void changeUiForPhoto(){
        postcardBackground.setVisibility(View.VISIBLE);
        changeButtonsHideCamera();

	    /*
		 * set clicklistener on the share button
		 */

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                            // A tap with no postcard does nothing.
                            if (postcard != null) {

                                Item item = ItemManager.getItemForId(rootId);
                                String nm = item.getName();
                                // A null or empty item name is logged as a single space. The save,
                                // flip and capture handlers follow the same rule.
                                if(Utils.isNullOrEmpty(nm)){
                                    nm = " ";
                                }
                                analyticsManager.logEvent(nm, "Postcard_SharePicture");

                                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                i.setType("image/jpeg");
                                // Subject and body come from the root item's extra properties,
                                // with HTML reduced to plain text.
                                i.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml(getRootItem().getItemExtraProperty("EmailSubject")).toString());
                                i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getRootItem().getItemExtraProperty("EmailMessage")).toString());
                                // insertImage returns null when the image could not be stored, and
                                // the share is then abandoned without a message.
                                String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), postcard, "Postcard", null);
                                if (path == null) {
                                    return;
                                }
                                Uri uri = Uri.parse(path);
                                i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                                startActivity(Intent.createChooser(i, getString(R.string.share_postcard_title)));

                            }

                }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving completes through finishedSavingPhoto, which scans the file and resets to
                // camera mode.
                postcardManager.savePhoto(postcard);

                Item item = ItemManager.getItemForId(rootId);
                String nm = item.getName();
                if(Utils.isNullOrEmpty(nm)){
                    nm = " ";
                }
                analyticsManager.logEvent(nm, "Postcard_SavePicture");
            }
        });

		/*
		 * set clicklistener on the discard button
		 */
        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPhoto();
            }
        });
    }

    /**
     * The order matters. resetFrame still sees the postcard and switches to the photo buttons,
     * then changeButtonsShowCamera restores the camera buttons. setupTakePhoto puts the web frame
     * back in the ImageView before the postcard bitmap is recycled and cleared. This requires a
     * non-null postcard.
     */
    private void resetPhoto() {
        resetFrame();
        changeButtonsShowCamera();
        setupTakePhoto();
        postcard.recycle();
        postcard = null;
        postcardManager.resetCurrentPhoto();
        System.gc();
    }

    @Override
    public void finishedLoadingPostcard() {
        setupTakePhoto();
    }

    /**
     * The frame is scaled to screen width with its aspect ratio kept: height = screenWidth *
     * frameHeight / frameWidth, multiplied before dividing to keep integer precision. With a
     * 1080-pixel screen and an 800x600 frame the height is 1080*600/800 = 810. The camera view
     * gets the same size so the preview lines up under the frame.
     */
    private void setupTakePhoto(){
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        params.height = (LibraryApplication.getScreenWidth()*postcardManager.getWebframe().getHeight())/postcardManager.getWebframe().getWidth();
        params.width = LibraryApplication.getScreenWidth();
        frame.setImageBitmap(postcardManager.getWebframe());

        ViewGroup.LayoutParams cameraParams = cameraView.getLayoutParams();
        cameraParams.height = params.height;
        cameraParams.width = params.width;

        hideBackgroundAfterDelay();

		/*
		 * set an on click listener on the camera button
		 */

        takePhotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A capture is attempted only while the manager reports a running preview.
                // Otherwise a camera-problem dialog is shown.
                if (postcardManager.isPreviewRunning) {
                    captureScreen();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.camera_problem_title);
                    builder.setMessage(R.string.camera_problem_message);

                    builder.show();
                }
            }
        });

        frontCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the static facing and then detaches and reattaches this fragment, so its
                // view is rebuilt and the camera setup runs again with the new flag.
                PostcardActivity.camera_front = !PostcardActivity.camera_front;

                Item item = ItemManager.getItemForId(rootId);
                String nm = item.getName();
                if(Utils.isNullOrEmpty(nm)){
                    nm = " ";
                }
                analyticsManager.logEvent(nm, "Postcard_RotateCamera");

                Fragment frg = PostcardFragment.this;
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.detach(frg);
                ft.attach(frg);
                ft.commit();
            }
        });
    }


    public void captureScreen() {
        // The next preview frame is delivered once to mPreviewListener, which builds the postcard.
        // Later frames are not captured.
        postcardManager.mCamera.setOneShotPreviewCallback(mPreviewListener);

        Item item = ItemManager.getItemForId(rootId);
        String nm = item.getName();
        if(Utils.isNullOrEmpty(nm)){
            nm = " ";
        }
        analyticsManager.logEvent(nm, "Postcard_TakePicture");
    }


    /**
     * Maps the static flag to the Camera facing constant that startCamera receives as the camera
     * id.
     */
    private int chooseCamera() {

        int camId;
        if (PostcardActivity.camera_front) {
            camId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            camId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        return camId;
    }

    /**
     * A Handler created here posts to the calling thread's looper. The background is hidden 400 ms
     * later.
     */
    private void hideBackgroundAfterDelay() {
        Runnable hideBackgroundTask = new Runnable() {
            @Override
            public void run() {
                postcardBackground.setVisibility(View.GONE);
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(hideBackgroundTask,400);
    }
    @Override
    public void finishedProcessingPhoto(){
        setFrameWithPhoto();
    }
    @Override
    public void finishedSavingPhoto(Bitmap photo, String path){
        // The saved file is announced through a media scanner broadcast and also scanned directly,
        // then the screen returns to camera mode.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        String[] paths = {path};
        MediaScannerConnection.scanFile(getActivity(), paths,
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        resetPhoto();
    }
    @Override
    public void handlePictureTaken(){
        changeUiForPhoto();
    }
    @Override
    public void handleSurfaceCreated(){
        cameraView.setWillNotDraw(false);
    }

    /**
     * Converts a raw preview frame into the postcard. It reads the preview size and format and
     * wraps the data in a YuvImage. It compresses the full frame to JPEG at quality 100 and
     * decodes that into a Bitmap. preScale mirrors front-camera frames before the rotation from
     * the manager is applied. A 640x480 frame rotated 90 degrees becomes 480x640. The web frame is
     * then overlaid at the photo's size, the result is stored in postcard, and the photo animation
     * runs.
     */
    private Camera.PreviewCallback mPreviewListener = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = postcardManager.mCamera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            int w = size.width;
            int h = size.height;

            YuvImage img = new YuvImage(data, parameters.getPreviewFormat(), w, h, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            img.compressToJpeg(new Rect(0, 0, w, h), 100, out);

            byte[] imgBytes = out.toByteArray();

            int degrees = postcardManager.getRotationForBitmap();
            Bitmap bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);

            Matrix matrix = new Matrix();
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            if (PostcardActivity.camera_front) {
                matrix.preScale(-1.0f, 1.0f);
            }

            Bitmap photo = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

            ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight();
            Bitmap bm3 = postcardManager.getWebframe();
            postcard = overlay(photo, bm3);
            setFrameWithPhoto();
            Log.d("camerapreview", "onPreviewFrame size x = " + Integer.toString(w)
                    + " y = " + Integer.toString(h));
        }
    };
}
