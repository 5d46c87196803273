/*
 * Translates the distribution-order search filter fields into a Market2DistributionOrderSearchDto
 * and back. The fields are modelled by the DistributionOrderFields enum.
 * modifyMarket2DistributionOrderSearchDto reads the current field values from getData and writes
 * each selection into the DTO, mostly as one-element lists of ids, ranges or enum constants.
 * applyMarket2DistributionOrderSearchDto goes the other way: it takes only the first element of
 * each DTO collection and fetches models again by id through the model environment's callers, so
 * it can show them in the fields. getColumnsToShow and applyColumnsToShow export and restore which
 * filter fields are selected, using a JSON object keyed by the enum's simple name. createCombobox
 * builds the choice lists for server-backed and enum fields and leaves the other fields to the
 * superclass.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2.search;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderColumns;
import de.alrevio.peppergis.client.gui.distributionorder.market2.search.Market2DistributionOrderSearchFilters.DistributionOrderFields;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderOrigin;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLayeredPane;

import org.json.JSONObject;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Filter button for the distribution order search. It converts the DistributionOrderFields to
 * a Market2DistributionOrderSearchDto and back, and saves which fields are selected as JSON.
 */
public class Market2DistributionOrderSearchFilterButton extends
		AbstractMarket2DistributionOrderSearchFilterButton<Market2DistributionOrderSearchFilters.DistributionOrderFields> {

	private static final long serialVersionUID = -5891422569070331132L;

	/**
	 * Links table columns to filter fields and is handed out by getTypeMapping; the static block
	 * below fills it once when the class loads. Only six columns have a counterpart here, so
	 * fields such as NAME, LAYER or EDITION have no column entry.
	 */
	public static final Map<Market2DistributionOrderColumns, Market2DistributionOrderSearchFilters.DistributionOrderFields> COLUMN_MAPPING = new EnumMap<Market2DistributionOrderColumns, Market2DistributionOrderSearchFilters.DistributionOrderFields>(
			Market2DistributionOrderColumns.class);
	static {
		COLUMN_MAPPING.put(Market2DistributionOrderColumns.ORDER_NUMBER,
				Market2DistributionOrderSearchFilters.DistributionOrderFields.ORDER_NUMBER);
		COLUMN_MAPPING.put(Market2DistributionOrderColumns.DISTRIBUTION_ORDER_STATUS,
				Market2DistributionOrderSearchFilters.DistributionOrderFields.DISTRIBUTION_ORDER_STATUS);
		COLUMN_MAPPING.put(Market2DistributionOrderColumns.DISTRIBUTION_ORDER_PROJECT,
				Market2DistributionOrderSearchFilters.DistributionOrderFields.DISTRIBUTION_ORDER_PROJECT);
		COLUMN_MAPPING.put(Market2DistributionOrderColumns.CREATION_DATE,
				Market2DistributionOrderSearchFilters.DistributionOrderFields.CREATION_DATE);
		COLUMN_MAPPING.put(Market2DistributionOrderColumns.DELIVERY_DATE,
				Market2DistributionOrderSearchFilters.DistributionOrderFields.DELIVERY_DATE);
		COLUMN_MAPPING.put(Market2DistributionOrderColumns.AGENCY,
				Market2DistributionOrderSearchFilters.DistributionOrderFields.AGENCY);
	}

	/**
	 * The button title comes from the "messages.distributionOrder" message key; the layered pane,
	 * table model and environment are passed unchanged to the superclass.
	 */
	public Market2DistributionOrderSearchFilterButton(JLayeredPane layeredPane,
			Market2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto> market2DistributionOrderTableModel,
			ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder"), layeredPane,
				market2DistributionOrderTableModel, modelEnviroment);
	}

	/**
	 * Returns the static map itself, not a copy, so every instance shares the same mapping.
	 */
	@Override
	protected Map<Market2DistributionOrderColumns, DistributionOrderFields> getTypeMapping() {
		return COLUMN_MAPPING;
	}

	@Override
	public void modifyMarket2DistributionOrderSearchDto(
			Market2DistributionOrderSearchDto market2DistributionOrderSearchDto) {
		// Map.get returns null for a field with no entry, and every null check below relies on
		// that to mean "nothing chosen".
		Map<Market2DistributionOrderSearchFilters.DistributionOrderFields, Object> data = getData(Market2DistributionOrderSearchFilters.DistributionOrderFields.class);

		// Unlike the id and range filters below, text filters are set unconditionally, so whatever
		// createTextSearchDto returns for an empty value replaces any earlier order number in the
		// DTO.
		market2DistributionOrderSearchDto.setOrderNumber(createTextSearchDto(data
				.get(Market2DistributionOrderSearchFilters.DistributionOrderFields.ORDER_NUMBER)));
		Object distributionOrderType = data
				.get(Market2DistributionOrderSearchFilters.DistributionOrderFields.DISTRIBUTION_ORDER_STATUS);
		// instanceof also rejects null, so with no status chosen the DTO's status list is left as
		// it was; choosing an item wrapping one status gives a list holding just that status.
		if (distributionOrderType instanceof EnumItem<?>) {
			EnumItem<DistributionOrderStatus> enumItem = (EnumItem<DistributionOrderStatus>) distributionOrderType;
			market2DistributionOrderSearchDto.setDistributionOrderTypes(Collections.singletonList(enumItem.getT()));
		}
		// Precondition: this field holds a DistributionOrderProjectModel or null; a value of any
		// other type throws ClassCastException here.
		DistributionOrderProjectModel project = (DistributionOrderProjectModel) data
				.get(Market2DistributionOrderSearchFilters.DistributionOrderFields.DISTRIBUTION_ORDER_PROJECT);
		if (project != null) {
			market2DistributionOrderSearchDto.setProjectIds(Collections.singletonList(project.getId()));
		}

		// The range tuple is passed through as it is, wrapped in a one-element list; its two dates
		// are not checked against each other here.
		Tupel<Date, Date> creationDateRange = (Tupel<Date, Date>) data
				.get(Market2DistributionOrderSearchFilters.DistributionOrderFields.CREATION_DATE);
		if (creationDateRange != null) {
			market2DistributionOrderSearchDto.setCreationDateRanges(Collections.singletonList(creationDateRange));
		}
		Tupel<Date, Date> deliveryDateRange = (Tupel<Date, Date>) data
				.get(Market2DistributionOrderSearchFilters.DistributionOrderFields.DELIVERY_DATE);
		if (deliveryDateRange != null) {
			market2DistributionOrderSearchDto.setDeliveryDateRanges(Collections.singletonList(deliveryDateRange));
		}

		// Only the agency's id goes into the DTO, which is why
		// applyMarket2DistributionOrderSearchDto has to fetch the CustomerModel again.
		CustomerModel agency = (CustomerModel) data
				.get(Market2DistributionOrderSearchFilters.DistributionOrderFields.AGENCY);
		if (agency != null) {
			market2DistributionOrderSearchDto.setAgencyCustomerIds(Collections.singletonList(agency.getId()));
		}
		// These four text filters, like the order number, are always overwritten, even when the
		// field is empty.
		market2DistributionOrderSearchDto.setName(createTextSearchDto(data.get(DistributionOrderFields.NAME)));
		market2DistributionOrderSearchDto.setInvoiceGroup(createTextSearchDto(data.get(DistributionOrderFields.INVOICE_GROUP)));
		market2DistributionOrderSearchDto.setReceiptNumber(createTextSearchDto(data.get(DistributionOrderFields.RECEIPT_NUMBER)));
		market2DistributionOrderSearchDto.setTheme(createTextSearchDto(data.get(DistributionOrderFields.THEME)));
		market2DistributionOrderSearchDto.setArea(createTextSearchDto(data.get(DistributionOrderFields.AREA)));
		// The Boolean flags are copied with null included, so an unset flag clears the DTO value,
		// whereas the id lists above are left untouched when empty.
		market2DistributionOrderSearchDto.setHasAttachments((Boolean) data.get(DistributionOrderFields.HAS_ATTACHMENT));
		market2DistributionOrderSearchDto.setHasManualOversheetValue((Boolean) data.get(DistributionOrderFields.MANUAL_OVERSHEET_VALUE));
		market2DistributionOrderSearchDto.setHasCreditVoucher((Boolean) data.get(DistributionOrderFields.HAS_CREDIT_VOUCHER));
		// Origin is stored as a single constant, not a list, unlike status and invoice status.
		Object origin = data.get(DistributionOrderFields.ORIGIN);
		if (origin instanceof EnumItem<?>) {
			market2DistributionOrderSearchDto.setOrigin(((EnumItem<DistributionOrderOrigin>) origin).getT());
		}
		// Invoice status is wrapped in a one-element list, matching the collection that
		// applyMarket2DistributionOrderSearchDto reads back.
		Object invoiceStatus = data.get(DistributionOrderFields.INVOICE_STATUS);
		if (invoiceStatus instanceof EnumItem<?>) {
			market2DistributionOrderSearchDto.setInvoiceStatus(
					Collections.singletonList(((EnumItem<DistributionOrderInvoiceStatus>) invoiceStatus).getT()));
		}
		// LAYER, DISTRIBUTION_ORDER_POI_LOCATION and EDITION follow the project pattern: a null
		// model adds nothing, a model adds a one-element id list.
		AreaLayerModel layer = (AreaLayerModel) data.get(DistributionOrderFields.LAYER);
		if (layer != null) {
			market2DistributionOrderSearchDto.setAreaLayerIds(Collections.singletonList(layer.getId()));
		}
		PoiModel poi = (PoiModel) data.get(DistributionOrderFields.DISTRIBUTION_ORDER_POI_LOCATION);
		if (poi != null) {
			market2DistributionOrderSearchDto.setDistributionOrderPoiIds(Collections.singletonList(poi.getId()));
		}
		AreaStaticChoiceAttributeValueModel edition = (AreaStaticChoiceAttributeValueModel) data.get(DistributionOrderFields.EDITION);
		if (edition != null) {
			market2DistributionOrderSearchDto.setEditionIds(Collections.singletonList(edition.getId()));
		}
	}

	/**
	 * Returns null for every field, so this button supplies no duration time settings of its own.
	 */
	@Override
	protected Tripel<Boolean, Boolean, Boolean> getTimeSettingsForDuration(
			DistributionOrderFields e) {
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

	/**
	 * Ties this button to the DISTRIBUTION_ORDER criteria group of the filters enum.
	 */
	@Override
	protected Market2DistributionOrderSearchFilters getCriteriaGroup() {
		return Market2DistributionOrderSearchFilters.DISTRIBUTION_ORDER;
	}

	/**
	 * Every field is set, with null or "" when the DTO has nothing, so earlier selections are
	 * cleared. Only the first element of each collection is used: project ids [7, 9] select
	 * project 7 alone.
	 */
	@Override
	public void applyMarket2DistributionOrderSearchDto(Market2DistributionOrderSearchDto distributionOrderSearchDto) {
		// The default is "" rather than null, so a DTO without an order number clears the text
		// field.
		String orderNumberText = "";
		TextSearchDto orderNumber = distributionOrderSearchDto.getOrderNumber();
		if(orderNumber != null){
			orderNumberText = orderNumber.getSearchText();
		}
		getFilterField(Market2DistributionOrderSearchFilters.DistributionOrderFields.ORDER_NUMBER).setValue(
				orderNumberText);
		Collection<DistributionOrderStatus> distributionOrderTypes = distributionOrderSearchDto
				.getDistributionOrderTypes();
		DistributionOrderStatus distributionOrderToSelect = null;
		// Both null and empty collections leave the selection at null.
		if (distributionOrderTypes != null && !distributionOrderTypes.isEmpty()) {
			distributionOrderToSelect = distributionOrderTypes.iterator().next();
		}
		// Wrapped by toEnumItem because the combo box entries are EnumItems, not bare constants.
		getFilterField(Market2DistributionOrderSearchFilters.DistributionOrderFields.DISTRIBUTION_ORDER_STATUS)
				.setValue(toEnumItem(distributionOrderToSelect));

		Collection<Long> projectIds = distributionOrderSearchDto.getProjectIds();
		DistributionOrderProjectModel projectToSelect = null;
		if (projectIds != null && !projectIds.isEmpty()) {
			Long projectId = projectIds.iterator().next();
			// One server round trip for a single id; if the project no longer resolves, the result
			// is empty and the field is cleared.
			Collection<DistributionOrderProjectModel> projects = getModelEnviroment().getAllCaller().getCommonCaller()
					.fetchModelsById(DistributionOrderProjectModel.class, Collections.singletonList(projectId));
			if (!projects.isEmpty()) {
				projectToSelect = projects.iterator().next();
			}
		}
		getFilterField(Market2DistributionOrderSearchFilters.DistributionOrderFields.DISTRIBUTION_ORDER_PROJECT)
				.setValue(projectToSelect);

		Collection<Tupel<Date, Date>> creationDateRanges = distributionOrderSearchDto.getCreationDateRanges();
		Tupel<Date, Date> creationDateRangeToSelect = null;
		if (creationDateRanges != null && !creationDateRanges.isEmpty()) {
			creationDateRangeToSelect = creationDateRanges.iterator().next();
		}
		getFilterField(Market2DistributionOrderSearchFilters.DistributionOrderFields.CREATION_DATE).setValue(
				creationDateRangeToSelect);

		Collection<Tupel<Date, Date>> deliveryDateRanges = distributionOrderSearchDto.getDeliveryDateRanges();
		Tupel<Date, Date> deliveryDateRangeToSelect = null;
		if (deliveryDateRanges != null && !deliveryDateRanges.isEmpty()) {
			deliveryDateRangeToSelect = deliveryDateRanges.iterator().next();
		}
		getFilterField(Market2DistributionOrderSearchFilters.DistributionOrderFields.DELIVERY_DATE).setValue(
				deliveryDateRangeToSelect);

		// The same fetch-the-first-id pattern as the project above, which fetchFirstById covers
		// for the later fields.
		Collection<Long> customerIds = distributionOrderSearchDto.getAgencyCustomerIds();
		CustomerModel agencyToSelect = null;
		if (customerIds != null && !customerIds.isEmpty()) {
			Long customerId = customerIds.iterator().next();
			Collection<CustomerModel> agencies = getModelEnviroment().getAllCaller().getCommonCaller()
					.fetchModelsById(CustomerModel.class, Collections.singletonList(customerId));
			if (!agencies.isEmpty()) {
				agencyToSelect = agencies.iterator().next();
			}
		}
		getFilterField(Market2DistributionOrderSearchFilters.DistributionOrderFields.AGENCY).setValue(agencyToSelect);

		// toSearchText turns an absent TextSearchDto into "" so the text fields are cleared
		// instead of keeping old input.
		getFilterField(DistributionOrderFields.NAME).setValue(toSearchText(distributionOrderSearchDto.getName()));
		getFilterField(DistributionOrderFields.INVOICE_GROUP).setValue(toSearchText(distributionOrderSearchDto.getInvoiceGroup()));
		getFilterField(DistributionOrderFields.RECEIPT_NUMBER).setValue(toSearchText(distributionOrderSearchDto.getReceiptNumber()));
		getFilterField(DistributionOrderFields.THEME).setValue(toSearchText(distributionOrderSearchDto.getTheme()));
		getFilterField(DistributionOrderFields.AREA).setValue(toSearchText(distributionOrderSearchDto.getArea()));
		// The Boolean flags are set as they come, null included, mirroring how
		// modifyMarket2DistributionOrderSearchDto copies them.
		getFilterField(DistributionOrderFields.HAS_ATTACHMENT).setValue(distributionOrderSearchDto.getHasAttachments());
		getFilterField(DistributionOrderFields.MANUAL_OVERSHEET_VALUE).setValue(
				distributionOrderSearchDto.getHasManualOversheetValue());
		getFilterField(DistributionOrderFields.HAS_CREDIT_VOUCHER).setValue(distributionOrderSearchDto.getHasCreditVoucher());
		getFilterField(DistributionOrderFields.ORIGIN).setValue(toEnumItem(distributionOrderSearchDto.getOrigin()));
		Collection<DistributionOrderInvoiceStatus> invoiceStatuses = distributionOrderSearchDto.getInvoiceStatus();
		// Only the first invoice status is shown; a null or empty collection clears the combo box.
		getFilterField(DistributionOrderFields.INVOICE_STATUS).setValue(
				invoiceStatuses == null || invoiceStatuses.isEmpty() ? null : toEnumItem(invoiceStatuses.iterator().next()));

		// Each call may query the server; an unknown id leaves the field at null.
		getFilterField(DistributionOrderFields.LAYER).setValue(
				fetchFirstById(AreaLayerModel.class, distributionOrderSearchDto.getAreaLayerIds()));
		getFilterField(DistributionOrderFields.DISTRIBUTION_ORDER_POI_LOCATION).setValue(
				fetchFirstById(PoiModel.class, distributionOrderSearchDto.getDistributionOrderPoiIds()));
		getFilterField(DistributionOrderFields.EDITION).setValue(
				fetchFirstById(AreaStaticChoiceAttributeValueModel.class, distributionOrderSearchDto.getEditionIds()));
	}

	// The model of the first id, or null if there is none or it no longer resolves.
	private <M extends Model> M fetchFirstById(Class<M> clazz, Collection<Long> ids) {
		// A null or empty id collection answers null without any server call.
		if (ids == null || ids.isEmpty()) {
			return null;
		}
		// Only the first id is sent; for ids [4, 8] the result is the model for 4, or null when
		// the fetch returns nothing.
		Collection<M> models = getModelEnviroment().getAllCaller().getCommonCaller()
				.fetchModelsById(clazz, Collections.singletonList(ids.iterator().next()));
		return models.isEmpty() ? null : models.iterator().next();
	}

	private static String toSearchText(TextSearchDto textSearchDto) {
		// A null DTO maps to "", never to null.
		return textSearchDto == null ? "" : textSearchDto.getSearchText();
	}

	// The enum combo boxes hold EnumItems, so a bare constant would match no entry.
	private static <T extends Enum<T>> EnumItem<T> toEnumItem(T t) {
		// A null constant gives null, which the callers use to clear the combo selection.
		return t == null ? null : new EnumItem<T>(t);
	}

	/**
	 * Holds one entry for each DistributionOrderFields constant, true or false from
	 * isFilterFieldSelected; the EnumMap iterates them in declaration order.
	 */
	@Override
	public Map<Market2DistributionOrderSearchFilters.DistributionOrderFields, Boolean> getColumnsToShow() {
		Map<Market2DistributionOrderSearchFilters.DistributionOrderFields, Boolean> map = new EnumMap<Market2DistributionOrderSearchFilters.DistributionOrderFields, Boolean>(
				Market2DistributionOrderSearchFilters.DistributionOrderFields.class);
		for (Market2DistributionOrderSearchFilters.DistributionOrderFields e : Market2DistributionOrderSearchFilters.DistributionOrderFields
				.values()) {
			map.put(e, isFilterFieldSelected(e));
		}
		return map;
	}

	/**
	 * Reads a nested object under the key "DistributionOrderFields" whose keys are constant names.
	 * For {"DistributionOrderFields":{"NAME":true}} only NAME ends up selected and every other
	 * field is deselected. Without the outer key, all fields are deselected.
	 */
	@Override
	public void applyColumnsToShow(JSONObject jsonObject) {
		Map<Market2DistributionOrderSearchFilters.DistributionOrderFields, Boolean> bMap = new EnumMap<Market2DistributionOrderSearchFilters.DistributionOrderFields, Boolean>(
				Market2DistributionOrderSearchFilters.DistributionOrderFields.class);
		if (jsonObject.has(DistributionOrderFields.class.getSimpleName())) {
			JSONObject json = jsonObject.getJSONObject(DistributionOrderFields.class.getSimpleName());
			for (Market2DistributionOrderSearchFilters.DistributionOrderFields e : Market2DistributionOrderSearchFilters.DistributionOrderFields
					.values()) {
				if (json.has(e.name())) {
					// org.json's getBoolean accepts a boolean or the strings "true"/"false" and
					// throws JSONException for any other value.
					bMap.put(e, json.getBoolean(e.name()));
				}
			}
		}

		for (Market2DistributionOrderSearchFilters.DistributionOrderFields e : Market2DistributionOrderSearchFilters.DistributionOrderFields
				.values()) {
			Boolean b = bMap.get(e);
			// Fields missing from the JSON give null here, which nullToFalse turns into
			// deselected.
			setFilterFieldSelected(e, PrimitiveUtil.nullToFalse(b));
		}
	}

	/**
	 * The choices are fetched when the box is created, so the box shows the server state at that
	 * moment. The cast to JComboBox<X> is unchecked; callers must use the element type that
	 * matches the field.
	 */
	@Override
	protected <X> JComboBox<X> createCombobox(
			de.alrevio.peppergis.client.gui.distributionorder.market2.search.Market2DistributionOrderSearchFilters.DistributionOrderFields e) {
		switch (e) {
		case AGENCY:
			// The agency list comes from the customer search caller, not from all customers.
			Collection<CustomerModel> agencyCustomers = getModelEnviroment().getAllCaller().getCustomerSearchCaller()
					.getAgencies();
			// Entries are labelled by CustomerModelUtil, while the selected value stays the
			// CustomerModel that modifyMarket2DistributionOrderSearchDto reads the id from.
			AbstractModelComboBox<CustomerModel> agencies = new AbstractModelComboBox<CustomerModel>(agencyCustomers,
					true) {
				private static final long serialVersionUID = -1398361198795211252L;

				@Override
				protected String getStringRepresentation(CustomerModel t) {
					return CustomerModelUtil.getCustomerStringRepresentation(t);
				}
			};
			return (JComboBox<X>) agencies;
		case DISTRIBUTION_ORDER_PROJECT:
			List<DistributionOrderProjectModel> allProjects = getModelEnviroment().getAllCaller()
					.getDistributionOrderCaller().getAllDistributionOrderProjects();
			AbstractModelComboBox<DistributionOrderProjectModel> projects = new AbstractModelComboBox<DistributionOrderProjectModel>(
					allProjects, true) {
				private static final long serialVersionUID = -1398361198795211252L;

				@Override
				protected String getStringRepresentation(DistributionOrderProjectModel t) {
					return DistributionOrderModelUtil.getStringRepresentation(t);
				}
			};
			return (JComboBox<X>) projects;
		// The enum boxes hold EnumItems, which is why both directions of the DTO mapping wrap or
		// unwrap through EnumItem.
		case DISTRIBUTION_ORDER_STATUS:
			EnumComboBox<DistributionOrderStatus> distributionOrderTypes = new EnumComboBox<DistributionOrderStatus>(
					DistributionOrderStatus.class, true);
			return (JComboBox<X>) distributionOrderTypes;
		case ORIGIN:
			return (JComboBox<X>) new EnumComboBox<DistributionOrderOrigin>(DistributionOrderOrigin.class, true);
		case INVOICE_STATUS:
			return (JComboBox<X>) new EnumComboBox<DistributionOrderInvoiceStatus>(DistributionOrderInvoiceStatus.class, true);
		case LAYER:
			// Only layers matching the discriminator from
			// AreaObjectGenInfoDiscriminator.getFreeHand are passed to the layer box.
			return (JComboBox<X>) new AreaLayerComboBox(getModelEnviroment(), true, AreaObjectGenInfoDiscriminator.getFreeHand());
		case DISTRIBUTION_ORDER_POI_LOCATION:
			// Only POIs of type DISTRIBUTION_ORDER_LOCATION are offered, each labelled by
			// PoiModelUtil.getName.
			return (JComboBox<X>) new AbstractModelComboBox<PoiModel>(getModelEnviroment().getAllCaller().getTourCaller()
					.fetchPoisWithTypes(Collections.singletonList(PoiType.DISTRIBUTION_ORDER_LOCATION)), true) {
				private static final long serialVersionUID = -1398361198795211252L;

				@Override
				protected String getStringRepresentation(PoiModel t) {
					return PoiModelUtil.getName(t);
				}
			};
		case EDITION:
			// The editions are the static choices of the area attribute the stop search takes them from.
			AreaAttributeValueDescriptorModel editions = getModelEnviroment().getAllCaller().getAreaCaller()
					.fetchAllAreaAttributeValueDescriptors().stream()
					.filter(d -> "AREA_DELIVERER_SERVICE_PROVIDER_OBJECT".equals(d.getKey())).findFirst().orElse(null);
			// The first descriptor with the matching key is used. If none has that key the box is
			// empty; otherwise its static choice values are copied into a list.
			return (JComboBox<X>) new AbstractModelComboBox<AreaStaticChoiceAttributeValueModel>(editions == null
					? Collections.emptyList() : CollectionUtil.iterableToList(editions.iterableStaticChoiceValues()), true) {
				private static final long serialVersionUID = -1398361198795211252L;

				@Override
				protected String getStringRepresentation(AreaStaticChoiceAttributeValueModel t) {
					// Each edition is labelled by its name, while
					// modifyMarket2DistributionOrderSearchDto still sends its id.
					return t.getName();
				}
			};
		// Any field without a case here, such as the text, date and Boolean fields, is built by
		// the superclass.
		default:
			return super.createCombobox(e);
		}
	}

	/**
	 * Field labels come from the message resolver's enum lookup for the field constant.
	 */
	@Override
	protected String getMessageForE(DistributionOrderFields e) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
	}

	/**
	 * The group label is resolved the same way, from the filters enum constant.
	 */
	@Override
	protected String getMessageForF(Market2DistributionOrderSearchFilters f) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(f);
	}

	/**
	 * Returns a new EnumSet, so callers can change it without touching the body's own set;
	 * EnumSet.copyOf needs at least one element when given a collection that is not an EnumSet.
	 */
	@Override
	protected Set<DistributionOrderFields> getCopyOfMandatoryFields() {
		return EnumSet.copyOf(getBody().getMandatoryFields());
	}

}
