package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class StatusConfigurationFloatPane extends AbstractStatusConfigurationValuePane
{

    private static final long serialVersionUID = -2119470294677734943L;
    private JSpinner spinner;

    @Override
    protected Component createComponent()
    {
        // The start value 0.0 and step 1.0 are doubles, so the spinner holds Double values and the
        // casts to Double below hold; the null bounds leave the range open.
        return spinner = new JSpinner( new SpinnerNumberModel( 0.0d, null, null, 1.0d ) );
    }

    @Override
    public void setValue( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        Double floatValue = serviceStatusValueConfigurationModel.getFloatValue();
        spinner.setValue( floatValue == null ? 0.0 : floatValue );
    }

    @Override
    public void adaptValueToModel( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        Double value = (Double) spinner.getValue();
        serviceStatusValueConfigurationModel.setFloatValue( value );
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
        double floatValue = 0d;
        try
        {
            // A null string also throws here and is caught, so "2.5" shows 2.5 while null or "abc"
            // shows 0.0.
            floatValue = Double.parseDouble( value );
        }
        catch ( Exception ex )
        {
            // Ignorieren
        }
        spinner.setValue( floatValue );
    }

    @Override
    public String getValue()
    {
        Double value = (Double) spinner.getValue();
        return value.toString();
    }

}
