package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;

import java.awt.Component;

import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;

public class StatusConfigurationStringPane extends AbstractStatusConfigurationValuePane
{

    private static final long serialVersionUID = -6533009123911402478L;
    private JTextField stringField;

    @Override
    protected Component createComponent()
    {
        return stringField = new JTextField( 20 );
    }

    @Override
    public void setValue( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        stringField.setText( StringUtil.nullToEmpty( serviceStatusValueConfigurationModel.getStringValue() ) );
    }

    @Override
    public void adaptValueToModel( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        // The text is stored as typed, so an emptied field stores an empty string, not null.
        serviceStatusValueConfigurationModel.setStringValue( stringField.getText() );
    }

    @Override
    public void setEditable( boolean b )
    {
        // This switches editability rather than enabling, so a read-only field still shows its
        // text and allows selecting it.
        stringField.setEditable( b );
    }

    @Override
    public void setValue( String value,
                          ServiceValueDescriptorModel descriptor )
    {
        stringField.setText( StringUtil.nullToEmpty( value ) );
    }

    @Override
    public String getValue()
    {
        return stringField.getText();
    }

}
