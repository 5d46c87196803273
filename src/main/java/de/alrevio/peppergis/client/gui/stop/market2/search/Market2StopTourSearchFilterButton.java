/*
 * Provides the tour criteria group of the stop search: it maps stop table columns to tour filter
 * fields, writes the field values into a Market2StopSearchDto and reads them back out of one, and
 * saves or restores which fields are shown through JSON. The WITHOUT_TOUR checkbox drives the
 * other fields. When it is selected, setEnablings makes tour number, deliverer number and both
 * date fields read-only, and modifyMarket2StopSearchDto drops their values, while POI number stays
 * in effect. setEnablings runs from a listener on that checkbox, which is attached after
 * construction, and again at the end of applyMarket2StopSearchDto. The planned start time field
 * and its calendar week variant are linked as one time range and merged into a single lower and
 * upper tour date bound.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.data.AbstractFilterField;
import de.alrevio.peppergis.client.data.FilterBooleanField;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopColumns;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchFilters.TourFields;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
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

public class Market2StopTourSearchFilterButton extends AbstractMarket2StopSearchFilterButton<TourFields> {
    private static final long serialVersionUID = 5596698014640606251L;

    /**
     * Filled once by the static block and returned by getTypeMapping. Both the tour date column
     * and its calendar week column map to date fields, and those are the two fields merged into
     * one range below.
     */
    public final static Map<Market2StopColumns, TourFields> COLUMN_MAPPING = new EnumMap<>(Market2StopColumns.class);

    static {
        COLUMN_MAPPING.put(Market2StopColumns.TOUR_NUMBER, TourFields.TOUR_NUMBER);
        COLUMN_MAPPING.put(Market2StopColumns.TOUR_DATE, TourFields.PLANNED_START_TIME);
        COLUMN_MAPPING.put(Market2StopColumns.DELIVERER_NUMBER, TourFields.DELIVERER_NUMBER);
        COLUMN_MAPPING.put(Market2StopColumns.POI_NUMBER, TourFields.POI_NUMBER);
        COLUMN_MAPPING.put(Market2StopColumns.TOUR_DATE_CALENDAR_WEEK, TourFields.PLANNED_START_TIME_CALENDAR_WEEK);
    }

    public Market2StopTourSearchFilterButton(JLayeredPane layeredPane,
            Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2stopTableModel,
            ModelEnviroment modelEnviroment) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.tour"), layeredPane, market2stopTableModel,
                modelEnviroment);
        // The listener is attached on a later event-dispatch turn rather than directly here, so
        // getFilterField runs only after construction has returned. The cast requires the
        // WITHOUT_TOUR field to be a FilterBooleanField.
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

        // When the only applied entry is WITHOUT_TOUR set to false, the group counts as not set,
        // even though a value is present. For example, {WITHOUT_TOUR=false} gives false, while
        // {WITHOUT_TOUR=true}, or a single entry under another key (b is then null), falls through
        // to super.
        Map<TourFields, Object> appliedDataMap = getBody().getAppliedDataMap();
        if (appliedDataMap.size() == 1) {
            Boolean b = (Boolean) appliedDataMap.get(TourFields.WITHOUT_TOUR);
            if (b != null && !b) {
                return false;
            }
        }
        return super.isDataSet();
    }

    @Override
    protected Map<Market2StopColumns, TourFields> getTypeMapping() {
        return COLUMN_MAPPING;
    }

    @Override
    public void modifyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto) {
        Map<TourFields, Object> data = getData(TourFields.class);
        // WITHOUT_TOUR must hold a non-null Boolean, because it is unboxed in every condition
        // below. When it is true, tour number, both date ranges and deliverer number are passed on
        // as null.
        Boolean withoutTourNumber = (Boolean) data.get(TourFields.WITHOUT_TOUR);
        market2StopSearchDto.setTourNumber(createTextSearchDto(withoutTourNumber ? null : data.get(TourFields.TOUR_NUMBER)));
        Tupel<Date, Date> tourDate1 = withoutTourNumber ? null : (Tupel<java.util.Date, java.util.Date>) data.get(TourFields.PLANNED_START_TIME);
        Tupel<Date, Date> tourDate2 = withoutTourNumber ? null : (Tupel<java.util.Date, java.util.Date>) data
                .get(TourFields.PLANNED_START_TIME_CALENDAR_WEEK);
        // Bounds are written only when unifyDateRange returns a range. Otherwise the DTO's
        // existing lower and upper tour dates are left as they were.
        Tupel<Date, Date> tourDate = unifyDateRange(tourDate1, tourDate2);
        if (tourDate != null) {
            market2StopSearchDto.setLowerTourDate(tourDate.getElement1());
            market2StopSearchDto.setUpperTourDate(tourDate.getElement2());
        }
        // Set on every call, whatever the date values are.
        market2StopSearchDto.setTourDateWholeDate(true);
        market2StopSearchDto.setDelivererNumber(
                createTextSearchDto(withoutTourNumber ? null : data.get(TourFields.DELIVERER_NUMBER)));
        // Not guarded by withoutTourNumber, so a POI number still filters stops that have no tour.
        market2StopSearchDto.setPoiNumber(createTextSearchDto(data.get(TourFields.POI_NUMBER)));
        market2StopSearchDto.setWithoutTourNumber(withoutTourNumber);
    }

    @Override
    protected Tripel<Boolean, Boolean, Boolean> getTimeSettingsForDuration(TourFields timeField) {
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
    protected boolean hasCheckBox(TourFields checkFieldController) {
        return super.hasCheckBox(checkFieldController);
    }

    @Override
    protected Market2StopSearchFilters getCriteriaGroup() {
        return Market2StopSearchFilters.TOUR;
    }

    @Override
    public void applyMarket2StopSearchDto(Market2StopSearchDto stopSearchDto) {
        if (stopSearchDto == null) {
            return;
        }
        // Empty strings rather than null, so that a DTO without text criteria clears the text
        // fields.
        String tourNumberText = "";
        Tupel<Date, Date> plannedStartTimeValues = null;
        String delivererNumberText = "";
        String poiNumberText = "";

        TextSearchDto tourNumber = stopSearchDto.getTourNumber();
        if (tourNumber != null) {
            tourNumberText = tourNumber.getSearchText();
        }

        Date lowerTourDate = stopSearchDto.getLowerTourDate();
        Date upperTourDate = stopSearchDto.getUpperTourDate();
        // An open-ended range is closed with extreme values: a missing lower bound becomes Date(0)
        // and a missing upper bound becomes Date(Long.MAX_VALUE). For example, only an upper date
        // X yields (Date(0), X). With both bounds null the date fields are set to null.
        if (lowerTourDate != null || upperTourDate != null) {
            if (lowerTourDate == null) {
                lowerTourDate = new Date(0L);
            }
            if (upperTourDate == null) {
                upperTourDate = new Date(Long.MAX_VALUE);
            }
            plannedStartTimeValues = new Tupel<>(lowerTourDate, upperTourDate);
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
        getFilterField(TourFields.PLANNED_START_TIME).setValue(plannedStartTimeValues);
        getFilterField(TourFields.DELIVERER_NUMBER).setValue(delivererNumberText);
        getFilterField(TourFields.POI_NUMBER).setValue(poiNumberText);
        getFilterField(TourFields.WITHOUT_TOUR).setValue(stopSearchDto.isWithoutTourNumber());
        // The calendar week field receives the same range as the planned start time field,
        // mirroring how the two are merged when the DTO is written.
        getFilterField(TourFields.PLANNED_START_TIME_CALENDAR_WEEK).setValue(plannedStartTimeValues);
        // Runs last, so editability matches the WITHOUT_TOUR value just restored.
        setEnablings();
    }

    @Override
    public Map<TourFields, Boolean> getColumnsToShow() {
        // Holds an entry for every TourFields constant, each mapped to its current selection
        // state.
        Map<TourFields, Boolean> map = new EnumMap<>(TourFields.class);
        for (TourFields tf : TourFields.values()) {
            map.put(tf, isFilterFieldSelected(tf));
        }
        return map;
    }

    @Override
    public void applyColumnsToShow(JSONObject jsonObject) {
        // Expects an object keyed by the TourFields simple name, holding booleans keyed by
        // constant names. A constant with no key, or a missing group object, becomes unselected
        // through nullToFalse, so every field is set on each call. A non-boolean value makes
        // getBoolean throw a JSONException.
        Map<TourFields, Boolean> bMap = new EnumMap<>(TourFields.class);
        if (jsonObject.has(TourFields.class.getSimpleName())) {
            JSONObject json = jsonObject.getJSONObject(TourFields.class.getSimpleName());
            for (TourFields tf : TourFields.values()) {
                if (json.has(tf.name())) {
                    bMap.put(tf, json.getBoolean(tf.name()));
                }
            }
        }
        for (TourFields tf : TourFields.values()) {
            Boolean b = bMap.get(tf);
            setFilterFieldSelected(tf, PrimitiveUtil.nullToFalse(b));

        }
    }

    private void setEnablings() {
        Map<TourFields, Object> data = getData(TourFields.class);
        // Unboxed, so WITHOUT_TOUR must be non-null. The POI number field is not touched and stays
        // editable.
        boolean selected = (Boolean) data.get(TourFields.WITHOUT_TOUR);
        AbstractFilterField tourNumberField = getFilterField(TourFields.TOUR_NUMBER);
        AbstractFilterField plannedStartTimeField = getFilterField(TourFields.PLANNED_START_TIME);
        AbstractFilterField delivererNumberField = getFilterField(TourFields.DELIVERER_NUMBER);
        AbstractFilterField plannedStartTimeCalendarWeekField = getFilterField(TourFields.PLANNED_START_TIME_CALENDAR_WEEK);
        tourNumberField.setEditable(!selected);
        plannedStartTimeField.setEditable(!selected);
        delivererNumberField.setEditable(!selected);
        plannedStartTimeCalendarWeekField.setEditable(!selected);
    }

    @Override
    protected Collection<Set<TourFields>> getTimeRangeCheckBoxLinkings() {
        // One linking group containing the two date fields, the same pair that
        // modifyMarket2StopSearchDto merges into one range.
        return Arrays.asList(EnumSet.of(TourFields.PLANNED_START_TIME, TourFields.PLANNED_START_TIME_CALENDAR_WEEK));
    }

}
