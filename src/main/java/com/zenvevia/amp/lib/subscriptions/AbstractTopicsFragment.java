/*
 * Base fragment for the topic-filter screens: it gives a click handler that does nothing, returns
 * null from populateMenuItems, and holds a search field that subclasses fill in.
 */
package com.zenvevia.amp.lib.subscriptions;

import android.widget.EditText;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.AbstractMenuFragment;

import java.util.List;

public class AbstractTopicsFragment extends AbstractMenuFragment {
    
	private static String TAG = "AbstractTopicsFragment";
	protected EditText editsearch; // this is for the search
	
    @Override
    public void handleItemClick(long id, int position) {}

    @Override
    public List<Item> populateMenuItems(int id){
		return null;
    	
    }
	
}
