/*
 * Configures the attribute value descriptors of the customer attribute group inside the shared
 * descriptor dialog. The base dialog calls these hooks. fetchValues loads every customer
 * descriptor through the model environment and wraps each one in a
 * CustomerAttributeValueDescriptorModelAttributeWrapper. The two create methods wrap fresh, empty
 * model objects the same way for new entries. getAttributeGroupType tells the base which group it
 * edits, and the print option pane is handed back already disabled.
 */
package de.alrevio.peppergis.configuration.gui.customer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.customer.attribute.CustomerAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.customer.attribute.CustomerStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorDialog;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

public class CustomerAttributeValueDescriptorDialog extends AbstractAttributeValueDescriptorDialog<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> {

    private static final long serialVersionUID = -9213304805791637673L;

    public CustomerAttributeValueDescriptorDialog(Window parent) {
        // The title is resolved from its message key once, when the dialog is built.
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.attributevaluedescriptor.title"));
    }

    @Override
    protected AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel,CustomerStaticChoiceAttributeValueModel> createEmptyAttributeValueDescriptorModel() {
        return new CustomerAttributeValueDescriptorModelAttributeWrapper(new CustomerAttributeValueDescriptorModelImpl());
    }

    @Override
    protected StaticChoiceValueModel<CustomerStaticChoiceAttributeValueModel,CustomerAttributeValueDescriptorModel> createEmptyStaticChoiceValueModel() {
        return new CustomerStaticChoiceValueModelWrapper(new CustomerStaticChoiceAttributeValueModelImpl());
    }

    @Override
    protected Collection<AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel,CustomerStaticChoiceAttributeValueModel>> fetchValues(ModelEnviroment modelEnviroment) {
        Collection<CustomerAttributeValueDescriptorModel> customerAttributeValueDescriptorModels = modelEnviroment.getAllCaller().getBaseCaller().getAllCustomerAttributeValueDescriptors();
        // The result list is sized to the fetched count and filled in fetch order, one wrapper per
        // model, so an empty fetch gives an empty list.
        Collection<AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel,CustomerStaticChoiceAttributeValueModel>> attributeValueDescriptorModels = new ArrayList<>(customerAttributeValueDescriptorModels.size());

        for (CustomerAttributeValueDescriptorModel customerAttributeValueDescriptorModel : customerAttributeValueDescriptorModels) {
            attributeValueDescriptorModels.add(new CustomerAttributeValueDescriptorModelAttributeWrapper(customerAttributeValueDescriptorModel));
        }

        return attributeValueDescriptorModels;
    }

    @Override
    protected AttributeGroupType getAttributeGroupType() {
        // Fixes the group to CUSTOMER for everything the base dialog does with this type.
        return AttributeGroupType.CUSTOMER;
    }

    @Override
    protected AttributePrintOptionPane getAttributePrintOptionPane(WidthUnifier labWidthUnifier) {
        // The pane shares the label width unifier passed in by the base dialog, so its labels line
        // up with the others. setEnabled(false) is called on it before it is returned.
        AttributePrintOptionPane attributePrintOptionPane = new AttributePrintOptionPane(false, labWidthUnifier);
        attributePrintOptionPane.setEnabled(false);
        return attributePrintOptionPane;
    }
}
