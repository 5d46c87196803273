/*
 * Adapts CalendarDatePicker to the AbstractEditor framework for a Date field, with lower and upper
 * fixed as the selectable range. createOuterComponent builds one picker set to the field's value
 * and returns it in all three Tripel slots. The get and set hooks move values through
 * getSelectedItem and setSelectedItem.
 */
package de.alrevio.peppergis.client.manager;

import de.alrevio.util.assistant.editor.AbstractEditor;
import de.alrevio.util.assistant.model.Field;

import java.awt.BorderLayout;
import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

public class DatePickerEditor extends
        AbstractEditor<Date, Field<Date>, CalendarDatePicker, CalendarDatePicker, CalendarDatePicker> {

    private Date lower;
    private Date upper;
    
    public DatePickerEditor(Date lower, Date upper) {
        super();
        this.lower = lower;
        this.upper = upper;
    }

    @Override
    public boolean needsTitle() {
        return false;
    }

    @Override
    protected Tripel<CalendarDatePicker, CalendarDatePicker, CalendarDatePicker> createOuterComponent(
            Field<Date> field) {
        // The picker starts on the current date and moves to the field's value only when there is
        // one, so a null field shows today.
        CalendarDatePicker datePicker = new CalendarDatePicker(new Date(), this.lower, this.upper);
        Date element = field.getValue();
        if (element != null) {
            datePicker.setSelectedItem(element);
        }
        // Every date change reaches the editor's inherited EditorChangeListener.
        datePicker.addChangeListener(new EditorChangeListener());

        return new Tripel<>(datePicker, datePicker, datePicker);
    }

    @Override
    protected Date getValueFromComponent(CalendarDatePicker component) {
        return component.getSelectedItem();
    }

    @Override
    protected void setValueInComponent(Date value, CalendarDatePicker component) {
        component.setSelectedItem(value);
    }

    @Override
    public String getBorderLayoutAlign() {
        return BorderLayout.EAST;
    }
    
}
