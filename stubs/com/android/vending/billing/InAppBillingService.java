// Stand-in for the Play Store's in-app billing service (com.android.vending.billing.InAppBillingService.BIND): a store
// that takes no payments. It answers that billing (API 3) is supported, that nothing has been bought, and that an item
// cannot be bought here (BILLING_UNAVAILABLE). Only a test's own recordPurchase call adds an owned item, with the data
// and the signature the test gives.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingService extends Service {
	private final ArrayList<String> skus = new ArrayList<String>();
	private final ArrayList<String> purchaseData = new ArrayList<String>();
	private final ArrayList<String> signatures = new ArrayList<String>();

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion == 3 ? 0 : 3;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 3);
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			synchronized (skus) {
				// Type and token are ignored, so all recorded items come in one page; the store
				// lists only the asked type.
				answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(skus));
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
				answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures));
			}
			return answer;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** For tests only: records an owned item (purchase data JSON as the store gives it, and its signature). */
	public void recordPurchase(String sku, String data, String signature) {
		synchronized (skus) {
			skus.add(sku);
			purchaseData.add(data);
			signatures.add(signature);
		}
	}
}
