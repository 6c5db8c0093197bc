package com.zennotia.android.lib;

/**
 * Callback for field value changes; the value arrives as Object, so listeners must cast it.
 */
public interface FieldListener {

	/**
	 * Notified when the value of a field changes.
	 * 
	 * @param fieldName - name of the field
	 * @param value - new value of the field
	 */
	public void fieldValueChanged(String fieldName, Object value);
}
