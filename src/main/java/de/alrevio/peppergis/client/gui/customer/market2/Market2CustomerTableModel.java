/*
 * Supplies the cell strings for a customer search table whose rows are (customer, parcel) pairs.
 * setModels first bulk-attaches the customers' locations, parcels, project relations, contacts,
 * prices and attribute values, and records each customer's parcels. If any address column is
 * selected, it expands the rows to one per location; otherwise the rows pass through unchanged.
 * setColumns collapses the current rows to one per customer and re-expands them for the new
 * columns before the base class switches columns. Attribute cells are evaluated for the provider's
 * current date and cached per customer, descriptor and calendar day until the next setModels.
 */
package de.alrevio.peppergis.client.gui.customer.market2;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ClassOfBusinessModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectCustomerRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.type.LegalForm;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JTable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class Market2CustomerTableModel
                                      extends
                                      AbstractMarket2TableModel<Tupel<CustomerModel, ParcelModel>, Market2CustomerColumns, CustomerAttributeValueDescriptorModel, Market2CustomerSearchDto> {

  /**
   * Asked for the reference date on every attribute cell lookup, not once per load.
   */
  private DateProvider                                        dateProvider;
  /**
   * Caches attribute cell strings, including empty results. Cleared only by prepareCustomers.
   */
  private Map<AttributeKey, String>                           attributeMap                 = new HashMap<>();

  public Market2CustomerTableModel(JTable table, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
    super(table, modelEnviroment);
    this.dateProvider = dateProvider;
  }

  // -- parcels of each customer's locations, filled in prepareCustomers
  private Map<CustomerModel, Collection<ParcelModel>> customerParcelMap             = new HashMap<>();

  /**
   * Identifies customers by their numbers first, followed by the address fields.
   */
  public static final List<Market2CustomerColumns>    DEFAULT_COLUMNS              = Arrays.asList(Market2CustomerColumns.CUSTOMER_NUMBER,
                                                                                                                            Market2CustomerColumns.BUSINESS_PARTNER_NUMBER,
                                                                                                                            Market2CustomerColumns.INVOICE_SYSTEM_CUSTOMER_NUMBER,
                                                                                                                            Market2CustomerColumns.COMPANY_NAME,
                                                                                                                            Market2CustomerColumns.ADDRESS_POSTCODE,
                                                                                                                            Market2CustomerColumns.ADDRESS_CITY,
                                                                                                                            Market2CustomerColumns.ADDRESS_STREET,
                                                                                                                            Market2CustomerColumns.ADDRESS_HOUSENUMBER,
                                                                                                                            Market2CustomerColumns.ADDRESS_HOUSENUMBER_EXTENSION);

  @Override
  protected String getValue(Tupel<CustomerModel, ParcelModel> tupel, Market2CustomerColumns e) {
    // The parcel is null for a customer without locations, or when rows were not expanded because
    // no address column was shown. Address cells are then empty.
    CustomerModel model = tupel.getElement1();
    ParcelModel parcel = tupel.getElement2();
    String s = null;
    switch (e) {
    case AGENCY:
      s = getBooleanStringValue(model.getIsAgency());
      break;
    case BUSINESS_PARTNER_NUMBER:
      s = model.getBusinessPartnerNumber();
      break;
    case CLASS_OF_BUSINESS_1: {
      ClassOfBusinessModel classOfBusinessModel = model.getClassOfBusiness1();
      if (classOfBusinessModel != null) {
        s = classOfBusinessModel.getName();
      }
      break;
    }
    case CLASS_OF_BUSINESS_2: {
      ClassOfBusinessModel classOfBusinessModel = model.getClassOfBusiness2();
      if (classOfBusinessModel != null) {
        s = classOfBusinessModel.getName();
      }
      break;
    }
    case COMPANY_NAME:
      s = model.getCompanyName();
      break;
    case CONSIGNEE:
      s = getBooleanStringValue(model.getIsConsignee());
      break;
    case CUSTOMER_GROUP: {
      CustomerGroupModel customerGroupModel = model.getCustomerGroup();
      if (customerGroupModel != null) {
        s = customerGroupModel.getName();
      }
      break;
    }
    case CUSTOMER_NUMBER:
      s = model.getCustomerNumber();
      break;
    case FIRST_NAME:
      s = model.getFirstName();
      break;
    case LAST_NAME:
      s = model.getLastName();
      break;
    case LEGAL_FORM: {
      LegalForm legalForm = model.getLegalForm();
      if (legalForm != null) {
        s = legalForm.getShortcut(ModelEnviroment.getMessageResolver().getLocaleString());
      }
      break;
    }
    case PRINCIPAL:
      s = getBooleanStringValue(model.getIsPrincipal());
      break;
    case SERVICE_PROVIDER:
      s = getBooleanStringValue(model.getIsServiceProvider());
      break;
    case PARTNER:
      s = getBooleanStringValue(model.getIsPartner());
      break;
    case ADDRESS_CITY:
      // With a parcel present, this chain expects street, postcode-district relation, district and
      // city all to be set.
      s = parcel == null ? "" : parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getCity().getName();
      break;
    case ADDRESS_DISTRICT:
      s = parcel == null ? "" : parcel.getStreet().getPostcodeDistrictRelation().getDistrict().getName();
      break;
    case ADDRESS_HOUSENUMBER:
      s = parcel == null ? "" : parcel.getHouseNumber();
      break;
    case ADDRESS_HOUSENUMBER_EXTENSION:
      s = parcel == null ? "" : parcel.getHouseNumberExtension();
      break;
    case ADDRESS_POSTCODE:
      s = parcel == null ? "" : parcel.getStreet().getPostcodeDistrictRelation().getPostcode().getName();
      break;
    case ADDRESS_STREET:
      s = parcel == null ? "" : parcel.getStreet().getName();
      break;
    case ADVANCE_PAYMENT:
      s = FormUtil.dateToString(model.getAdvancePayment(), FormUtil.DATEFORMAT, null);
      break;
    case WEBPORTAL_USER:
      s = getBooleanStringValue(model.getIsWebportalUser());
      break;
    case AREA_DELIVERER_SERVICE_PROVIDER:
      s = getBooleanStringValue(model.getIsAreaDelivererServiceProvider());
      break;
    case LOGISTICAN:
      s = getBooleanStringValue(model.getIsLogistican());
      break;
    case VIP:
      s = getBooleanStringValue(model.getIsVip());
      break;
    case PROJECT:
      // Projects are ordered by project number, then name, then id, and joined with "/". Each one
      // appears as "number (name)", e.g. "P1 (North)/P2 (South)".
      s = StringUtil.implode(StreamSupport.stream(model.iterableDistributionOrderProjectCustomerRelations().spliterator(), false)
                                          .sorted((r1, r2) -> {
                                            DistributionOrderProjectModel project1 = r1.getProject();
                                            DistributionOrderProjectModel project2 = r2.getProject();
                                            return new ComparatorBuilder().append(project1.getProjectNumber(), project2.getProjectNumber())
                                                                    .append(project1.getName(), project2.getName())
                                                                    .append(project1.getId(), project2.getId())
                                                                    .compare();
                                          })
                                          .iterator(), "/",
                             r -> {
                               DistributionOrderProjectModel project = r.getProject();
                               return project.getProjectNumber() + " (" + project.getName() + ")";
                             });
      break;
    case POTENTIAL:
      s = getBooleanStringValue(model.getPotential());
      break;
    case INVOICE_SYSTEM_CUSTOMER_NUMBER:
      s=model.getInvoiceSystemCustomerNumber();
      break;
    default:
      break;
    }
    // Columns that match no case, and null values, both show as an empty string.
    return StringUtil.nullToEmpty(s);
  }

  /**
   * A null flag is displayed as the localized "no".
   */
  private String getBooleanStringValue(Boolean b) {
    if (b == null) {
      b = false;
    }
    return ModelEnviroment.getMessageResolver().resolveMessage(b ? "messages.default.yes" : "messages.default.no");
  }

  @Override
  public List<Market2CustomerColumns> getDefaultColumns() {
    return DEFAULT_COLUMNS;
  }

  @Override
  public void setModels(List<Tupel<CustomerModel, ParcelModel>> models) {
    // prepareCustomers runs before enrichModels because expansion iterates the locations attached
    // there. With null models, enrichment is skipped and null goes to the base class.
    List<Market2CustomerColumns> selectedColumns = getSelectedColumns();
    prepareCustomers(models);
    if (models != null && CollectionUtils.containsAny(selectedColumns, Arrays.asList(Market2CustomerColumns.ADDRESS_CITY,
                                                                   Market2CustomerColumns.ADDRESS_DISTRICT,
                                                                   Market2CustomerColumns.ADDRESS_HOUSENUMBER,
                                                                   Market2CustomerColumns.ADDRESS_HOUSENUMBER_EXTENSION,
                                                                   Market2CustomerColumns.ADDRESS_POSTCODE,
                                                                   Market2CustomerColumns.ADDRESS_STREET))) {
      List<Tupel<CustomerModel, ParcelModel>> enrichedModels = enrichModels(models);
      super.setModels(enrichedModels);
    } else {
      super.setModels(models);
    }
  }

  private List<Tupel<CustomerModel, ParcelModel>> enrichModels(List<Tupel<CustomerModel, ParcelModel>> models) {
    // Only a capacity hint: each input tuple counts as at least one row. Customer A with 3
    // locations and B with none gives 3 + 1 = 4.
    int count = 0;
    for (Tupel<CustomerModel, ParcelModel> tupel : models) {
      count += Math.max(1, tupel.getElement1().countLocations());
    }
    List<Tupel<CustomerModel, ParcelModel>> enrichedModels = new ArrayList<>(count);
    // The insertion-ordered set removes repeated customers, so rows that are already expanded do
    // not multiply. Each customer's locations are emitted once, in first-seen order.
    Set<CustomerModel> customers = new LinkedHashSet<CustomerModel>();
    models.forEach(t -> customers.add(t.getElement1()));
    for (CustomerModel customer : customers) {
      // A customer without locations still gets one row, with a null parcel.
      if (customer.isLocationsEmpty()) {
        enrichedModels.add(new Tupel<CustomerModel, ParcelModel>(customer, null));
      } else {
        for (CustomerLocationRelationModel rel : customer.iterableLocations()) {
          enrichedModels.add(new Tupel<CustomerModel, ParcelModel>(customer, rel.getParcel()));
        }
      }
    }
    return enrichedModels;
  }

  private void prepareCustomers(List<Tupel<CustomerModel, ParcelModel>> models) {
    // Both caches are reset so parcels and attribute strings from an earlier result cannot be
    // shown for the new one.
    customerParcelMap.clear();
    attributeMap.clear();
    if (models != null) {
      // Every customer must be a CustomerModelImpl, or the cast throws. The set passes each
      // customer once to the batch attach calls.
      Set<CustomerModelImpl> customers = models.stream().map(t -> (CustomerModelImpl) t.getElement1()).collect(Collectors.toSet());
      CustomerModelImpl.attachLocations(customers);
      Set<ParcelModel> parcels = new HashSet<ParcelModel>();
      for (Tupel<CustomerModel, ParcelModel> tupel : models) {
        CustomerModel customer = tupel.getElement1();
        // A customer's parcel list is created the first time that customer is seen.
        Collection<ParcelModel> col = customerParcelMap.get(customer);
        if (col == null) {
          col = new LinkedList<>();
          customerParcelMap.put(customer, col);
        }
        for (CustomerLocationRelationModel rel : customer.iterableLocations()) {
          ParcelModel parcel = rel.getParcel();
          // Parcels go into a set so each one is passed once to the single batch load below.
          parcels.add(parcel);
          col.add(parcel);
        }
      }
      ParcelModelUtil.loadParcelsFull(parcels, getModelEnviroment(), false);
      // These batch calls attach the relations that later cell lookups iterate, such as project
      // relations for PROJECT and attribute values for attribute columns.
      CustomerModelImpl.attachDistributionOrderProjectCustomerRelations(customers);
      CustomerModelImpl.attachCustomerContacts(customers);
      CustomerModelImpl.attachDistributionOrderServiceProviderSettingsRelations(customers);
      CustomerModelImpl.attachDistributionOrderCustomerPrices(customers);
      CustomerModelImpl.attachDistributionOrderCustomerPriceAmountDiscounts(customers);
      CustomerModelImpl.attachCustomerAttributeValues(customers);
    }
  }

  private List<Tupel<CustomerModel, ParcelModel>> flatModels(List<Tupel<CustomerModel, ParcelModel>> models) {
    // Reduces any row list to one row per distinct customer, with a null parcel, keeping the
    // first-seen order.
    Set<CustomerModel> set = new LinkedHashSet<>();
    for (Tupel<CustomerModel, ParcelModel> tupel : models) {
      set.add(tupel.getElement1());
    }
    List<Tupel<CustomerModel, ParcelModel>> result = new ArrayList<>(set.size());
    for (CustomerModel customer : set) {
      result.add(new Tupel<CustomerModel, ParcelModel>(customer, null));
    }
    return result;
  }

  @Override
  public void setColumns(List<Market2CustomerColumns> columns) {
    // With no models yet, an empty list is used so the column switch still works.
    List<Tupel<CustomerModel, ParcelModel>> models = getModels();
    if (models == null) {
      models = Collections.emptyList();
    }
    List<Tupel<CustomerModel, ParcelModel>> flat = flatModels(models);
    // Chooses rows the same way as setModels but does not call prepareCustomers, so it relies on
    // data attached by the last setModels. The caches are kept as well.
    if (CollectionUtils.containsAny(columns,
                                    Arrays.asList(Market2CustomerColumns.ADDRESS_CITY,
                                                  Market2CustomerColumns.ADDRESS_DISTRICT,
                                                  Market2CustomerColumns.ADDRESS_HOUSENUMBER,
                                                  Market2CustomerColumns.ADDRESS_HOUSENUMBER_EXTENSION,
                                                  Market2CustomerColumns.ADDRESS_POSTCODE,
                                                  Market2CustomerColumns.ADDRESS_STREET))) {
      List<Tupel<CustomerModel, ParcelModel>> enrichedModels = enrichModels(flat);
      super.setModels(enrichedModels);
    } else {
      super.setModels(flat);
    }
    // Rows are rebuilt before the base class applies the columns, so the new columns never see
    // rows shaped for the old ones.
    super.setColumns(columns);
  }

  /**
   * An unknown customer gets an empty list. Otherwise the stored collection itself is returned.
   */
  public Collection<ParcelModel> getParcelsForCustomer(CustomerModel customer) {
    Collection<ParcelModel> parcels = customerParcelMap.get(customer);
    return parcels == null ? Collections.emptyList() : parcels;
  }

  @Override
  protected String getNameForAttribute(CustomerAttributeValueDescriptorModel v) {
    return v.getName();
  }

  @Override
  protected String getValue(Tupel<CustomerModel, ParcelModel> model, CustomerAttributeValueDescriptorModel v) {
    // The date is read per cell. Any time on the same day hits the cache, while a date on another
    // day creates new entries.
    Date date = dateProvider.getDate();
    AttributeKey key = new AttributeKey(model.getElement1(), v, date);
    String string = attributeMap.get(key);
    if (string == null) {
      CustomerAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(model.getElement1()
                                                                                     .iterableCustomerAttributeValues(),
                                                                                v, date);
      // A missing current attribute is cached as "" so the search is not repeated.
      if (attribute == null) {
        string = "";
      } else {
        string = AttributeUtil.getStringRepresentation(attribute, attribute.getCustomerAttributeValueDescriptor(), false);
      }
      attributeMap.put(key, string);
    }
    return string;
  }

  @Override
  protected Comparator<CustomerAttributeValueDescriptorModel> getAttributeComparator() {
    // Delegates to the shared attribute ordering.
    return (v1, v2) -> AttributeUtil.ATTRIBUTE_COMPARATOR.compare(v1, v2);
  }

  /**
   * Cache key in which the time of day is dropped: 09:00 and 17:30 on the same date give equal
   * keys.
   */
  private static class AttributeKey {

    private CustomerModel                     customer;
    private CustomerAttributeValueDescriptorModel descriptor;
    private int                               year;
    private int                               month;
    private int                               day;

    public AttributeKey(CustomerModel customer, CustomerAttributeValueDescriptorModel descriptor, Date date) {
      this.customer = customer;
      this.descriptor = descriptor;
      // The local variable named day shadows the field, so the field is assigned through this.
      Tripel<Integer, Integer, Integer> day = TimeUtil.getDateTripel(date);
      this.year = day.getElement1();
      this.month = day.getElement2();
      this.day = day.getElement3();
    }

    @Override
    public boolean equals(Object obj) {
      if (obj instanceof AttributeKey) {
        AttributeKey other = (AttributeKey) obj;
        // equals and hashCode use the same five fields, which keeps the keys consistent for
        // HashMap lookups.
        return new EqualsBuilder().append(this.customer, other.customer)
                                  .append(this.descriptor, other.descriptor)
                                  .append(this.year, other.year)
                                  .append(this.month, other.month)
                                  .append(this.day, other.day)
                                  .isEquals();
      }
      return false;
    }

    @Override
    public int hashCode() {
      return new HashCodeBuilder().append(this.customer)
                                  .append(this.descriptor)
                                  .append(this.year)
                                  .append(this.month)
                                  .append(this.day)
                                  .toHashCode();
    }

  }
}
