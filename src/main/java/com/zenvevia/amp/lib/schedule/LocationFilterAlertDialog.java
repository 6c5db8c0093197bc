package com.zenvevia.amp.lib.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.button.AmpButton;

/**
 * The constructor builds and shows a dialog through its own Builder. What appears on screen is the
 * builder's dialog, not this instance.
 */
public class LocationFilterAlertDialog extends AlertDialog{
	
	
	protected LocationFilterAlertDialog(final Context context, final LocationFilterArrayAdapter arrayAdapter, 
			DialogInterface.OnClickListener positiveButtonClickListener, DialogInterface.OnClickListener negativeButtonClickListener) {
		
		super(context);
		
		Resources res = context.getResources();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    
		// Set title
		builder.setTitle("Select locations to show");
		
		// Not cancelable, so the dialog closes only through OK or Cancel, whose listeners decide
		// what to keep.
		builder.setCancelable(false);
		
		// Set list
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogBody = inflater.inflate(R.layout.filter_checkbox_list, null);
		builder.setView(dialogBody);
		
		// Set cancel button
		builder.setNegativeButton(res.getString(R.string.cancel), negativeButtonClickListener);
		
		// Get the list
		ListView filterList = (ListView) dialogBody.findViewById(R.id.filter_list);
		filterList.setAdapter(arrayAdapter);
		filterList.setDividerHeight(0);
		
		// Get the button
		AmpButton clearSelectedItems = (AmpButton) dialogBody.findViewById(R.id.filter_clear_items);
		
		// Clearing redraws the rows. The state update then disables this button, since nothing is
		// ticked.
		clearSelectedItems.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				arrayAdapter.clearAllCheckboxes();
				arrayAdapter.updateClearAllButtonState();
				
			}
		});
		
		// Setting the button also sets its first enabled state from the preselected locations.
		arrayAdapter.setClearFilterButton(clearSelectedItems);
		
		// Set ok button
		builder.setPositiveButton(res.getString(R.string.ok), positiveButtonClickListener);
			
		// Showing happens here, so constructing this object is enough to display the dialog.
		builder.show();  
		
	    
	}
	
}
