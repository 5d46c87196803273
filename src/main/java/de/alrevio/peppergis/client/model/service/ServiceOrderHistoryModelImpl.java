/*
 * Holds the client-side state of one service order history record: its order link, number and
 * name, GPS settings and readings, service, customer and principal, stop, parcel, area-stop
 * relation, last mobile position, and origin and duplicate orders. Each getter first asks
 * commonCaller to fetch the model while the instance is still a proxy, then returns the field.
 * Each public setter calls a private overload that skips unchanged values, marks the model dirty,
 * wraps the write in a ChangeSet start/finish pair keyed by the enum's property name, and then
 * fires a value-changed event. updateByDto fills fields straight from a full DTO without that
 * bookkeeping, while createDto and createProxy turn the model back into DTOs, with related models
 * sent as proxies.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopServiceOrderRelationModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopServiceOrderRelationModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.service.ServiceOrderHistoryFullDto;
import de.alrevio.peppergis.dto.service.ServiceOrderHistoryProxyDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopServiceOrderRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Model bound to ServiceOrderHistoryFullDto for full loads and ServiceOrderHistoryProxyDto for
 * identity-only references. Every getter, including those called inside setters and createDto,
 * triggers a fetch first when the instance is a proxy.
 */
public class ServiceOrderHistoryModelImpl extends AbstractModel<ServiceOrderHistoryFullDto, ServiceOrderHistoryProxyDto> implements
    ServiceOrderHistoryModel {

  /**
   * One constant per persisted property. getPropertyName is the key given to
   * ChangeSet.startChange, and the constant itself is passed to fireValueChanged. A new property
   * therefore needs a constant here, a field, a getter/setter pair, and lines in updateByDto,
   * createDto and, for model references, checkStaleByDto.
   */
  public static enum ServiceOrderHistoryModelEnum {
    SERVICE_ORDER("serviceOrder"),
    NUMBER("number"),
    NAME("name"),
    AUTO_GPS_PERIMETER("autoGpsPerimeter"),
    MIN_AUTO_GPS_DURATION("minAutoGpsDuration"),
    INCOMING_TIME("incomingTime"),
    SERVICE("service"),
    CUSTOMER("customer"),
    PRINCIPAL("principal"),
    STOP("stop"),
    PARCEL("parcel"),
    HISTORY_AREA_STOP_RELATION("historyAreaStopRelation"),
    MOBILE_LAST_UPDATE_TIME("mobileLastUpdateTime"),
    MOBILE_LAST_POSITION("mobileLastPosition"),
    GPS_DURATION_SECONDS("gpsDurationSeconds"),
    GPS_STATUS("gpsStatus"),
    GPS_ENTER_TIME("gpsEnterTime"),
    GPS_EXIT_TIME("gpsExitTime"),
    ORIGIN("origin"),
    DUPLICATE("duplicate");

    /**
     * The string given at declaration. It matches the Java field name, for example "gpsEnterTime"
     * for GPS_ENTER_TIME.
     */
    private String propertyName;

    private ServiceOrderHistoryModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return this.propertyName;
    }
  }
  /**
   * The only reference kept in step on both sides. setServiceOrder calls removeHistory on the old
   * order and addHistory on the new one.
   */
  private ServiceOrderModel serviceOrder;
  private String number;
  private String name;
  private Integer autoGpsPerimeter;
  private Integer minAutoGpsDuration;
  private Date incomingTime;
  private ServiceModel service;
  private CustomerModel customer;
  private CustomerModel principal;
  private StopModel stop;
  private ParcelModel parcel;
  private HistoryAreaStopServiceOrderRelationModel historyAreaStopRelation;
  private Date mobileLastUpdateTime;
  private ImmutablePoint mobileLastPosition;
  private Integer gpsDurationSeconds;
  private MobileGpsStatus gpsStatus;
  private Date gpsEnterTime;
  private Date gpsExitTime;
  private ServiceOrderModel origin;
  private ServiceOrderModel duplicate;

  /**
   * Opens and closes a ChangeSet change at once, with a null property name, before any field is
   * set. The id-based constructor below does no ChangeSet call.
   */
  public ServiceOrderHistoryModelImpl() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Passes the id and the caller to the superclass. No field is filled here; later getters rely on
   * isProxy and commonCaller.fetchModel to load them.
   */
  public ServiceOrderHistoryModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  /**
   * Reads through the proxy check each time. The field stays as it is until fetchModel runs, so
   * reading serviceOrder directly on a proxy can return a value that has not been loaded.
   */
  @Override
  public ServiceOrderModel getServiceOrder() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return serviceOrder;
  }

  @Override
  public void setServiceOrder(ServiceOrderModel serviceOrder) {
    setServiceOrder(serviceOrder, true);
  }

  /**
   * Shared body for the public setter. With setDirty false it skips both the dirty flag and the
   * ChangeSet bracket, but still fires the event and updates the back-links.
   */
  private void setServiceOrder(ServiceOrderModel serviceOrder, boolean setDirty) {
    // Read through the getter, not the field, so a proxy is fetched first. Otherwise the
    // comparison and removeHistory would see an unloaded null.
    ServiceOrderModel oldServiceOrder = getServiceOrder();

    // Identity check: the same instance, or null replaced by null, is a no-op with no event and no
    // back-link churn.
    if (oldServiceOrder == serviceOrder) {
      return;
    }

    // Detaches this record from the previous order before the field changes. A null old value
    // means nothing to detach.
    if (oldServiceOrder != null) {
      oldServiceOrder.removeHistory(this);
    }

    // setDirty(true) comes before startChange, and finishChange comes only after the field write.
    // The ChangeSet bracket therefore encloses exactly the assignment.
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.SERVICE_ORDER.getPropertyName());
    }
    this.serviceOrder = serviceOrder;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    // The event fires before addHistory. Listeners see the new order in the field before it lists
    // this record.
    fireValueChanged(ServiceOrderHistoryModelEnum.SERVICE_ORDER, serviceOrder, oldServiceOrder);

    // Checks the field just assigned. Setting null therefore only detaches and never adds.
    if (this.serviceOrder != null) {
      this.serviceOrder.addHistory(this);
    }
  }

  @Override
  public String getNumber() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return number;
  }

  @Override
  public void setNumber(String number) {
    setNumber(number, true);
  }

  /**
   * Same pattern as setServiceOrder, but for a plain value, so there are no back-links to keep.
   */
  private void setNumber(String number, boolean setDirty) {
    String oldNumber = getNumber();

    // EqualsBuilder compares with equals() and treats two nulls as equal. "A-1" replacing a
    // distinct String "A-1" returns here, while null replacing "A-1" goes on.
    if (new EqualsBuilder().append(oldNumber, number).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.NUMBER.getPropertyName());
    }
    this.number = number;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.NUMBER, number, oldNumber);
  }

  @Override
  public String getName() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return name;
  }

  @Override
  public void setName(String name) {
    setName(name, true);
  }

  private void setName(String name, boolean setDirty) {
    String oldName = getName();

    if (new EqualsBuilder().append(oldName, name).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.NAME.getPropertyName());
    }
    this.name = name;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.NAME, name, oldName);
  }

  @Override
  public Integer getAutoGpsPerimeter() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return autoGpsPerimeter;
  }

  @Override
  public void setAutoGpsPerimeter(Integer autoGpsPerimeter) {
    setAutoGpsPerimeter(autoGpsPerimeter, true);
  }

  /**
   * The Integer is compared by value through EqualsBuilder. Boxed 50 replacing another boxed 50 is
   * a no-op even when the two are different objects.
   */
  private void setAutoGpsPerimeter(Integer autoGpsPerimeter, boolean setDirty) {
    Integer oldAutoGpsPerimeter = getAutoGpsPerimeter();

    if (new EqualsBuilder().append(oldAutoGpsPerimeter, autoGpsPerimeter).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.AUTO_GPS_PERIMETER.getPropertyName());
    }
    this.autoGpsPerimeter = autoGpsPerimeter;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.AUTO_GPS_PERIMETER, autoGpsPerimeter, oldAutoGpsPerimeter);
  }

  @Override
  public Integer getMinAutoGpsDuration() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return minAutoGpsDuration;
  }

  @Override
  public void setMinAutoGpsDuration(Integer minAutoGpsDuration) {
    setMinAutoGpsDuration(minAutoGpsDuration, true);
  }

  private void setMinAutoGpsDuration(Integer minAutoGpsDuration, boolean setDirty) {
    Integer oldMinAutoGpsDuration = getMinAutoGpsDuration();

    if (new EqualsBuilder().append(oldMinAutoGpsDuration, minAutoGpsDuration).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.MIN_AUTO_GPS_DURATION.getPropertyName());
    }
    this.minAutoGpsDuration = minAutoGpsDuration;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.MIN_AUTO_GPS_DURATION, minAutoGpsDuration, oldMinAutoGpsDuration);
  }

  @Override
  public Date getIncomingTime() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return incomingTime;
  }

  @Override
  public void setIncomingTime(Date incomingTime) {
    setIncomingTime(incomingTime, true);
  }

  /**
   * Dates compare by equals, which compares the millisecond value. A new Date with the same time
   * as the old one fires no event and leaves the dirty flag alone.
   */
  private void setIncomingTime(Date incomingTime, boolean setDirty) {
    Date oldIncomingTime = getIncomingTime();

    if (new EqualsBuilder().append(oldIncomingTime, incomingTime).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.INCOMING_TIME.getPropertyName());
    }
    this.incomingTime = incomingTime;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.INCOMING_TIME, incomingTime, oldIncomingTime);
  }

  @Override
  public ServiceModel getService() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return service;
  }

  @Override
  public void setService(ServiceModel service) {
    setService(service, true);
  }

  /**
   * Model references such as service are compared by identity, not equals. Two distinct instances
   * for the same entity count as a change and mark the model dirty.
   */
  private void setService(ServiceModel service, boolean setDirty) {
    ServiceModel oldService = getService();

    if (oldService == service) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.SERVICE.getPropertyName());
    }
    this.service = service;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.SERVICE, service, oldService);
  }

  @Override
  public CustomerModel getCustomer() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return customer;
  }

  @Override
  public void setCustomer(CustomerModel customer) {
    setCustomer(customer, true);
  }

  /**
   * Customer and principal have the same type but separate fields, enum keys and events. Changing
   * one never touches the other.
   */
  private void setCustomer(CustomerModel customer, boolean setDirty) {
    CustomerModel oldCustomer = getCustomer();

    if (oldCustomer == customer) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.CUSTOMER.getPropertyName());
    }
    this.customer = customer;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.CUSTOMER, customer, oldCustomer);
  }

  @Override
  public CustomerModel getPrincipal() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return principal;
  }

  @Override
  public void setPrincipal(CustomerModel principal) {
    setPrincipal(principal, true);
  }

  private void setPrincipal(CustomerModel principal, boolean setDirty) {
    CustomerModel oldPrincipal = getPrincipal();

    if (oldPrincipal == principal) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.PRINCIPAL.getPropertyName());
    }
    this.principal = principal;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.PRINCIPAL, principal, oldPrincipal);
  }

  @Override
  public StopModel getStop() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return stop;
  }

  @Override
  public void setStop(StopModel stop) {
    setStop(stop, true);
  }

  private void setStop(StopModel stop, boolean setDirty) {
    StopModel oldStop = getStop();

    if (oldStop == stop) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.STOP.getPropertyName());
    }
    this.stop = stop;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.STOP, stop, oldStop);
  }

  @Override
  public ParcelModel getParcel() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return parcel;
  }

  @Override
  public void setParcel(ParcelModel parcel) {
    setParcel(parcel, true);
  }

  private void setParcel(ParcelModel parcel, boolean setDirty) {
    ParcelModel oldParcel = getParcel();

    if (oldParcel == parcel) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.PARCEL.getPropertyName());
    }
    this.parcel = parcel;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.PARCEL, parcel, oldParcel);
  }

  @Override
  public HistoryAreaStopServiceOrderRelationModel getHistoryAreaStopRelation() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return historyAreaStopRelation;
  }

  @Override
  public void setHistoryAreaStopRelation(HistoryAreaStopServiceOrderRelationModel historyAreaStopRelation) {
    setHistoryAreaStopRelation(historyAreaStopRelation, true);
  }

  /**
   * Like setService, it only swaps the reference. No call is made on the old or new relation,
   * unlike setServiceOrder.
   */
  private void setHistoryAreaStopRelation(HistoryAreaStopServiceOrderRelationModel historyAreaStopRelation, boolean setDirty) {
    HistoryAreaStopServiceOrderRelationModel oldHistoryAreaStopRelation = getHistoryAreaStopRelation();

    if (oldHistoryAreaStopRelation == historyAreaStopRelation) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.HISTORY_AREA_STOP_RELATION.getPropertyName());
    }
    this.historyAreaStopRelation = historyAreaStopRelation;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.HISTORY_AREA_STOP_RELATION, historyAreaStopRelation, oldHistoryAreaStopRelation);
  }

  @Override
  public Date getMobileLastUpdateTime() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return mobileLastUpdateTime;
  }

  @Override
  public void setMobileLastUpdateTime(Date mobileLastUpdateTime) {
    setMobileLastUpdateTime(mobileLastUpdateTime, true);
  }

  private void setMobileLastUpdateTime(Date mobileLastUpdateTime, boolean setDirty) {
    Date oldMobileLastUpdateTime = getMobileLastUpdateTime();

    if (new EqualsBuilder().append(oldMobileLastUpdateTime, mobileLastUpdateTime).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.MOBILE_LAST_UPDATE_TIME.getPropertyName());
    }
    this.mobileLastUpdateTime = mobileLastUpdateTime;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.MOBILE_LAST_UPDATE_TIME, mobileLastUpdateTime, oldMobileLastUpdateTime);
  }

  @Override
  public ImmutablePoint getMobileLastPosition() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return mobileLastPosition;
  }

  @Override
  public void setMobileLastPosition(ImmutablePoint mobileLastPosition) {
    setMobileLastPosition(mobileLastPosition, true);
  }

  /**
   * The point is compared through ImmutablePoint's equals via EqualsBuilder, so the result depends
   * on how that class defines equality.
   */
  private void setMobileLastPosition(ImmutablePoint mobileLastPosition, boolean setDirty) {
    ImmutablePoint oldMobileLastPosition = getMobileLastPosition();

    if (new EqualsBuilder().append(oldMobileLastPosition, mobileLastPosition).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.MOBILE_LAST_POSITION.getPropertyName());
    }
    this.mobileLastPosition = mobileLastPosition;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.MOBILE_LAST_POSITION, mobileLastPosition, oldMobileLastPosition);
  }

  @Override
  public Integer getGpsDurationSeconds() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return gpsDurationSeconds;
  }

  @Override
  public void setGpsDurationSeconds(Integer gpsDurationSeconds) {
    setGpsDurationSeconds(gpsDurationSeconds, true);
  }

  private void setGpsDurationSeconds(Integer gpsDurationSeconds, boolean setDirty) {
    Integer oldGpsDurationSeconds = getGpsDurationSeconds();

    if (new EqualsBuilder().append(oldGpsDurationSeconds, gpsDurationSeconds).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.GPS_DURATION_SECONDS.getPropertyName());
    }
    this.gpsDurationSeconds = gpsDurationSeconds;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.GPS_DURATION_SECONDS, gpsDurationSeconds, oldGpsDurationSeconds);
  }

  @Override
  public MobileGpsStatus getGpsStatus() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return gpsStatus;
  }

  @Override
  public void setGpsStatus(MobileGpsStatus gpsStatus) {
    setGpsStatus(gpsStatus, true);
  }

  /**
   * The enum status is compared with equals, which for an enum is the same as identity. Null to a
   * status, or a status to null, counts as a change.
   */
  private void setGpsStatus(MobileGpsStatus gpsStatus, boolean setDirty) {
    MobileGpsStatus oldGpsStatus = getGpsStatus();

    if (new EqualsBuilder().append(oldGpsStatus, gpsStatus).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.GPS_STATUS.getPropertyName());
    }
    this.gpsStatus = gpsStatus;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.GPS_STATUS, gpsStatus, oldGpsStatus);
  }

  @Override
  public Date getGpsEnterTime() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return gpsEnterTime;
  }

  @Override
  public void setGpsEnterTime(Date gpsEnterTime) {
    setGpsEnterTime(gpsEnterTime, true);
  }

  private void setGpsEnterTime(Date gpsEnterTime, boolean setDirty) {
    Date oldGpsEnterTime = getGpsEnterTime();

    if (new EqualsBuilder().append(oldGpsEnterTime, gpsEnterTime).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.GPS_ENTER_TIME.getPropertyName());
    }
    this.gpsEnterTime = gpsEnterTime;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.GPS_ENTER_TIME, gpsEnterTime, oldGpsEnterTime);
  }

  @Override
  public Date getGpsExitTime() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return gpsExitTime;
  }

  @Override
  public void setGpsExitTime(Date gpsExitTime) {
    setGpsExitTime(gpsExitTime, true);
  }

  /**
   * Enter and exit times are set on their own. Nothing here checks that the exit time falls after
   * the enter time.
   */
  private void setGpsExitTime(Date gpsExitTime, boolean setDirty) {
    Date oldGpsExitTime = getGpsExitTime();

    if (new EqualsBuilder().append(oldGpsExitTime, gpsExitTime).isEquals()) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.GPS_EXIT_TIME.getPropertyName());
    }
    this.gpsExitTime = gpsExitTime;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.GPS_EXIT_TIME, gpsExitTime, oldGpsExitTime);
  }

  @Override
  public ServiceOrderModel getOrigin() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return origin;
  }

  @Override
  public void setOrigin(ServiceOrderModel origin) {
    setOrigin(origin, true);
  }

  /**
   * The origin and duplicate orders share ServiceOrderModel with serviceOrder, but only
   * serviceOrder calls addHistory and removeHistory. These two are plain references.
   */
  private void setOrigin(ServiceOrderModel origin, boolean setDirty) {
    ServiceOrderModel oldOrigin = getOrigin();

    if (oldOrigin == origin) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.ORIGIN.getPropertyName());
    }
    this.origin = origin;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.ORIGIN, origin, oldOrigin);
  }

  @Override
  public ServiceOrderModel getDuplicate() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return duplicate;
  }

  @Override
  public void setDuplicate(ServiceOrderModel duplicate) {
    setDuplicate(duplicate, true);
  }

  private void setDuplicate(ServiceOrderModel duplicate, boolean setDirty) {
    ServiceOrderModel oldDuplicate = getDuplicate();

    if (oldDuplicate == duplicate) {
      return;
    }

    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, ServiceOrderHistoryModelEnum.DUPLICATE.getPropertyName());
    }
    this.duplicate = duplicate;
    if (setDirty) {
      ChangeSet.finishChange();
    }

    fireValueChanged(ServiceOrderHistoryModelEnum.DUPLICATE, duplicate, oldDuplicate);
  }

  /**
   * Loads state from the server DTO by writing fields directly. No dirty flag, ChangeSet entry,
   * value-changed event or addHistory call happens, so listeners and the order's history list are
   * not told of these values here.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void updateByDto(ServiceOrderHistoryFullDto serviceOrderHistoryDto) {
    // Each related DTO is resolved to a model through getModelCache().getModel, so the reference
    // points at whatever instance the cache returns for that DTO.
    this.serviceOrder = getModelCache().getModel(serviceOrderHistoryDto.getServiceOrder());
    this.number = serviceOrderHistoryDto.getNumber();
    this.name = serviceOrderHistoryDto.getName();
    this.autoGpsPerimeter = serviceOrderHistoryDto.getAutoGpsPerimeter();
    this.minAutoGpsDuration = serviceOrderHistoryDto.getMinAutoGpsDuration();
    this.incomingTime = serviceOrderHistoryDto.getIncomingTime();
    this.service = getModelCache().getModel(serviceOrderHistoryDto.getService());
    this.customer = getModelCache().getModel(serviceOrderHistoryDto.getCustomer());
    this.principal = getModelCache().getModel(serviceOrderHistoryDto.getPrincipal());
    this.stop = getModelCache().getModel(serviceOrderHistoryDto.getStop());
    this.parcel = getModelCache().getModel(serviceOrderHistoryDto.getParcel());
    this.historyAreaStopRelation = getModelCache().getModel(serviceOrderHistoryDto.getHistoryAreaStopRelation());
    this.mobileLastUpdateTime = serviceOrderHistoryDto.getMobileLastUpdateTime();
    // The DTO position is null-checked before getGeoObject is called. An absent position leaves
    // the field null.
    ImmutablePointDto mobileLastPosition = serviceOrderHistoryDto.getMobileLastPosition();
    this.mobileLastPosition = (mobileLastPosition == null) ? null : mobileLastPosition.getGeoObject();
    this.gpsDurationSeconds = serviceOrderHistoryDto.getGpsDurationSeconds();
    this.gpsStatus = serviceOrderHistoryDto.getGpsStatus();
    this.gpsEnterTime = serviceOrderHistoryDto.getGpsEnterTime();
    this.gpsExitTime = serviceOrderHistoryDto.getGpsExitTime();
    this.origin = getModelCache().getModel(serviceOrderHistoryDto.getOrigin());
    this.duplicate = getModelCache().getModel(serviceOrderHistoryDto.getDuplicate());
  }

  /**
   * Left empty; this model resolves no master relations from the DTO.
   */
  @Override
  protected void updateMasterRelationsByDto(ServiceOrderHistoryFullDto serviceOrderHistoryDto) {
  }

  /**
   * Before an incoming DTO is applied, each related DTO is checked against the model already
   * cached for the same class and id. Any StaleStateException thrown by checkStaleState
   * propagates, and later relations in the sequence are not checked.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void checkStaleByDto(ServiceOrderHistoryFullDto serviceOrderHistoryDto) throws StaleStateException {
    ServiceOrderDto serviceOrderDto = serviceOrderHistoryDto.getServiceOrder();
    // A related DTO that is null or has no id is skipped. Only persisted entities with an id can
    // be looked up in the cache.
    if (serviceOrderDto != null && serviceOrderDto.getId() != null) {
      // The cache lookup is by interface class and id. The cast to the Impl class is needed to
      // reach checkStaleState, and any other implementation found under that key would throw
      // ClassCastException.
      ServiceOrderModelImpl serviceOrderModel = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, serviceOrderDto.getId());
      // A model not yet in the cache has no local state to compare, so no check is made.
      if (serviceOrderModel != null) {
        serviceOrderModel.checkStaleState(serviceOrderDto);
      }
    }

    ServiceDto serviceDto = serviceOrderHistoryDto.getService();
    if (serviceDto != null && serviceDto.getId() != null) {
      ServiceModelImpl serviceModel = (ServiceModelImpl) getModelCache().getModel(ServiceModel.class, serviceDto.getId());
      if (serviceModel != null) {
        serviceModel.checkStaleState(serviceDto);
      }
    }

    CustomerDto customerDto = serviceOrderHistoryDto.getCustomer();
    if (customerDto != null && customerDto.getId() != null) {
      CustomerModelImpl customerModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, customerDto.getId());
      if (customerModel != null) {
        customerModel.checkStaleState(customerDto);
      }
    }

    CustomerDto principalDto = serviceOrderHistoryDto.getPrincipal();
    if (principalDto != null && principalDto.getId() != null) {
      CustomerModelImpl principalModel = (CustomerModelImpl) getModelCache().getModel(CustomerModel.class, principalDto.getId());
      if (principalModel != null) {
        principalModel.checkStaleState(principalDto);
      }
    }

    StopDto stopDto = serviceOrderHistoryDto.getStop();
    if (stopDto != null && stopDto.getId() != null) {
      StopModelImpl stopModel = (StopModelImpl) getModelCache().getModel(StopModel.class, stopDto.getId());
      if (stopModel != null) {
        stopModel.checkStaleState(stopDto);
      }
    }

    ParcelDto parcelDto = serviceOrderHistoryDto.getParcel();
    if (parcelDto != null && parcelDto.getId() != null) {
      ParcelModelImpl parcelModel = (ParcelModelImpl) getModelCache().getModel(ParcelModel.class, parcelDto.getId());
      if (parcelModel != null) {
        parcelModel.checkStaleState(parcelDto);
      }
    }

    HistoryAreaStopServiceOrderRelationDto historyAreaStopRelationDto = serviceOrderHistoryDto.getHistoryAreaStopRelation();
    if (historyAreaStopRelationDto != null && historyAreaStopRelationDto.getId() != null) {
      HistoryAreaStopServiceOrderRelationModelImpl historyAreaStopRelationModel = (HistoryAreaStopServiceOrderRelationModelImpl) getModelCache().getModel(
          HistoryAreaStopServiceOrderRelationModel.class, historyAreaStopRelationDto.getId());
      if (historyAreaStopRelationModel != null) {
        historyAreaStopRelationModel.checkStaleState(historyAreaStopRelationDto);
      }
    }

    // Origin and duplicate are checked with the same ServiceOrderModel lookup as serviceOrder. All
    // three may resolve to the same cached instance.
    ServiceOrderDto originDto = serviceOrderHistoryDto.getOrigin();
    if (originDto != null && originDto.getId() != null) {
      ServiceOrderModelImpl originModel = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, originDto.getId());
      if (originModel != null) {
        originModel.checkStaleState(originDto);
      }
    }

    ServiceOrderDto duplicateDto = serviceOrderHistoryDto.getDuplicate();
    if (duplicateDto != null && duplicateDto.getId() != null) {
      ServiceOrderModelImpl duplicateModel = (ServiceOrderModelImpl) getModelCache().getModel(ServiceOrderModel.class, duplicateDto.getId());
      if (duplicateModel != null) {
        duplicateModel.checkStaleState(duplicateDto);
      }
    }

  }

  /**
   * Builds the full DTO sent back to the server. Scalars are copied through the getters and
   * related models are reduced to their proxy DTOs.
   */
  @Override
  public ServiceOrderHistoryFullDto createDto() {
    Long id = getId();
    ServiceOrderHistoryFullDto serviceOrderHistoryDto;

    // An unsaved model has no id, so it is identified by its temporary UUID. A saved one carries
    // its id and version, for example id 42 with version 3.
    if (id == null) {
      serviceOrderHistoryDto = new ServiceOrderHistoryFullDto(getTempUUID());
    } else {
      serviceOrderHistoryDto = new ServiceOrderHistoryFullDto(id, getVersion());
    }

    // Getters are used here and below, so a proxy instance is fetched before it is serialized. The
    // Impl casts are required to call createProxy.
    ServiceOrderModelImpl serviceOrder = (ServiceOrderModelImpl) getServiceOrder();
    // A null relation leaves the DTO field unset rather than sending an empty proxy. The same rule
    // holds for every relation below.
    if (serviceOrder != null) {
      serviceOrderHistoryDto.setServiceOrder(serviceOrder.createProxy());
    }

    serviceOrderHistoryDto.setNumber(getNumber());
    serviceOrderHistoryDto.setName(getName());
    serviceOrderHistoryDto.setAutoGpsPerimeter(getAutoGpsPerimeter());
    serviceOrderHistoryDto.setMinAutoGpsDuration(getMinAutoGpsDuration());
    serviceOrderHistoryDto.setIncomingTime(getIncomingTime());

    ServiceModelImpl service = (ServiceModelImpl) getService();
    if (service != null) {
      serviceOrderHistoryDto.setService(service.createProxy());
    }

    CustomerModelImpl customer = (CustomerModelImpl) getCustomer();
    if (customer != null) {
      serviceOrderHistoryDto.setCustomer(customer.createProxy());
    }

    CustomerModelImpl principal = (CustomerModelImpl) getPrincipal();
    if (principal != null) {
      serviceOrderHistoryDto.setPrincipal(principal.createProxy());
    }

    StopModelImpl stop = (StopModelImpl) getStop();
    if (stop != null) {
      serviceOrderHistoryDto.setStop(stop.createProxy());
    }

    ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
    if (parcel != null) {
      serviceOrderHistoryDto.setParcel(parcel.createProxy());
    }

    HistoryAreaStopServiceOrderRelationModelImpl historyAreaStopRelation = (HistoryAreaStopServiceOrderRelationModelImpl) getHistoryAreaStopRelation();
    if (historyAreaStopRelation != null) {
      serviceOrderHistoryDto.setHistoryAreaStopRelation(historyAreaStopRelation.createProxy());
    }

    serviceOrderHistoryDto.setMobileLastUpdateTime(getMobileLastUpdateTime());

    // Unlike the relations, the position is handed to ImmutablePointDto.create with no null check
    // here.
    ImmutablePoint mobileLastPosition = getMobileLastPosition();
    serviceOrderHistoryDto.setMobileLastPosition(ImmutablePointDto.create(mobileLastPosition));

    serviceOrderHistoryDto.setGpsDurationSeconds(getGpsDurationSeconds());
    serviceOrderHistoryDto.setGpsStatus(getGpsStatus());
    serviceOrderHistoryDto.setGpsEnterTime(getGpsEnterTime());
    serviceOrderHistoryDto.setGpsExitTime(getGpsExitTime());

    ServiceOrderModelImpl origin = (ServiceOrderModelImpl) getOrigin();
    if (origin != null) {
      serviceOrderHistoryDto.setOrigin(origin.createProxy());
    }

    ServiceOrderModelImpl duplicate = (ServiceOrderModelImpl) getDuplicate();
    if (duplicate != null) {
      serviceOrderHistoryDto.setDuplicate(duplicate.createProxy());
    }

    return serviceOrderHistoryDto;
  }

  /**
   * Carries only identity: the temporary UUID for an unsaved model, otherwise the id and version.
   * It is what other models' createDto puts in their DTOs when they refer to this history record.
   */
  @Override
  public ServiceOrderHistoryProxyDto createProxy() {
    Long id = getId();
    ServiceOrderHistoryProxyDto serviceOrderHistoryDto;

    if (id == null) {
      serviceOrderHistoryDto = new ServiceOrderHistoryProxyDto(getTempUUID());
    } else {
      serviceOrderHistoryDto = new ServiceOrderHistoryProxyDto(id, getVersion());
    }

    // No property values are included, so whoever receives it must fetch the full DTO to read any
    // field.
    return serviceOrderHistoryDto;
  }

}
