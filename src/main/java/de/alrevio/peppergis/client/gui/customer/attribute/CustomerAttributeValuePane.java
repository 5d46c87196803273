/*
 * Customer attribute pane for editing a customer directly: the edited object is itself the
 * customer, and static choice values for the descriptors are attached through the descriptor
 * implementation class. Before a value is deleted, its references to descriptor, customer, choice
 * value and users are cleared.
 */
package de.alrevio.peppergis.client.gui.customer.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

public class CustomerAttributeValuePane extends AbstractCustomerAttributeValuePane<CustomerModel> {

  private static final long serialVersionUID = -1369136622912475480L;

  /**
   * Constructors take either a descriptor set or a customer with its attribute groups, each with
   * or without rowsPerCol.
   */
  public CustomerAttributeValuePane(final Collection<CustomerAttributeValueDescriptorModel> descriptors, final int rowsPerCol,
      final ModelEnviroment modelEnviroment, final boolean editable, final DateProvider dateProvider) {
    super(descriptors, rowsPerCol, modelEnviroment, editable, dateProvider);
  }

  public CustomerAttributeValuePane(final Collection<CustomerAttributeValueDescriptorModel> descriptors,
      final ModelEnviroment modelEnviroment, final boolean editable, final DateProvider dateProvider) {
    super(descriptors, modelEnviroment, editable, dateProvider);
  }

  public CustomerAttributeValuePane(final CustomerModel t, final Set<AttributeGroupModel> groups, final int rowsPerCol,
      final ModelEnviroment modelEnviroment, final DateProvider dateProvider) {
    super(t, groups, rowsPerCol, modelEnviroment, dateProvider);
  }

  public CustomerAttributeValuePane(final CustomerModel t, final Set<AttributeGroupModel> groups, final ModelEnviroment modelEnviroment,
      final DateProvider dateProvider) {
    super(t, groups, modelEnviroment, dateProvider);
  }

  @Override
  protected CustomerModel getCustomer(final CustomerModel t) {
    // T is CustomerModel here, so the edited object is returned as its own customer.
    return t;
  }

  @Override
  protected void attachDescriptorSubValues(
      final Collection<AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel>> descriptors) {

    // Unwraps each descriptor wrapper to its CustomerAttributeValueDescriptorModel and passes the
    // list to attachStaticChoiceValues in the collection's order.
    CustomerAttributeValueDescriptorModelImpl.attachStaticChoiceValues(descriptors.stream().map(d -> d.getAttachedObject())
        .collect(Collectors.toList()));
  }

  @Override
  protected void prepareForDeleteAttributeValue(final CustomerAttributeValueModel attributeValue) {
    // Clears each reference the value holds to other models before deletion: descriptor, customer,
    // chosen static value and both users; the deletion date set by invalidation is left as it is.
    attributeValue.setCustomerAttributeValueDescriptor(null);
    attributeValue.setCustomer(null);
    attributeValue.setStaticChoiceValue(null);
    attributeValue.setUserCreate(null);
    attributeValue.setUserDelete(null);
  }
}
