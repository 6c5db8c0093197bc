/*
 * Decides whether a form may be shown, using two SharedPreferences flags stored under the form id
 * as a decimal string, each defaulting to false when absent.
 */
package com.zenvevia.amp.lib.datacollection;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevia.amp.lib.LibraryApplication;

public class DataCollectionFormManager {

    /**
     * Returns true only when the form is neither marked displayed nor marked submitted;
     * SubmitFormTask sets the submitted flag after a successful POST.
     */
    public static boolean showForm(int formId) {
        return !showOnceAndAlreadyShown(formId) && !previouslySubmitted(formId);
    }

    public static boolean showOnceAndAlreadyShown(int formId) {
        SharedPreferences preferences = LibraryApplication.context.getSharedPreferences(DataCollectionForm.DISPLAYED_FORMS_PREFS, Context.MODE_PRIVATE);
        return preferences.getBoolean(Integer.toString(formId), false);
    }

    public static boolean previouslySubmitted(int formId) {
        SharedPreferences submittedPrefs = LibraryApplication.context.getSharedPreferences(DataCollectionForm.SUBMITTED_FORMS_PREFS, Context.MODE_PRIVATE);
        return submittedPrefs.getBoolean(Integer.toString(formId), false);
    }

}
