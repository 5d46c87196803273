/*
 * Mutable bean for one service order. It links the service, customer, principal, area object, stop
 * and parcel the order concerns, and holds its values, time windows, change history and GPS
 * tracking data. Identity is handed to AbstractSpecificDto by one of two constructors. Every other
 * field is a plain getter and setter pair that assigns without checks, copies or defaults. Related
 * objects are typed by marker interfaces, so any of them may be a proxy holding only identity,
 * while arrays and java.util.Date values are shared by reference with the caller.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class ServiceOrderFullDto extends AbstractSpecificDto implements ServiceOrderDto {
  
  private static final long serialVersionUID = -155961149675882542L;

  /**
   * Leistungs-Auftragsnummer Wenn kein Wert vorliegt, sollte einer vergeben werden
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
   * Informationen die zum Leistungsauftrag gehören.
   */
  private de.alrevio.peppergis.dto.service.ServiceValueHistoryDto[] serviceValueHistoryEntries;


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
   * Geografisches Objekt - z.B. Baum
   */
  private de.alrevio.peppergis.dto.area.AreaObjectDto areaObject;


  /**
   * Halt - z.B. Kreuzung
   */
  private de.alrevio.peppergis.dto.tour.StopDto stop;


  /**
   * Die Informationen zum Leistungsauftrag
   */
  private de.alrevio.peppergis.dto.service.ServiceValueDto[] serviceValues;


  /**
   * Tageszeitfenster
   */
  private de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowDto[] timeWindows;


  /**
   * Grundstück das beauftragt ist
   */
  private de.alrevio.peppergis.dto.map.ParcelDto parcel;


  /**
   * A single relation object rather than an array, unlike the values and time windows above.
   */
  private de.alrevio.peppergis.dto.wage.HistoryAreaStopServiceOrderRelationDto historyAreaStopRelation;


  /**
   * 
   * Die folgenden Felder dürfen nicht Java-API seitig verändert werden.
   * 
   */
  private java.util.Date mobileLastUpdateTime;


  /**
   * Only the reference is stored and returned, so caller and DTO share one point object.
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
   * Veränderungsverlauf
   */
  private de.alrevio.peppergis.dto.service.ServiceOrderHistoryDto[] historys;


  /**
   * Typed as the ServiceOrderDto marker, so it may hold a ServiceOrderProxyDto with only identity
   * or a full order. Duplicate below works the same way, and neither link is checked against the
   * other.
   */
  private de.alrevio.peppergis.dto.service.ServiceOrderDto origin;


  /**
   * Set independently of origin; assigning one never changes the other, on this order or on the
   * referenced one.
   */
  private de.alrevio.peppergis.dto.service.ServiceOrderDto duplicate;


  /**
   * Passes id and version to AbstractSpecificDto; all fields below start as null.
   */
  public ServiceOrderFullDto(Long id, Long version) {
	    super(id, version);
  }
    
  /**
   * Takes only a replaceId, handed unchanged to AbstractSpecificDto.
   */
  public ServiceOrderFullDto(Long replaceId) {
	    super(replaceId);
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

  public de.alrevio.peppergis.dto.service.ServiceValueHistoryDto[] getServiceValueHistoryEntries() {
  	return serviceValueHistoryEntries;
  }

  public void setServiceValueHistoryEntries(de.alrevio.peppergis.dto.service.ServiceValueHistoryDto[] serviceValueHistoryEntries) {
  	this.serviceValueHistoryEntries = serviceValueHistoryEntries;
  }

  /**
   * Boxed like the perimeter above; null is allowed, and unboxing it throws NullPointerException.
   */
  public Integer getMinAutoGpsDuration() {
  	return minAutoGpsDuration;
  }

  public void setMinAutoGpsDuration(Integer minAutoGpsDuration) {
  	this.minAutoGpsDuration = minAutoGpsDuration;
  }

  /**
   * Returns the stored Date itself, so a caller that calls setTime on it changes this DTO; the GPS
   * enter and exit times below behave the same.
   */
  public java.util.Date getIncomingTime() {
  	return incomingTime;
  }

  public void setIncomingTime(java.util.Date incomingTime) {
  	this.incomingTime = incomingTime;
  }

  /**
   * Typed as base ServiceDto, not the ServiceDto of this package that ServiceFullDto and
   * ServiceProxyDto implement.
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

  /**
   * Same type as customer, so swapping the two compiles without complaint; check which role a
   * caller means.
   */
  public de.alrevio.peppergis.dto.base.CustomerDto getPrincipal() {
  	return principal;
  }

  public void setPrincipal(de.alrevio.peppergis.dto.base.CustomerDto principal) {
  	this.principal = principal;
  }

  public de.alrevio.peppergis.dto.area.AreaObjectDto getAreaObject() {
  	return areaObject;
  }

  public void setAreaObject(de.alrevio.peppergis.dto.area.AreaObjectDto areaObject) {
  	this.areaObject = areaObject;
  }

  public de.alrevio.peppergis.dto.tour.StopDto getStop() {
  	return stop;
  }

  public void setStop(de.alrevio.peppergis.dto.tour.StopDto stop) {
  	this.stop = stop;
  }

  /**
   * Current values, kept apart from serviceValueHistoryEntries; neither setter touches the other
   * array.
   */
  public de.alrevio.peppergis.dto.service.ServiceValueDto[] getServiceValues() {
  	return serviceValues;
  }

  public void setServiceValues(de.alrevio.peppergis.dto.service.ServiceValueDto[] serviceValues) {
  	this.serviceValues = serviceValues;
  }

  public de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowDto[] getTimeWindows() {
  	return timeWindows;
  }

  public void setTimeWindows(de.alrevio.peppergis.dto.service.ServiceOrderTimeWindowDto[] timeWindows) {
  	this.timeWindows = timeWindows;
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
   * Public and unchecked like every setter here; the rule above, that these mobile fields are not
   * changed from the Java side, is not enforced by this class.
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

  /**
   * Each element is a ServiceOrderHistoryDto, and ServiceOrderHistoryFullDto points back through
   * serviceOrder. This setter does not set that back-link.
   */
  public de.alrevio.peppergis.dto.service.ServiceOrderHistoryDto[] getHistorys() {
  	return historys;
  }

  public void setHistorys(de.alrevio.peppergis.dto.service.ServiceOrderHistoryDto[] historys) {
  	this.historys = historys;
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
