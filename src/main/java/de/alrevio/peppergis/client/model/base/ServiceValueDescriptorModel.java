/*
 * Declares the model contract for a service value descriptor: naming and key, the value type, the
 * owning service and attribute group, flags and positions for editing, sorting and printing,
 * numeric lower and upper limits, and the list of static choice values it offers. The
 * implementation in ServiceStatusValueConfigurationModelImpl links to it one-way and calls
 * createProxy on it when building DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

public interface ServiceValueDescriptorModel extends Model {

  String getName();

  void setName(String name);

  String getDescription();

  void setDescription(String description);

  public String getKey();
  public void setKey(String key);


  AttributeValueType getServiceValueType();

  void setServiceValueType(AttributeValueType serviceValueType);

  ServiceModel getService();

  void setService(ServiceModel service);

  Boolean getEditable();

  void setEditable(Boolean editable);

  Integer getSortOrder();

  void setSortOrder(Integer sortOrder);

  Boolean getCanPrint();

  void setCanPrint(Boolean canPrint);

  Integer getPrintSortOrder();

  void setPrintSortOrder(Integer printSortOrder);

  Integer getPrintLength();

  void setPrintLength(Integer printLength);

  /**
   * The choice values form an indexed sequence: besides add, remove and contains, values can be
   * read, inserted, replaced or removed at a position, and indexOf gives a value's position.
   */
  int countStaticChoiceValues();

  Iterator<StaticChoiceValueModel> iterateStaticChoiceValues();

  Iterable<StaticChoiceValueModel> iterableStaticChoiceValues();

  void addStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);

  void removeStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);

  StaticChoiceValueModel getStaticChoiceValueAt(int index);

  void insertStaticChoiceValue(StaticChoiceValueModel staticChoiceValue, int index);

  void removeStaticChoiceValueAt(int index);

  void setStaticChoiceValueAt(StaticChoiceValueModel staticChoiceValue, int index);

  void clearStaticChoiceValues();

  boolean isStaticChoiceValuesEmpty();

  boolean containsStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);

  int indexOfStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);


  boolean isStaticChoiceValuesInitialized();

  Boolean getModifiable();

  void setModifiable(Boolean modifiable);

  Double getLowerLimit();

  void setLowerLimit(Double lowerLimit);

  Double getUpperLimit();

  void setUpperLimit(Double upperLimit);

    AttributeGroupModel getGroup();

  void setGroup(AttributeGroupModel group);

}
