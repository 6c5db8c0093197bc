package com.zenvevia.amp.lib.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Wraps IabHelper: sets up billing only when the back-end enables it, keeps the queried inventory,
 * and gates items that carry a SKU extra property.
 */
public class BillingManager {
	private static final String TAG = "BillingManager";
	
	private OnPurchaseListener listener;
	private Inventory inventory;

	public static final String BILLING_ENABLED_ADS = "purchasesenabled";
	public static final String SKU_IEP = "AndroidProductId";
	
	/*
	 * Billing connection to Google
	 */
	private IabHelper mBillingHelper;
	
	/*
	 * Activity code for launching the purchase flow
	 */
	static final int RC_REQUEST = 10001;
	
	@Inject
	public BillingManager() {}
	
	/*
	 * @return true if purchasing is enabled, false if it is not
	 */
	public boolean purchaseEnabled() {
		// Purchases must be enabled from the back-end
		return LibraryApplication.getAppDomainSettingBoolean(BILLING_ENABLED_ADS, false);
	}

	/*
	 * @param item being clicked
	 * @return true if there's a SKU listed, and if it doesn't have a valid purchase yet
	 * false in all other scenarios
	 */
	public boolean requirePurchase(Item item) {
		String sku = item.getItemExtraProperty(SKU_IEP);
		
		if(sku != null) {
			// Until the inventory query has finished, or if it threw, any item with a SKU counts
			// as unpurchased, so the purchase dialog is shown.
			if(inventory == null)
				return true;
			return !isPurchased(sku);
		}
			
		// There was no sku, go ahead and let this thing through
		return false;
	}
	
	public boolean isPurchased(String sku) {
		// False while inventory is null, i.e. before setup finishes or after a failed query.
		return inventory != null && inventory.hasPurchase(sku);
	}
	
	public void setupBilling() {
		// When purchasing is disabled mBillingHelper stays null, and getBillingHelper then returns
		// null.
		if(purchaseEnabled()) {
		    mBillingHelper = new IabHelper(LibraryApplication.context, LibraryApplication.context.getResources().getString(R.string.google_app_license_key));
		    mBillingHelper.enableDebugLogging(true);
		
		    // Initializing the iap service
		    mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		    	public void onIabSetupFinished(IabResult result) {
		    		if (result.isSuccess()) {
		    			try {
		    				// Need to ask for all of the SKUs we could have available
		    				Map<Integer, String> skuMap = ItemManager.getItemExtraProperties(SKU_IEP);
		    				List<String> skuList = new ArrayList<String>(skuMap.values());
							// The result is only used for hasPurchase checks. If this throws,
							// inventory stays null and requirePurchase keeps returning true for
							// SKU items.
							inventory = mBillingHelper.queryInventory(false, skuList);
						} catch (IabException e) {
							e.printStackTrace();
						}
		    		}
		    	}
		    });
		}
	}
	
	public void setPurchaseListener(OnPurchaseListener listener) {
		this.listener = listener;
	}
	
	/*
	 * Shows a dialog requiring the user to purchase the item being clicked
	 * Must be called when activity is the focused window
	 */
	public void handlePurchaseRequired(final Activity ctx, int mapId, final Item item) {
		// Show a popup asking them to accept the IEP
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		  builder.setTitle(R.string.in_app_purchase_title);
		  builder.setMessage(R.string.in_app_purchase_message);
		  builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
				       dialog.cancel();
				   }
		  });
	
		  builder.setPositiveButton(R.string.continue_dialog, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   // They accepted the IEP, so launch their purchase flow
				   String sku = item.getItemExtraProperty(BillingManager.SKU_IEP);
				   // The outcome reaches mPurchaseFinishedListener only after the activity's
				   // result for RC_REQUEST is handed back to the helper.
				   mBillingHelper.launchPurchaseFlow(ctx, sku, RC_REQUEST, mPurchaseFinishedListener, "");
			   }
		  });
		  builder.show();
	}
	
	public void destroyBilling() {
		if(mBillingHelper != null)
			mBillingHelper.dispose();
		// Clearing the reference lets getBillingHelper rebuild the helper on next use.
		mBillingHelper = null;
	}

	public IabHelper getBillingHelper() {
		// Recreates the helper after destroyBilling. It is still null when purchases are disabled.
		if(mBillingHelper == null)
			setupBilling();
		return mBillingHelper;
	}
	
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // Releases the helper's async lock so another purchase or query can start, whether or
            // not this one succeeded.
            mBillingHelper.flagEndAsync();

            if (result.isSuccess()) {
				// Records the purchase locally so requirePurchase stops prompting for this SKU
				// without a new query.
				inventory.addPurchase(purchase);
            	
				if(listener != null)
					listener.onPurchaseComplete(purchase);
            }
            else {
            	Log.d(TAG, "Error purchasing:" + result);
            }
        }
    };
	
	public interface OnPurchaseListener {
		public void onPurchaseComplete(Purchase purchase);
	}
}
