/*
 * Wires the map's action buttons: one animates the camera to the user's current valid location,
 * and the other to the configured initial map center, which is only shown when map bounds are not
 * restricted. A pressed button is tinted active and every other button inactive. A camera-change
 * listener and the cameraMovingFromActionButton flag tell button-driven moves apart from other
 * camera changes, so any other move resets both tints. init must run before mapLoaded, because
 * mapLoaded reads the controller, view, settings and colors that init stores.
 */
package com.zenvevia.amp.lib.map.gps_map.action_buttons;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.map.AmpMapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapPlugin;
import com.zenvevia.amp.lib.map.gps_map.MapSettings;
import com.zenvevia.amp.lib.map.gps_map.MapStateDelegate;
import com.zenvevia.amp.lib.map.gps_map.MarkerInfoMap;
import com.zenvevia.amp.lib.map.gps_map.controller.MapController;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;

import javax.inject.Inject;

public class ActionButtonsPlugin extends AmpMapPlugin implements MapPlugin
{
	private static String TAG = "ActionButtonsPlugin";

	private MapController mapController;
	private MapStateDelegate mapStateDelegate;
	private MapSettings mapSettings;
	private View view;
	private int mapId;

	@Inject
	public ActionButtonsPlugin()
	{
	}

	/**
	 * Stores the collaborators and resolves both tint colors once from resources, so later tinting
	 * needs no context lookup.
	 */
	public void init(Activity _activity, View _view, MapController _mapController, MapStateDelegate _mapStateDelegate,
			MapSettings _mapSettings, int _mapId)
	{
		super.init(_activity);

		mapController = _mapController;
		mapStateDelegate = _mapStateDelegate;
		mapSettings = _mapSettings;
		view = _view;
		mapId = _mapId;

		buttonActiveColorStateInt = ContextCompat.getColor(_activity, R.color.gps_map_action_button_active);
		buttonInactiveColorStateInt = ContextCompat.getColor(_activity, R.color.gps_map_action_button_inactive);
	}

	@Override
	public void loadMap()
	{
	}

	@Override
	public void mapLoaded()
	{
		// On every camera change not caused by an action button, reset the button colors
		mapController.addMapCameraChangeListener(new MapController.MapCameraChangeListener()
		{
			@Override
			public void onCameraChange(double latitude, double longitude, float zoom)
			{
				// Only the first camera change after a button press is passed over, and it clears
				// the flag; any later change counts as a user move and resets both tints.
				if (!cameraMovingFromActionButton)
				{
					resetIconColors();
				}
				else
				{
					cameraMovingFromActionButton = false;
				}
			}
		});

		centerOnMeButton = (FloatingActionButton) view.findViewById(R.id.gps_map_center_on_me);
		// The layout may lack this button, in which case no listener is attached and the tint
		// helpers skip it as null.
		if (centerOnMeButton != null)
		{
			centerOnMeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// When there is no valid fix this is null and the tap does nothing, leaving
					// the flag and tints unchanged.
					lastKnownUserLocation = mapStateDelegate.getValidLocation();
					if (lastKnownUserLocation != null)
					{
						LatLngPair lastKnownLatLngPair =
								new LatLngPair(lastKnownUserLocation.getLatitude(), lastKnownUserLocation.getLongitude());
						performActionButtonMovement(centerOnMeButton, lastKnownLatLngPair);
					}
				}
			});
		}

		// Only show the center on map button when the map bounds are not restricted
		centerOnMapButton = (FloatingActionButton) view.findViewById(R.id.gps_map_center_on_map);
		// Without unrestricted bounds the button keeps its layout visibility and gets no click
		// listener.
		if (centerOnMapButton != null && mapSettings.dontRestrictMapBounds())
		{
			centerOnMapButton.setVisibility(View.VISIBLE);
			centerOnMapButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A null initial center makes the tap a no-op.
					LatLngPair initialCenterOfMap = mapSettings.getInitialMapCenter();
					if (initialCenterOfMap != null) performActionButtonMovement(centerOnMapButton, initialCenterOfMap);
				}
			});
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Do nothing
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returning false leaves the menu item for other handlers.
		return false;
	}

	@Override
	public void pauseMap()
	{
	}

	@Override
	public void resumeMap()
	{
	}

	@Override
	public void onDestroyView()
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onLowMemory()
	{
	}

	@Override
	public boolean infoWindowClicked(MapMarker mapMarker, MarkerInfoMap.MarkerInfo markerInfo)
	{
		// False means the info-window click is not handled here.
		return false;
	}

	// region - Variables -
	private FloatingActionButton centerOnMapButton;
	private FloatingActionButton centerOnMeButton;
	private FloatingActionButton compassModeMapButton;
	/**
	 * Set just before a button-started animation and cleared by the next camera-change callback.
	 */
	private boolean cameraMovingFromActionButton = false;
	private Location lastKnownUserLocation;

	private int buttonActiveColorStateInt;
	private int buttonInactiveColorStateInt;
	// endregion

	// region - Helpers -
	private void resetIconColors()
	{
		setActionButtonIconTint(centerOnMapButton, buttonInactiveColorStateInt);
		setActionButtonIconTint(centerOnMeButton, buttonInactiveColorStateInt);
	}

	private void setActionButtonIconTint(FloatingActionButton fAB, int color)
	{
		// Null buttons from layouts without them, or buttons with no icon, are skipped.
		if (fAB != null && fAB.getDrawable() != null)
		{
			Drawable iconDrawable = fAB.getDrawable();
			// DrawableCompat.wrap makes the icon tintable on older platform versions before the
			// color is applied.
			DrawableCompat.setTint(DrawableCompat.wrap(iconDrawable), color);
		}
	}

	private void performActionButtonMovement(FloatingActionButton fAB, LatLngPair pointToMoveTo)
	{
		// Move to the new position, and set the color
		cameraMovingFromActionButton = true;
		// The flag is raised before animating so that the camera change this animation causes does
		// not clear the active tint set below.
		mapController.animateCamera(pointToMoveTo);
		// Reset comes first so the pressed button ends active; in the opposite order it would be
		// left inactive.
		resetIconColors();
		setActionButtonIconTint(fAB, buttonActiveColorStateInt);
	}
	// endregion
}
