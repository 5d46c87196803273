/*
 * Edits a status value held as epoch milliseconds through a calendar date picker. It loads the
 * value from the configuration model or from a plain string and writes it back the same two ways.
 * In both load paths a missing or unreadable value becomes the current time. The picker is
 * assigned only in createComponent, so every other method needs that call to have run first.
 */
package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;

import java.awt.Component;
import java.util.Date;

public class StatusConfigurationDatePane extends AbstractStatusConfigurationValuePane
{

    private static final long serialVersionUID = 5098665973095609004L;
    private CalendarDatePicker datePicker;

    @Override
    protected Component createComponent()
    {
        // Kept in a field as well as returned, because every other method reads and writes through
        // it.
        return datePicker = new CalendarDatePicker();
    }

    @Override
    public void setValue( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        Long value = serviceStatusValueConfigurationModel.getLongValue();
        if ( value == null )
        {
            value = System.currentTimeMillis();
        }
        datePicker.setSelectedItem( new Date( value ) );
    }

    @Override
    public void adaptValueToModel( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        serviceStatusValueConfigurationModel.setLongValue( datePicker.getSelectedItem().getTime() );
    }

    @Override
    public void setEditable( boolean b )
    {
        datePicker.setEnabled( b );
    }

    @Override
    public void setValue( String value,
                          ServiceValueDescriptorModel descriptor )
    {
        Long lValue;
        try
        {
            // Any failure is caught, including a null string, so "abc" or null selects the current
            // date and time.
            lValue = Long.valueOf( value );
        }
        catch ( Exception ex )
        {
            lValue = System.currentTimeMillis();
        }
        datePicker.setSelectedItem( new Date( lValue ) );
    }

    @Override
    public String getValue()
    {
        Date date = datePicker.getSelectedItem();
        return Long.toString( date.getTime() );
    }

}
