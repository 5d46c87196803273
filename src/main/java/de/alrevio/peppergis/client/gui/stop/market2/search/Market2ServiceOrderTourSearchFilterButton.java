/*
 * Tour search filter button for the market2 service order search. It maps table columns to tour
 * filter fields, writes the user's filter values into a Market2StopSearchDto and loads them back
 * from one. A boolean "without tour" field locks the tour number, both date fields and the
 * deliverer number through setEnablings. setEnablings runs whenever that field fires and after
 * applyMarket2StopSearchDto. The planned start date and its calendar-week variant are linked as
 * one time range and merged into a single lower/upper tour date pair when the DTO is built.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.data.AbstractFilterField;
import de.alrevio.peppergis.client.data.FilterBooleanField;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderColumns;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderModelObject;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2ServiceOrderSearchFilters.TourFields;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.market2.search.TextSearchDto;
import de.alrevio.util.common.PrimitiveUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class Market2ServiceOrderTourSearchFilterButton extends
		AbstractMarket2ServiceOrderSearchFilterButton<TourFields> {

	private static final long serialVersionUID = 5596698014640606251L;

	/**
	 * Both the TOUR_DATE and TOUR_DATE_CALENDAR_WEEK columns map to a planned start time field,
	 * while WITHOUT_TOUR has no column at all; getTypeMapping hands this map to the base class.
	 */
	public static final Map<Market2ServiceOrderColumns, TourFields> COLUMN_MAPPING = new EnumMap<Market2ServiceOrderColumns, Market2ServiceOrderSearchFilters.TourFields>(
			Market2ServiceOrderColumns.class);

	static {
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.TOUR_NUMBER, TourFields.TOUR_NUMBER);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.TOUR_DATE, TourFields.PLANNED_START_TIME);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.DELIVERER_NUMBER, TourFields.DELIVERER_NUMBER);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.POI_NUMBER, TourFields.POI_NUMBER);
		COLUMN_MAPPING.put(Market2ServiceOrderColumns.TOUR_DATE_CALENDAR_WEEK, TourFields.PLANNED_START_TIME_CALENDAR_WEEK);

	}

	public Market2ServiceOrderTourSearchFilterButton(JLayeredPane layeredPane, Market2TableModel<Market2ServiceOrderModelObject, Market2ServiceOrderColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2stopTableModel, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour"), layeredPane, market2stopTableModel, modelEnviroment);
		// The listener is attached on a later event-dispatch pass, not directly in the
		// constructor; the cast requires the WITHOUT_TOUR field to be a FilterBooleanField.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				FilterBooleanField filterField = (FilterBooleanField) getFilterField(TourFields.WITHOUT_TOUR);
				filterField.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setEnablings();
					}
				});
			}
		});
	}

	@Override
	protected boolean isDataSet() {
		Map<TourFields, Object> appliedDataMap = getBody().getAppliedDataMap();
		// When WITHOUT_TOUR is the only applied entry and it is false, the button reports no data,
		// so an unchecked box alone never counts as an active filter; every other case defers to
		// the base class.
		if (appliedDataMap.size() == 1) {
			Boolean b = (Boolean) appliedDataMap.get(TourFields.WITHOUT_TOUR);
			if (b != null && !b) {
				return false;
			}
		}
		return super.isDataSet();
	}

	@Override
	protected Map<Market2ServiceOrderColumns, TourFields> getTypeMapping() {
		return COLUMN_MAPPING;
	}

	@Override
	public void modifyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto) {
		Map<Market2ServiceOrderSearchFilters.TourFields, Object> data = getData(TourFields.class);
		Boolean withoutTourNumber = (Boolean) data.get(TourFields.WITHOUT_TOUR);
		// When withoutTourNumber is true, tour number, both dates and deliverer number are passed
		// as null, but the POI number is still sent.
		market2StopSearchDto.setTourNumber(createTextSearchDto(withoutTourNumber ? null : data.get(TourFields.TOUR_NUMBER)));
		Tupel<Date, Date> tourDate1 = withoutTourNumber ? null : (Tupel<Date, Date>)data.get(TourFields.PLANNED_START_TIME);
		Tupel<Date, Date> tourDate2 = withoutTourNumber ? null : (Tupel<Date, Date>)data.get(TourFields.PLANNED_START_TIME_CALENDAR_WEEK);
		// Only a non-null merged range sets the bounds; otherwise any bounds already on the DTO
		// are left as they were.
		Tupel<Date, Date> tourDate = unifyDateRange(tourDate1, tourDate2);
		if(tourDate != null) {
			market2StopSearchDto.setLowerTourDate(tourDate.getElement1());
			market2StopSearchDto.setUpperTourDate(tourDate.getElement2());
		}
		// Whole-date matching is set on every call, whatever the date values are.
		market2StopSearchDto.setTourDateWholeDate(true);
		market2StopSearchDto.setDelivererNumber(createTextSearchDto(withoutTourNumber ? null :  data.get(TourFields.DELIVERER_NUMBER)));
		market2StopSearchDto.setPoiNumber(createTextSearchDto(data.get(TourFields.POI_NUMBER)));
		market2StopSearchDto.setWithoutTourNumber(withoutTourNumber);
	}

	@Override
	protected Tripel<Boolean, Boolean, Boolean> getTimeSettingsForDuration(TourFields e) {
		// No duration time settings are supplied for any tour field.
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
	protected boolean hasCheckBox(TourFields e) {
		return super.hasCheckBox(e);
	}

	@Override
	protected Market2ServiceOrderSearchFilters getCriteriaGroup() {
		return Market2ServiceOrderSearchFilters.TOUR;
	}

	@Override
	public void applyMarket2StopSearchDto(Market2StopSearchDto stopSearchDto) {
		/**
		 * Ok, now check the values and set the according filters and the other
		 * units.
		 */
		if (stopSearchDto == null) {
			return;
		}

		// Empty-string defaults clear the text fields when the DTO carries no value for them.
		String tourNumberText = "";
		Tupel<Date, Date> plannedStartTimeValues = null;

		String delivererNumberText = "";

		String poiNumberText = "";

		/**
		 * Tour num
		 */
		TextSearchDto tourNumber = stopSearchDto.getTourNumber();
		if (tourNumber != null) {
			tourNumberText = tourNumber.getSearchText();
		}

		Date lowerTourDate = stopSearchDto.getLowerTourDate();
		Date upperTourDate = stopSearchDto.getUpperTourDate();

		// An open side gets an extreme bound: with only an upper date set, the lower becomes new
		// Date(0), the epoch; with only a lower date set, the upper becomes new
		// Date(Long.MAX_VALUE). Both null leaves the range null.
		if (lowerTourDate != null || upperTourDate != null) {
			if (lowerTourDate == null) {
				lowerTourDate = new Date(0L);
			}
			if (upperTourDate == null) {
				upperTourDate = new Date(Long.MAX_VALUE);
			}
			plannedStartTimeValues = new Tupel<Date, Date>(lowerTourDate, upperTourDate);
		}

		TextSearchDto delivererNumber = stopSearchDto.getDelivererNumber();
		if (delivererNumber != null) {
			delivererNumberText = delivererNumber.getSearchText();
		}

		TextSearchDto poiNumber = stopSearchDto.getPoiNumber();
		if (poiNumber != null) {
			poiNumberText = poiNumber.getSearchText();
		}

		getFilterField(TourFields.TOUR_NUMBER).setValue(tourNumberText);
		// The same range object goes into both linked date fields.
		getFilterField(TourFields.PLANNED_START_TIME).setValue(plannedStartTimeValues);

		getFilterField(TourFields.DELIVERER_NUMBER).setValue(delivererNumberText);
		getFilterField(TourFields.POI_NUMBER).setValue(poiNumberText);

		getFilterField(TourFields.WITHOUT_TOUR).setValue(stopSearchDto.isWithoutTourNumber());
		getFilterField(TourFields.PLANNED_START_TIME_CALENDAR_WEEK).setValue(plannedStartTimeValues);

		// Runs after WITHOUT_TOUR is set, so editability matches the loaded value.
		setEnablings();

	}

	@Override
	public Map<TourFields, Boolean> getColumnsToShow() {
		// Holds one entry for every TourFields value, each taken from the field's current
		// selection state.
		Map<TourFields, Boolean> map = new EnumMap<TourFields, Boolean>(TourFields.class);
		for (TourFields e : TourFields.values()) {
			map.put(e, isFilterFieldSelected(e));
		}
		return map;
	}

	@Override
	public void applyColumnsToShow(JSONObject jsonObject) {
		Map<TourFields, Boolean> bMap = new EnumMap<TourFields, Boolean>(TourFields.class);
		// The JSON is looked up under the simple name of the TourFields enum, with inner keys that
		// are the constant names; an absent outer object leaves the map empty.
		if (jsonObject.has(TourFields.class.getSimpleName())) {
			JSONObject json = jsonObject.getJSONObject(TourFields.class.getSimpleName());
			for (TourFields e : TourFields.values()) {
				if (json.has(e.name())) {
					bMap.put(e, json.getBoolean(e.name()));
				}
			}
		}

		// Every field is written, including those the JSON did not mention.
		for (TourFields e : TourFields.values()) {
			Boolean b = bMap.get(e);
			// set to false, if field columns to show is not provided
			setFilterFieldSelected(e, PrimitiveUtil.nullToFalse(b));
		}
	}

	private void setEnablings() {
		Map<Market2ServiceOrderSearchFilters.TourFields, Object> data = getData(TourFields.class);
		// Unboxing here relies on getData holding a WITHOUT_TOUR value.
		boolean selected = (Boolean) data.get(TourFields.WITHOUT_TOUR);
		AbstractFilterField tourNumberField = getFilterField(TourFields.TOUR_NUMBER);
		AbstractFilterField plannedStartTimeField = getFilterField(TourFields.PLANNED_START_TIME);
		AbstractFilterField delivererNumberField = getFilterField(TourFields.DELIVERER_NUMBER);
		AbstractFilterField plannedStartTimeCalendarWeekField = getFilterField(TourFields.PLANNED_START_TIME_CALENDAR_WEEK);
		// The POI number field is never locked, matching modifyMarket2StopSearchDto, which sends
		// it even without a tour.
		tourNumberField.setEditable(!selected);
		plannedStartTimeField.setEditable(!selected);
		delivererNumberField.setEditable(!selected);
		plannedStartTimeCalendarWeekField.setEditable(!selected);
	}

	@Override
	protected Collection<Set<TourFields>> getTimeRangeCheckBoxLinkings() {
		// A single linking group ties the check boxes of the two planned start time fields
		// together.
		return Arrays.asList(EnumSet.of(TourFields.PLANNED_START_TIME, TourFields.PLANNED_START_TIME_CALENDAR_WEEK));
	}

}
