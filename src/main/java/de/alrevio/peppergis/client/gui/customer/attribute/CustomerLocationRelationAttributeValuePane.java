/*
 * Customer attribute pane for a customer-location relation: attribute values still belong to a
 * customer, which is taken from the relation's getCustomer. Static choice values and deletion
 * preparation work the same as in the plain customer pane.
 */
package de.alrevio.peppergis.client.gui.customer.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The generic type is the relation, so the base pane edits relation objects while the values it
 * stores are customer attribute values.
 */
public class CustomerLocationRelationAttributeValuePane extends
    AbstractCustomerAttributeValuePane<CustomerLocationRelationModel> {

  private static final long serialVersionUID = -1369136622912475480L;

  /**
   * Descriptor-only constructors build a pane without a relation; the relation constructors also
   * take the attribute groups, with or without rowsPerCol.
   */
  public CustomerLocationRelationAttributeValuePane(
      final Collection<CustomerAttributeValueDescriptorModel> descriptors, final int rowsPerCol,
      final ModelEnviroment modelEnviroment, final boolean editable, final DateProvider dateProvider) {
    super(descriptors, rowsPerCol, modelEnviroment, editable, dateProvider);
  }

  public CustomerLocationRelationAttributeValuePane(
      final Collection<CustomerAttributeValueDescriptorModel> descriptors,
      final ModelEnviroment modelEnviroment, final boolean editable, final DateProvider dateProvider) {
    super(descriptors, modelEnviroment, editable, dateProvider);
  }

  public CustomerLocationRelationAttributeValuePane(final CustomerLocationRelationModel t,
      final Set<AttributeGroupModel> groups, final int rowsPerCol,
      final ModelEnviroment modelEnviroment, final DateProvider dateProvider) {
    super(t, groups, rowsPerCol, modelEnviroment, dateProvider);
  }

  public CustomerLocationRelationAttributeValuePane(final CustomerLocationRelationModel t,
      final Set<AttributeGroupModel> groups, final ModelEnviroment modelEnviroment,
      final DateProvider dateProvider) {
    super(t, groups, modelEnviroment, dateProvider);
  }

  @Override
  protected CustomerModel getCustomer(final CustomerLocationRelationModel t) {
    // Values created or read for the relation belong to the relation's customer, so two relations
    // of one customer show the same attribute values.
    return t.getCustomer();
  }

  @Override
  protected void attachDescriptorSubValues(
      final Collection<AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel>> descriptors) {

    // Passes the unwrapped descriptor models, in collection order, to attachStaticChoiceValues.
    CustomerAttributeValueDescriptorModelImpl.attachStaticChoiceValues(descriptors.stream()
        .map(d -> d.getAttachedObject()).collect(Collectors.toList()));
  }

  @Override
  protected void prepareForDeleteAttributeValue(final CustomerAttributeValueModel attributeValue) {
    // Unlinks the value from descriptor, customer, static choice value and both the creating and
    // deleting user before it is deleted; the deletion date stays set.
    attributeValue.setCustomerAttributeValueDescriptor(null);
    attributeValue.setCustomer(null);
    attributeValue.setStaticChoiceValue(null);
    attributeValue.setUserCreate(null);
    attributeValue.setUserDelete(null);
  }
}
