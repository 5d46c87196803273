/*
 * Filter button for the customer criteria of a distribution-order search: a customer name field
 * and a customer number field, each with a checkbox. modifyMarket2DistributionOrderSearchDto
 * writes the two fields into the DTO as text searches, and applyMarket2DistributionOrderSearchDto
 * writes them back into the fields. The checkbox states are exposed as a map and restored from
 * JSON keyed by the enum's simple name and its constant names.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2.search;

import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderColumns;
import de.alrevio.peppergis.client.gui.distributionorder.market2.search.Market2DistributionOrderSearchFilters.DistributionOrderCustomerFields;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JLayeredPane;

import org.json.JSONObject;

public class Market2DistributionOrderCustomerSearchFilterButton
		extends AbstractMarket2DistributionOrderSearchFilterButton<DistributionOrderCustomerFields> {

	private static final long serialVersionUID = -5891422569070331132L;

	/**
	 * Only CUSTOMER_NUMBER is tied to a table column. The CUSTOMER_NAME checkbox therefore has no
	 * effect on the table's columns when applyToTable rebuilds them.
	 */
	public static final Map<Market2DistributionOrderColumns, DistributionOrderCustomerFields> COLUMN_MAPPING = new HashMap<>();

	static {
		COLUMN_MAPPING.put(Market2DistributionOrderColumns.CUSTOMER_NUMBER, DistributionOrderCustomerFields.CUSTOMER_NUMBER);
	}

	@Override
	protected Map<Market2DistributionOrderColumns, DistributionOrderCustomerFields> getTypeMapping() {
		return COLUMN_MAPPING;
	}

	public Market2DistributionOrderCustomerSearchFilterButton(JLayeredPane layeredPane,
			Market2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto> distributionOrderTableModel,
			ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer"), layeredPane,
				distributionOrderTableModel, modelEnviroment);
	}

	/**
	 * Both setters are always called, so a blank field stores null and replaces any earlier
	 * criterion in the DTO.
	 */
	@Override
	public void modifyMarket2DistributionOrderSearchDto(Market2DistributionOrderSearchDto distributionOrderSearchDto) {
		Map<DistributionOrderCustomerFields, Object> data = getData(DistributionOrderCustomerFields.class);
		distributionOrderSearchDto.setCustomerAllName(createTextSearchDto(data.get(DistributionOrderCustomerFields.CUSTOMER_NAME)));
		distributionOrderSearchDto.setCustomerNumber(createTextSearchDto(data.get(DistributionOrderCustomerFields.CUSTOMER_NUMBER)));
	}

	@Override
	protected boolean setApply() {
		return true;
	}

	@Override
	protected boolean withCheckBoxes() {
		return true;
	}

	@Override
	protected Market2DistributionOrderSearchFilters getCriteriaGroup() {
		return Market2DistributionOrderSearchFilters.DISTRIBUTION_ORDER_CUSTOMER;
	}

	/**
	 * A missing criterion becomes an empty string, so the field is cleared rather than keeping its
	 * previous text.
	 */
	@Override
	public void applyMarket2DistributionOrderSearchDto(Market2DistributionOrderSearchDto distributionOrderSearchDto) {
		String customerNameText = "";
		TextSearchDto customerName = distributionOrderSearchDto.getCustomerAllName();
		if (customerName != null) {
			customerNameText = customerName.getSearchText();
		}
		getFilterField(DistributionOrderCustomerFields.CUSTOMER_NAME).setValue(customerNameText);
		String customerNumberText = "";
		TextSearchDto customerNumber = distributionOrderSearchDto.getCustomerNumber();
		if (customerNumber != null) {
			customerNumberText = customerNumber.getSearchText();
		}
		getFilterField(DistributionOrderCustomerFields.CUSTOMER_NUMBER).setValue(customerNumberText);
	}

	/**
	 * Holds one entry per enum constant, and each value is the current checkbox state.
	 */
	@Override
	public Map<DistributionOrderCustomerFields, Boolean> getColumnsToShow() {
		Map<DistributionOrderCustomerFields, Boolean> map = new EnumMap<>(DistributionOrderCustomerFields.class);
		for (DistributionOrderCustomerFields e : DistributionOrderCustomerFields.values()) {
			map.put(e, isFilterFieldSelected(e));
		}
		return map;
	}

	/**
	 * Expects JSON shaped like {"DistributionOrderCustomerFields": {"CUSTOMER_NUMBER": true}}.
	 * With that input CUSTOMER_NUMBER is checked. CUSTOMER_NAME is unchecked because any field
	 * absent from the JSON, or a missing inner object, defaults to false.
	 */
	@Override
	public void applyColumnsToShow(JSONObject jsonObject) {
		Map<DistributionOrderCustomerFields, Boolean> bMap = new EnumMap<>(DistributionOrderCustomerFields.class);
		if (jsonObject.has(DistributionOrderCustomerFields.class.getSimpleName())) {
			JSONObject json = jsonObject.getJSONObject(DistributionOrderCustomerFields.class.getSimpleName());
			for (DistributionOrderCustomerFields e : DistributionOrderCustomerFields.values()) {
				if (json.has(e.name())) {
					bMap.put(e, json.getBoolean(e.name()));
				}
			}
		}
		for (DistributionOrderCustomerFields e : DistributionOrderCustomerFields.values()) {
			Boolean b = bMap.get(e);
			setFilterFieldSelected(e, PrimitiveUtil.nullToFalse(b));
		}
	}

	@Override
	protected String getMessageForE(DistributionOrderCustomerFields e) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
	}

	@Override
	protected String getMessageForF(Market2DistributionOrderSearchFilters f) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(f);
	}

	/**
	 * Overrides the base version, so the table's default columns are not added to the mandatory
	 * fields here.
	 */
	@Override
	protected Set<DistributionOrderCustomerFields> getCopyOfMandatoryFields() {
		return EnumSet.copyOf(getBody().getMandatoryFields());
	}
}
