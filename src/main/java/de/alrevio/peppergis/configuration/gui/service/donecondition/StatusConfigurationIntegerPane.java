package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class StatusConfigurationIntegerPane extends AbstractStatusConfigurationValuePane
{

    private static final long serialVersionUID = 7374004706506323844L;
    private JSpinner spinner;

    @Override
    protected Component createComponent()
    {
        // The Integer start value and step make the spinner produce Integer values, which the
        // casts in adaptValueToModel and getValue depend on.
        return spinner = new JSpinner( new SpinnerNumberModel( 0, null, null, 1 ) );
    }

    @Override
    public void setValue( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        Integer value = serviceStatusValueConfigurationModel.getIntegerValue();
        spinner.setValue( value == null ? 0 : value );
    }

    @Override
    public void adaptValueToModel( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        serviceStatusValueConfigurationModel.setIntegerValue( (Integer) spinner.getValue() );
    }

    @Override
    public void setEditable( boolean b )
    {
        spinner.setEnabled( b );
    }

    @Override
    public void setValue( String value,
                          ServiceValueDescriptorModel descriptor )
    {
        Integer i = 0;
        try
        {
            // Only whole numbers within int range parse: "12" gives 12, while "1.5", "" or null
            // throw and leave 0.
            i = Integer.valueOf( value );
        }
        catch ( Exception ex )
        {
            // ignore
        }
        spinner.setValue( i );
    }

    @Override
    public String getValue()
    {
        Integer value = (Integer) spinner.getValue();
        return value.toString();
    }

}
