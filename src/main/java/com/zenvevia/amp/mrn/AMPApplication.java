/*
 * Supplies the ZennoTia application base with this app's loading screen, its Dagger components and
 * the intent that opens the home screen. Each activity component is built on top of the
 * application component, so buildApplicationComponent must run before provideActivityComponent
 * casts getComponent(). getHomeActivity picks the start screen from three inputs: the
 * "appnavigationstyle" domain setting, the number of root items and the use_action_bar resource.
 */
package com.zenvevia.amp.mrn;

import android.app.Activity;
import android.content.Intent;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.MainActivity;
import com.zenvevia.amp.lib.MainLegacyTabsActivity;
import com.zenvevia.amp.lib.di.ActivityComponent;
import com.zenvevia.amp.lib.home.HomeActivity;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.mrn.di.DaggerMRNActivityComponent;
import com.zenvevia.amp.mrn.di.DaggerMRNApplicationComponent;
import com.zenvevia.amp.mrn.di.MRNActivityModule;
import com.zenvevia.amp.mrn.di.MRNApplicationComponent;
import com.zenvevia.amp.mrn.di.MRNApplicationModule;
import com.zennotia.android.ZennoTiaApplication;

import java.util.List;

public class AMPApplication extends ZennoTiaApplication {

	private final String TAG = AMPApplication.class.getSimpleName();
	
	//used by ZennoTiaApplication
	@Override
	public Class getLoadingActivityClass() {
		return MRNLoadingActivity.class;
	}
	
	@Override
	public void buildApplicationComponent() {
		component = DaggerMRNApplicationComponent.builder()
				.ampModule(new MRNApplicationModule(this))
				.build();
	}

	@Override
	public ActivityComponent provideActivityComponent(Activity activity) {
		// The cast holds because buildApplicationComponent stores the Dagger-generated
		// implementation of MRNApplicationComponent.
		MRNApplicationComponent appComponent = (MRNApplicationComponent) getComponent();
		return DaggerMRNActivityComponent.builder()
				.mRNApplicationComponent(appComponent)
				.activityModule(new MRNActivityModule(activity))
				.build();
	}

	@Override
	public Intent getHomeActivity(int additionalItemId) {
		// A positive id is handled by the base class, while zero or a negative id falls through to
		// the no-argument routing. For example, 0 leads to getHomeActivity().
		return additionalItemId > 0 ? super.getHomeActivity(additionalItemId) : getHomeActivity();
	}

	@Override
	public Intent getHomeActivity() {
		
		Intent intent = null;
		
		// Handle app domain setting: app navigation style
		String appnavigationstyle = LibraryApplication.getAppDomainSetting("appnavigationstyle");
		
		// The match ignores case, so "SubLevel" also forces HomeActivity, and a null setting skips
		// this branch.
		if ((appnavigationstyle != null) && appnavigationstyle.equalsIgnoreCase("sublevel")) {
			//force sublevel
			intent = new Intent(LibraryApplication.context, HomeActivity.class);
		}else{
			
			navManager.getIdForSN();
			List<Item> rootItems = ItemManager.getRootItems();
			

			// A single root item, or the "slider" style with any number of items, opens the first
			// item. For example, three items with "slider" still open item 0.
			if (rootItems.size() == 1 || ((appnavigationstyle != null) && appnavigationstyle.equalsIgnoreCase("slider"))) {
				// open single item in tab or actionbar
				// or open slider with first
				if (rootItems.size() > 0) {
					// The item's own intent is kept for its extras, and setClass then redirects it
					// to MRNHomeActivity.
					intent = navManager.getIntentForItem(rootItems.get(0));
					intent.putExtra("IsTopLevel", true);
					intent.putExtra("Item", rootItems.get(0));
					intent.setClass(LibraryApplication.context, MRNHomeActivity.class);
				}else{
					intent = new Intent(LibraryApplication.context, MainActivity.class);
					// ERROR no items
				}
			}else{
				// action bar or legacy tabs
				if (LibraryApplication.context.getResources().getBoolean(R.bool.use_action_bar)) {
					// With the action bar enabled, several root items open MRNMainActivity marked
					// as top level. Otherwise, legacy tabs open without extras.
					intent = new Intent(LibraryApplication.context, MRNMainActivity.class);
					intent.putExtra("IsTopLevel", true);
				}else{
					intent = new Intent(LibraryApplication.context, MainLegacyTabsActivity.class);
				}
			}

		}
		return intent;
	}
	
}
