/*
 * Records which tutorials have been seen in the private "TutorialPrefs" shared preferences file.
 * The key is the tutorial id as a decimal string (id 42 is stored as "42").
 */
package com.zenvevia.amp.lib.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevia.amp.lib.LibraryApplication;

public class TutorialManager
{
	private static final String TUTORIAL_PREFS = "TutorialPrefs";

	public static boolean haveSeenTutorial(int tutorialId)
	{
		final SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(TUTORIAL_PREFS, Context.MODE_PRIVATE);
		// An id that has never been marked seen returns false.
		return prefs.getBoolean(Integer.toString(tutorialId), false);
	}

	public static void setTutorialSeen(int tutorialId)
	{
		final SharedPreferences prefs = LibraryApplication.context.getSharedPreferences(TUTORIAL_PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Integer.toString(tutorialId), true);
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
	}
}
