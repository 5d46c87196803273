/*
 * Mutable bean holding one history entry of a service order. It repeats the scalar, reference and
 * GPS fields of ServiceOrderFullDto and adds serviceOrder, a link back to the order. It lacks the
 * order's areaObject, serviceValues, serviceValueHistoryEntries, timeWindows and historys.
 * Identity goes to AbstractSpecificDto through one of two constructors, and every setter assigns
 * as given with no check or copy. Nothing in this class fills it from an order.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class ServiceOrderHistoryFullDto extends AbstractSpecificDto implements ServiceOrderHistoryDto {
  
  /**
   * Changing this value breaks reading serialized entries written with the old one.
   */
  private static final long serialVersionUID = 1736258633069124089L;

  /**
   * Referenz auf Auftrag
   */
  private de.alrevio.peppergis.dto.service.ServiceOrderDto serviceOrder;


  /**
   * Leistungs-Auftragsnummer
   */
  private String number;


  /**
   * Name ist der Wert der angezeigt wird. Er sollte bei der Anlage aus eienr Konfiguration eingetragen werden.
   */
  private String name;


  /**
   * Größe des Perimeters, wird bei Erzeugung aus der Leistung hinterlegt
   */
  private Integer autoGpsPerimeter;


  /**
   * Minimale Dauer innerhalb der Grenze
   */
  private Integer minAutoGpsDuration;


  /**
   * Zeitpunkt, zu dem der Auftrag in die Zuordnung des Auftragnehmers übergehen soll
   */
  private java.util.Date incomingTime;


  /**
   * Leistung, zu der der Auftrag gehört
   */
  private de.alrevio.peppergis.dto.base.ServiceDto service;


  /**
   * Auftraggeber/Rechnungsempfänger
   */
  private de.alrevio.peppergis.dto.base.CustomerDto customer;


  /**
   * Auftragnehmer, kann NULL sein, dann sind "alle" für einen Auftrag zuständig
   */
  private de.alrevio.peppergis.dto.base.CustomerDto principal;


  /**
   * Halt - z.B. Kreuzung
   */
  private de.alrevio.peppergis.dto.tour.StopDto stop;


  /**
   * Grundstück das beauftragt ist
   */
  private de.alrevio.peppergis.dto.map.ParcelDto parcel;


  /**
   * Same relation type as on ServiceOrderFullDto, so an entry and its order share one relation
   * object if a caller copies the reference.
   */
  private de.alrevio.peppergis.dto.wage.HistoryAreaStopServiceOrderRelationDto historyAreaStopRelation;


  /**
   * 
   * Die folgenden Felder dürfen nicht Java-API seitig verändert werden.
   * 
   */
  private java.util.Date mobileLastUpdateTime;


  /**
   * Only the reference is stored, shared with whoever passed it in.
   */
  private de.alrevio.util.geo.dto.ImmutablePointDto mobileLastPosition;


  /**
   * Boxed seconds; null is allowed, and unboxing it into an int throws NullPointerException.
   */
  private Integer gpsDurationSeconds;


  /**
   * Aktueller GPS Status
   */
  private de.alrevio.peppergis.type.MobileGpsStatus gpsStatus;


  /**
   * Zeitpunkt der Einfahrt
   */
  private java.util.Date gpsEnterTime;


  /**
   * Zeitpunkt der Ausfahrt
   */
  private java.util.Date gpsExitTime;


  /**
   * Still typed as ServiceOrderDto, not as a history type, so it refers to an order rather than to
   * another entry; duplicate below is typed likewise.
   */
  private de.alrevio.peppergis.dto.service.ServiceOrderDto origin;


  /**
   * Set independently of origin; neither setter touches the other field.
   */
  private de.alrevio.peppergis.dto.service.ServiceOrderDto duplicate;


  /**
   * Passes id and version to AbstractSpecificDto; every other field starts as null.
   */
  public ServiceOrderHistoryFullDto(Long id, Long version) {
	    super(id, version);
  }
    
  /**
   * Takes only a replaceId, passed unchanged to AbstractSpecificDto.
   */
  public ServiceOrderHistoryFullDto(Long replaceId) {
	    super(replaceId);
  }
  
  /**
   * May return null or a ServiceOrderProxyDto carrying only identity, so callers should not cast
   * it to ServiceOrderFullDto unchecked.
   */
  public de.alrevio.peppergis.dto.service.ServiceOrderDto getServiceOrder() {
  	return serviceOrder;
  }

  /**
   * Does not add this entry to the order's historys array; that side is set separately.
   */
  public void setServiceOrder(de.alrevio.peppergis.dto.service.ServiceOrderDto serviceOrder) {
  	this.serviceOrder = serviceOrder;
  }

  public String getNumber() {
  	return number;
  }

  public void setNumber(String number) {
  	this.number = number;
  }

  public String getName() {
  	return name;
  }

  public void setName(String name) {
  	this.name = name;
  }

  public Integer getAutoGpsPerimeter() {
  	return autoGpsPerimeter;
  }

  public void setAutoGpsPerimeter(Integer autoGpsPerimeter) {
  	this.autoGpsPerimeter = autoGpsPerimeter;
  }

  public Integer getMinAutoGpsDuration() {
  	return minAutoGpsDuration;
  }

  public void setMinAutoGpsDuration(Integer minAutoGpsDuration) {
  	this.minAutoGpsDuration = minAutoGpsDuration;
  }

  /**
   * Returns the stored Date, so a caller mutating it changes this entry; gpsEnterTime and
   * gpsExitTime behave the same.
   */
  public java.util.Date getIncomingTime() {
  	return incomingTime;
  }

  public void setIncomingTime(java.util.Date incomingTime) {
  	this.incomingTime = incomingTime;
  }

  /**
   * Typed as base ServiceDto, matching ServiceOrderFullDto rather than the ServiceDto of this
   * package.
   */
  public de.alrevio.peppergis.dto.base.ServiceDto getService() {
  	return service;
  }

  public void setService(de.alrevio.peppergis.dto.base.ServiceDto service) {
  	this.service = service;
  }

  public de.alrevio.peppergis.dto.base.CustomerDto getCustomer() {
  	return customer;
  }

  public void setCustomer(de.alrevio.peppergis.dto.base.CustomerDto customer) {
  	this.customer = customer;
  }

  public de.alrevio.peppergis.dto.base.CustomerDto getPrincipal() {
  	return principal;
  }

  public void setPrincipal(de.alrevio.peppergis.dto.base.CustomerDto principal) {
  	this.principal = principal;
  }

  public de.alrevio.peppergis.dto.tour.StopDto getStop() {
  	return stop;
  }

  public void setStop(de.alrevio.peppergis.dto.tour.StopDto stop) {
  	this.stop = stop;
  }

  public de.alrevio.peppergis.dto.map.ParcelDto getParcel() {
  	return parcel;
  }

  public void setParcel(de.alrevio.peppergis.dto.map.ParcelDto parcel) {
  	this.parcel = parcel;
  }

  public de.alrevio.peppergis.dto.wage.HistoryAreaStopServiceOrderRelationDto getHistoryAreaStopRelation() {
  	return historyAreaStopRelation;
  }

  public void setHistoryAreaStopRelation(de.alrevio.peppergis.dto.wage.HistoryAreaStopServiceOrderRelationDto historyAreaStopRelation) {
  	this.historyAreaStopRelation = historyAreaStopRelation;
  }

  public java.util.Date getMobileLastUpdateTime() {
  	return mobileLastUpdateTime;
  }

  /**
   * Public and unchecked like every setter here; the rule above about these mobile fields is not
   * enforced by this class.
   */
  public void setMobileLastUpdateTime(java.util.Date mobileLastUpdateTime) {
  	this.mobileLastUpdateTime = mobileLastUpdateTime;
  }

  public de.alrevio.util.geo.dto.ImmutablePointDto getMobileLastPosition() {
  	return mobileLastPosition;
  }

  public void setMobileLastPosition(de.alrevio.util.geo.dto.ImmutablePointDto mobileLastPosition) {
  	this.mobileLastPosition = mobileLastPosition;
  }

  public Integer getGpsDurationSeconds() {
  	return gpsDurationSeconds;
  }

  public void setGpsDurationSeconds(Integer gpsDurationSeconds) {
  	this.gpsDurationSeconds = gpsDurationSeconds;
  }

  /**
   * Not derived from gpsEnterTime or gpsExitTime; the caller must keep all three consistent.
   */
  public de.alrevio.peppergis.type.MobileGpsStatus getGpsStatus() {
  	return gpsStatus;
  }

  public void setGpsStatus(de.alrevio.peppergis.type.MobileGpsStatus gpsStatus) {
  	this.gpsStatus = gpsStatus;
  }

  public java.util.Date getGpsEnterTime() {
  	return gpsEnterTime;
  }

  public void setGpsEnterTime(java.util.Date gpsEnterTime) {
  	this.gpsEnterTime = gpsEnterTime;
  }

  public java.util.Date getGpsExitTime() {
  	return gpsExitTime;
  }

  public void setGpsExitTime(java.util.Date gpsExitTime) {
  	this.gpsExitTime = gpsExitTime;
  }

  public de.alrevio.peppergis.dto.service.ServiceOrderDto getOrigin() {
  	return origin;
  }

  public void setOrigin(de.alrevio.peppergis.dto.service.ServiceOrderDto origin) {
  	this.origin = origin;
  }

  public de.alrevio.peppergis.dto.service.ServiceOrderDto getDuplicate() {
  	return duplicate;
  }

  public void setDuplicate(de.alrevio.peppergis.dto.service.ServiceOrderDto duplicate) {
  	this.duplicate = duplicate;
  }
}
