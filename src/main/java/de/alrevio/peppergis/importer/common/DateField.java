/*
 * A form field holding a Date and edited through a DatePickerEditor; the three constructors differ
 * only in the bounds they give the editor and in the default value.
 */
package de.alrevio.peppergis.importer.common;

import de.alrevio.peppergis.client.manager.DatePickerEditor;
import de.alrevio.util.assistant.model.AbstractField;

import java.util.Date;

public class DateField extends AbstractField<Date> {

    public DateField(String title, Date defaultValue, Date lowest, Date highest) {
        super(title, new DatePickerEditor(lowest, highest), defaultValue);

    }

    public DateField(String title, Date defaultValue) {
        super(title, new DatePickerEditor(null, null), defaultValue);

    }

    public DateField(String title) {
        // With no default given, the current time at construction is used; this form and the
        // two-argument one pass null for both editor bounds.
        super(title, new DatePickerEditor(null, null), new Date());
    }

}
