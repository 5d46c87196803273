/*
 * Builds, once at construction, the set of customer numbers that both appear as choices of the
 * AREA_DELIVERER_SERVICE_PROVIDER area attribute and are returned by the customer search. It finds
 * the descriptor by key, collects its static choice values only when the descriptor is of type
 * STATIC_CHOICE, and looks those numbers up as customers. existsCustomer then checks against this
 * set without calling the server again.
 */
package de.alrevio.peppergis.client.util.wrapper.poi;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;

public class AreaPoiScheduleWrapperContext {

	private Set<String> existingCustomerNumbers;

	public AreaPoiScheduleWrapperContext(ModelEnviroment modelEnviroment) {
		Collection<AreaAttributeValueDescriptorModel> descriptors = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
		AreaAttributeValueDescriptorModel descriptor = null;
		for (AreaAttributeValueDescriptorModel desc : descriptors) {
			// EqualsBuilder compares the keys without failing on a null key. The first descriptor
			// whose key matches is used.
			if (new EqualsBuilder().append(desc.getKey(), "AREA_DELIVERER_SERVICE_PROVIDER").isEquals()) {
				descriptor = desc;
				break;
			}
		}
		if (descriptor != null && descriptor.getAttributeValueType() == AttributeValueType.STATIC_CHOICE) {
			Set<String> customerNumbers = CollectionUtil
					.iterableToStream(descriptor.iterableStaticChoiceValues()).map(s -> s.getValue())
					.collect(Collectors.toSet());
			Collection<CustomerModel> customers = modelEnviroment.getAllCaller().getCustomerSearchCaller().getCustomersByNumber(customerNumbers);
			// Only numbers for which a customer was actually returned are kept, so choice values
			// with no matching customer drop out.
			existingCustomerNumbers = customers.stream().map(c -> c.getCustomerNumber()).collect(Collectors.toSet());
		} else {
			// With no matching descriptor, or one that is not a static choice, the set is empty
			// and existsCustomer always returns false.
			existingCustomerNumbers = Collections.emptySet();
		}
	}

	public boolean existsCustomer(String customerNumber) {
		return customerNumber != null && existingCustomerNumbers.contains(customerNumber);
	}

}
