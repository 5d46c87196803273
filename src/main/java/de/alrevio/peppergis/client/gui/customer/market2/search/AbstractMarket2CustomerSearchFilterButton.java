/*
 * Base class for customer search filter buttons whose fields are constants of the enum E. It
 * creates the filter body from the subclass's criteria group and reads the entered values per
 * field. When the filter is applied with checkboxes, the fields ticked for the result are
 * translated through the subclass's getTypeMapping into Market2CustomerColumns and pushed into the
 * table model, and columns outside this filter keep their current selection. Subclasses fill a
 * Market2CustomerSearchDto from those values using getData and createTextSearchDto.
 */
package de.alrevio.peppergis.client.gui.customer.market2.search;

import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.data.AbstractFilterField;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerColumns;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.market2.search.AliasableTextSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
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
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractMarket2CustomerSearchFilterButton<E extends Enum<E>>
		extends
		AbstractFilterButton<E, Market2CustomerSearchFilters, FiltersBodyEnum<E>> {

	private static final long serialVersionUID = -2440923461299163486L;
	private JLayeredPane layeredPane;
	private Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> market2CustomerTableModel;

	private FiltersBodyEnum<E> body;

	public AbstractMarket2CustomerSearchFilterButton(String name,
			JLayeredPane layeredPane,
			Market2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns,
					CustomerAttributeValueDescriptorModel,
					Market2CustomerSearchDto> market2CustomerTableModel,
			ModelEnviroment modelEnviroment) {
		super(name, modelEnviroment);
		this.layeredPane = layeredPane;
		this.market2CustomerTableModel = market2CustomerTableModel;
		// The body is created once, in the constructor, from the subclass's criteria group. The
		// cast assumes that group's body is keyed by the same enum E.
		@SuppressWarnings("unchecked")
		FiltersBodyEnum<E> createBody = (FiltersBodyEnum<E>) getCriteriaGroup()
				.createBody();
		body = createBody;
	}

	@Override
	protected Map<Market2CustomerSearchFilters, Set<?>> getBooleanFields() {
		return Market2CustomerSearchFilters.BOOLEAN_FIELD_MAP;
	}

	@Override
	protected JLayeredPane getLayeredPane() {
		return layeredPane;
	}

	@Override
	protected void updateFilterDisplayTextField(Integer resultCount) {
	}

	@Override
	protected void applyToTable() {
		// Without checkboxes there is nothing to show or hide, so the table's columns stay as they
		// are.
		if (withCheckBoxes()) {
			List<Market2CustomerColumns> currentSelectedColumns = market2CustomerTableModel
					.getSelectedColumns();
			EnumSet<E> markedFields = getBody().getFieldsToShowInResult();
			List<Market2CustomerColumns> newSelectedColumns = changeSelectedColumns(
					currentSelectedColumns, markedFields);
			market2CustomerTableModel.setColumns(newSelectedColumns);
		}
	}

	/**
	 * A column mapped to a field of this filter is kept only if that field is marked, and an
	 * unmapped column is kept only if it is currently selected. For example, with POSTCODE marked
	 * and CITY not, ADDRESS_POSTCODE is shown, ADDRESS_CITY is dropped, and an unrelated selected
	 * column stays.
	 */
	private List<Market2CustomerColumns> changeSelectedColumns(
			List<Market2CustomerColumns> currentSelectedColumns,
			EnumSet<E> markedFields) {
		Map<Market2CustomerColumns, E> typeMapping = getTypeMapping();
		// columns are collected in the declaration order of the enum
		List<Market2CustomerColumns> newColumns = new ArrayList<>(
				Market2CustomerColumns.values().length);

		// EnumSet.copyOf throws on an empty collection that is not an EnumSet, so a null or empty
		// list becomes an empty set instead.
		Set<Market2CustomerColumns> currentSet = currentSelectedColumns != null
				&& !currentSelectedColumns.isEmpty()
						? EnumSet.copyOf(currentSelectedColumns)
						: EnumSet.noneOf(Market2CustomerColumns.class);
		for (Market2CustomerColumns market2CustomerColumn : Market2CustomerColumns
				.values()) {
			E e = typeMapping.get(market2CustomerColumn);
			if ((e == null && currentSet.contains(market2CustomerColumn))
					|| (e != null && markedFields.contains(e))) {
				// we keep the column, if it is not one of the managed by this
				// filter or if we have selected this column
				newColumns.add(market2CustomerColumn);
			}
		}
		return newColumns;
	}

	/**
	 * Maps table columns to this filter's fields. Columns missing from the map are treated as
	 * outside this filter, both when applying to the table and when computing mandatory fields.
	 */
	protected abstract Map<Market2CustomerColumns, E> getTypeMapping();

	@Override
	protected Color getDefaultTextPaneBackground() {
		return null;
	}

	@Override
	public FiltersBodyEnum<E> getBody() {
		return body;
	}

	@Override
	protected Map<Market2CustomerSearchFilters, Set<?>> getChoiceFields() {
		return Market2CustomerSearchFilters.CHOICE_FIELD_MAP;
	}

	/**
	 * Writes this filter's current field values into the given search DTO.
	 */
	public abstract void modifyMarket2CustomerSearchDto(
			Market2CustomerSearchDto market2CustomerSearchDto);

	@Override
	protected Tripel<Boolean, Boolean, Boolean> getTimeSettingsForDuration(
			E f) {
		return null;
	}

	/**
	 * Turns an entered value into a wildcard text search over all aliases. Null or blank input
	 * yields null, so the matching criterion is set to null in the DTO.
	 */
	protected AliasableTextSearchDto createTextSearchDto(Object data) {
		String s = StringUtil.nullToEmpty(data);
		if (!StringUtil.isBlank(s)) {
			AliasableTextSearchDto textSearchDto = new AliasableTextSearchDto(
					s, TextSearchDto.SearchType.WILDCARD, true,
					AliasableTextSearchDto.AliasSearchType.ALL);
			return textSearchDto;
		} else {
			return null;
		}
	}

	/**
	 * Reads every constant of clazz, including fields left empty. The map therefore has one entry
	 * per constant, and a value may be null.
	 */
	protected Map<E, Object> getData(Class<E> clazz) {
		EnumSet<E> set = EnumSet.allOf(clazz);
		Map<E, Object> map = new EnumMap<>(clazz);
		for (E e : set) {
			AbstractFilterField field = getFilterField(e);
			Object value = field.getValue();
			map.put(e, value);
		}
		return map;
	}

	protected AbstractFilterField getFilterField(E e) {
		// generateIfNecessary runs before the lookup. The panel of the looked-up tuple is cast to
		// AbstractFilterField, so a constant without an entry in the field map cannot be read
		// here.
		generateIfNecessary();
		Tupel<? extends JPanel, JCheckBox> tupel = getBody().getFieldMap()
				.get(e);
		return (AbstractFilterField) tupel.getElement1();
	}

	@Override
	protected String getMessageForE(E e) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
	}

	@Override
	protected String getMessageForF(Market2CustomerSearchFilters f) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(f);
	}

	@Override
	protected Set<E> getCopyOfMandatoryFields() {
		// Mandatory fields are the body's own plus every field mapped from one of the table
		// model's default columns. Working on a copy leaves the body's set unchanged.
		Set<E> set = EnumSet.copyOf(getBody().getMandatoryFields());
		List<Market2CustomerColumns> defaultColumns = market2CustomerTableModel
				.getDefaultColumns();
		Map<Market2CustomerColumns, E> typeMapping = getTypeMapping();
		defaultColumns.stream().map(c -> typeMapping.get(c))
				.filter(e -> e != null).forEach(e -> set.add(e));
		return set;
	}

}
