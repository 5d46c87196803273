/*
 * Supplies a Swing table model for objection rows, where each row is an ObjectionGroup from the
 * subclass's getResult and each column is a filter enum field from getFieldAt. getValueAtInternal
 * picks a value by the field's enum class: address fields come from the group's parcel, customer
 * fields from its complainant and model, and detail fields from the group's first ObjectionObject.
 * getValueAt then discards any value whose type does not match getColumnClass, so those two
 * methods must be changed together. prepareResult bulk-loads the related models up front so the
 * getter chains walked per cell find their data. No cell is editable.
 */
package de.alrevio.peppergis.client.gui.objection;

import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGuiTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.quality.ObjectionDataSourceModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionReactionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.ObjectionModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.data.ObjectionFilters;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class ObjectionTableModel extends AbstractManagerGuiTableModel<Enum<?>, ObjectionFilters, Object, AttributeValueDescriptorModel>
{
   private static final long serialVersionUID = 1L;
   private int lastEditedRow = -1;


   @Override
   public int getRowCount()
   {
      return getResult().size();
   }

   @Override
   public int getColumnCount()
   {
      return getVisibleFieldCount();
   }

   /**
    * Builds a key from the enum's simple class name and constant name, for example
    * "AddressFields.CITY", paired with false; columns without an enum field get null.
    */
   @Override
   public Tupel<String, Boolean> getColumnIdentifier(int columnIndex)
   {
      Enum<?> field = (Enum<?>) getFieldAt(columnIndex);
      if(field != null)
         return new Tupel<String, Boolean>(field.getClass().getSimpleName() + "." + field.name(), false);

      return null;
   }

   @Override
   protected Set<?> getFilterBody(Object element)
   {
      return null;
   }


   /**
    * Type-checks each cell against its column class: a value that is not an instance of
    * getColumnClass becomes null. For example, the "" returned for an out-of-range row survives in
    * a String column but turns into null in a Date column.
    */
   @Override
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      Object value = getValueAtInternal(rowIndex, columnIndex);
      Class<?> clazz = getColumnClass(columnIndex);
      return value == null ? null : clazz.isInstance(value) ? value : null;
   }


   /**
    * Returns the raw cell value; getValueAt applies the type check afterwards.
    */
   private Object getValueAtInternal(int rowIndex, int columnIndex)
   {
      List<ObjectionGroup> result = getResult();
      if(rowIndex < 0 || rowIndex >= result.size())
         return "";
      Enum<?> field = (Enum<?>) getFieldAt(columnIndex);
      ObjectionGroup og = result.get(rowIndex);
      ObjectionModel model = og.getModel();
      if(model == null)
         return null;
      // A column without an enum field carries the group size, but only in the last column and
      // only for grouped rows; a group of three objections shows "3".
      if(field == null)
      {
         if(og.getType() != ObjectionGroup.Type.NONE && columnIndex == getColumnCount() - 1)
         {
            return String.valueOf(og.size());
         }
         return null;
      }
      // Distinct parcels and complainants across the group decide below whether address and
      // customer columns are shown; a null parcel and a default-constructed Tripel are removed so
      // they do not count as a distinct value.
      Set<ParcelModel> ps = og.getModels().stream().map((o) -> o.getParcel()).collect(Collectors.toSet());
      ps.remove(null);
      Set<Tripel<String, String, String>> cs = og.stream().map((o) -> o.getComplainant()).collect(Collectors.toSet());
      cs.remove(new Tripel<>());
      // The address values are read from the group's single distinct parcel, whose parcel chain
      // must already be loaded (see prepareResult).
      if(field.getClass().equals(ObjectionFilters.AddressFields.class) && ps.size() == 1)
      {
         ParcelModel parcel = ps.iterator().next();
         switch((ObjectionFilters.AddressFields) field)
         {
         case CITY:
            // Walks street, postcode-district relation, district and city; this chain relies on
            // ParcelModelUtil.loadParcels in prepareResult.
            return parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getCity().getName();
         case DISTRICT:
            return parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getName();
         case HOUSENUMBER:
            return parcel.getHouseNumber();
         case HOUSENUMBEREXTENSION:
            return parcel.getHouseNumberExtension();
         case POSTCODE:
            return parcel.getStreet().getPostcodeDistrictRelation().getPostcode().getName();
         case STREET:
            return parcel.getStreet().getName();
         default:
            break;
         }
      }
      else if(field.getClass().equals(ObjectionFilters.CustomerFields.class) && cs.size() == 1)
      {
         // The complainant Tripel holds company name in element 1, last name in element 2 and
         // first name in element 3, as the cases below read it.
         Tripel<String, String, String> complainant = og.iterator().next().getComplainant();
         switch((ObjectionFilters.CustomerFields) field)
         {
         case CUSTOMERNUMBER:
            if(model.getCustomer() != null)
            {
               return model.getCustomer().getCustomerNumber();
            }
            return null;
         case FIRSTNAME:
            return complainant.getElement3();
         case LASTNAME:
            return complainant.getElement2();
         case COMPANYNAME:
            return complainant.getElement1();
         case MAIL:
            return model.getMail();
         case PHONE:
            return model.getPhone();
         default:
            break;
         }
      }
      else if(field.getClass().equals(ObjectionFilters.DetailsFields.class) && og.getType() == ObjectionGroup.Type.NONE)
      {
         ObjectionObject oo = og.iterator().next();
         DistributionOrderModel dom = oo.getOrder();
         switch((ObjectionFilters.DetailsFields) field)
         {
         case LAYER:
            // A missing layer yields an empty string rather than null, so the cell shows blank
            // text.
            return model.getAreaLayer() == null ? "" : model.getAreaLayer().getDisplayname();
         case AREANUMBER:
            return ObjectionModelUtil.getAreaString(model, false);
         case CAUSE:
            return oo.getCause();
         case DATE_INCIDENT:
            return model.getIncidentDate();
         case DATE_OBJECTION:
            return model.getObjectionDate();
         case DISTRIBUTIONORDER_NAME:
            return dom == null ? null : dom.getName();
         case DISTRIBUTIONORDER_KEY:
            dom = oo.getOrder();
            return dom == null ? null : dom.getOrderNumber();
         case STATUS:
            return ObjectionModelUtil.getCurrentStatus(oo.getModel());
         case MEDIUM:
            return oo.getMedium();
         case TYPE:
            return model.getType();
         case SUBSCRIPTIONNUMBER:
            return model.getSubscription() == null ? null : model.getSubscription().getSubscriptionNumber();
         case LETTERNUMBER:
            return model.getLetter() == null ? null : model.getLetter().getLetterNumber();
         case STOPNAME:
            // Joins the non-null tours' names with commas, skipping blank names; with no usable
            // tours the join gets an empty list.
            return StringUtil.implode(oo.getTours().stream().filter(t -> t != null).map(t -> t.getName()).filter(n -> !StringUtil.isBlank(n)).collect(Collectors.toList()), ",");
         case DESCRIPTION:
            return oo.getDescription();
         case AREADELIVERERNUMBER:
         {
            // Uses the causer's deliverer number, falling back to the current staff member when no
            // causer is set.
            CommonDelivererModel ad = oo.getCauser() == null ? oo.getCurrentStaff() : oo.getCauser();
            return ad == null ? null : ad.getDelivererNumber();
         }
         case CAUSER:
         {
            CommonDelivererModel ad = oo.getCauser();
            return DelivererModelUtil.getName(ad);
         }
         case CURRENT_STAFF:
         {
            CommonDelivererModel ad = oo.getCurrentStaff();
            return DelivererModelUtil.getName(ad);
         }
         case DATE_INCIDENT_CALENDAR_WEEK:
            // Formats the incident date as calendar-week text, using the localized short label
            // resolved from "messages.default.calendarWeek.short".
            return TimeUtil.getCalendarWeekTextRepresentation(model.getIncidentDate(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
         case DATE_OBJECTION_CALENDAR_WEEK:
            return TimeUtil.getCalendarWeekTextRepresentation(model.getObjectionDate(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calendarWeek.short"));
         case DATA_SOURCE:
         {
            ObjectionDataSourceModel ds = oo.getDataSource();
            return ds == null ? null : ds.getName();
         }
         case MULTIPLE:
            return oo.getMultiple();
         case VRM_ID:
            return model.getVrmId();
         case CAUSE_COMMENT:
            return oo.getCauseComment();
         case ANSWER:
         {
            ObjectionReactionModel rm = oo.getReaction();
            return rm == null ? null : rm.getKey();
         }
         case REPEAT:
            return null;
         }
      }
      return null;
   }


   /**
    * Bulk-loads everything the cell getters dereference so rendering does not load models row by
    * row. Objections are collected into a Set so each model is visited once, and each related list
    * is null-filtered and made distinct before loading.
    */
   protected void prepareResult(List<ObjectionObject> result, ModelEnviroment modelEnviroment, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager)
   {
      Set<ObjectionModel> objections = result.stream().map(oo -> oo.getModel()).collect(Collectors.toSet());
      // Parcels are loaded through the common caller, which getValueAtInternal needs for the
      // street, district and city chain.
      ParcelModelUtil.loadParcels(objections.stream().map(o -> o.getParcel()).filter(p -> p != null).collect(Collectors.toList()), modelEnviroment.getAllCaller().getCommonCaller());

      Collection<CustomerModel> customers = objections.stream().map(o -> o.getCustomer()).filter(c -> c != null).distinct().collect(Collectors.toList());
      ModelUtil.loadModelsFull(customers, modelEnviroment);
      // Contacts are attached after the customers are fully loaded, so this step depends on the
      // line before it.
      CustomerModelImpl.attachCustomerContacts(customers);

      // Layers are taken from the ObjectionObject wrappers, while every other relation here is
      // taken from the ObjectionModel.
      List<AreaLayerModel> layers = result.stream().map(oo -> oo.getLayer()).filter(l -> l != null).distinct().collect(Collectors.toList());
      ModelUtil.loadModelsFull(layers, modelEnviroment);

      List<SubscriptionModel> subscriptions = objections.stream().map(o -> o.getSubscription()).filter(l -> l != null).distinct().collect(Collectors.toList());
      ModelUtil.loadModelsFull(subscriptions, modelEnviroment);

      List<LetterModel> letters = objections.stream().map(o -> o.getLetter()).filter(l -> l != null).distinct().collect(Collectors.toList());
      ModelUtil.loadModelsFull(letters, modelEnviroment);

      List<StopModel> stops = objections.stream().map(o -> o.getStop()).filter(l -> l != null).distinct().collect(Collectors.toList());
      ModelUtil.loadModelsFull(stops, modelEnviroment);

      List<AreaObjectModel> areas = objections.stream().map(o -> o.getAreaObject()).filter(a -> a != null).distinct().collect(Collectors.toList());
      ModelUtil.loadModelsFull(areas, modelEnviroment);

      List<DistributionOrderModel> distributionOrders = objections.stream().map(o -> o.getDistributionOrder()).filter(d -> d != null).distinct().collect(Collectors.toList());
      ModelUtil.loadModelsFull(distributionOrders, modelEnviroment);
   }


   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      boolean editable = false;
      return false;
   }

   /**
    * The count column (last column, no enum field) gets the localized
    * "objection.repeat.count.short" header; other columns without a field fall back to the
    * superclass name, and enum columns use their localized enum text.
    */
   @Override
   public String getColumnName(int column)
   {
      Enum<?> fieldAt = (Enum<?>) getFieldAt(column);
      if(fieldAt == null)
      {
         if(column == getColumnCount() - 1)
         {
            return ModelEnviroment.getMessageResolver().resolveMessage("objection.repeat.count.short");
         }
         return super.getColumnName(column);
      }
      return ModelEnviroment.getMessageResolver().resolveMessageForEnum(fieldAt);
   }

   /**
    * Must agree with getValueAtInternal, because getValueAt nulls out any value not matching the
    * class returned here.
    */
   @Override
   public Class<?> getColumnClass(int columnIndex)
   {
      Enum<?> field = (Enum<?>) getFieldAt(columnIndex);
      // Columns without a field hold the group count, which getValueAtInternal returns as a
      // String.
      if(field == null)
      {
         return String.class;
      }
      else if(field.getClass().equals(ObjectionFilters.AddressFields.class) || field.getClass().equals(ObjectionFilters.CustomerFields.class))
      {
         return String.class;
      }
      else if(field.getClass().equals(ObjectionFilters.DetailsFields.class))
      {
         switch((ObjectionFilters.DetailsFields) field)
         {
         case LAYER:
         case AREANUMBER:
         case CAUSE:
         case DISTRIBUTIONORDER_NAME:
         case DISTRIBUTIONORDER_KEY:
         case SUBSCRIPTIONNUMBER:
         case LETTERNUMBER:
         case STOPNAME:
         case DESCRIPTION:
         case AREADELIVERERNUMBER:
         case CAUSER:
         case CURRENT_STAFF:
         case DATE_INCIDENT_CALENDAR_WEEK:
         case DATE_OBJECTION_CALENDAR_WEEK:
         case DATA_SOURCE:
         case MULTIPLE:
         case VRM_ID:
         case CAUSE_COMMENT:
         case ANSWER:
            return String.class;
         case DATE_INCIDENT:
         case DATE_OBJECTION:
            return Date.class;
         case STATUS:
            return ObjectionStatus.class;
         case MEDIUM:
            return Medium.class;
         case TYPE:
            return ObjectionType.class;
         case REPEAT:
            return Integer.class;
         }
      }
      return Object.class;
   }


   public int getLastEditedRow()
   {
      return lastEditedRow;
   }

   /**
    * Supplies the rows; the row count and every cell lookup index into this list.
    */
   public abstract List<ObjectionGroup> getResult();

   /**
    * Sets the column count that getColumnCount reports.
    */
   protected abstract int getVisibleFieldCount();


   /**
    * Scans the columns linearly and returns the first index whose field equals the given enum, or
    * -1 when none matches; columns without an enum field are skipped.
    */
   @Override
   public int getColumn(Enum<?> column)
   {
      int col = -1;
      for(int i = 0; i < getColumnCount(); i++)
      {
         Object field = getFieldAt(i);
         if(!(field instanceof Enum<?>))
            continue;
         if(new EqualsBuilder().append(column, field).isEquals())
         {
            col = i;
            break;
         }
      }
      return col;
   }


   /**
    * Attribute-descriptor columns are not supported, so the lookup always returns -1.
    */
   @Override
   public int getColumn(AttributeValueDescriptorModel column)
   {
      return -1;
   }


   /**
    * Returns the column's enum field, or null for a column that has none, such as the count
    * column.
    */
   @Override
   public Enum<?> getColumnType(int column)
   {
      Object field = getFieldAt(column);
      return field instanceof Enum<?> ? (Enum<?>) field : null;
   }


   @Override
   public AttributeValueDescriptorModel getAttributeColumnType(int column)
   {
      return null;
   }

}
