/*
 * Collects a user's answers for one form, checks them, and hands them off for submission. init
 * must run first, since it creates the value map, the required-field list and the SubmitFormTask
 * that the other methods use. Callers record answers with addFormValue or removeFormValue and mark
 * required fields, then call validateData, which reports the first problem through a
 * FormSubmitListener. submitData then saves the raw fields locally and, when the network is up,
 * starts the task that posts the collected values. The preference-file names declared here are
 * shared with SubmitFormTask and DataCollectionFormManager, which track queued, submitted and
 * displayed forms by form id.
 */
package com.zenvevia.amp.lib.datacollection;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.util.EmailValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataCollectionForm {

	static final String TAG = "DataCollectionForm";
	
	/**
	 * Names of SharedPreferences files whose keys are the form id as a decimal string;
	 * SubmitFormTask sets the submitted flag and removes the queue entry on success, and
	 * DataCollectionFormManager reads the submitted and displayed flags.
	 */
	public final static String SUBMITTED_FORMS_PREFS = "DataCollectionSubmitted";
	public final static String SUBMIT_QUEUE_FORMS_PREFS = "DataCollectionFormToSubmit";
	public final static String DISPLAYED_FORMS_PREFS = "DataCollectionDisplayed";
	public final static String DATA_COLLECTION_FORM_VALUES = "FormValues";
	
	/**
	 * Validator types are compared ignoring case, so "numeric" also selects the numeric check; a
	 * validator of any other type is skipped without error.
	 */
	private static final String VALIDATOR_EMAIL = "EmailValidator";
	private static final String VALIDATOR_NUMERIC = "Numeric";
	private static final String VALIDATOR_RANGE = "RangeValidator";
	
	/**
	 * Path segment that SubmitFormTask.getUrl appends to the host's data service URL, followed by
	 * the app domain id, the device id and the form id.
	 */
	static final String DATA_COLLECTION_SERVICE = "UserDataCollection.svc/appid/";
	
    SubmitFormTask task;
    private int formId;
	/**
	 * One entry per field key; adding a value for an equal field replaces the earlier one, so only
	 * the latest answer is submitted.
	 */
	private Map<DataCollectionFieldTO,SubmitObjectTO> formValues; 
	private List<DataCollectionFieldTO> requiredFields;
	
	public void init(int formId) {
		this.task = new SubmitFormTask();
		this.formValues = new HashMap<DataCollectionFieldTO,SubmitObjectTO>();
		this.requiredFields = new ArrayList<DataCollectionFieldTO>();
		
		this.formId = formId;
	}
	
	/**
	 * Stores the value paired with the field's name as its key, the form SubmitFormTask posts;
	 * requires init first, since the map is created there.
	 */
	public void addFormValue(DataCollectionFieldTO field, String value) {
		formValues.put(field, new SubmitObjectTO(field.getName(), value));
	}

    public void removeFormValue(DataCollectionFieldTO field) {
        formValues.remove(field);
    }

    public void addRequiredField(DataCollectionFieldTO field) {
        requiredFields.add(field);
    }
	
	/**
	 * Returns true only when every required field has a non-blank value and every entered value
	 * passes its validators; it stops at the first failure, calls listener.onValidateError once
	 * with a localized title and message, and returns false.
	 */
	public boolean validateData(FormSubmitListener listener) {
	    //verify all required fields are there, if not, call onValidateError() with which ones are missing
	    for (DataCollectionFieldTO field : requiredFields) {
	        // A required field that was never added and one added with null or whitespace-only
	        // text such as "  " both produce the same missing-field message, which names the
	        // field's label.
	        if(!formValues.containsKey(field))
            {
                String title = LibraryApplication.context.getString(R.string.missing_field_title);
                String message = String.format(LibraryApplication.context.getString(R.string.missing_required_message), field.getLabel());
                listener.onValidateError(title, message);
                return false;
            }

            SubmitObjectTO submitObjectTO = formValues.get(field);

            if(submitObjectTO == null || submitObjectTO.value == null || submitObjectTO.value.trim().length() == 0) {
                String title = LibraryApplication.context.getString(R.string.missing_field_title);
                String message = String.format(LibraryApplication.context.getString(R.string.missing_required_message), field.getLabel());
                listener.onValidateError(title, message);
                return false;
            }
        }
	    
        //analyze all form values, compare to validators if they exist
        for(DataCollectionFieldTO fieldTO : formValues.keySet()) {
            List<DataCollectionValidatorTO> validators = fieldTO.getValidators();
            for(DataCollectionValidatorTO validatorTO : validators) {
                // Values of non-required fields are checked here too; a field with no validators
                // is accepted as entered.
                String value = formValues.get(fieldTO).value;
                String title = LibraryApplication.context.getString(R.string.invalid_entry);
                if (validatorTO.getType().equalsIgnoreCase(VALIDATOR_EMAIL)) {
                    if (!isValidEmail(value)) {
                        String message = String.format(LibraryApplication.context.getString(R.string.invalid_email), value);
                        listener.onValidateError(title, message);
                        return false;
                    }
                } else if (validatorTO.getType().equalsIgnoreCase(VALIDATOR_NUMERIC)) {
                    if(!isValidNumber(value)) {
                        String message = String.format(LibraryApplication.context.getString(R.string.invalid_number), value);
                        listener.onValidateError(title, message);
                        return false;
                    }
                } else if (validatorTO.getType().equalsIgnoreCase(VALIDATOR_RANGE)) {
                    if(!isValidRange(validatorTO, value)) {
                        // The message is formatted with the entered value, then the validator's
                        // min, then its max.
                        String message = String.format(LibraryApplication.context.getString(R.string.invalid_range), value, validatorTO.getMin(), validatorTO.getMax());
                        listener.onValidateError(title, message);
                        return false;
                    }
                }
            }
        }
	    
	    return true;
	}
	
    private boolean isValidEmail(String value) {
    	return EmailValidator.isValidEmailAddress(value);
    }
	
    /**
     * Accepts anything Double.parseDouble does, such as "3", "-2.5" or "1e3"; "12abc" fails.
     */
    private boolean isValidNumber(String value) {
        try {
            Double.parseDouble( value );
            return true;
        } catch( NumberFormatException e ) {
            return false;
        }
    }
    
    /**
     * Bounds are inclusive: with min 1 and max 10, "10" passes, while "10.5", "0" and non-numeric
     * text fail.
     */
    private boolean isValidRange(DataCollectionValidatorTO validatorTO, String value) {
        try {
            double check = Double.parseDouble( value );
            if(check >= validatorTO.getMin() && check <= validatorTO.getMax())
                return true;
        } catch( NumberFormatException e ) {
            return false;
        }
        
        return false;
    }
    
	/**
	 * Holds a form id together with a POST body string, both fixed at construction.
	 */
	public static class SubmitFormWrapper {
		private String postValues;
		private int formId;
		
		public SubmitFormWrapper(String postValues, int formId) {
			this.postValues = postValues;
			this.formId = formId;
		}
		
		public String getPostValues() {
			return postValues;
		}
		
		public int getFormId() {
			return formId;
		}
		
		
	}

	/**
	 * Stores mFields in the local data collection table in both branches; with a network the task
	 * also starts, posting formValues rather than mFields, and it runs in the background, so the
	 * local insert does not wait for the response.
	 */
	public void submitData(HashMap<String, String> mFields) {
		if (ConnectivityService.networkAvailable()) {
			task.init(formValues, formId);
			// Passing an empty array makes doInBackground take its formValues branch instead of
			// the buffered-submission branch.
			task.execute(new SubmitTO[]{});
			DataCollectionDBManager.insertValuesIntoDataCollectionTable(formId, mFields);
		} else {
	    	//no network: only store the values locally
			DataCollectionDBManager.insertValuesIntoDataCollectionTable(formId, mFields);
		}
	}



	/**
	 * Request body for one submission: the list of key and value pairs plus the device id that
	 * SubmitFormTask reads from Messaging.
	 */
	public static class SubmitTO
	{
		private List<SubmitObjectTO> data;
		private String deviceId;
		
		public SubmitTO(List<SubmitObjectTO> data, String deviceId)
		{
			this.data = data;
			this.deviceId = deviceId;
		}
	}
	
	public static class SubmitObjectTO
	{
		private String key;
		private String value;
		public SubmitObjectTO(String key, String value)
		{
			this.key = key;
			this.value = value;
		}
	}

    /**
     * Receives the single validation error that validateData reports before it returns false.
     */
    public interface FormSubmitListener {
        void onValidateError(String title, String message);
    }
}
