package com.zenvevia.amp.lib.map.ar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationListener;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.locations.LocationInfoManager;
import com.zenvevia.amp.lib.map.AmpLocation;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Camera fragment that overlays the current map's locations using the compass heading and tilt. It
 * plots locations only after a location fix inside the distance limit and enough stable sensor
 * readings.
 */
public class ArMapFragment extends AmpFragment implements SensorEventListener, AmpLocationListener {

    private static final boolean DEBUG_MODE = false;
    /**
     * Heading in degrees from 0 to 360, true north, kept in a static field. It is shared by every
     * instance of this fragment.
     */
    private volatile static float direction = 0;
    public static final String IEP_AR_LINK_MAP_ID = "linkmapid";
    
    public static final String IEP_AR_MAXIMUM_DISTANCE_METERS = "armaximumdistance";
    /**
     * Used when the distance argument is absent, empty, not a number or zero.
     */
    private static float MAX_DISTANCE_DEFAULT_METERS = 8200f;
    
    public static final int LANDSCAPE_RIGHT = 1;
    public static final int LANDSCAPE_LEFT = 2;
    public static final int PORTRAIT = 3;
    
    /**
     * Passed on to the camera view. It is also the number of roll samples that must arrive before
     * orientation is judged, so the first samples after resume always count as portrait.
     */
    public static final int MIN_ROLL_THRESHOLD = 30;
    
    private final String TAG = "ArMapActivity";
    
    @Inject AmpLocationManager locMan;
    private SensorManager sensorMan;
    private CustomCameraView cv;
    private Location curLocation;
    private List<AmpLocation> locations;
    private int mapId;
    private GeomagneticField geoField;
    
    private float maxLocationDistanceMeters;
    
    /**
     * Ring buffers of the last BUFFER_SIZE readings. Each uses a sentinel for empty slots (-1 for
     * direction, -Integer.MAX_VALUE for roll), so both are rebuilt in setupSensor on every resume.
     */
    private float[] directionBuffer;
    private int directionBufferIndex;
    
    private float[] rollBuffer;
    private int rollBufferIndex;
    
    private int currentOrientation;
    
    private MainActivity parentActivity;
    private TabHost parentTabs;
    
    //FrameLayout will contain the camera and the start-up instructions.
    private FrameLayout mainLayout;
    
    private TextView bearingText;
    
    //This view will hold the dialog box that displays instructions.
    private LinearLayout startupInfoView;
    
    //Determines if we have a non-null location that is in bounds.
    private boolean inBounds;
    
    //do we currently have a location?
    private boolean haveLocation;
    private boolean haveSensorData;
    
    //are we currently showing a message?
    private boolean showingMessage;
    
    private int rollCount;
    
    private boolean hasAllHardware;
    
    OrientationEventListener orientationListener;
    
    private final int BUFFER_SIZE = 10;
    
    
    /**
     * Reused on every sensor event so nothing is allocated per reading. The rotation needs the
     * latest accelerometer and magnetometer values together.
     */
    private float[] mGData = new float[3];
    private float[] mMData = new float[3];
    private float[] mR = new float[16];
    private float[] mI = new float[16];
    private float[] mOrientation = new float[3];
    private float lastAverage = 0;
    private int numSensorReadings = 0;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	((HasActivityComponent) getActivity()).getComponent().inject(this);
    	super.onCreate(savedInstanceState);  
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainLayout = (FrameLayout) this.onCreateView(inflater, container, savedInstanceState, new FrameLayout(this.getActivity()));
		// getArguments() must not be null. A non-numeric id throws NumberFormatException. An
		// absent id or an id of 0 falls back to the primary map.
		String idString = getArguments().getString(IEP_AR_LINK_MAP_ID);
		if (idString != null) mapId = Integer.parseInt(idString);
		if (mapId == 0) {
			//default to the primary map
			mapId = LocationInfoManager.getMapId();
		}
		// Loaded once per view creation. Later distance checks and plots all use this list.
		locations = LocationInfoManager.getLocationsForMap(mapId);
		
