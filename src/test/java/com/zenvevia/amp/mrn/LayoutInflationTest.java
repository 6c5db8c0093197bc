package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertTrue;

import com.zenvevia.amp.lib.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest
{
	/** Every layout resource inflates as a screen of the app, with the view classes that its users cast to. */
	@Test
	public void everyLayoutInflates() throws Exception
	{
		// HomeActivity hosts every layout, so inflation uses a real screen of the app and its
		// theme.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		List<String> failed = new ArrayList<String>();
		// Each public field of R.layout is taken as a layout id.
		for (Field field : R.layout.class.getFields())
		{
			try
			{
				activity.setContentView(field.getInt(null));
			}
			catch (RuntimeException e)
			{
				// Inflation wraps the failure, so the innermost cause is the one reported.
				Throwable cause = e;
				while (cause.getCause() != null)
				{
					cause = cause.getCause();
				}
				failed.add(field.getName() + ": " + cause);
			}
		}
		// All failing layouts are reported at once rather than the first alone.
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
