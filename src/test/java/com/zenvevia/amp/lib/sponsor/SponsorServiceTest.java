package com.zenvevia.amp.lib.sponsor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SponsorServiceTest
{
	private Activity activity;
	private SponsorService sponsors;

	/** Shows the banner for the item and taps it: the sponsor's link that opens, null when none is shown. */
	private String bannerLink(int itemId)
	{
		// A fresh button each time, so each tap opens only the banner just set.
		ImageButton button = new ImageButton(activity);
		sponsors.checkSponsorBarAndShowOnce(button, activity, itemId);
		shadowOf(Looper.getMainLooper()).idle();
		button.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		return opened == null ? null : opened.getDataString();
	}

	/** A page with a (not deleted) static banner on its menu entry gets that sponsor; other pages get the banners of
	 * SponsorOrder in turn by their order; a banner the page lists in HideSponsorBanners is not shown on it. */
	@Test
	public void pageGetsItsStaticBannerOrTheNextOrderedOne()
	{
		DatabaseService db = DatabaseManager.getMainDatabase();
		db.lock();
		try
		{
			// These settings take effect only once populateAppDomainSettings reloads them below.
			db.execSQL("INSERT INTO AppDomainSettings (Name, Value) VALUES ('SponsorshipSystemSupport', 'amp'), ('sponsorshipEnabled', 'true')");
			db.execSQL("INSERT INTO Item (_id, Name, ItemType) VALUES (5, 'Food', 'page'), (6, 'Shows', 'page'), (7, 'Shop', 'page')");
			// StaticSponsor refers to these menu-entry row ids (50 for page 5), not to item ids.
			db.execSQL("INSERT INTO ItemSubItem (_id, ChildId, ParentId, Rank) VALUES (50, 5, 1, 1), (60, 6, 1, 2), (70, 7, 1, 3)");
			// Page 7 hides banner 22.
			db.execSQL("INSERT INTO ItemExtraProperties (ItemId, PropertyName, Value) VALUES (7, 'HideSponsorBanners', '22')");
			String image = "'http://127.0.0.1:1/ad.png'";
			db.execSQL("INSERT INTO Sponsor (_id, AdName, SponsorName, AdType, ImageUrl, NavigateUrl, ImageSizingMode, Timer) VALUES "
					+ "(21, 'A', 'Acme', 'banner', " + image + ", 'http://a.example/', 'fit', 5), "
					+ "(22, 'B', 'Bolt', 'banner', " + image + ", 'http://b.example/', 'fit', 5), "
					+ "(23, 'C', 'Cola', 'banner', " + image + ", 'http://c.example/', 'fit', 5), "
					+ "(31, 'S', 'Soup', 'banner', " + image + ", 'http://soup.example/', 'fit', 5), "
					+ "(32, 'T', 'Tea', 'banner', " + image + ", 'http://tea.example/', 'fit', 5)");
			// Inserted out of order, so only the Order column can give the rotation 21, 22, 23.
			db.execSQL("INSERT INTO SponsorOrder (BannerId, [Order], DisplayTime) VALUES (23, 3, 5), (21, 1, 5), (22, 2, 5)");
			// On entry 50, 31 is live and 32 is deleted, so only Soup qualifies.
			db.execSQL("INSERT INTO StaticSponsor (AdId, Deleted, ItemSubItemId) VALUES (31, 0, 50), (32, 1, 50)");
		}
		finally
		{
			db.unlock();
		}
		LibraryApplication.populateAppDomainSettings();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sponsors = new SponsorService();

		assertEquals("http://soup.example/", bannerLink(5));
		// The ordered rotation is shared across pages. Page 6 gets 22, then page 7 gets 23 and
		// then 21.
		assertEquals("http://b.example/", bannerLink(6));
		assertEquals("http://c.example/", bannerLink(7));
		assertEquals("http://a.example/", bannerLink(7));
		// The next turn is 22, which page 7 hides. No banner is shown rather than another being
		// picked.
		assertNull(bannerLink(7));
		// The static banner of page 5 is unaffected by where the rotation stands.
		assertEquals("http://soup.example/", bannerLink(5));
	}
}
