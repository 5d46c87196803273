/*
 * Binds the generic attribute value pane to customer attributes: descriptors and values are
 * wrapped in the customer wrapper classes before the base pane sees them, and new values are built
 * for the customer that getCustomer derives from the edited object. Subclasses choose how to reach
 * that customer from T and supply the remaining hooks. Current and future values are read from
 * that customer through AttributeUtil for a given date, while descriptors come from the server's
 * full list of customer descriptors. Invalidating a value stamps the deleting user and time on it.
 */
package de.alrevio.peppergis.client.gui.customer.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.customer.attribute.CustomerAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.customer.attribute.CustomerAttributeValueModelAttributeWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * T is the object the pane edits; it need not be a customer, since getCustomer reaches the
 * customer from it.
 */
public abstract class AbstractCustomerAttributeValuePane<T extends Model> extends
    AbstractAttributeValuePane<T, CustomerAttributeValueModel, CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> {

  private static final long serialVersionUID = -1369136622912475480L;

  /**
   * Descriptor-based constructors pass the wrapped descriptors to the base pane; the object-based
   * ones below pass the object and attribute groups on unchanged.
   */
  public AbstractCustomerAttributeValuePane(final Collection<CustomerAttributeValueDescriptorModel> descriptors, final int rowsPerCol,
      final ModelEnviroment modelEnviroment, final boolean editable, final DateProvider dateProvider) {

    super(convertDescriptors(descriptors), rowsPerCol, modelEnviroment, editable, dateProvider);
  }

  public AbstractCustomerAttributeValuePane(final Collection<CustomerAttributeValueDescriptorModel> descriptors,
      final ModelEnviroment modelEnviroment, final boolean editable, final DateProvider dateProvider) {

    super(convertDescriptors(descriptors), modelEnviroment, editable, dateProvider);
  }

  public AbstractCustomerAttributeValuePane(final T t, final Set<AttributeGroupModel> groups, final int rowsPerCol,
      final ModelEnviroment modelEnviroment, final DateProvider dateProvider) {

    super(t, groups, rowsPerCol, modelEnviroment, dateProvider);
  }

  public AbstractCustomerAttributeValuePane(final T t, final Set<AttributeGroupModel> groups, final ModelEnviroment modelEnviroment,
      final DateProvider dateProvider) {

    super(t, groups, modelEnviroment, dateProvider);
  }

  @Override
  protected AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel> createAttributeValueModel(
      final T t,
      final AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> attributeValueDescriptorModel,
      final UserModel user) {

    // Each new value is tied to the customer of t, the raw descriptor unwrapped from its wrapper,
    // and the creating user, then wrapped again for the base pane.
    CustomerAttributeValueModel customerAttributeValueModel = new CustomerAttributeValueModelImpl();
    customerAttributeValueModel.setCustomer(getCustomer(t));
    customerAttributeValueModel.setCustomerAttributeValueDescriptor(attributeValueDescriptorModel.getAttachedObject());
    customerAttributeValueModel.setUserCreate(user);
    return new CustomerAttributeValueModelAttributeWrapper(customerAttributeValueModel);
  }

  /**
   * Maps the edited object to the customer that owns its attribute values; used when creating
   * values and when reading current and future values.
   */
  protected abstract CustomerModel getCustomer(final T t);

  @Override
  protected Collection<AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel>> getAttributeValueDescriptors(
      final T t) {

    // Loads all customer descriptors from the server; t is not used, so every object gets the same
    // descriptor set.
    Collection<CustomerAttributeValueDescriptorModel> subscriptionAttributeValueDescriptorModels = getModelEnviroment().getAllCaller()
        .getBaseCaller().getAllCustomerAttributeValueDescriptors();

    Collection<AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel>> customerAttributeValueModelAttributeWrappers = new ArrayList<>(
        subscriptionAttributeValueDescriptorModels.size());

    for (CustomerAttributeValueDescriptorModel subscriptionAttributeValueDescriptorModel : subscriptionAttributeValueDescriptorModels) {
      customerAttributeValueModelAttributeWrappers.add(new CustomerAttributeValueDescriptorModelAttributeWrapper(
          subscriptionAttributeValueDescriptorModel));
    }

    return customerAttributeValueModelAttributeWrappers;
  }

  @Override
  protected AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel> getAttributeValueModel(
      final CustomerAttributeValueModel attributeValue) {

    // Wraps a stored value so the base pane can handle it like any other attribute value.
    return new CustomerAttributeValueModelAttributeWrapper(attributeValue);
  }

  @Override
  protected void invalidateAttributeValueModel(final CustomerAttributeValueModel attributeValue) {
    // Invalidation sets the current user as deleting user and a deletion timestamp of now on the
    // value itself.
    attributeValue.setUserDelete(ModelEnviroment.getUserInformation().getUserModel());
    attributeValue.setDateDelete(new Date());
  }

  @Override
  protected Collection<AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>> getAttributeValues(
      final T t, final Date date) {

    // One current value per descriptor at the given date; the map keys are dropped and only the
    // values are wrapped.
    Map<CustomerAttributeValueDescriptorModel, CustomerAttributeValueModel> map = AttributeUtil.getCurrentAttributes(getCustomer(t), date);

    List<AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>> attributeValueModels = new ArrayList<>(
        map.size());

    map.values().forEach(v -> attributeValueModels.add(new CustomerAttributeValueModelAttributeWrapper(v)));

    return attributeValueModels;
  }

  @Override
  protected Collection<AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>> getFutureAttributeValues(
      final T t, final Date date) {

    // A descriptor can have several future values; they are flattened in map order, and within one
    // descriptor in the sorted set's order.
    Map<CustomerAttributeValueDescriptorModel, SortedSet<CustomerAttributeValueModel>> attributeMap = AttributeUtil.getFutureAttributes(
        getCustomer(t), date);

    List<AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>> attributeValueModels = new ArrayList<>(
        attributeMap.size() * 2);

    for (SortedSet<CustomerAttributeValueModel> set : attributeMap.values()) {
      for (CustomerAttributeValueModel valueModel : set) {
        attributeValueModels.add(new CustomerAttributeValueModelAttributeWrapper(valueModel));
      }
    }

    return attributeValueModels;
  }

  /**
   * Static because it runs inside the super(...) argument list, before the instance exists; wraps
   * each descriptor in input order.
   */
  private static Collection<AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel>> convertDescriptors(
      final Collection<CustomerAttributeValueDescriptorModel> descriptors) {

    List<AttributeValueDescriptorModel<CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel>> list = new ArrayList<>(
        descriptors.size());

    for (CustomerAttributeValueDescriptorModel descriptor : descriptors) {
      list.add(new CustomerAttributeValueDescriptorModelAttributeWrapper(descriptor));
    }

    return list;
  }

  @Override
  protected String getPropertyPrefix() {
    return "customer";
  }
}
