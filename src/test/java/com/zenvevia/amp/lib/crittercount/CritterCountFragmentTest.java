package com.zenvevia.amp.lib.crittercount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.persistance.InMemoryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CritterCountFragmentTest
{
	@Before
	public void setUp() throws Exception
	{
		LibraryApplication.context = RuntimeEnvironment.getApplication();
		// One column per critter plus a total, in a fresh in-memory database for each test.
		InMemoryDatabase.install().db.execSQL("CREATE TABLE Critter_Count (butterfly INTEGER, bird INTEGER, rabbit INTEGER,"
				+ " frog INTEGER, fox INTEGER, total_count INTEGER)");
	}

	/** Sightings are counted per critter, never below zero, and kept for the next visit. */
	@Test
	public void countsAreKeptBetweenVisits()
	{
		CritterCountFragment fragment = new CritterCountFragment();
		fragment.count(CritterCountFragment.BIRD, 1);
		fragment.count(CritterCountFragment.BIRD, 1);
		fragment.count(CritterCountFragment.FOX, 1);
		// Frog is at 0, so minus one must leave it at 0. The total is then 2 birds plus 1 fox, 3.
		fragment.count(CritterCountFragment.FROG, -1);
		assertEquals(3, fragment.getTotalCount());

		// A new fragment has no counts of its own, so 3 here shows they were loaded from the
		// table.
		CritterCountFragment nextVisit = new CritterCountFragment();
		nextVisit.loadCounts();
		assertEquals(3, nextVisit.getTotalCount());
		CritterCountDBManager.CritterCount kept = CritterCountDBManager.getValuesFromCritterCountTable();
		assertEquals(2, kept.getBirdCount());
		assertEquals(1, kept.getFoxCount());
		assertEquals(0, kept.getFrogCount());
		assertEquals(3, kept.getTotalCount());

		// Reset zeroes the counts and removes the stored row, so the table reads back as null.
		nextVisit.reset();
		assertEquals(0, nextVisit.getTotalCount());
		assertNull(CritterCountDBManager.getValuesFromCritterCountTable());
	}
}
