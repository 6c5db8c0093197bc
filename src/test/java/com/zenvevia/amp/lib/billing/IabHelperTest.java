package com.zenvevia.amp.lib.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.zenvevia.amp.lib.item.Item;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabHelperTest {
	private KeyPair keys;
	private InAppBillingService store;
	private IabHelper helper;

	@Before
	public void setUp() throws Exception {
		// A fresh RSA pair per test. The public key goes to the helper as Base64, and the private
		// key signs purchase data as the store would.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		Application app = RuntimeEnvironment.getApplication();
		// Registers the bind intent so it resolves to the fake store. Without it setup finds no
		// billing service.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		store = Robolectric.setupService(InAppBillingService.class);
		// Binding to the store answers with the fake service's own binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store.onBind(bind));
		helper = new IabHelper(app, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		final IabResult[] setup = new IabResult[1];
		helper.startSetup(result -> setup[0] = result);
		// The setup result arrives through the main looper, so the looper is idled before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(setup[0]), setup[0].isSuccess());
	}

	private static String data(String sku) {
		return "{\"orderId\":\"1\",\"productId\":\"" + sku + "\",\"purchaseState\":0}";
	}

	private String sign(String data) throws Exception {
		// SHA1withRSA over the data's bytes, checked by the helper against the Base64 public key
		// given in setUp.
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data.getBytes());
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	@Test
	public void onlyPurchasesSignedWithTheAppKeyAreOwned() throws Exception {
		store.recordPurchase("map.pro", data("map.pro"), sign(data("map.pro")));
		// Carries a valid signature, but of other data, so verification fails and the purchase
		// must not be owned.
		store.recordPurchase("tour.gold", data("tour.gold"), sign(data("tour.silver")));

		Inventory inventory = helper.queryInventory(false, null);

		assertTrue(inventory.hasPurchase("map.pro"));
		assertFalse(inventory.hasPurchase("tour.gold"));
	}

	@Test
	public void anItemWithAProductIdStaysLockedUntilTheInventoryShowsItBought() {
		Item paid = new Item();
		paid.putItemExtraProperty(BillingManager.SKU_IEP, "map.pro");

		// An item carrying a SKU needs a purchase while unbought; an item without one needs none.
		assertTrue(new BillingManager().requirePurchase(paid));
		assertFalse(new BillingManager().requirePurchase(new Item()));
	}
}
