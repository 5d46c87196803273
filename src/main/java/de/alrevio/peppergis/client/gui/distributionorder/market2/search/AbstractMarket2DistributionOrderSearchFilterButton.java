/*
 * Provides the shared base for distribution-order search filter buttons that sit in a layered pane
 * and control a Market2 table model. Each subclass supplies a map from table columns to its own
 * filter enum. applyToTable uses that map to rebuild the table's column list from the checked
 * fields, and getCopyOfMandatoryFields uses it to add default columns to the mandatory fields. The
 * filter body is created lazily from the criteria group, and the field accessors read it only
 * after generateIfNecessary. Subclasses fill and read a Market2DistributionOrderSearchDto through
 * getData and getFilterField.
 */
package de.alrevio.peppergis.client.gui.distributionorder.market2.search;

import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.data.AbstractFilterField;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderColumns;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.dto.market2.search.AliasableTextSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.peppergis.type.data.FiltersBodyEnum;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import org.json.JSONObject;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractMarket2DistributionOrderSearchFilterButton<E extends Enum<E>>
		extends AbstractFilterButton<E, Market2DistributionOrderSearchFilters, FiltersBodyEnum<E>> {

	private static final long serialVersionUID = -2440923461299163486L;

	private JLayeredPane layeredPane;

	private Market2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto> market2DistributionOrderTableModel;

	private FiltersBodyEnum<E> body;

	public AbstractMarket2DistributionOrderSearchFilterButton(String name, JLayeredPane layeredPane,
			Market2TableModel<DistributionOrderModel, Market2DistributionOrderColumns, Object, Market2DistributionOrderSearchDto> market2DistributionOrderTableModel,
			ModelEnviroment modelEnviroment) {
		super(name, modelEnviroment);
		this.layeredPane = layeredPane;
		this.market2DistributionOrderTableModel = market2DistributionOrderTableModel;
	}

	@Override
	protected Map<Market2DistributionOrderSearchFilters, Set<?>> getBooleanFields() {
		return Market2DistributionOrderSearchFilters.BOOLEAN_FIELD_MAP;
	}

	@Override
	protected JLayeredPane getLayeredPane() {
		return layeredPane;
	}

	@Override
	protected void updateFilterDisplayTextField(Integer resultCount) {
		// nichts
	}

	/**
	 * This does something only when the subclass uses checkboxes. Otherwise the table's column
	 * list is left exactly as it was.
	 */
	@Override
	protected void applyToTable() {
		if (withCheckBoxes()) {
			List<Market2DistributionOrderColumns> currentSelectedColumns = market2DistributionOrderTableModel
					.getSelectedColumns();
			// Geklickte Checkboxen holen
			EnumSet<E> markedFields = getBody().getFieldsToShowInResult();
			List<Market2DistributionOrderColumns> newSelectedColumns = changeSelectedColumns(currentSelectedColumns,
					markedFields);
			market2DistributionOrderTableModel.setColumns(newSelectedColumns);
		}
	}

	/**
	 * Walks every column in enum declaration order, so the result follows that order whatever
	 * order the current selection has. A column with no mapped field keeps its current visibility.
	 * A mapped column is shown only if its field is checked. Example: a mapped CUSTOMER_NUMBER
	 * column that is currently shown is dropped when its field is unchecked, while an unmapped
	 * column that is currently shown stays.
	 */
	private List<Market2DistributionOrderColumns> changeSelectedColumns(
			List<Market2DistributionOrderColumns> currentSelectedColumns, EnumSet<E> markedFields) {
		Map<Market2DistributionOrderColumns, E> typeMapping = getTypeMapping();
		List<Market2DistributionOrderColumns> newColumns = new ArrayList<>(
				Market2DistributionOrderColumns.values().length);
		// EnumSet.copyOf rejects an empty collection that is not itself an EnumSet, so null or
		// empty input falls back to an empty set.
		Set<Market2DistributionOrderColumns> currentSet = (currentSelectedColumns != null
				&& !currentSelectedColumns.isEmpty()) ? EnumSet.copyOf(currentSelectedColumns)
						: EnumSet.noneOf(Market2DistributionOrderColumns.class);
		for (Market2DistributionOrderColumns market2DistributionOrderColumn : Market2DistributionOrderColumns
				.values()) {
			E e = typeMapping.get(market2DistributionOrderColumn);
			if ((e == null && currentSet.contains(market2DistributionOrderColumn))
					|| (e != null && markedFields.contains(e))) {
				newColumns.add(market2DistributionOrderColumn);
			}
		}
		return newColumns;
	}

	/**
	 * Columns missing from this map are not driven by this button's checkboxes and keep whatever
	 * visibility they already have.
	 */
	protected abstract Map<Market2DistributionOrderColumns, E> getTypeMapping();

	@Override
	protected Color getDefaultTextPaneBackground() {
		return null;
	}

	/**
	 * Created once from the criteria group and cached, so every later call and every field lookup
	 * works on the same body instance.
	 */
	@Override
	public FiltersBodyEnum<E> getBody() {
		if (body == null) {
			body = (FiltersBodyEnum<E>) getCriteriaGroup().createBody();
		}
		return body;
	}

	@Override
	protected Map<Market2DistributionOrderSearchFilters, Set<?>> getChoiceFields() {
		return Market2DistributionOrderSearchFilters.CHOICE_FIELD_MAP;
	}

	public abstract void modifyMarket2DistributionOrderSearchDto(
			Market2DistributionOrderSearchDto market2DistributionOrderSearchDto);

	@Override
	protected Map<?, Set<?>> getDateRangeFields() {
		return Market2DistributionOrderSearchFilters.DATE_RANGE_FIELD_MAP;
	}

	@Override
	protected Map<?, Set<?>> getMoneyRangeFields() {
		return Market2DistributionOrderSearchFilters.MONEY_RANGE_FIELD_MAP;
	}

	@Override
	protected <X> JComboBox<X> createCombobox(E e) {
		return null;
	}

	@Override
	protected Map<?, Set<?>> getDurationRangeFields() {
		return Market2DistributionOrderSearchFilters.DURATION_RANGE_FIELD_MAP;
	}

	/**
	 * Null data is turned into an empty string, and blank text returns null so the criterion stays
	 * unset in the DTO. Any other text becomes a wildcard search across all alias types.
	 */
	protected AliasableTextSearchDto createTextSearchDto(Object data) {
		String s = StringUtil.nullToEmpty(data);
		if (!StringUtil.isBlank(s)) {
			AliasableTextSearchDto textSearchDto = new AliasableTextSearchDto(s, TextSearchDto.SearchType.WILDCARD, true,
					AliasableTextSearchDto.AliasSearchType.ALL);
			return textSearchDto;
		}
		return null;
	}

	@Override
	protected Map<?, Set<?>> getFloatRangeFields() {
		return Market2DistributionOrderSearchFilters.FLOAT_RANGE_FIELD_MAP;
	}

	@Override
	protected Map<?, Set<?>> getCalendarRangeFields() {
		return Market2DistributionOrderSearchFilters.CALENDAR_WEEK_RANGE_FIELD_MAP;
	}

	public abstract void applyMarket2DistributionOrderSearchDto(
			Market2DistributionOrderSearchDto distributionOrderSearchDto);

	/**
	 * Returns null when the field map has no entry for e. Otherwise it returns the entry's panel
	 * as a filter field.
	 */
	protected AbstractFilterField getFilterField(E e) {
		generateIfNecessary();
		EnumMap<E, Tupel<? extends JPanel, JCheckBox>> fieldMap = getBody().getFieldMap();
		Tupel<? extends JPanel, JCheckBox> tupel = fieldMap.get(e);
		return (tupel == null) ? null : (AbstractFilterField) tupel.getElement1();
	}

	/**
	 * Expects e to have an entry in the field map. A null checkbox counts as not selected.
	 */
	protected boolean isFilterFieldSelected(E e) {
		generateIfNecessary();
		Tupel<? extends JPanel, JCheckBox> tupel = getBody().getFieldMap().get(e);
		JCheckBox checkBox = tupel.getElement2();
		return (checkBox != null && checkBox.isSelected());
	}

	/**
	 * A field without a checkbox is silently skipped.
	 */
	protected void setFilterFieldSelected(E e, boolean selected) {
		generateIfNecessary();
		Tupel<? extends JPanel, JCheckBox> tupel = getBody().getFieldMap().get(e);
		JCheckBox checkBox = tupel.getElement2();
		if (checkBox != null) {
			checkBox.setSelected(selected);
		}
	}

	public abstract Map<E, Boolean> getColumnsToShow();

	public abstract void applyColumnsToShow(JSONObject jsonObject);

	/**
	 * Fields that have no filter field are left out of the map, so looking them up afterwards
	 * yields null.
	 */
	protected Map<E, Object> getData(Class<E> clazz) {
		EnumSet<E> set = EnumSet.allOf(clazz);
		Map<E, Object> map = new EnumMap<>(clazz);
		for (E e : set) {
			AbstractFilterField field = getFilterField(e);
			if (field != null) {
				map.put(e, field.getValue());
			}
		}
		return map;
	}

	/**
	 * Starts from the body's mandatory fields and adds the field mapped from each of the table's
	 * default columns. Default columns that have no mapping are skipped.
	 */
	@Override
	protected Set<E> getCopyOfMandatoryFields() {
		Set<E> set = EnumSet.copyOf(getBody().getMandatoryFields());
		List<Market2DistributionOrderColumns> defaultColumns = market2DistributionOrderTableModel.getDefaultColumns();
		Map<Market2DistributionOrderColumns, E> typeMapping = getTypeMapping();
		defaultColumns.stream().map(c -> typeMapping.get(c)).filter(e -> e != null).forEach(e -> set.add(e));
		return set;
	}

}
