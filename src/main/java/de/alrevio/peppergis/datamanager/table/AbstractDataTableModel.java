/*
 * Turns data manager records into table cells, with columns built from the fields that each filter
 * button shows in its result. Column indexes first cover all visible filter fields and then any
 * extra columns added by subclasses, which are addressed relative to the visible count. A cell's
 * value is chosen by the field's enum type: address parts and WGS84 coordinates come from the
 * row's location wrapper, the import date comes from the row's model, and junction distances are
 * measured from the location to the nearest bike, foot or motor segment. Subclasses supply the row
 * data, field lookup, column names and row removal.
 */
package de.alrevio.peppergis.datamanager.table;

import de.alrevio.peppergis.client.data.FilterButton;
import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGuiTableModel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.datamanager.util.GermanIntegerNumber;
import de.alrevio.peppergis.type.data.DataManagerFilters;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Wgs84Factory;

public abstract class AbstractDataTableModel
		extends
		AbstractManagerGuiTableModel<Object, Object, FilterButton, ParcelAttributeValueDescriptorModel> {

	private static final long serialVersionUID = 1L;

	@Override
	protected Set<?> getFilterBody(FilterButton filterButton) {
		return filterButton.getFieldsToShowInResult();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		int visibleFieldCount = getVisibleFieldCount();
		// Extra columns follow the visible fields. With 5 visible fields, column 6 is passed on as
		// additional column 1.
		if (columnIndex >= visibleFieldCount) {
			return getAdditionalValue(rowIndex, columnIndex - visibleFieldCount);
		}

		// -) get Field at columnIndex
		Object field = getFieldAt(columnIndex);

		if (field != null) {

			// -) get value of Field
			if (field.getClass().equals(DataManagerFilters.AddressFields.class)) {

				LocationWrapper locationWrapper = getLocationWrapper(rowIndex);

				try {
					switch ((DataManagerFilters.AddressFields) field) {
						case CITY:
							return locationWrapper.getCity();
						case DISTRICT:
							return locationWrapper.getDistrict();
						case HOUSENUMBER:
							return locationWrapper.getHousenumber();
						case HOUSENUMBEREXTENSION:
							return locationWrapper.getHousenumberExtension();
						case POSTCODE:
							return locationWrapper.getPostcode();
						case STREET:
							return locationWrapper.getStreet();
						case X:
							// The location's real coordinate is converted to WGS84, so X and Y
							// hold longitude and latitude values whatever the stored projection
							// is.
							return Wgs84Factory.INSTANCE
									.createCoordinate(
											locationWrapper.getRealGeoLocation().getCoordinate())
									.getX();
						case Y:
							return Wgs84Factory.INSTANCE
									.createCoordinate(
											locationWrapper.getRealGeoLocation().getCoordinate())
									.getY();
					}
				} catch (java.lang.NullPointerException e) {
					// A missing location wrapper, address part or real location ends in a
					// NullPointerException, which is turned into an empty cell.
					return null;
				}
			} else if (field.getClass().equals(DataManagerFilters.DateFields.class)) {

				DataManagerFilters.DateFields dateField = (DataManagerFilters.DateFields) field;

				// IMPORTDATE is the only date field with a value, the model's creation date; other
				// date fields give null.
				if (dateField.equals(DataManagerFilters.DateFields.IMPORTDATE)) {
					return getModel(rowIndex).getCreationDate();
				}
			} else if (field.getClass().equals(DataManagerFilters.SpecialFields.class)) {

				LocationWrapper locationWrapper = getLocationWrapper(rowIndex);

				switch ((DataManagerFilters.SpecialFields) field) {
					case JUNCTION_BIKE:
						SegmentModel bikeSegment = locationWrapper.getBikeSegment();

						Double distance = null;

						if (bikeSegment != null) {
							// Distances are rounded up to whole meters, so 12.3 m is shown as 13.
							// Without a segment, the distance stays null and is still wrapped for
							// display.
							distance = Math.ceil(GeoUtils.getDistanceInMeter(bikeSegment.getGeom(),
									locationWrapper.getGeoLocation()));
						}

						return new GermanIntegerNumber(distance);
					case JUNCTION_FOOT:
						SegmentModel footSegment = locationWrapper.getFootSegment();

						Double footDistance = null;

						if (footSegment != null) {
							footDistance = Math.ceil(GeoUtils
									.getDistanceInMeter(footSegment.getGeom(),
											locationWrapper.getGeoLocation()));
						}

						return new GermanIntegerNumber(footDistance);
					case JUNCTION_MOTOR:

						SegmentModel motorSegment = locationWrapper.getMotorSegment();

						Double motordistance = null;

						if (motorSegment != null) {
							motordistance = Math.ceil(GeoUtils
									.getDistanceInMeter(motorSegment.getGeom(),
											locationWrapper.getGeoLocation()));
						}

						return new GermanIntegerNumber(motordistance);
				}
			}
		}
		return null;
	}

	@Override
	public int getColumnCount() {
		return getVisibleFieldCount() + getAdditionalFieldCount();
	}

	@Override
	public String getColumnName(int col) {
		int visibleFieldCount = getVisibleFieldCount();
		if (col >= visibleFieldCount) {
			return getAdditionalColumnName(col - visibleFieldCount);
		} else {
			Object fieldAt = getFieldAt(col);
			String name = getName(fieldAt);
			// Falls back to the default spreadsheet-style column name when the subclass has no
			// name for the field.
			return name != null ? name : super.getColumnName(col);
		}
	}

	@Override
	public Class<?> getColumnClass(int c) {

		// The class is taken from the first row's value, so an empty table or a null first cell
		// gives Object for the whole column.
		if ((getRowCount() == 0) || (getValueAt(0, c) == null)) {
			return Object.class;
		}

		return getValueAt(0, c).getClass();
	}

	protected abstract LocationWrapper getLocationWrapper(int rowIndex);

	protected abstract Model getModel(int rowIndex);

	public abstract List<? extends Model> getDataList();

	public abstract int removeModel(Model solicitor);

	/**
	 * removeModel returns the removed row index, or -1 when the model is absent; only a real
	 * removal fires a row-deleted event.
	 */
	public boolean remove(Model sub) {
		int row = removeModel(sub);
		if (row != -1) {
			fireTableRowsDeleted(row, row);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sums the shown fields of every filter button. For example, buttons showing 3 and 2 fields
	 * give 5 visible columns.
	 */
	protected int getVisibleFieldCount() {

		int count = 0;

		for (Map.Entry<Object, FilterButton> e : getMapFilterButtons().entrySet()) {
			count += e.getValue().getFieldsToShowInResult().size();
		}
		return count;
	}

	protected abstract String getName(Object field);

	@Override
	public abstract Map<Object, FilterButton> getMapFilterButtons();

	/**
	 * By default there are no extra columns; subclasses override these hooks together to append
	 * columns after the visible fields.
	 */
	protected int getAdditionalFieldCount() {
		return 0;
	}

	protected String getAdditionalColumnName(int additionalColumn) {
		return null;
	}

	protected Object getAdditionalValue(int row, int additionalColumn) {
		return null;
	}

	protected String getAdditionalColumnIdentifier(int additionalColumn) {
		return null;
	}
}
