/*
 * Contract for one value of a static choice: name, description, value and sort order, a link to
 * its service value descriptor, and two collections, service values and recurring service values.
 * Each collection offers the same operations: count, iterator, iterable, add, remove, clear,
 * emptiness and membership tests, and an initialized check.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.client.model.tour.RecurringServiceValueModel;

import java.util.Iterator;

public interface StaticChoiceValueModel extends Model, StaticChoiceAttributeModel {
	/**
	 * getName, getValue and getSortOrder override StaticChoiceAttributeModel, so code holding only
	 * that interface still reads these three.
	 */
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
