/*
 * Base for the market2 service order filter buttons, each of which edits one filter group. It
 * keeps one filter body per group in an EnumMap, creates it on first use, and gives the superclass
 * that group's field maps from Market2ServiceOrderSearchFilters. Subclasses supply the
 * column-to-field mapping, the criteria group and the conversion to and from Market2StopSearchDto.
 * They read inputs through getFilterField, getData and the selection helpers, each of which
 * generates the panel first. When checkboxes are on, applyToTable turns the marked fields into the
 * table model's visible columns, and getCopyOfMandatoryFields adds the fields behind the table's
 * default columns to the mandatory set.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.data.AbstractFilterField;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderColumns;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderModelObject;
import de.alrevio.peppergis.dto.market2.search.AliasableTextSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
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

public abstract class AbstractMarket2ServiceOrderSearchFilterButton<E extends Enum<E>>
		extends AbstractFilterButton<E, Market2ServiceOrderSearchFilters, FiltersBodyEnum<E>> {

	private static final long serialVersionUID = -2440923461299163486L;
	private JLayeredPane     layeredPane;

	/**
	 * Table model whose selected columns applyToTable rewrites and whose default columns extend
	 * the mandatory fields.
	 */
	private Market2TableModel<Market2ServiceOrderModelObject, Market2ServiceOrderColumns, 
	ServiceValueDescriptorModel, Market2StopSearchDto>   market2stopTableModel;
	/**
	 * One body per criteria group, created by getBody. The map itself is also created on first
	 * use, so it is null until then.
	 */
	private Map<Market2ServiceOrderSearchFilters, FiltersBodyEnum<E>> bodyMap;


	public AbstractMarket2ServiceOrderSearchFilterButton(String name, JLayeredPane layeredPane,
			Market2TableModel<Market2ServiceOrderModelObject, Market2ServiceOrderColumns, 
			ServiceValueDescriptorModel, Market2StopSearchDto> market2stopTableModel, 
			ModelEnviroment modelEnviroment) {
		super(name,modelEnviroment);
		this.layeredPane = layeredPane;
		this.market2stopTableModel = market2stopTableModel;
	}

	/**
	 * This and the other field-map getters return the shared static maps from
	 * Market2ServiceOrderSearchFilters, each keyed by group with that group's field set as the
	 * value.
	 */
	@Override
	protected Map<Market2ServiceOrderSearchFilters, Set<?>> getBooleanFields() {
		return Market2ServiceOrderSearchFilters.BOOLEAN_FIELD_MAP;
	}
	
	
	@Override
	protected JLayeredPane getLayeredPane() {
		return layeredPane;
	}

	@Override
	protected void updateFilterDisplayTextField(Integer resultCount) {

	}

	/**
	 * Acts only when checkboxes are shown. It rewrites the table's selected columns from the
	 * body's fields marked for the result and keeps unmapped columns as they were (see
	 * changeSelectedColumns).
	 */
	@Override
	protected void applyToTable() {
		if (withCheckBoxes()) {
			List<Market2ServiceOrderColumns> currentSelectedColumns = market2stopTableModel.getSelectedColumns();
			EnumSet<E> markedFields = getBody().getFieldsToShowInResult();

			List<Market2ServiceOrderColumns> newSelectedColumns = changeSelectedColumns(currentSelectedColumns, markedFields);
			market2stopTableModel.setColumns(newSelectedColumns);
		}
	}

	/**
	 * Builds the new column list in Market2ServiceOrderColumns declaration order, not in the current
	 * order. Columns with no mapped filter field keep their current visibility. Mapped columns are
	 * shown exactly when their field is marked. Example: current [STREET] and marked {CITY} give
	 * [CITY], because STREET is mapped but unmarked.
	 */
	private List<Market2ServiceOrderColumns> changeSelectedColumns(List<Market2ServiceOrderColumns> currentSelectedColumns,
			EnumSet<E> markedFields) {

		Map<Market2ServiceOrderColumns, E> typeMapping = getTypeMapping();

		List<Market2ServiceOrderColumns> newColumns = new ArrayList<>(Market2ServiceOrderColumns.values().length);
		// EnumSet.copyOf(Collection) throws IllegalArgumentException on an empty collection that
		// is not an EnumSet, so null or empty input gets an empty EnumSet instead; the set also
		// makes the contains checks below cheap.
		Set<Market2ServiceOrderColumns> currentSet = 
				currentSelectedColumns != null && !currentSelectedColumns.isEmpty() ? 
				EnumSet.copyOf(currentSelectedColumns) : EnumSet.noneOf(Market2ServiceOrderColumns.class);

				for (Market2ServiceOrderColumns market2StopColumn : Market2ServiceOrderColumns.values()) {
					E e = typeMapping.get(market2StopColumn);
					if (e == null && currentSet.contains(market2StopColumn)) {
						newColumns.add(market2StopColumn);
					} else {
						if (e != null && markedFields.contains(e)) {
							newColumns.add(market2StopColumn);
						}
					}
				}

				return newColumns;
	}

	/**
	 * Column to filter field mapping of the subclass; columns absent from it count as unmapped. It
	 * drives both the column rebuild and the extra mandatory fields.
	 */
	protected abstract Map<Market2ServiceOrderColumns, E> getTypeMapping();

	@Override
	protected Color getDefaultTextPaneBackground() {
		return null;
	}

	@Override
	public FiltersBodyEnum<E> getBody() {
		// The same body instance is returned on every call for a group, so its field map and
		// applied data persist. The unchecked cast holds as long as createBody builds a body over
		// E for the subclass's group; for example, DETAIL gives a body over DetailFields.
		Market2ServiceOrderSearchFilters criteriaGroup = getCriteriaGroup();
		if (bodyMap == null) {
			bodyMap = new EnumMap<>(Market2ServiceOrderSearchFilters.class);
		}
		FiltersBodyEnum<E> body = bodyMap.get(criteriaGroup);
		if (body == null) {
			body = (FiltersBodyEnum<E>) criteriaGroup.createBody();
			bodyMap.put(criteriaGroup, body);
		}
		return body;
	}

	public abstract void modifyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto);

	@Override
	protected Map<?, Set<?>> getDateRangeFields() {
		return Market2ServiceOrderSearchFilters.DATE_RANGE_FIELD_MAP;
	}

	@Override
	protected Map<?, Set<?>> getDurationRangeFields() {
		return Market2ServiceOrderSearchFilters.DURATION_RANGE_FIELD_MAP;
	}
	
	@Override
	protected Map<?, Set<?>> getCalendarRangeFields() {
		return Market2ServiceOrderSearchFilters.CALENDAR_WEEK_FIELD_MAP;
	}

	/**
	 * Null becomes an empty string first, and blank text yields null, so the DTO carries no
	 * criterion for that field. Any other text becomes a wildcard search with alias search type
	 * ALL.
	 */
	protected AliasableTextSearchDto createTextSearchDto(Object data) {
		String s = StringUtil.nullToEmpty(data);
		if (! StringUtil.isBlank(s)) {
			AliasableTextSearchDto textSearchDto = new AliasableTextSearchDto(
					s, 
					TextSearchDto.SearchType.WILDCARD, 
					true, 
					AliasableTextSearchDto.AliasSearchType.ALL);
			return textSearchDto;
		}
		return null;
	}

	@Override
	protected Map<?, Set<?>> getFloatRangeFields() {
		return Market2ServiceOrderSearchFilters.FLOAT_RANGE_FIELD_MAP;
	}
	
	@Override
	protected Map<?, Set<?>> getChoiceFields() {
		return Market2ServiceOrderSearchFilters.CHOICE_FIELD_MAP;
	}
	
	@Override
	protected <X> JComboBox<X> createCombobox(E e) {
		return super.createCombobox(e);
	}
	
	public abstract void applyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto);

	/**
	 * generateIfNecessary runs first so the body's field map is filled before the lookup. A field
	 * without an entry gives null; otherwise the panel is cast to AbstractFilterField.
	 */
	protected AbstractFilterField getFilterField(E e) {
		generateIfNecessary();
		EnumMap<E, Tupel<? extends JPanel, JCheckBox> > fieldMap = getBody().getFieldMap();
		Tupel<? extends JPanel, JCheckBox> tupel = fieldMap.get(e);
		return tupel == null ?  null : (AbstractFilterField) tupel.getElement1();
	}
	
	/**
	 * Reads the field's show-in-result checkbox; a field whose entry has no checkbox counts as
	 * unselected.
	 */
	protected boolean isFilterFieldSelected(E e) {
		generateIfNecessary();
		Tupel<? extends JPanel, JCheckBox> tupel = getBody().getFieldMap().get(e);
		JCheckBox checkBox = tupel.getElement2();
		return checkBox != null && checkBox.isSelected();
	}

	/**
	 * Changes the checkbox only when the field's entry has one.
	 */
	protected void setFilterFieldSelected(E e, boolean selected) {
		generateIfNecessary();
		Tupel<? extends JPanel, JCheckBox> tupel = getBody().getFieldMap().get(e);
		JCheckBox checkBox = tupel.getElement2();
		if (checkBox != null) {
			checkBox.setSelected(selected);
		}
	}
	
	/**
	 * Counterpart of applyColumnsToShow, which restores the same per-field selection from JSON.
	 */
	public abstract Map<E, Boolean> getColumnsToShow();
	
	public abstract void applyColumnsToShow(JSONObject jsonObject);
	
	/**
	 * Fields without a filter field are left out rather than mapped to null, so get on the result
	 * returns null in both cases. Each lookup triggers generateIfNecessary.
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
	
	@Override
	protected String getMessageForE(E e) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
	}

	@Override
	protected String getMessageForF(Market2ServiceOrderSearchFilters f) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(f);
	}

	/**
	 * Works on a copy so the body's mandatory set stays unchanged. Each default table column that
	 * maps to a field adds that field; for example, a default CUSTOMER_LAST_NAME column makes
	 * LAST_NAME mandatory in the detail button.
	 */
	@Override
	protected Set<E> getCopyOfMandatoryFields() {
		Set<E> set = EnumSet.copyOf(getBody().getMandatoryFields());
		List<Market2ServiceOrderColumns> defaultColumns = market2stopTableModel.getDefaultColumns();
		Map<Market2ServiceOrderColumns, E> typeMapping = getTypeMapping();
	
		defaultColumns.
		stream()
		.map(c -> typeMapping.get(c))
		.filter(e -> e != null)
		.forEach(e -> set.add(e)
		);
		
		return set;
	}
	
	
}
