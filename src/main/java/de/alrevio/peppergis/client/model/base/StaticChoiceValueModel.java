/*
 * Declares the model contract for one static choice option: its name, description, value and sort
 * order, a link back to the service value descriptor that offers it, and two collections, of
 * service values and of recurring service values, that use this option. Unlike the descriptor's
 * choice list, these collections offer no access by index.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.client.model.tour.RecurringServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;

import java.util.Iterator;

public interface StaticChoiceValueModel extends Model, StaticChoiceAttributeModel {

  @Override
  String getName();

  void setName(String name);

  String getDescription();

  void setDescription(String description);

  @Override
  String getValue();

  void setValue(String value);

  @Override
  Integer getSortOrder();

  void setSortOrder(Integer sortOrder);

  ServiceValueDescriptorModel getServiceValueDescriptor();

  void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);

  int countServiceValues();

  Iterator<ServiceValueModel> iterateServiceValues();

  Iterable<ServiceValueModel> iterableServiceValues();

  void addServiceValue(ServiceValueModel serviceValue);

  void removeServiceValue(ServiceValueModel serviceValue);


  void clearServiceValues();

  boolean isServiceValuesEmpty();

  boolean containsServiceValue(ServiceValueModel serviceValue);


  boolean isServiceValuesInitialized();

  int countRecurringServiceValues();

  Iterator<RecurringServiceValueModel> iterateRecurringServiceValues();

  Iterable<RecurringServiceValueModel> iterableRecurringServiceValues();

  void addRecurringServiceValue(RecurringServiceValueModel recurringServiceValue);

  void removeRecurringServiceValue(RecurringServiceValueModel recurringServiceValue);


  void clearRecurringServiceValues();

  boolean isRecurringServiceValuesEmpty();

  boolean containsRecurringServiceValue(RecurringServiceValueModel recurringServiceValue);


  boolean isRecurringServiceValuesInitialized();

}
