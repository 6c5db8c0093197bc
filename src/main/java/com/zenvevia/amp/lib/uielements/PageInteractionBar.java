/*
 * Page-level bar whose three buttons are added in the order left (favorite or schedule), share,
 * map, and each passes its clicks to an InteractionBarHost. The three-argument init stores the
 * host and the schedule choice before calling the base init, because the base init runs
 * setupButtons, which reads both. The left button asks the host to toggle and then flips its own
 * selected look.
 */
package com.zenvevia.amp.lib.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PageInteractionBar extends InteractionBar {
	private InteractionBarHost host;
	private InteractionBarButton leftButton;
	private InteractionBarButton mapButton;
	private InteractionBarButton shareButton;
	private boolean mUseScheduleOption;
	private Context context;

	public PageInteractionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void init(final InteractionBarHost host,
			final ObservableWebView webview, boolean useScheduleOption) {
		this.host = host;
		mUseScheduleOption = useScheduleOption;

		super.init(webview);
	}

	@Override
	protected void setupButtons() {
		super.setupButtons();

		leftButton = new InteractionBarButton(context, null);
		leftButton = new InteractionBarButton(context, null);
		
		// Starts as favorite and switches to schedule after addButton when asked; the initial
		// selection is read from the host, so host must be non-null by now.
		leftButton.setButtonType(InteractionBarButton.BTN_TYPE_FAVORITE);
		addButton(leftButton);
		if(mUseScheduleOption){
			leftButton.setButtonType(InteractionBarButton.BTN_TYPE_SCHEDULE);
		}
		leftButton.setSelected(host.isLeftButtonSelected());

		// The listener is set after the type, so it lands on the visible text button.
		leftButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleLeftButton();
			}
		});

		shareButton = new InteractionBarButton(context, null);
		shareButton.setButtonType(InteractionBarButton.BTN_TYPE_SHARE);

		addButton(shareButton);

		shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				handleShareAction();
			}
		});

		mapButton = new InteractionBarButton(context, null);
		mapButton.setButtonType(InteractionBarButton.BTN_TYPE_MAP);

		addButton(mapButton);

		mapButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				handleMapAction();
			}
		});
	}

	public void setUseScheduleOption(boolean useScheduleOption) {
		mUseScheduleOption = useScheduleOption;
		if (useScheduleOption) {
			leftButton.setButtonType(InteractionBarButton.BTN_TYPE_SCHEDULE);
		} else {
			leftButton.setButtonType(InteractionBarButton.BTN_TYPE_FAVORITE);
		}
	}
	
	/**
	 * This relies on the map button being added last, so the most recent divider is the one just
	 * before it.
	 */
	public void hideMapButton(){
		mapButton.setVisibility(GONE);
		removeLastDivider();
	}

	public void disableShareButton() {
		shareButton.setEnabled(false);
	}

	public void enableShareButton() {
		shareButton.setEnabled(true);
	}

	public void disableLeftButton() {
		leftButton.setEnabled(false);
	}

	public void enableLeftButton() {
		leftButton.setEnabled(true);
	}

	private void handleMapAction() {
		if (host != null) {
			host.doShowMap();
		}
	}

	private void handleShareAction() {
		if (host == null) {
			Log.d("PageInteractionBar", "host is null");
		} else {
			host.doShare();
		}
	}

	private void toggleLeftButton() {
		if (host != null) {
			host.toggleLeftButton();
			// The local selected state flips only after the host has toggled; with a null host the
			// click does nothing.
			leftButton.setSelected(!leftButton.isSelected());
		}
	}
}