		String maxLocDistString = getArguments().getString(IEP_AR_MAXIMUM_DISTANCE_METERS);
		if (maxLocDistString != null && !"".equals(maxLocDistString))
		{
		    try
		    {
		        maxLocationDistanceMeters = Float.parseFloat(maxLocDistString);
		    }
		    catch (NumberFormatException nfe)
		    {
		        // An unparsable distance is reset to zero so that the check below applies the
		        // default.
		        maxLocationDistanceMeters = 0f;
		    }
		}
		
		if (maxLocationDistanceMeters == 0f)
		{
		    maxLocationDistanceMeters = MAX_DISTANCE_DEFAULT_METERS;
		}
		
		//create our info view.
		setupStartupInfoView();
		return mainLayout;
	}
    
    private void addDebugButton() {
        if (!DEBUG_MODE)
        {
            return;
        }
        
        //show debug button
        Button button = new Button(getActivity());
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(lp);
        
        button.setText("Send Data");
        
        mainLayout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                handleSendClick();
            }
        });
        
    }
    
    private void handleSendClick() {
        
        String info = "";
        String myDeviceModel = android.os.Build.MODEL;
        String version = Build.VERSION.RELEASE ;
        info += "Model:" + myDeviceModel + " Version:" + version;
        
        if (curLocation != null) {
            info += "\nLocation:" + curLocation.getLatitude() + "," + curLocation.getLongitude() + "\n";
        }
                
        if (currentOrientation == ArMapFragment.PORTRAIT) {
            info += "Orientation:Portrait";
        } else if (currentOrientation == ArMapFragment.LANDSCAPE_LEFT) {
            info += "Orientation:Landscape Left";
        } else {
            info += "Orientation:Landscape Right";
        }
                
        info += "\nBearing:"+ direction + "\n";
        
        List<Sensor> sensors = sensorMan.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : sensors) {
            info += "\nSensor:" + sensor.getName() + "\n";
        }
        
        if (cv != null) {
            info += cv.printDebugData(locations, curLocation, currentOrientation, getAverageDirection());
        }
                
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "ar-debug@mail.example" }); 
        intent.putExtra(Intent.EXTRA_SUBJECT, "AR Debug Data"); 
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, info);
        
        startActivity(intent);

    }
	
	@Override
    public void onResume()
    {
        super.onResume();
        
        PackageManager pm = getActivity().getPackageManager();
        // Flags are reset on every resume. Any missing camera, location or compass feature clears
        // hasAllHardware, and that shows the hardware warning instead of the instructions.
        hasAllHardware = true;
        
        haveLocation = false;
        haveSensorData = false;
        
        rollCount = 0; 
        
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            Log.d(TAG,"starting camera");
            // Must run after onCreateView, since the camera view takes maxLocationDistanceMeters
            // and mapId.
            startCamera();
        }
        else
        {
            hasAllHardware = false;
        }
        if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            setupLocationManager();
        } else {
            hasAllHardware = false;
        }
        if (pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            setupSensor();
        } else {
            hasAllHardware = false;
        }
        
        // shownArInfo is only written by the start button, so instructions keep appearing on each
        // resume until the user presses it.
        SharedPreferences settings = getActivity().getSharedPreferences("Ar_Prefs", 0);
        boolean shownInfo = settings.getBoolean("shownArInfo", false);
        if (!shownInfo) {
            showStartupText();
            Log.d(TAG,"show start up");
        } else {
            showingMessage = false;
        }
        
    }
	
	/**
     * Gets the distance to the closest of the map's locations from loc,
     * capped at the maximum location distance.
     */
    public float getClosestLocationDistance(Location loc) {
        // The search starts at the limit, so an empty location list, or every location at or
        // beyond the limit, returns exactly maxLocationDistanceMeters. The caller treats that as
        // out of bounds.
        float closestDistance = maxLocationDistanceMeters;
        for (AmpLocation location : locations) {
            float distance = loc.distanceTo(location.getLocation());
            if (distance < closestDistance) {
                closestDistance = distance;
            }
        }
        return closestDistance;
    }
    
    /**
     * Load the layout resource for the dialog box.
     */
    public void setupStartupInfoView() {
        //Get the layout inflater from our context to inflate
        //the view we want to show.
        LayoutInflater inflator = (LayoutInflater) getActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        
        startupInfoView = (LinearLayout) inflator.inflate(R.layout.ar_message, null);
    }
    
    /**
     * Determines what kind of start-up instructions to display.
     * If we don't have a location or currently have an out of bounds location or
     * a non-functioning phone, display an error. Else, display the dialog box.
     * If there is a null or out of bounds location, don't show the start button.
     */
    public void showStartupText() {

        boolean displayMessage = false;
        SharedPreferences settings = getActivity().getSharedPreferences("Ar_Prefs", 0);
        boolean shownInfo = settings.getBoolean("shownArInfo", false);
        
        //if we have a valid location and the phone can do this functionality
        if (inBounds && hasAllHardware && haveLocation)
        {
            //hide the error message
            startupInfoView.findViewById(R.id.error_message).setVisibility(View.GONE);
            
            //if we haven't already shown the instructions
            if (!shownInfo) {       
                //show the instructions on how to use the view.
                startupInfoView.findViewById(R.id.additional_ar_instructions).setVisibility(View.VISIBLE);
                displayMessage = true;
            }
        }
        else
        {
            TextView errorView = (TextView) startupInfoView.findViewById(R.id.error_message);
            //if we don't have a valid location yet:
            if (!haveLocation) {
                Log.d(TAG,"don't have location yet.");
                //show the warning that we don't have a location.
                errorView.setText("Determining your location...");
            }
            else if (!inBounds) {
                // haveLocation is true here, and it is only set once a fix has been stored, so
                // curLocation is not null.
                Log.d(TAG,"have an out of bounds location:" + curLocation.getLatitude() + "," + curLocation.getLongitude());
                errorView.setText(getResources().getString(R.string.augmented_reality_location_warning));
            }
            else //they don't have the hardware needed
            {
                Log.d(TAG,"missing hardware");
                errorView.setText(getResources().getString(R.string.augmented_reality_hardware_warning));
            }
             
  
            //make sure our base view is visible
            startupInfoView.setVisibility(View.VISIBLE);
            //hide the additional instructions
            startupInfoView.findViewById(R.id.additional_ar_instructions).setVisibility(View.GONE);
            //show the error
            errorView.setVisibility(View.VISIBLE);
            
            displayMessage = true;
        }
        setupStartButton();
      
        if (displayMessage) {
            // The view is added only once. On later calls it is moved in front of the camera view
            // instead of being added again.
            if (startupInfoView.getParent() == null) {
                Log.d(TAG,"add startupInfoView");
                mainLayout.addView(startupInfoView);
            } else {
                Log.d(TAG,"view already added");
                mainLayout.bringChildToFront(startupInfoView);
            }
            showingMessage = true;
        } else {
            if (startupInfoView.getParent() != null) {
                Log.d(TAG,"remove startupInfoView");
                mainLayout.removeView(startupInfoView);
                showingMessage = false;
            }
        }
    }
    
    /**
     * Find the start button and add an on click handler. 
     * When clicked, this should hide the dialog box.
     */
    public void setupStartButton() {
        Button startButton = (Button) startupInfoView.findViewById(R.id.start_ar_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mainLayout.removeView(startupInfoView);
                showingMessage = false;
                SharedPreferences settings = getActivity().getSharedPreferences("Ar_Prefs", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("shownArInfo", true);
                // commit() writes synchronously, so the flag is stored before the next resume
                // reads it.
                editor.commit();
            }
        });
        
    }
    
    /**
     * Check to make sure the give location is in bounds.
     * If it isn't, show the warning that the user is not in the
     * designated location. Else, show the start-up instructions 
     * again as they may not have seen them yet.
     * @param location
     */
    public void updateErrorForLocation(Location location) {
        Log.d(TAG,"start update error for location");
                
        //if we aren't showing the message
        SharedPreferences settings = getActivity().getSharedPreferences("Ar_Prefs", 0);
        boolean shownInfo = settings.getBoolean("shownArInfo", false);
        
        // Runs before the bounds check, so this call uses the previous inBounds. The call at the
        // end of the method refreshes the message with the new value.
        if (!showingMessage && !shownInfo) {
            showStartupText();
        }
        
        //make sure that our startupInfoView is not null, or we will get a NPE
        if (startupInfoView != null) {
            if (location != null) {
                Log.d(TAG,"updating error for location:"+location.getLatitude()+","+location.getLongitude());
                float closestDistance = getClosestLocationDistance(location);
                Log.d(TAG,"closest distance is:"+closestDistance);
                // Reaching the limit counts as out of bounds. For example, with the default limit,
                // a nearest location at 8200 m is out and one at 8199.9 m is in.
                if (closestDistance >= maxLocationDistanceMeters) {
                    inBounds = false;
                    Log.d(TAG,"out of bounds");
                    
                } else {
                    inBounds = true;
                }
            } else {
                inBounds = false;
            }
            showStartupText();
        }
    }
    
    /**
     * Displays the camera view over the entire screen. 
     */
    public void startCamera()
    {
        int viewWidth = LibraryApplication.getScreenWidth();
        int viewHeight = LibraryApplication.getScreenHeight();
        
        Rect rectgle= new Rect();
        Window window= getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        
        // The top of the visible frame is the height taken by the status bar above the app window.
        int statusHeight = rectgle.top;
        
        cv = new CustomCameraView(getActivity(),viewWidth,viewHeight, statusHeight, MIN_ROLL_THRESHOLD, maxLocationDistanceMeters, mapId);
        mainLayout.addView(cv);
        
        //needs to be after mainLayout.addView() so that the button is on top of the camera view
        addDebugButton();
    }
    
    
    public void stopCamera()
    {
        mainLayout.removeView(cv);
        cv = null;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // if we have a camera view, release it
        stopCamera();
        
        Log.d(TAG,"doing all my unregistering");
        if(locMan != null) {
            locMan.removeUpdates(this);
        }
        if(sensorMan != null) {
            sensorMan.unregisterListener(this);
        }
        
        showTabBar();
        
        
    }
    
    
    protected void setupLocationManager() {
        
        if(locMan!=null) {
            locMan.requestLocationUpdates(this, 100, 0);
        }
        
        // Checks any fix kept from before the pause. haveLocation was cleared in onResume, so
        // "Determining your location..." shows until a new fix arrives.
        updateErrorForLocation(curLocation);
        
    }
    
    protected void setupSensor() {
        
        directionBuffer = new float[BUFFER_SIZE];
        rollBuffer = new float[BUFFER_SIZE];
        directionBufferIndex = 0;
        rollBufferIndex = 0;
        
        sensorMan = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor gsensor = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor msensor = sensorMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        
        sensorMan.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_UI);
        sensorMan.registerListener(this, msensor, SensorManager.SENSOR_DELAY_UI);
    }
        
    @Override
    public void onLocationChanged(Location loc) {        
        
        if (curLocation == null) {
            curLocation = loc;
        }
        
        if (curLocation.getLatitude() == loc.getLatitude() && 
            curLocation.getLongitude() == loc.getLongitude()) {
        }
        
        // Rebuilt for each fix so that the declination added to the heading matches the current
        // position and time.
        geoField = new GeomagneticField(
                Double.valueOf(loc.getLatitude()).floatValue(),
                Double.valueOf(loc.getLongitude()).floatValue(),
                Double.valueOf(loc.getAltitude()).floatValue(),
                System.currentTimeMillis()
        );
        
        curLocation = loc;
        
        Log.d(TAG,"current location is "+curLocation);
        // Must be set before updateErrorForLocation so the startup text sees a location.
        haveLocation = true;
        updateErrorForLocation(curLocation);
        plotLocations();
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
         int type = event.sensor.getType();
        float[] data;
        if (type == Sensor.TYPE_ACCELEROMETER) {
            data = mGData;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            data = mMData;
        } else {
            // we should not be here.
            return;
        }
        // Only the sensor that fired is updated. The other array keeps its last reading for the
        // rotation below.
        for (int i=0 ; i<3 ; i++)
            data[i] = event.values[i];
 
        SensorManager.getRotationMatrix(mR, mI, mGData, mMData);
       
        // Remaps for a device held upright, so the azimuth follows the direction the camera looks
        // rather than the top edge of the screen.
        SensorManager.remapCoordinateSystem(mR, SensorManager.AXIS_X, SensorManager.AXIS_Z, mR);
        
        SensorManager.getOrientation(mR, mOrientation);
        
        // getOrientation returns radians, and this factor converts them to whole degrees.
        int roll = (int) (mOrientation[2] * 57.29578f);
        int pitch = (int) (mOrientation[1] * 57.29578f);
        
        addRollToAvg(roll);
        rollCount++;
        
        //only decide on the orientation once enough roll samples were collected.
        //avoid issues where the user varies the phone between portrait and landscape
        //by allowing for more than MIN_ROLL_THRESHOLD samples to be collected before making this decision.
        if (rollCount > MIN_ROLL_THRESHOLD) {
     
            float avgRoll = getAverageRoll();
            //if we are tilting into landscape mode
            //(checking to make sure we aren't pointing the phone up or down)
            if ((avgRoll >= 80 || avgRoll <= -80) && pitch <= 30 && pitch >= -30 ) {
                //check if we hadn't finished the rotation into landscape mode yet
                if (currentOrientation == ArMapFragment.PORTRAIT) {
                    Log.d(TAG,"rotated to landscape. roll count is:"+rollCount);
                    
                    hideTabBar();
                }
                //check which mode we rotated into
                if (avgRoll >= 80) {
                    currentOrientation = ArMapFragment.LANDSCAPE_RIGHT;
                } else {
                    currentOrientation = ArMapFragment.LANDSCAPE_LEFT;
                }
            } else { // portrait mode    
                //check if we had previously been rotate into landscape mode
                if (currentOrientation == ArMapFragment.LANDSCAPE_RIGHT ||
                    currentOrientation == ArMapFragment.LANDSCAPE_LEFT
                ) {
                    Log.d(TAG,"rotated to portrait. rollcount is:"+rollCount);
                }
                showTabBar();
                currentOrientation = ArMapFragment.PORTRAIT;
            }
        } else {
            currentOrientation = ArMapFragment.PORTRAIT;
        }
        
        // Azimuth from -180 to 180 in degrees relative to magnetic north.
        direction = (float) (Math.toDegrees(mOrientation[0]));
        
        if (geoField != null) {
            
            // Declination turns the magnetic heading into a true heading. Negative results wrap:
            // for example, -170 + 3 = -167, which becomes 193.
            direction += geoField.getDeclination();
            
            if (direction < 0) {
                direction += 360;
            }
            addDirectionToAvg(direction);
            
            //only draw the icons once we know the phone will be stable.
            numSensorReadings++;
            // Counted only once a geomagnetic field exists. The 11th such reading enables
            // plotting.
            if (numSensorReadings > BUFFER_SIZE) {
                haveSensorData = true;
            }
            
            //draw the icons on the screen.
            //only draw if pitch is between -30 and 30 degrees
            if (pitch <= 30 && pitch >= -30) {          
                if (haveSensorData) {
                    plotLocations();
                }
            } else {
                if (cv != null) {
                    cv.clearLocations();
                }
            }
        }
    }
    
    private void hideTabBar() {
        if (parentActivity != null) {
            hideStatusBar();
            parentTabs.getTabWidget().setVisibility(View.GONE);
        }
    }
    
    private void showTabBar() {
        if (parentActivity != null) {
            showStatusBar();
            parentTabs.getTabWidget().setVisibility(View.VISIBLE);
        }
    }
    
    public void showStatusBar() {
      WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
      attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getActivity().getWindow().setAttributes(attrs);      
    }

    public void hideStatusBar() {
      WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
      attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      getActivity().getWindow().setAttributes(attrs);
    }
 
    /**
     * A jump of more than 15 degrees from the current average discards the old readings. The new
     * value then alone makes the average. For example, an average of 100 and a reading of 120
     * leaves only 120.
     */
    public void addDirectionToAvg(float data) {
        //if we have a large change in direction, throw the old data away.
        //removes the lag as the phone is rotated around.
        float avg = getAverageDirection();
        // Headings on either side of north, such as 355 and 5, differ by more than 15 here, so
        // they also clear the buffer.
        if (Math.abs(data - avg) > 15) {
            Arrays.fill(directionBuffer, -1f);
            directionBuffer[directionBufferIndex] = data;
        } else {
            directionBuffer[directionBufferIndex] = data;
            directionBufferIndex++;
            
            if (directionBufferIndex >= directionBuffer.length)
                directionBufferIndex = 0;
        }
    }
    
    public float getAverageDirection() {
        
        int total = 0;
        int count = 0;
        float average = 0;
                
        // Only slots that hold a reading (value 0 or more) count. An all-empty buffer returns 0.
        for (float val : directionBuffer) {
            //-1 signals the value wasn't set, so don't include it in the average
            if (val >= 0) {
                total += val;
                count++;
            }
        }
        if (count > 0) {
            average = total / count;
        }
        
        return average;
    }
    
    public void addRollToAvg(float data) {
        //if we have a large change in roll, throw the old data away.
        //removes the lag as the phone is rotated around.
        float avg = getAverageRoll();
        if (Math.abs(data - avg) > 15) {
            // The roll buffer uses -Integer.MAX_VALUE as its empty marker because roll can be
            // negative, unlike direction.
            Arrays.fill(rollBuffer, -Integer.MAX_VALUE);
            rollBuffer[rollBufferIndex] = data;
        } else {
            rollBuffer[rollBufferIndex] = data;
            rollBufferIndex++;
        
            if (rollBufferIndex >= rollBuffer.length )
                rollBufferIndex = 0;
        }
    }

    public float getAverageRoll() {
    
        int total = 0;
        int count = 0;
        float average = 0;
            
        for (float val : rollBuffer) {
            //-Integer.MAX_VALUE is set as our null value, as that should never be
            //the actual value given by our compass.
            if (val != -Integer.MAX_VALUE) {
                total += val;
                count++;
            }
        }
        if (count > 0) {
            average = total / count;
        }
        return average;
    }
    
    public void plotLocations() {
        // Nothing is drawn until there is a fix inside the distance limit and more than
        // BUFFER_SIZE stable heading readings.
        if (haveSensorData && haveLocation && inBounds) {
            float avg = getAverageDirection();
            
            //only update if our information changes
            if (avg != lastAverage) {
                lastAverage = avg;
                
                //set the text for the null text box.
                if (bearingText != null) {
                    bearingText.setText(Float.toString(avg));
                }
    
                if (cv != null) {
                    cv.addIfVisible(this.locations, curLocation, currentOrientation, avg);
                }
            }
        }       
    }

	@Override
	public void onLocationSourceUnavailable() {
		
	}
}
