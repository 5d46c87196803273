/*
 * Maps a list of letters onto table cells for the letter manager. Each column is either an enum
 * constant from one of the LetterManagerFilters field groups or a letter attribute descriptor.
 * Subclasses supply the rows through getResult and the reference date through getDate. getValueAt
 * dispatches on the column's kind to read address, date, ID, area, detail or attribute values,
 * taking attribute values as current at that date, and the lookup methods translate between column
 * indices and the two kinds of column keys.
 */
package de.alrevio.peppergis.lettermanager.table;

import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGuiTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.client.gui.search.subscription.CoordinateDouble;
import de.alrevio.peppergis.type.data.LetterManagerFilters;
import de.alrevio.util.time.TimeUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class LetterManagerTableModel<T> extends AbstractManagerGuiTableModel<Enum<?>, Object, T, LetterAttributeValueDescriptorModel>{
	private static final long serialVersionUID = 1L;

	@Override
	public int getRowCount() {
		return getResult().size();
	}
	
	@Override
	public Tupel<String, Boolean> getColumnIdentifier(int columnIndex) {
		// Enum columns get the simple class name plus the constant name with flag false, for
		// example AddressFields.CITY. Attribute columns use the descriptor key with flag true;
		// other or missing fields give null.
		Object field = getFieldAt(columnIndex);
		if (field != null){
			if (field.getClass().isEnum()){
				Enum<?> e = (Enum<?>) field;
				return new Tupel<String, Boolean>(field.getClass().getSimpleName()+"."+e.name(), false);
			} else if (field instanceof LetterAttributeValueDescriptorModel){
				LetterAttributeValueDescriptorModel letterAttributeValueDescriptorModel = (LetterAttributeValueDescriptorModel) field;
				return new Tupel<String, Boolean>(letterAttributeValueDescriptorModel.getKey(), true);
			}
		}
		return null;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex){
		Object field = getFieldAt(columnIndex);
		// The emptiness check lets getColumnClass probe row 0 of an empty table and get null
		// instead of an index error.
		LetterModel subModel = getResult().isEmpty() ? null : getResult().get(rowIndex);
		// Deleted letters show empty cells in every column.
		if (field != null && subModel != null && !subModel.isDeleted()){
			if (field.getClass().equals(LetterManagerFilters.AddressFields.class)){
				// All address columns read from a location wrapper built from the letter's parcel.
				LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(subModel.getParcel());
				switch ((LetterManagerFilters.AddressFields) field) {
					case CITY: return wrapper.getCity();
					case DISTRICT: return wrapper.getDistrict();
					case HOUSENUMBER: return wrapper.getHousenumber();
					case HOUSENUMBEREXTENSION: return wrapper.getHousenumberExtension();
					case POSTCODE: return wrapper.getPostcode();
					case STREET: return wrapper.getStreet();
					case X:
						try {
							// X and Y are the WGS84 coordinates of the parcel geometry. A missing
							// location or geometry raises a NullPointerException, which is
							// printed, and the break then leads to the final return of null.
							return Wgs84Factory.INSTANCE.createCoordinate(wrapper.getGeoLocation().getGeom().getCoordinate()).getX();
						} catch (NullPointerException npe){
							npe.printStackTrace();
							break;
						}
					case Y:
						try {
							return Wgs84Factory.INSTANCE.createCoordinate(wrapper.getGeoLocation().getGeom().getCoordinate()).getY();
						} catch (NullPointerException npe){
							npe.printStackTrace();
							break;
						}
				}
			} else if (field.getClass().equals(LetterManagerFilters.DateFields.class)){
				switch ((LetterManagerFilters.DateFields) field) {
					case DATE: return subModel.getDate();
					case IMPORTDATE: return subModel.getCreationDate();
					// Calendar-week columns render the date as text together with the localized
					// short calendar-week label.
					case DATE_CALENDAR_WEEK: return TimeUtil.getCalendarWeekTextRepresentation(subModel.getDate(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
					case IMPORT_DATE_CALENDAR_WEEK: return TimeUtil.getCalendarWeekTextRepresentation(subModel.getCreationDate(), 	ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
				}
			} else if (field.getClass().equals(LetterManagerFilters.IDFields.class)){
				switch ((LetterManagerFilters.IDFields) field) {
					case PARCEL: return subModel.getParcel().getImportKey();
					case LETTER: return subModel.getLetterNumber();
				}
			} else if (field.getClass().equals(LetterManagerFilters.AreaFields.class)){
				AreaObjectModel areaObject = subModel.getAreaObject();
				// Letters without an area object give null for both area columns.
				if (areaObject != null){
					switch ((LetterManagerFilters.AreaFields) field) {
						case ID: return areaObject.getShortcut();
						case NAME: return areaObject.getDisplayname();
					}
				}
			} else if (field.getClass().equals(LetterManagerFilters.DetailsFields.class)){
				switch ((LetterManagerFilters.DetailsFields) field) {
					case COMPANYNAME: return StringUtil.getNotNull(subModel.getCompanyName());
					case FIRSTNAME: return StringUtil.getNotNull(subModel.getFirstName());
					case NAME: return StringUtil.getNotNull(subModel.getLastName());
					// The service type is shown as its localized enum message, or null when unset.
					case SERVICETYPE: return subModel.getDeliveryType() == null ? null : ModelEnviroment.getMessageResolver().resolveMessageForEnum(subModel.getDeliveryType());
				}
			} else if (field instanceof LetterAttributeValueDescriptorModel){
				LetterAttributeValueDescriptorModel subAttrValDescModel = (LetterAttributeValueDescriptorModel) field;
				// Picks the attribute value valid at getDate() from the letter's attribute values;
				// when there is none, the cell is null.
				LetterAttributeValueModel subAttrValModel = AttributeUtil.getCurrentAttribute(subModel.iterableLetterAttributeValues(), subAttrValDescModel, getDate());
				if (subAttrValModel != null){
					switch (subAttrValDescModel.getAttributeValueType()){
						case BOOLEAN: return subAttrValModel.getBooleanValue();
						// Date attributes are stored as milliseconds in the long value and
						// converted to a Date here.
						case DATE: return subAttrValModel.getLongValue() == null ? null : new Date(subAttrValModel.getLongValue().longValue());
						case FLOAT: return subAttrValModel.getFloatValue();
						case INTEGER: return subAttrValModel.getIntegerValue();
						// Static choices show the choice's name rather than the choice object.
						case STATIC_CHOICE: return subAttrValModel.getStaticChoiceValue() == null ? null : subAttrValModel.getStaticChoiceValue().getName();
					}
				}
				
			}
		}
		return null;
	}
	
	@Override
	public String getColumnName(int column) {
		Object o = getFieldAt(column);
		if (o instanceof Enum){
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum((Enum<?>) o);
		} else if (o instanceof LetterAttributeValueDescriptorModel){
			return ((LetterAttributeValueDescriptorModel)o).getName();
		}
		return super.getColumnName(column);
	}
	
	@Override
	public Class getColumnClass(int c) {
		Object fieldAt = this.getFieldAt(c);
		// Coordinate columns report CoordinateDouble rather than the class of the value getValueAt
		// returns.
		if (fieldAt == LetterManagerFilters.AddressFields.X || fieldAt == LetterManagerFilters.AddressFields.Y){
			return CoordinateDouble.class;
		} else {
			// Other columns take the runtime class of the value in row 0. They fall back to Object
			// when that value is null, the table is empty, or the first letter is deleted.
			return getValueAt(0, c) == null ? Object.class : getValueAt(0, c).getClass();
		}
	}
	
	public boolean remove(LetterModel model){
		// The index is taken before removing, because indexOf no longer finds the letter
		// afterwards. The deletion event fires only when a letter was actually removed.
		int row = getResult().indexOf(model);
		boolean changed = getResult().remove(model);
		if (changed){
			fireTableRowsDeleted(row, row);
		}
		return changed;
	}
	
	/**
	 * Reference date used to select which attribute value is current.
	 */
	protected abstract Date getDate();
	/**
	 * Rows of the table; getRowCount, getValueAt and remove all work on this list directly, so it
	 * must be mutable for remove.
	 */
	protected abstract List<LetterModel> getResult();

	@Override
	public int getColumn(Enum<?> column) {
		int col = -1;
		for (int i = 0; i < getColumnCount(); i++){
			Object o = getFieldAt(i);
			// Linear scan returning the first enum column equal to the given constant, or -1 when
			// none matches. EqualsBuilder compares with equals and tolerates null.
			if (o instanceof Enum && new EqualsBuilder().append(o, column).isEquals()){
				col = i;
				break;
			}
		}
		return col;
	}
	
	@Override
	public int getColumn(LetterAttributeValueDescriptorModel column) {
		int col = -1;
		for (int i = 0; i < getColumnCount(); i++){
			Object o = getFieldAt(i);
			// Same scan for attribute columns, matched by the descriptor's equals.
			if (o instanceof LetterAttributeValueDescriptorModel && new EqualsBuilder().append(o, column).isEquals()){
				col = i;
				break;
			}
		}
		return col;
	}
	
	@Override
	public Enum<?> getColumnType(int column) {
		Object o = getFieldAt(column);
		// For an enum or attribute column, exactly one of getColumnType and getAttributeColumnType
		// is non-null; for any other field both are null.
		return o instanceof Enum ? (Enum<?>) o : null;
	}
	
	@Override
	public LetterAttributeValueDescriptorModel getAttributeColumnType(int column) {
		Object o = getFieldAt(column);
		return o instanceof LetterAttributeValueDescriptorModel ? (LetterAttributeValueDescriptorModel) o : null;
	}
	
}
