/*
 * Decides whether a customer location relation passes a customer filter by supplying the two
 * customer-specific parts that the generic checker base class asks for. The attribute part finds
 * the related customer's attribute values that are valid at a given date and wraps each one for
 * generic comparison. The special part tests the filter's customer number, first name, last name
 * and company name text patterns against that customer. The filter, date provider and special
 * value map go unchanged to the base constructor.
 */
package de.alrevio.peppergis.client.util.filter.customer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.filter.AbstractFilterChecker;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.customer.attribute.CustomerAttributeValueModelAttributeWrapper;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.ObjectFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

/**
 * The object being checked is the customer location relation, but both overrides read their data
 * from the customer it points to.
 */
public class CustomerFilterChecker
		extends
		AbstractFilterChecker<CustomerFilterModel, CustomerLocationRelationModel, CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>

{

	public CustomerFilterChecker(
			ObjectFilter<CustomerFilterModel, AttributeValueFilterModel> modelObjectFilter,
			DateProvider dateProvider,
			Map<SpecialAttributeValueKey, Map<CustomerLocationRelationModel, Holder<Object>>> specialValueMap)
	{
		super(modelObjectFilter, dateProvider, specialValueMap);
	}

	/**
	 * Returns one wrapper for each attribute value that is current at the date. The map from the
	 * attribute utility is keyed by descriptor, so each descriptor adds at most one value.
	 */
	@Override
	protected Collection<AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>> getAttributeValueModels(
			CustomerLocationRelationModel model, Date date)
	{
		CustomerModel customer = model.getCustomer();
		Map<CustomerAttributeValueDescriptorModel, CustomerAttributeValueModel> attributes = AttributeUtil
				.getCurrentAttributes(customer, date);
		// The count of all the customer's attribute values only sets the initial capacity. The
		// list gets exactly as many entries as the current-attribute map has values.
		List<AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>> list = new ArrayList<AttributeValueModel<CustomerAttributeValueModel, CustomerStaticChoiceAttributeValueModel, CustomerAttributeValueDescriptorModel>>(
				customer.countCustomerAttributeValues());
		for (CustomerAttributeValueModel customerAttributeValueModel : attributes.values())
		{
			list.add(new CustomerAttributeValueModelAttributeWrapper(customerAttributeValueModel));
		}
		return list;
	}

	/**
	 * Joins the four text criteria with a logical AND in a fixed order and returns false at the
	 * first mismatch. A blank pattern leaves its criterion unchecked, so a filter with all four
	 * patterns blank accepts every customer. For example, if only a last name pattern is set, the
	 * customer number, first name and company name are never read.
	 */
	@Override
	protected boolean satisfiesSpecial(
			CustomerLocationRelationModel model,
			ObjectFilter<CustomerFilterModel, AttributeValueFilterModel> modelObjectFilter)
	{
		CustomerFilterModel customerFilterModel = modelObjectFilter.getAttachedObject();
		CustomerModel customer = model.getCustomer();
		String customerNumberPattern = customerFilterModel.getCustomerNumber();
		if (!StringUtil.isBlank(customerNumberPattern))
		{
			// A missing customer number is compared as an empty string, so the matcher never
			// receives null.
			String customerNumber = StringUtil.nullToEmpty(customer.getCustomerNumber());
			// matches() requires the whole value to fit the wildcard pattern, not just part of it.
			// The three name checks below follow the same rule.
			if (!StringUtil.createWildcardPattern(customerNumberPattern, false, false, false).matcher(customerNumber).matches())
			{
				return false;
			}
		}

		
		String firstNamePattern = customerFilterModel.getFirstName();
		if (!StringUtil.isBlank(firstNamePattern))
		{
			String firstName = StringUtil.nullToEmpty(customer.getFirstName());
			if (!StringUtil.createWildcardPattern(firstNamePattern, false, false, false).matcher(firstName).matches())
			{
				return false;
			}
		}
		
		String lastNamePattern = customerFilterModel.getLastName();
		if (!StringUtil.isBlank(lastNamePattern))
		{
			String lastName = StringUtil.nullToEmpty(customer.getLastName());
			if (!StringUtil.createWildcardPattern(lastNamePattern, false, false, false).matcher(lastName).matches())
			{
				return false;
			}
		}

		String companyNamePattern = customerFilterModel.getCompanyName();
		if (!StringUtil.isBlank(companyNamePattern))
		{
			String companyName = StringUtil.nullToEmpty(customer.getCompanyName());
			if (!StringUtil.createWildcardPattern(companyNamePattern, false, false, false).matcher(companyName).matches())
			{
				return false;
			}
		}
		
		// This point is reached only when every non-blank pattern matched.
		return true;
	}
}
