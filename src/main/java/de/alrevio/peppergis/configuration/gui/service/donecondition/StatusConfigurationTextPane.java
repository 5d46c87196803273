package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.ralsarix.util.StringUtil;

public class StatusConfigurationTextPane extends AbstractStatusConfigurationValuePane
{

    private static final long serialVersionUID = -3494387090710975662L;
    private JTextArea text;

    @Override
    protected Component createComponent()
    {
        text = new JTextArea( 5, 20 );
        // The scroll pane is the component that gets returned, so the area itself is kept in a
        // field for the other methods.
        return new JScrollPane( text );
    }

    @Override
    public void setValue( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        text.setText( StringUtil.nullToEmpty( serviceStatusValueConfigurationModel.getTextValue() ) );
        // Puts the caret at the start so a long loaded text shows from its top; the string path
        // does not do this.
        text.setCaretPosition( 0 );
    }

    @Override
    public void adaptValueToModel( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        serviceStatusValueConfigurationModel.setTextValue( text.getText() );
    }

    @Override
    public void setEditable( boolean b )
    {
        text.setEditable( b );
    }

    @Override
    public void setValue( String value,
                          ServiceValueDescriptorModel descriptor )
    {
        text.setText( StringUtil.nullToEmpty( value ) );
    }

    @Override
    public String getValue()
    {
        return text.getText();
    }

}
