package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.DatePickerEditor;

import java.util.Date;

/**
 * Simple date field
 */
public class DateField extends AbstractField<Date> {

	/**
	 * 
	 * @param title display name
	 * @param defaultValue optional default value
	 * @param lowest optional lowest possible date
	 * @param highest optional highest possible date
	 */
	public DateField(String title, Date defaultValue, Date lowest, Date highest) {
		// Both bounds are handed to the date picker unchanged.
		super(title, new DatePickerEditor(lowest, highest), defaultValue);
	}
	
	/**
	 * 
	 * @param title display name
	 * @param defaultValue default date
	 */
	public DateField(String title, Date defaultValue) {
		super(title, new DatePickerEditor(null, null), defaultValue);
	}
	
	/**
	 * 
	 * @param title display name 
	 */
	public DateField(String title) {
		// The default is the time of construction, so setting null later restores that moment, not
		// the current time.
		super(title, new DatePickerEditor(null, null), new Date());
	}
	

}
