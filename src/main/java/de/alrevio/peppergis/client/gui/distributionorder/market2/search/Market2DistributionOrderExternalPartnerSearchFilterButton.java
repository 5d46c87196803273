/*
 * Filter button for the service provider and partner of a distribution order, each chosen from a
 * combo box of customers found by a customer search. It has no checkboxes and an empty column
 * mapping, so it never changes the table's columns and has no column settings to save or restore.
 * Writing to the DTO stores the selected customer's id as a one-element list. Reading from the DTO
 * fetches the customer for the first id and selects it.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2.search;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderColumns;
import de.alrevio.peppergis.client.gui.distributionorder.market2.search.Market2DistributionOrderSearchFilters.DistributionOrderExternalPartnerFields;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JLayeredPane;

import org.json.JSONObject;
import org.ralsarix.util.datatypes.Tupel;

public class Market2DistributionOrderExternalPartnerSearchFilterButton
		extends AbstractMarket2DistributionOrderSearchFilterButton<DistributionOrderExternalPartnerFields> {

	private static final long serialVersionUID = -5891422569070331132L;

	/**
	 * Nothing is ever added to this map, so no table column depends on this button.
	 * getCopyOfMandatoryFields also gains nothing from the table's default columns.
	 */
	public static final Map<Market2DistributionOrderColumns, DistributionOrderExternalPartnerFields> COLUMN_MAPPING = new HashMap<>();

	@Override
	protected Map<Market2DistributionOrderColumns, DistributionOrderExternalPartnerFields> getTypeMapping() {
		return COLUMN_MAPPING;
	}

	public Market2DistributionOrderExternalPartnerSearchFilterButton(JLayeredPane layeredPane,
			Market2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto> distributionOrderTableModel,
			ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessageForEnum(
				Market2DistributionOrderSearchFilters.DISTRIBUTION_ORDER_EXTERNAL_PARTNER), layeredPane,
				distributionOrderTableModel, modelEnviroment);
	}

	/**
	 * An empty selection leaves the DTO's id list untouched rather than clearing it.
	 */
	@Override
	public void modifyMarket2DistributionOrderSearchDto(Market2DistributionOrderSearchDto distributionOrderSearchDto) {
		Map<DistributionOrderExternalPartnerFields, Object> data = getData(DistributionOrderExternalPartnerFields.class);
		CustomerModel serviceProvider = (CustomerModel) data.get(DistributionOrderExternalPartnerFields.SERVICEPROVIDER);
		CustomerModel partner = (CustomerModel) data.get(DistributionOrderExternalPartnerFields.PARTNER);
		if (serviceProvider != null) {
			distributionOrderSearchDto.setServiceProviderIds(Collections.singletonList(serviceProvider.getId()));
		}
		if (partner != null) {
			distributionOrderSearchDto.setPartnerIds(Collections.singletonList(partner.getId()));
		}
	}

	@Override
	protected boolean setApply() {
		return true;
	}

	@Override
	protected boolean withCheckBoxes() {
		return false;
	}

	@Override
	protected Market2DistributionOrderSearchFilters getCriteriaGroup() {
		return Market2DistributionOrderSearchFilters.DISTRIBUTION_ORDER_EXTERNAL_PARTNER;
	}

	/**
	 * A null or empty id list sets the field to null, which clears the selection.
	 */
	@Override
	public void applyMarket2DistributionOrderSearchDto(Market2DistributionOrderSearchDto distributionOrderSearchDto) {
		Collection<Long> serviceProviderIds = distributionOrderSearchDto.getServiceProviderIds();
		CustomerModel toSelect = getCustomerToSelect(serviceProviderIds);
		getFilterField(DistributionOrderExternalPartnerFields.SERVICEPROVIDER).setValue(toSelect);
		Collection<Long> partnerIds = distributionOrderSearchDto.getPartnerIds();
		toSelect = getCustomerToSelect(partnerIds);
		getFilterField(DistributionOrderExternalPartnerFields.PARTNER).setValue(toSelect);
	}

	/**
	 * Only the first id is used and any further ids are ignored. If no id is given, or the fetch
	 * finds no customer, the result is null.
	 */
	private CustomerModel getCustomerToSelect(Collection<Long> customerIds) {
		CustomerModel toSelect = null;
		if (customerIds != null && !customerIds.isEmpty()) {
			Long customerId = customerIds.iterator().next();
			Collection<CustomerModel> customers = getModelEnviroment().getAllCaller().getCommonCaller()
					.fetchModelsById(CustomerModel.class, Collections.singletonList(customerId));
			if (!customers.isEmpty()) {
				toSelect = customers.iterator().next();
			}
		}
		return toSelect;
	}

	@Override
	public Map<DistributionOrderExternalPartnerFields, Boolean> getColumnsToShow() {
		return Collections.emptyMap();
	}

	@Override
	public void applyColumnsToShow(JSONObject jsonObject) {
		// nothing
	}

	@Override
	protected String getMessageForE(DistributionOrderExternalPartnerFields e) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
	}

	@Override
	protected String getMessageForF(Market2DistributionOrderSearchFilters f) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(f);
	}

	/**
	 * The service provider box searches with the service-provider flag set to true, and the
	 * partner box searches with the partner flag set to true. Any other field falls back to the
	 * base method, which returns null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <X> JComboBox<X> createCombobox(DistributionOrderExternalPartnerFields e) {
		switch (e) {
		case SERVICEPROVIDER:
			return (JComboBox<X>) createCustomerComboBox(true, null);
		case PARTNER:
			return (JComboBox<X>) createCustomerComboBox(null, true);
		default:
			return super.createCombobox(e);
		}
	}

	/**
	 * Runs a customer search every time a box is built, passing the two flags into the
	 * customer-type filter and leaving all other positions null. The results are sorted by
	 * customer number and then by id, and distinct then drops repeated customers, keeping the
	 * first occurrence.
	 */
	@SuppressWarnings("unchecked")
	private <X> JComboBox<X> createCustomerComboBox(Boolean serviceProvider, Boolean partner) {
		Market2CustomerSearchDto customerSearchDto = new Market2CustomerSearchDto();
		customerSearchDto.setCustomerType(new Market2CustomerSearchDto.CustomerTypeDto(null, serviceProvider, partner,
				null, null, null, null, null, null, null, null));
		SearchResultDto<Tupel<CustomerModel, Double>> searchResultDto = getModelEnviroment().getAllCaller()
				.getCustomerSearchCaller().searchMarket2Customers(customerSearchDto);
		List<CustomerModel> customers = searchResultDto.getResult().stream().map(t -> t.getElement1())
				.sorted((c1, c2) -> new ComparatorBuilder().append(c1.getCustomerNumber(), c2.getCustomerNumber())
						.append(c1.getId(), c2.getId()).compare())
				.distinct().collect(Collectors.toList());

		AbstractModelComboBox<CustomerModel> customerBox = new AbstractModelComboBox<CustomerModel>(customers, true) {
			private static final long serialVersionUID = -4401316950400720159L;

			@Override
			protected String getStringRepresentation(CustomerModel t) {
				// Shows each entry as the customer number, a dash, and the customer's string
				// representation.
				return t.getCustomerNumber() + " - " + CustomerModelUtil.getCustomerStringRepresentation(t);
			}
		};
		return (JComboBox<X>) customerBox;
	}
}
