/*
 * Table model over subscription search results, where each row pairs a SubscriptionModel with its
 * parcels per weekday. Each column is identified by the object from getFieldAt, either a
 * SubscriptionManagerFilters enum constant or an attribute descriptor. getValueAt first finds out
 * whether the row's subscription is active on the date given by getDate. It then dispatches on the
 * field's class to address, date, id, area, detail or attribute values. Subclasses supply the
 * result list, the date, the found parcel ids and the area lookup, and the column names, classes
 * and reverse lookups are all derived from the same field objects.
 */
package de.alrevio.peppergis.client.gui.search.subscription;

import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGuiTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.subscriptionmanager.util.SubscriptionStatusSearch;
import de.alrevio.peppergis.type.AddressState;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.AddressFields;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.AreaFields;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.DateFields;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.DetailsFields;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters.IDFields;
import de.alrevio.util.format.FormUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map.Entry;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Contains all the information found with a subscription search.
 */
public abstract class SubscriptionManagerTableModel<T> 
extends AbstractManagerGuiTableModel<Object, Object, T, SubscriptionAttributeValueDescriptorModel> {

  /**
   * The serial UID.
   */
  private static final long serialVersionUID = 1L;

  @Override
  public int getRowCount() {
    // The row count follows the subclass's result list directly, so removals must go through
    // remove or be followed by a table event.
    return getResult().size();
  }
  
  @Override
  public Tupel<String, Boolean> getColumnIdentifier(int columnIndex) {
    // Enum fields yield "SimpleClassName.CONSTANT" with false, for example AddressFields.CITY
    // gives "AddressFields.CITY". Attribute descriptors yield their key with true. Any other
    // field, or none, gives null.
    Object field = getFieldAt(columnIndex);
    if (field != null) {
      if(field.getClass().isEnum()) {
        Enum<?> e = (Enum<?>)field;
        return new Tupel<String, Boolean>(field.getClass().getSimpleName() + "." + e.name(), false);
      } else if (field instanceof SubscriptionAttributeValueDescriptorModel) {
        SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptorModel = (SubscriptionAttributeValueDescriptorModel) field;
        return new Tupel<String, Boolean>(subscriptionAttributeValueDescriptorModel.getKey(), true);
      }
    }
    return null;
  }
  
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Object field = getFieldAt(columnIndex);
    // An empty result gives a null entry instead of an index error. This matters because
    // getColumnClass asks for row 0 even when the table is empty.
    Entry<SubscriptionModel, EnumMap<WeekDay, ParcelModel>> entry = getResult().isEmpty() ? 
        null : getResult().get(rowIndex);
    // Activity on getDate decides most columns below. A missing entry counts as inactive.
    boolean active = entry == null ? false : SubscriptionModelUtil.isActiveForDate(entry.getKey(), getDate(), false, false);
    String noDelivery = ModelEnviroment.getMessageResolver().resolveMessage("subscription.delivery.no");
    // The current parcel is looked up only for active subscriptions, so for inactive ones it is
    // always null.
    ParcelModel parcelForSubscription = active ? SubscriptionModelUtil.getParcelForSubscription(entry.getKey(), getDate(), false, false) : null;
    // Deleted subscriptions show empty cells in every column. This check comes after the lookups
    // above, which must therefore tolerate the entry.
    if(field == null || entry == null || entry.getKey().isDeleted())
      return null;
    // Adressfelder
    if (field.getClass().equals(AddressFields.class)) {
      // Without an active parcel, the text address fields show the localized no-delivery message,
      // while house number parts and coordinates are null.
      LocationWrapper wrapper = active ? LocationWrapperFactory.INSTANCE.createLocationWrapper(parcelForSubscription) : null;
      switch((AddressFields)field) {
      case CITY : return wrapper == null ? noDelivery : wrapper.getCity();
      case DISTRICT : return wrapper == null ? noDelivery : wrapper.getDistrict();
      case HOUSENUMBER : return wrapper == null ? null : wrapper.getHousenumber();
      case HOUSENUMBEREXTENSION : return wrapper == null ? null : wrapper.getHousenumberExtension(); 
      case POSTCODE : return wrapper == null ? noDelivery : wrapper.getPostcode();
      case STREET : return wrapper == null ? noDelivery : wrapper.getStreet();
      // Coordinates are taken from the geometry of the parcel's geo location and converted to a
      // WGS84 coordinate before the X or Y part is returned.
      case X : return wrapper == null ? null : Wgs84Factory.INSTANCE.
          createCoordinate(wrapper.getGeoLocation().getGeom().getCoordinate()).getX();
      case Y : return wrapper == null ? null : Wgs84Factory.INSTANCE.
          createCoordinate(wrapper.getGeoLocation().getGeom().getCoordinate()).getY();
      }
    }
    // Datumsfelder
    if (field.getClass().equals(DateFields.class)) {
      // An inactive row returns the INACTIVE constant itself for STATUS and null for every other
      // date column. An active row returns a resolved message for STATUS, so the cell value type
      // differs between the two cases.
      if(!active) return (DateFields)field == DateFields.STATUS ? 
          SubscriptionStatusSearch.INACTIVE : null;
      switch((DateFields)field) {
      // Each weekday column compares that day's parcel with the current parcel through
      // getAddressState.
      case FRIDAY : return getAddressState(
          entry.getValue().get(WeekDay.FRIDAY), parcelForSubscription);
      case IMPORTDATE : return entry.getKey().getCreationDate();
      case MONDAY : return getAddressState(
          entry.getValue().get(WeekDay.MONDAY), parcelForSubscription);
      case THURSDAY : return getAddressState(
          entry.getValue().get(WeekDay.THURSDAY), parcelForSubscription);
      case TUESDAY : return getAddressState(
          entry.getValue().get(WeekDay.TUESDAY), parcelForSubscription);
      case VALID : 
        // Builds "start - end", leaving a side empty when its date is missing. With only a start
        // date the text ends in " - " followed by nothing.
        SimpleDateFormat dateFormat = new SimpleDateFormat(FormUtil.DATEFORMAT);
        return (entry.getKey().getStartDate() == null ? "" : dateFormat.format(entry.getKey().getStartDate()))+ 
            " - " + (entry.getKey().getEndDate() == null ? "" : dateFormat.format(entry.getKey().getEndDate()));
      case WEDNESDAY : return getAddressState(
          entry.getValue().get(WeekDay.WEDNESDAY), parcelForSubscription);
      case SATURDAY : return getAddressState(
          entry.getValue().get(WeekDay.SATURDAY), parcelForSubscription);
      case STATUS: 
        // Inactive rows already returned above, so only ACTIVE can be chosen here.
        SubscriptionStatusSearch sss = active ? SubscriptionStatusSearch.ACTIVE : SubscriptionStatusSearch.INACTIVE;
        return ModelEnviroment.getMessageResolver().resolveMessageForEnum(sss);
      case SUNDAY : return getAddressState(
          entry.getValue().get(WeekDay.SUNDAY), parcelForSubscription);
      }
    }
    // ID-Felder
    if (field.getClass().equals(IDFields.class)) {
      switch((IDFields)field) {
      // Customer and subscription numbers are shown for inactive rows too, but the parcel import
      // key only for active rows that have a parcel.
      case CUSTOMER : return entry.getKey().getCustomer().getCustomerNumber();
      case PARCEL : return active && parcelForSubscription != null ? parcelForSubscription.getImportKey() : null;
      case SUBSCRIPTION : return entry.getKey().getSubscriptionNumber();
      }
    }
    if (field.getClass().equals(AreaFields.class)) {
      // Area columns need an active row and an area object from the subclass. Otherwise the code
      // falls through to the final null.
      if(!active) return null;
      AreaObjectModel areaObject = getAreaObject(entry);
      if(areaObject  != null) {
        switch ((AreaFields)field) {
        case ID : return areaObject.getShortcut();
        case NAME : return areaObject.getDisplayname();
        }
      }
    }
    if (field.getClass().equals(DetailsFields.class)) {
      // The time data valid on getDate supplies the contact and the delivery type. Customer names
      // come from the subscription itself and do not depend on activity.
      SubscriptionTimeDataModel subTimeData = SubscriptionModelUtil.getSubscriptionTimeDataForDate(entry.getKey(), getDate(), false, false);
      CustomerContactModel ccm = subTimeData == null ? null : subTimeData.getCustomerContact();
      switch((DetailsFields)field) {
      case COMPANYNAME : return entry.getKey().getCustomer().getCompanyName();
      case FIRSTNAME : return StringUtil.getNotNull(entry.getKey().getCustomer().getFirstName());
      case NAME : return StringUtil.getNotNull(entry.getKey().getCustomer().getLastName());
      // Contact and service type show the no-delivery message unless the row is active and the
      // needed data exists. The contact is first and last name joined by one space.
      case CONTACT : return active && ccm != null ? 
          StringUtil.getNotNull(ccm.getFirstName()) + " " + 
              StringUtil.getNotNull(ccm.getLastName()) : noDelivery;  
      case SERVICETYPE : return active && subTimeData != null && subTimeData.getDeliveryType() != null ? ModelEnviroment.getMessageResolver().
          resolveMessageForEnum(subTimeData.getDeliveryType()) : noDelivery;
      }
    }
    // Attribute
    if(field instanceof SubscriptionAttributeValueDescriptorModel) {
      // An attribute value is the one current on getDate. Dates are stored as milliseconds and
      // returned as a Date, static choices are returned by name, and a missing value gives null.
      if (!active) return null;
      SubscriptionAttributeValueDescriptorModel subAttrValDescModel = (SubscriptionAttributeValueDescriptorModel) field;
      SubscriptionAttributeValueModel subAttrValModel = AttributeUtil.
          getCurrentAttribute(entry.getKey().iterableSubscriptionAttributeValues(), subAttrValDescModel, getDate());
      if (subAttrValModel != null)
        switch(subAttrValDescModel.getAttributeValueType()) {
        case BOOLEAN : return subAttrValModel.getBooleanValue();
        case DATE : return subAttrValModel.getLongValue() == null ? null : new Date(subAttrValModel.getLongValue());
        case FLOAT : return subAttrValModel.getFloatValue();
        case INTEGER : return subAttrValModel.getIntegerValue();
        case STATIC_CHOICE : return subAttrValModel.getStaticChoiceValue() == null ? null : subAttrValModel.getStaticChoiceValue().getName();
        }
    }
    return null;
  }
  
  /**
   * Order matters here. A parcel equal to the current one is MATCH, even if it was also found by
   * the search. A parcel whose id is among the found ids is SEARCHED, any other is NOTSEARCHED,
   * and a day without a parcel gives null.
   */
  private AddressState getAddressState(ParcelModel weekDayParcel, ParcelModel currentParcel) {
    if(weekDayParcel == null) return null;
    if(weekDayParcel.equals(currentParcel)) return AddressState.MATCH;
    if(getFoundParcelIds() != null && getFoundParcelIds().contains(weekDayParcel.getId())) return AddressState.SEARCHED;
    return AddressState.NOTSEARCHED;
  }
  
  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#getColumnName(int)
   */
  @Override
  public String getColumnName(int column) {
    Object o = getFieldAt(column);
    // Weekday columns use the locale's short weekday names. The array from getShortWeekdays is
    // indexed by the Calendar day constants, 1 for Sunday through 7 for Saturday.
    if(o == DateFields.MONDAY) return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.MONDAY];
    if(o == DateFields.TUESDAY) return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.TUESDAY];
    if(o == DateFields.WEDNESDAY) return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.WEDNESDAY];
    if(o == DateFields.THURSDAY) return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.THURSDAY];
    if(o == DateFields.FRIDAY) return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.FRIDAY];
    if(o == DateFields.SATURDAY) return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.SATURDAY];
    if(o == DateFields.SUNDAY) return DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.SUNDAY];
    // All other enum columns are named through the message resolver, and attribute columns by
    // their descriptor name.
    if(o instanceof Enum) return ModelEnviroment.getMessageResolver().resolveMessageForEnum((Enum)o);
    if(o instanceof SubscriptionAttributeValueDescriptorModel) return ((SubscriptionAttributeValueDescriptorModel)o).getName();
    return super.getColumnName(column);
  }

  @Override
  public Class getColumnClass(int c) {
    Object fieldAt = getFieldAt(c);
    // Fixed classes for the validity, coordinate, weekday and status columns let renderers be
    // chosen by class. Every other column reports the class of its row 0 value, or Object when
    // that value is null or the table is empty.
    if(fieldAt == DateFields.VALID) return ValidityDate.class;
    if(fieldAt == AddressFields.X || fieldAt == AddressFields.Y) return CoordinateDouble.class;
    // The range includes every DateFields constant declared from MONDAY through SUNDAY. Fields of
    // other classes are never contained.
    if(EnumSet.range(DateFields.MONDAY, DateFields.SUNDAY).contains(fieldAt)) return AddressState.class;
    if(fieldAt == DateFields.STATUS) return SubscriptionStatusSearch.class;
    return getValueAt(0, c) == null ? Object.class : getValueAt(0, c).getClass();
  }
  
  /**
   * Removes the entries with the given SubscriptionModel from the search.
   * @param model - The SubscriptionModel to delete
   * @return A boolean indicating if a row was deleted from the model.
   */
  public boolean remove(SubscriptionModel model) {
    // The whole list is scanned and the last row whose subscription equals the model is kept. Each
    // call therefore removes at most one row.
    int row = -1;
    Entry<SubscriptionModel, EnumMap<WeekDay, ParcelModel>> entry = null;
    for (int i = 0; i < getResult().size(); i++) {
      Entry<SubscriptionModel, EnumMap<WeekDay, ParcelModel>> loopEntry = getResult().get(i);
      if (loopEntry.getKey().equals(model)) {
        entry = loopEntry;
        row = i;
      }
    }
    boolean changed = entry == null ? false : getResult().remove(entry);
    // The deletion event is fired only when the list actually changed, using the row index found
    // in the scan.
    if(changed) fireTableRowsDeleted(row, row);
    return changed;
  }
  
  /**
   * Returns the date of validity.
   * @return The date.
   */
  protected abstract Date getDate();
  /**
   * Returns the search result.
   * @return The result.
   */
  protected abstract List<Entry<SubscriptionModel, EnumMap<WeekDay, ParcelModel>>> getResult();
  /**
   * Returns the ids of the found parcels.
   * @return The parcel ids.
   */
  protected abstract Collection<Long> getFoundParcelIds();
  /**
   * Returns the AreaObjectModel that is associated with the given subscription.
   * @param subscriptionEntry - The subscription entry to find the area object for.
   * @return The AreaObjectModel or null if none exists.
   */
  protected abstract AreaObjectModel getAreaObject(
      Entry<SubscriptionModel, EnumMap<WeekDay, ParcelModel>> subscriptionEntry);

  @Override
  public int getColumn(Enum<?> column) {
    // Linear search for the first column whose field is an enum equal to the argument. -1 means no
    // such column is shown.
    int col = -1;
    for (int i = 0; i < getColumnCount(); i++) {
      Object o = getFieldAt(i);
      if(o instanceof Enum && new EqualsBuilder().append(o, column).isEquals()) {
        col = i;
        break;
      }
    }
    return col;
  }
  
  @Override
  public int getColumn(SubscriptionAttributeValueDescriptorModel column) {
    // Same search as the enum overload, but only columns whose field is an attribute descriptor
    // are considered.
    int col = -1;
    for (int i = 0; i < getColumnCount(); i++) {
      Object o = getFieldAt(i);
      if(o instanceof SubscriptionAttributeValueDescriptorModel && new EqualsBuilder().append(o, column).isEquals()) {
        col = i;
        break;
      }
    }
    return col;
  }
  
  @Override
  public Enum<?> getColumnType(int column) {
    // Gives the enum field of the column, or null for attribute columns.
    Object o = getFieldAt(column);
    return o instanceof Enum ? (Enum<?>)o : null;
  }

  @Override
  public SubscriptionAttributeValueDescriptorModel getAttributeColumnType(int column) {
    // Gives the attribute descriptor of the column, or null for enum columns.
    Object o = getFieldAt(column);
    return o instanceof SubscriptionAttributeValueDescriptorModel ? (SubscriptionAttributeValueDescriptorModel)o : null;
  }
}
