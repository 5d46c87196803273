package de.alrevio.peppergis.configuration.gui.service.donecondition;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;

import java.awt.Component;
import java.awt.Dimension;

import org.apache.commons.lang.builder.EqualsBuilder;

public class StatusConfigurationStaticChoicePane extends AbstractStatusConfigurationValuePane
{

    private static final long serialVersionUID = -1597412803793015157L;
    private AbstractModelComboBox<StaticChoiceValueModel> staticChoice;

    @Override
    protected Component createComponent()
    {
        staticChoice = new AbstractModelComboBox<StaticChoiceValueModel>( false ) {

            private static final long serialVersionUID = 8186001987202331921L;

            @Override
            protected String getStringRepresentation( StaticChoiceValueModel t )
            {
                // Entries are displayed by name, whereas setValue(String) and getValue work with
                // each choice's value.
                return t.getName();
            }

        };
        Dimension dim = staticChoice.getPreferredSize();
        // The preferred width becomes ten times the combo box's initial preferred width, and the
        // height is kept.
        dim = new Dimension( dim.width * 10, dim.height );
        staticChoice.setPreferredSize( dim );
        return staticChoice;
    }

    @Override
    public void setValue( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        ServiceValueDescriptorModel serviceValueDescriptorModel = serviceStatusValueConfigurationModel.getServiceValueDescriptor();
        // The choices are loaded before the selection, since the stored choice is selected from
        // among them.
        staticChoice.setModels( serviceValueDescriptorModel.iterableStaticChoiceValues() );
        StaticChoiceValueModel staticChoiceValueModel = serviceStatusValueConfigurationModel.getStaticChoiceValue();
        staticChoice.setSelectedItem( staticChoiceValueModel );
    }

    @Override
    public void adaptValueToModel( ServiceStatusValueConfigurationModel serviceStatusValueConfigurationModel )
    {
        StaticChoiceValueModel staticChoiceValueModel = staticChoice.getSelectedItem();
        serviceStatusValueConfigurationModel.setStaticChoiceValue( staticChoiceValueModel );
    }

    @Override
    public void setEditable( boolean b )
    {
        staticChoice.setEnabled( b );
    }

    @Override
    public void setValue( String value,
                          ServiceValueDescriptorModel descriptor )
    {
        staticChoice.setModels( descriptor.iterableStaticChoiceValues() );
        for ( StaticChoiceValueModel staticChoiceValue : descriptor.iterableStaticChoiceValues() )
        {
            // EqualsBuilder compares null-safely, so a null string matches a choice whose value is
            // null; the break keeps only the first match, and with no match no selection is made
            // here.
            if ( new EqualsBuilder().append( value,
                                             staticChoiceValue.getValue() )
                    .isEquals() )
            {
                staticChoice.setSelectedItem( staticChoiceValue );
                break;
            }
        }
    }

    @Override
    public String getValue()
    {
        StaticChoiceValueModel staticChoiceValue = staticChoice.getSelectedItem();
        // With nothing selected, an empty string is returned rather than null.
        return staticChoiceValue == null ? "" : staticChoiceValue.getValue();
    }

}
