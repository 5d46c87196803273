/*
 * Wraps an existing tour model and computes, once at construction, the figures a printed tour
 * sheet needs: the start date as text, its calendar week, the number of distinct stop addresses,
 * the number of distinct area values, a summed weight and the street mileage in whole kilometres.
 * Those figures live in the fields below and are read back through plain getters; public setters
 * can overwrite them, but nothing recomputes them if the wrapped tour changes later. Most
 * TourModel methods forward to the wrapped model, while others return fixed values or do nothing.
 * getSaarAttributeValue walks the same tour parts to read one named service value of a given stop
 * as text.
 */
package de.alrevio.peppergis.tourmanager.print.saarbruecken;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationTourIdentifierModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPoiModel;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.tour.TourWorkingTimeModel;
import de.alrevio.peppergis.client.model.tour.VehicleModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.type.DeliveryTourType;
import de.alrevio.util.EmptyValueChangeObservable;
import de.alrevio.util.collection.EmptyIterator;
import de.alrevio.util.international.country.Country;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;

public class SaarbrueckenTourData extends EmptyValueChangeObservable implements TourModel {
	/**
	 * Service value descriptor keys and the service number that mark the stops and values counted
	 * below; values of other services are ignored.
	 */
	private static String AREA_ATTRIBUTE_KEY = "AREA";
	private static String WEIGHT_ATTRIBUTE_KEY = "WEIGHT";
	private static String SAAR_SERVICE_NUMBER = "SAAR-DELIVERY-1";

