/*
 * Filter button for the DETAIL group of the market2 service order search: customer names, company,
 * area number, tour weight flags, distribution order location and edition.
 * modifyMarket2StopSearchDto writes the current inputs into a Market2StopSearchDto.
 * applyMarket2StopSearchDto puts a DTO's values back into the fields and resolves stored ids
 * against lists fetched once through the model environment's callers. The show-in-result
 * checkboxes drive the table columns through COLUMN_MAPPING, and their state can be read as a map
 * and restored from JSON. The two choice fields get model combo boxes filled from those cached
 * lists.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderColumns;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2ServiceOrderSearchFilters.DetailFields;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderModelObject;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLayeredPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.json.JSONObject;
import org.ralsarix.util.datatypes.Tripel;

public class Market2ServiceOrderDetailSearchFilterButton extends AbstractMarket2ServiceOrderSearchFilterButton<DetailFields> {

	private static final long serialVersionUID = -5891422569070331132L;

	/**
	 * Maps all eight DetailFields to a table column, so every detail field's checkbox decides
	 * whether its column is shown.
	 */
	public static final Map<Market2ServiceOrderColumns, DetailFields> COLUMN_MAPPING = new EnumMap<>(Market2ServiceOrderColumns.class);
	static {

		COLUMN_MAPPING.put(Market2ServiceOrderColumns.CUSTOMER_FIRST_NAME, DetailFields.FIRST_NAME);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.CUSTOMER_LAST_NAME, DetailFields.LAST_NAME);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.CUSTOMER_COMPANY_NAME, DetailFields.COMPANY_NAME);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.AREA_NUMBER, DetailFields.AREA_NUMBER);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.TOUR_WEIGHT_LOADING, DetailFields.TOUR_WEIGHT_LOADING);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.TOUR_WEIGHT_UNLOADING, DetailFields.TOUR_WEIGHT_UNLOADING);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.DISTRIBUTION_ORDER_LOCATION, DetailFields.DISTRIBUTION_ORDER_LOCATION);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.EDITION, DetailFields.EDITION);

	}

	/**
	 * Cached lists, loaded on first use by getPois and getEditions and never refreshed for this
	 * instance.
	 */
	private List<PoiModel> pois;
	private List<AreaStaticChoiceAttributeValueModel> editions;

	public Market2ServiceOrderDetailSearchFilterButton(JLayeredPane layeredPane, Market2TableModel<Market2ServiceOrderModelObject, Market2ServiceOrderColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2stopTableModel, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.details"), layeredPane, market2stopTableModel, modelEnviroment);

	}

	@Override
	protected Map<Market2ServiceOrderColumns, DetailFields> getTypeMapping() {
		return COLUMN_MAPPING;
	}

	@Override
	public void modifyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto) {
		// getData holds only fields that have a filter field. Text fields pass through
		// createTextSearchDto, so blank input clears the DTO's criterion, while the two choices
		// are stored by id. The tour weight flags are not written into the DTO here.
		Map<DetailFields, Object> data = getData(DetailFields.class);

		market2StopSearchDto.setCustomerFirstName(createTextSearchDto(data.get(DetailFields.FIRST_NAME)));
		market2StopSearchDto.setCustomerLastName(createTextSearchDto(data.get(DetailFields.LAST_NAME)));
		market2StopSearchDto.setCustomerCompanyName(createTextSearchDto(data.get(DetailFields.COMPANY_NAME)));

		market2StopSearchDto.setAreaNumber(createTextSearchDto(data.get(DetailFields.AREA_NUMBER)));

		PoiModel poi = (PoiModel) data.get(DetailFields.DISTRIBUTION_ORDER_LOCATION);
		market2StopSearchDto.setDistributionLocationPoiId(poi == null ? null : poi.getId());

		AreaStaticChoiceAttributeValueModel edition = (AreaStaticChoiceAttributeValueModel) data.get(DetailFields.EDITION);
		market2StopSearchDto.setEditionId(edition == null ? null : edition.getId());
	}

	@Override
	protected boolean isDataSet() {
		// Two false tour weight flags alone do not count as data. An applied map of
		// {TOUR_WEIGHT_LOADING=false, TOUR_WEIGHT_UNLOADING=false} returns false; a third entry, a
		// missing flag or a true flag leaves the decision to the superclass.
		Map<DetailFields, Object> appliedDataMap = getBody().getAppliedDataMap();
		int size = appliedDataMap.size();
		if (size <= 2) {
			Boolean b1 = (Boolean) appliedDataMap.get(DetailFields.TOUR_WEIGHT_LOADING);

			Boolean b2 = (Boolean) appliedDataMap.get(DetailFields.TOUR_WEIGHT_UNLOADING);

			if (b1 != null && !b1 && b2 != null && !b2)
				return false;

		}

		return super.isDataSet();
	}

	@Override
	protected Tripel<Boolean, Boolean, Boolean> getTimeSettingsForDuration(DetailFields e) {
		// No DETAIL field is listed in DURATION_RANGE_FIELD_MAP, so no time settings are returned.
		return null;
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
	protected Market2ServiceOrderSearchFilters getCriteriaGroup() {
		// Selects the DETAIL entry of the body map and of each static field map.
		return Market2ServiceOrderSearchFilters.DETAIL;
	}

	@Override
	public void applyMarket2StopSearchDto(Market2StopSearchDto stopSearchDto) {
		// Text fields default to empty, so a DTO without a criterion clears the field rather than
		// leaving old input in it.
		String firstNameText = "";
		String lastNameText = "";
		String companyNameText = "";
		TextSearchDto firstName = stopSearchDto.getCustomerFirstName();
		if (firstName != null)
			firstNameText = firstName.getSearchText();

		TextSearchDto lastName = stopSearchDto.getCustomerLastName();
		if (lastName != null)
			lastNameText = lastName.getSearchText();

		TextSearchDto companyName = stopSearchDto.getCustomerCompanyName();
		if (companyName != null)
			companyNameText = companyName.getSearchText();

		getFilterField(DetailFields.FIRST_NAME).setValue(firstNameText);
		getFilterField(DetailFields.LAST_NAME).setValue(lastNameText);
		getFilterField(DetailFields.COMPANY_NAME).setValue(companyNameText);

		TextSearchDto areaNumber = stopSearchDto.getAreaNumber();
		getFilterField(DetailFields.AREA_NUMBER).setValue(areaNumber == null ? "" : areaNumber.getSearchText());

		// The POI is looked up by id in the cached list; when no POI has that id, the field is set
		// to null.
		PoiModel poi = null;
		Long distributionLocationPoiId = stopSearchDto.getDistributionLocationPoiId();
		if (distributionLocationPoiId != null) {
			Collection<PoiModel> pois = getPois();
			for (PoiModel p : pois) {
				// EqualsBuilder.append(Object, Object) compares with equals, so the Long ids match
				// by value, not by identity.
				if (new EqualsBuilder().append(distributionLocationPoiId, p.getId()).isEquals()) {
					poi = p;
					break;
				}
			}
		}
		getFilterField(DetailFields.DISTRIBUTION_ORDER_LOCATION).setValue(poi);

		// Resolved like the POI, against the cached edition list; an unknown id clears the field.
		AreaStaticChoiceAttributeValueModel edition = null;
		Long editionId = stopSearchDto.getEditionId();
		if (editionId != null) {
			edition = getEditions().stream().filter(s -> new EqualsBuilder().append(editionId, s.getId()).isEquals()).findFirst().orElse(null);

		}
		getFilterField(DetailFields.EDITION).setValue(edition);

	}

	@Override
	public Map<DetailFields, Boolean> getColumnsToShow() {
		// Holds the checkbox state of every detail field, so all eight keys are present.
		Map<DetailFields, Boolean> map = new EnumMap<>(DetailFields.class);
		for (DetailFields e : DetailFields.values())
			map.put(e, isFilterFieldSelected(e));
		return map;
	}

	@Override
	public void applyColumnsToShow(JSONObject jsonObject) {
		Map<DetailFields, Boolean> bMap = new EnumMap<>(DetailFields.class);
		// Reads the object stored under the key "DetailFields" and, inside it, a boolean per
		// constant name. Every field is then set, and missing ones become false; for example,
		// {"DetailFields":{"EDITION":true}} selects EDITION and clears the other seven.
		if (jsonObject.has(DetailFields.class.getSimpleName())) {
			JSONObject json = jsonObject.getJSONObject(DetailFields.class.getSimpleName());
			for (DetailFields e : DetailFields.values()) {
				if (json.has(e.name()))
					bMap.put(e, json.getBoolean(e.name()));
			}
		}
		for (DetailFields e : DetailFields.values()) {
			Boolean b = bMap.get(e);
			setFilterFieldSelected(e, PrimitiveUtil.nullToFalse(b));
		}

	}

	@Override
	protected <X> JComboBox<X> createCombobox(DetailFields e) {
		// Only the two choice fields get custom combo boxes. Their true argument requests an empty
		// item, so the choice can be left unset.
		switch (e) {
			case DISTRIBUTION_ORDER_LOCATION:
				return createDistributionOrderLocationComboBox();
			case EDITION:
				return createEditionComboBox();
			default:
				return super.createCombobox(e);
		}

	}

	@SuppressWarnings("unchecked")
	private <X> JComboBox<X> createEditionComboBox() {
		return (JComboBox<X>) new AbstractModelComboBox<AreaStaticChoiceAttributeValueModel>(getEditions(), true) {

			private static final long serialVersionUID = -3027291444380529985L;

			@Override
			protected String getStringRepresentation(AreaStaticChoiceAttributeValueModel t) {
				return t.getName();
			}

		};
	}

	@SuppressWarnings("unchecked")
	private <X> JComboBox<X> createDistributionOrderLocationComboBox() {
		List<PoiModel> pois = getPois();
		return (JComboBox<X>) new AbstractModelComboBox<PoiModel>(pois, true) {

			private static final long serialVersionUID = -3027291444380529985L;

			@Override
			protected String getStringRepresentation(PoiModel t) {
				return PoiModelUtil.getName(t);
			}

		};
	}

	/**
	 * Fetches only POIs of type DISTRIBUTION_ORDER_LOCATION, once per instance; later calls reuse
	 * the list.
	 */
	private List<PoiModel> getPois() {
		if (pois == null)
			pois = getModelEnviroment().getAllCaller().getTourCaller().fetchPoisWithTypes(Collections.singletonList(PoiType.DISTRIBUTION_ORDER_LOCATION));
		return pois;

	}

	private List<AreaStaticChoiceAttributeValueModel> getEditions() {

		// Editions are the static choice values of the area attribute descriptor with the key
		// below. Without such a descriptor an empty list is cached, so the lookup is not repeated.
		if (editions == null) {
			AreaAttributeValueDescriptorModel desc = getModelEnviroment().getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors().stream()
					.filter(d -> new EqualsBuilder().append(d.getKey(), "AREA_DELIVERER_SERVICE_PROVIDER_OBJECT").isEquals()).findFirst().orElse(null);

			editions = desc == null ? Collections.emptyList() : new ArrayList<AreaStaticChoiceAttributeValueModel>(CollectionUtil.iterableToList(desc.iterableStaticChoiceValues()));
		}
		return editions;
	}

}
