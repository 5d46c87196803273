/*
 * Edits a Date field through one DatePicker limited to the lower and upper dates given at
 * construction. The same picker fills all three component slots the base editor requests, and its
 * selected item is read and written directly as the field value.
 */
package de.alrevio.util.assistant.editor;

import de.alrevio.util.assistant.model.Field;
import de.alrevio.util.swing.DatePicker;

import java.awt.BorderLayout;
import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

public class DatePickerEditor extends AbstractEditor<Date, Field<Date>, DatePicker, DatePicker, DatePicker> {

    private Date lower;
    private Date upper;

    public DatePickerEditor(Date lower, Date upper) {
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    public boolean needsTitle() {
        return false;
    }

    @Override
    protected Tripel<DatePicker, DatePicker, DatePicker> createOuterComponent(Field<Date> field) {
        // The picker starts on the current time. A non-null field value then replaces that
        // selection, so an empty field shows today.
        DatePicker datePicker = new DatePicker(new Date(), lower, upper);

        Date element = field.getValue();
        if (element != null) {
            datePicker.setSelectedItem(element);
        }

        datePicker.addChangeListener(new EditorChangeListener());
        // One picker instance serves as every element of the triple.
        return new Tripel<DatePicker, DatePicker, DatePicker>(datePicker, datePicker, datePicker);
    }

    @Override
    protected Date getValueFromComponent(DatePicker component) {
        return component.getSelectedItem();
    }

    @Override
    protected void setValueInComponent(Date value, DatePicker component) {
        component.setSelectedItem(value);
    }

    @Override
    public String getBorderLayoutAlign() {
        return BorderLayout.EAST;
    }

}