	/**
	 * Wrapped model that receives every forwarded TourModel call and supplies the tour parts and
	 * stops walked by the constructor.
	 */
	private TourModel tourModel;
	private String dateString;
	private int calendarWeek;
	private int stopCount;
	private int areaCount;
	/**
	 * Holds the summed weight already rounded to a whole number, although the type is double.
	 */
	private double weightCount;
	private String tourLengthKilometers;

	
	/**
	 * Computes every statistic in sequence from the wrapped model, so getPlannedStartTime and
	 * iterateTourParts must already return usable data when this runs; the mileage step passes
	 * this object to TourModelUtil, which then reads the tour through the forwarding methods.
	 */
	public SaarbrueckenTourData(TourModel tourModel){
		this.tourModel = tourModel;
      // The same pattern both formats the date string shown on the sheet and parses it back for
      // the week calculation.
      SimpleDateFormat tourDateFormat = new SimpleDateFormat("dd.MM.yyyy");
      setDateString(tourDateFormat.format(tourModel.getPlannedStartTime()));
      Calendar cal = Calendar.getInstance();
      try {
			// Parsing the just-formatted text yields that day at midnight in the default time
			// zone; if parsing failed, the calendar would keep the current time and report the
			// current week.
			cal.setTime(tourDateFormat.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
      // WEEK_OF_YEAR follows the default locale's rules for the first day of the week and the
      // minimal days of the first week.
      setCalendarWeek(cal.get(Calendar.WEEK_OF_YEAR));
			
		//Stops
		Iterator<TourPartModel> parts = iterateTourParts();
		// Addresses are collected as text keys so stops at the same address, even in different
		// tour parts, count once.
		HashSet<String> stopsAddressSet = new HashSet<String>();
		while(parts.hasNext()){
			TourPartModel tourPart = parts.next();
			Iterator<StopModel> stopsList = tourPart.iterateStops();
			while(stopsList.hasNext()){
				StopModel stopTemp = stopsList.next();
				// Stops without a parcel add nothing to the stop count; each missing link in the
				// street, postcode, district and city chain becomes an empty string instead.
				if (stopTemp.getParcel() !=null) {
					ParcelModel parcelTemp = stopTemp.getParcel();
					StreetModel street = parcelTemp.getStreet();
					PostcodeDistrictRelationModel pDRModel = street==null?null:street.getPostcodeDistrictRelation();
					PostcodeModel postcode = pDRModel==null?null:pDRModel.getPostcode();
					Country country = postcode==null?null:postcode.getCountry();
					DistrictModel district = pDRModel==null?null:pDRModel.getDistrict();
					CityModel city = district==null?null:district.getCity();
					// Joins country, postcode, city, district, street, house number and extension
					// with single spaces; a null house number or extension is concatenated as the
					// text "null", so two stops match only when every part renders identically.
					String address1 = (country==null?"":country.toString())+" "+
							(postcode==null?"":postcode.getName())+" "+
							(city==null?"":city.getName())+" "+
							(district==null?"":district.getName())+" "+
							(street==null?"":street.getName())+" "+
							parcelTemp.getHouseNumber()+" "+
							parcelTemp.getHouseNumberExtension();
					// The set ignores duplicates either way, so the check only spells out that a
					// repeated address is skipped.
					if (!stopsAddressSet.contains(address1)) {
						stopsAddressSet.add(address1);
					}
				}
			}
		}
		
		// Example: three stops, two on parcels with the same address and one without a parcel,
		// give a stop count of 1.
		setStopCount(stopsAddressSet.size());
		
		//Areas + Weight:
		HashSet<String> areaSet = new HashSet<String>();
		ServiceModel service = null;
		StopModel tourStop = null;
		double wCount = 0;
		Iterator<TourPartModel> tourAllParts = iterateTourParts();
		while (tourAllParts.hasNext()) {
			TourPartModel tourPart = tourAllParts.next();
			Iterator<StopModel> tourAllStops = tourPart.iterateStops();
			while (tourAllStops.hasNext()) {
				tourStop = tourAllStops.next();
				service = tourStop.getService();
				// Only stops of the configured service contribute areas and weight; other stops
				// are passed over entirely.
				if (service.getServiceNumber().equals(SAAR_SERVICE_NUMBER)) {
					Iterator<ServiceValueModel> serviceValueModels = tourStop.iterateServiceValues();
	         	while (serviceValueModels.hasNext()) {
	         		ServiceValueModel srvcValModel = serviceValueModels.next();
						ServiceValueDescriptorModel descriptorModel = srvcValModel.getServiceValueDescriptor();
						String key = descriptorModel.getKey();
						// Areas are counted by distinct string value, so two stops carrying the
						// same area text count as one area.
						if(key.equals(AREA_ATTRIBUTE_KEY) ) {
							areaSet.add(srvcValModel.getStringValue());
						} else if (key.equals(WEIGHT_ATTRIBUTE_KEY)) {
							try {
								// Reads the weight in German number format: "1.234,5" loses its
								// dot to become "1234,5", then the comma turns into a dot, giving
								// 1234.5; values that still fail to parse are skipped without
								// changing the sum.
								wCount += Double.parseDouble(srvcValModel.getStringValue().replace(".","").replace(",",".")); 
							} catch (Exception e) {}
						}
					}
				}
			}
		}
		setAreaCount(areaSet.size());
		// Rounds half up before storing, so a sum of 1234.5 is stored as 1235.0.
		setWeightCount(Math.round(wCount));

		int meters = 0;
		// A null mileage leaves the length at 0 kilometres.
		if (TourModelUtil.getStreetMileageMeters(this) != null) {
			 meters = TourModelUtil.getStreetMileageMeters(this);
		}
		// meters in kilometer umrechnen, auf ganze Kilometer gerundet
		double km = meters / 1000.0;
		// Rounds half up to whole kilometres: 12499 m gives "12" and 12500 m gives "13".
		setTourLengthKilometers("" + Long.toString(Math.round(km)));
	}
	
	
	/**
	 * Returns the value stored under keyToBeFound on the given stop, formatted as text, or an
	 * empty string when the stop is not in this tour, belongs to another service or has no such
	 * key. The stop is found by equals across all tour parts, and only the first value with a
	 * matching key is read.
	 */
	public String getSaarAttributeValue(StopModel model, String keyToBeFound){
		StopModel tourStop = null;
		ServiceModel service = null;
		Iterator<TourPartModel> tourAllParts = iterateTourParts();
		while (tourAllParts.hasNext()) {
			TourPartModel tourPart = tourAllParts.next();
			Iterator<StopModel> tourAllStops = tourPart.iterateStops();
			while (tourAllStops.hasNext()) {
				tourStop = tourAllStops.next();
				if (tourStop.equals(model)) {
					service = tourStop.getService();
					if (service.getServiceNumber().equals(SAAR_SERVICE_NUMBER)) {
						Iterator<ServiceValueModel> serviceValueModels = tourStop.iterateServiceValues();
	   	         	while (serviceValueModels.hasNext()) {
	   	         		ServiceValueModel srvcValModel = serviceValueModels.next();
	   						ServiceValueDescriptorModel descriptorModel = srvcValModel.getServiceValueDescriptor();
	   						String key = descriptorModel.getKey();
	   						if(key.equals(keyToBeFound) ){
	   							// Integer, string, text and static choice values each map a null
	   							// to an empty string; a static choice yields the text of the
	   							// chosen entry.
	   							switch(descriptorModel.getServiceValueType()) {
	   							case INTEGER:
	   								 Integer iValue = srvcValModel.getIntegerValue();
	   								 return StringUtil.nullToEmpty(iValue);
	   							case STRING:
	   								return StringUtil.nullToEmpty(srvcValModel.getStringValue());
	   							case TEXT:
	   								return StringUtil.nullToEmpty(srvcValModel.getTextValue());
	   							case STATIC_CHOICE: 
	   								return srvcValModel.getStaticChoiceValue() == null ? "" : srvcValModel.getStaticChoiceValue().getValue();
	   							}
	   							// Reached only for a matching key whose value type has no case
	   							// above, so a new value type used with this method throws here.
	   							throw new RuntimeException();
	   						}
	   					}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Listeners are registered on the wrapped model, so they hear its own change events;
	 * fireModelValueChangeEvent on this wrapper does not notify them.
	 */
	@Override
	public void addValueChangeListener(ValueChangeListener listener) {
		tourModel.addValueChangeListener(listener);
	}
	@Override
	public void removeValueChangeListener(ValueChangeListener listener) {
		tourModel.removeValueChangeListener(listener);
	}
	@Override
	public Long getTempUUID() {
		return tourModel.getTempUUID();
	}
	@Override
	public String getName() {
		return tourModel.getName();
	}
	@Override
	public void setName(String name) {
		tourModel.setName(name);
	}
	@Override
	public Long getId() {
		return tourModel.getId();
	}
	@Override
	public Long getVersion() {
		return tourModel.getVersion();
	}
	
	/**
	 * The start weight is fixed at 0.0 and the setter below ignores its argument, so the wrapped
	 * model's start weight is never read or changed here.
	 */
	@Override
	public Double getStartWeight() {
		return 0.0;
	}
	@Override
	public void setStartWeight(Double startWeight) {
		
	}
	@Override
	public String getInformation() {
		return tourModel.getInformation();
	}
	/**
	 * These overrides do nothing, so events, DTO updates and the proxy, undelete, creation date
	 * and uncreate calls have no effect on either this object or the wrapped model.
	 */
	@Override
	public void fireModelValueChangeEvent(ValueChangeEvent e) {
		
	}
	@Override
	public void updateByDto(Dto dto) {
		
	}
	@Override
	public boolean isDirty() {
		return tourModel.isDirty();
	}
	
	@Override
	public void setInformation(String information) {
		tourModel.setInformation(information);
	}
	@Override
	public void delete() {
		tourModel.delete();
	}
	@Override
	public boolean isDeleted() {
		return tourModel.isDeleted();
	}
	@Override
	public void undelete() {
		
	}
	@Override
	public Date getPlannedStartTime() {
		return tourModel.getPlannedStartTime();
	}
	@Override
	public boolean isProxy() {
		return tourModel.isProxy();
	}
	@Override
	public void setPlannedStartTime(Date plannedStartTime) {
		tourModel.setPlannedStartTime(plannedStartTime);
	}
	@Override
	public void setProxy(boolean proxy) {
		
	}
	@Override
	public AbstractProxyDto createProxy() {
		return tourModel.createProxy();
	}
	@Override
	public AbstractSpecificDto createDto() {
		return tourModel.createDto();
	}
	@Override
	public Date getCreationDate() {
		return tourModel.getCreationDate();
	}
	@Override
	public Date getLastModifiedDate() {
		return tourModel.getLastModifiedDate();
	}
	@Override
	public void setCreationDate(Date creationDate) {
		
	}
	@Override
	public Date getActualStartTime() {
		return tourModel.getActualStartTime();
	}
	@Override
	public void setActualStartTime(Date actualStartTime) {
		tourModel.setActualStartTime(actualStartTime);
	}
	@Override
	public Date getActualEndTime() {
		return tourModel.getActualEndTime();
	}
	@Override
	public void setActualEndTime(Date actualEndTime) {
		tourModel.setActualEndTime(actualEndTime);
	}
	@Override
	public DelivererModel getDeliverer() {
		return tourModel.getDeliverer();
	}
	@Override
	public void setDeliverer(DelivererModel deliverer) {
		tourModel.setDeliverer(deliverer);
	}
	@Override
	public VehicleModel getVehicle() {
		return tourModel.getVehicle();
	}
	@Override
	public void setVehicle(VehicleModel vehicle) {
		tourModel.setVehicle(vehicle);
	}
	@Override
	public BranchModel getBranch() {
		return tourModel.getBranch();
	}
	@Override
	public void setBranch(BranchModel branch) {
		tourModel.setBranch(branch);
	}
	@Override
	public TourPoiModel getPoi() {
		return tourModel.getPoi();
	}
	@Override
	public void setPoi(TourPoiModel poi) {
		tourModel.setPoi(poi);
	}
	@Override
	public int countTourParts() {
		return tourModel.countTourParts();
	}
	/**
	 * The constructor and getSaarAttributeValue both walk the tour through this method, so they
	 * always see the wrapped model's current parts and stops.
	 */
	@Override
	public Iterator<TourPartModel> iterateTourParts() {
		return tourModel.iterateTourParts();
	}
	@Override
	public Iterable<TourPartModel> iterableTourParts() {
		return tourModel.iterableTourParts();
	}
	@Override
	public void addTourPart(TourPartModel tourPart) {
		tourModel.addTourPart(tourPart);
	}
	@Override
	public void removeTourPart(TourPartModel tourPart) {
		tourModel.removeTourPart(tourPart);
	}
	@Override
	public TourPartModel getTourPartAt(int index) {
		return tourModel.getTourPartAt(index);
	}
	@Override
	public void insertTourPart(TourPartModel tourPart, int index) {
		tourModel.insertTourPart(tourPart, index);
	}
	@Override
	public void removeTourPartAt(int index) {
		tourModel.removeTourPartAt(index);
	}
	@Override
	public void setTourPartAt(TourPartModel tourPart, int index) {
		tourModel.setTourPartAt(tourPart, index);
	}
	@Override
	public void clearTourParts() {
		tourModel.clearTourParts();
	}
	@Override
	public boolean isTourPartsEmpty() {
		return tourModel.isTourPartsEmpty();
	}
	@Override
	public boolean containsTourPart(TourPartModel tourPart) {
		return tourModel.containsTourPart(tourPart);
	}
	@Override
	public int indexOfTourPart(TourPartModel tourPart) {
		return tourModel.indexOfTourPart(tourPart);
	}
	@Override
	public boolean isTourPartsInitialized() {
		return tourModel.isTourPartsInitialized();
	}
	@Override
	public Boolean getMobileActive() {
		return tourModel.getMobileActive();
	}
	@Override
	public void setMobileActive(Boolean mobileActive) {
		tourModel.setMobileActive(mobileActive);
	}
	@Override
	public Boolean getMobileAlreadySynced() {
		return tourModel.getMobileAlreadySynced();
	}
	@Override
	public void setMobileAlreadySynced(Boolean mobileAlreadySynced) {
		tourModel.setMobileAlreadySynced(mobileAlreadySynced);
	}
	@Override
	public Integer getKilometerStart() {
		return tourModel.getKilometerStart();
	}
	@Override
	public void setKilometerStart(Integer kilometerStart) {
		tourModel.setKilometerStart(kilometerStart);
	}
	@Override
	public Integer getKilometerEnd() {
		return tourModel.getKilometerEnd();
	}
	@Override
	public void setKilometerEnd(Integer kilometerEnd) {
		tourModel.setKilometerEnd(kilometerEnd);
	}
	/**
	 * Geo trackings are reported as an empty, initialized collection, and the add, remove and
	 * clear calls below leave it that way.
	 */
	@Override
	public int countGeoTrackings() {
		return 0;
	}
	@Override
	public Iterator<GeoTrackingModel> iterateGeoTrackings() {
		return new EmptyIterator<GeoTrackingModel>();
	}
	@Override
	public Iterable<GeoTrackingModel> iterableGeoTrackings() {
		return Collections.emptyList();
	}
	@Override
	public void addGeoTracking(GeoTrackingModel geoTracking) {
		
	}
	@Override
	public void removeGeoTracking(GeoTrackingModel geoTracking) {
		
	}
	@Override
	public void clearGeoTrackings() {
		
	}
	@Override
	public boolean isGeoTrackingsEmpty() {
		return true;
	}
	@Override
	public boolean containsGeoTracking(GeoTrackingModel geoTracking) {
		return false;
	}
	@Override
	public boolean isGeoTrackingsInitialized() {
		return true;
	}
	/**
	 * No caller is exposed through this wrapper; code that needs one must use the wrapped model.
	 */
	@Override
	public CommonCaller getCommonCaller() {
		return null;
	}
	
	/**
	 * Working times report a count of zero, but the iterator and iterable methods return null and
	 * isTourWorkingTimesEmpty returns false, so callers have to check the count rather than
	 * iterate.
	 */
	@Override
	public int countTourWorkingTimes() {
		return 0;
	}
	@Override
	public Iterator<TourWorkingTimeModel> iterateTourWorkingTimes() {
		return null;
	}
	@Override
	public Iterable<TourWorkingTimeModel> iterableTourWorkingTimes() {
		return null;
	}
	@Override
	public void addTourWorkingTime(TourWorkingTimeModel tourWorkingTime) {
		
	}
	@Override
	public void removeTourWorkingTime(TourWorkingTimeModel tourWorkingTime) {
		
	}
	@Override
	public void clearTourWorkingTimes() {
		
	}
	@Override
	public boolean isTourWorkingTimesEmpty() {
		return false;
	}
	@Override
	public boolean containsTourWorkingTime(TourWorkingTimeModel tourWorkingTime) {
		return false;
	}
	@Override
	public boolean isTourWorkingTimesInitialized() {
		return false;
	}
	/**
	 * The time difference information and the delivery tour type read as null here, and their
	 * setters discard the value.
	 */
	@Override
	public TourTimeDifferenceInformationModel getTourTimeDifferenceInformation() {
		
		return null;
	}
	@Override
	public void setTourTimeDifferenceInformation(TourTimeDifferenceInformationModel tourTimeDifferenceInformation) {
		
	}
	@Override
	public DeliveryTourType getDeliveryTourType() {
		
		return null;
	}
	@Override
	public void setDeliveryTourType(DeliveryTourType deliveryTourType) {
		
	}
	@Override
	public void uncreate() {
		
	}
	
	/**
	 * Getters and setters for the figures computed in the constructor; the setters only replace
	 * the stored values and do not touch the wrapped model.
	 */
	public int getAreaCount() {
		return areaCount;
	}
	public void setAreaCount(int areaCount) {
		this.areaCount = areaCount;
	}
	public int getStopCount() {
		return stopCount;
	}
	public void setStopCount(int stopCount) {
		this.stopCount = stopCount;
	}
	public String getDateString() {
		return dateString;
	}
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}
	public int getCalendarWeek() {
		return calendarWeek;
	}
	public void setCalendarWeek(int calendarWeek) {
		this.calendarWeek = calendarWeek;
	}
	public double getWeightCount() {
		return weightCount;
	}
	public void setWeightCount(double weightCount) {
		this.weightCount = weightCount;
	}
	public String getTourLengthKilometers() {
		return tourLengthKilometers;
	}
	public void setTourLengthKilometers(String tourLengthKilometers) {
		this.tourLengthKilometers = tourLengthKilometers;
	}


	/**
	 * The delivery date, tour identifier and provider flag read as null and the tour text as an
	 * empty string, whatever the wrapped model holds; the matching setters store nothing.
	 */
	@Override
	public Date getDeliveryDate() {
		return null;
	}


	@Override
	public void setDeliveryDate(Date deliveryDate) {		
	}


	@Override
	public AreaPoiRelationTourIdentifierModel getDeliveryTourIdentifier() {
		return null;
	}


	@Override
	public void setDeliveryTourIdentifier(AreaPoiRelationTourIdentifierModel deliveryTourIdentifier) {
	}


	@Override
	public Boolean getDeliveryServiceProviderTour() {
		return null;
	}


	@Override
	public void setDeliveryServiceProviderTour(Boolean deliveryServiceProviderTour) {		
	}


	@Override
	public String getDeliveryTourText() {
		return "";
	}


	@Override
	public void setDeliveryTourText(String deliveryTourText) {		
	}
}
