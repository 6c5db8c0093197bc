package com.zenvevia.amp.lib.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	public void addPurchase(Purchase purchase) {
		// A second purchase with the same SKU replaces the first one.
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
