/*
 * Subscription search criteria kept in a nested filter map instead of fields. The outer map, keyed
 * by DataManagerFilters groups, holds one inner map per group (ID, DETAILS, DATE, AREA), and each
 * accessor casts that inner map and reads or writes one enum key in it. Every group an accessor
 * reaches must already be in the outer map, or the lookup yields null and the call fails with a
 * NullPointerException. A value of the wrong type under a key fails the cast with a
 * ClassCastException. Only the area layer lives outside the map, in its own field.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.type.data.DataManagerFilters;

import java.util.Date;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionSearchDtoImplMap extends AbstractSearchDtoMap implements SubscriptionSearchDto {
	private static final long serialVersionUID = 5105735324239993692L;

	/**
	 * Kept only in this object; no accessor writes it into the filter map.
	 */
	private AreaLayerDto areaLayerDto;
	
	/**
	 * Hands the whole nested map to the superclass and builds no missing groups, so the caller
	 * must supply each inner map the accessors reach.
	 */
	public SubscriptionSearchDtoImplMap(Map<DataManagerFilters, Map<? extends Enum<?>, Object>> map) {
		this.setMap(map);
	}

	@Override
	public String getSubscriptionNumber() {
		// Subscription and customer numbers share the ID group under the SUBSCRIPTION and CUSTOMER
		// keys; a key not yet set reads as null.
		return (String) ((Map<DataManagerFilters.IDFields, Object>) this.getMap().get(DataManagerFilters.ID)).get(DataManagerFilters.IDFields.SUBSCRIPTION);
	}

	@Override
	public void setSubscriptionNumber(String argValue) {
		Map<DataManagerFilters.IDFields, Object> idMap = (Map<DataManagerFilters.IDFields, Object>) this.getMap().get(DataManagerFilters.ID);
		// put replaces any earlier value, and passing null stores null rather than removing the
		// key.
		idMap.put(DataManagerFilters.IDFields.SUBSCRIPTION, argValue);
	}

	@Override
	public String getCustomerNumber() {
		return (String) ((Map<DataManagerFilters.IDFields, Object>) this.getMap().get(DataManagerFilters.ID)).get(DataManagerFilters.IDFields.CUSTOMER);
	}

	@Override
	public void setCustomerNumber(String argValue) {
		Map<DataManagerFilters.IDFields, Object> idMap = (Map<DataManagerFilters.IDFields, Object>) this.getMap().get(DataManagerFilters.ID);
		idMap.put(DataManagerFilters.IDFields.CUSTOMER, argValue);
	}

	@Override
	public String getFirstName() {
		// The DETAILS group holds the first name under FIRSTNAME, the last name under NAME and the
		// customer name under CUSTOMERNAME.
		return (String) ((Map<DataManagerFilters.DetailsFields, Object>) this.getMap().get(DataManagerFilters.DETAILS)).get(DataManagerFilters.DetailsFields.FIRSTNAME);
	}

	@Override
	public void setFirstName(String argValue) {
		Map<DataManagerFilters.DetailsFields, Object> detailsMap = (Map<DataManagerFilters.DetailsFields, Object>) this.getMap().get(DataManagerFilters.DETAILS);
		detailsMap.put(DataManagerFilters.DetailsFields.FIRSTNAME, argValue);
	}

	@Override
	public String getLastName() {
		return (String) ((Map<DataManagerFilters.DetailsFields, Object>) this.getMap().get(DataManagerFilters.DETAILS)).get(DataManagerFilters.DetailsFields.NAME);
	}

	@Override
	public void setLastName(String argValue) {
		Map<DataManagerFilters.DetailsFields, Object> detailsMap = (Map<DataManagerFilters.DetailsFields, Object>) this.getMap().get(DataManagerFilters.DETAILS);
		detailsMap.put(DataManagerFilters.DetailsFields.NAME, argValue);
	}
	
	@Override
	public String getCustomerName() {
		return (String) ((Map<DataManagerFilters.DetailsFields, Object>) this.getMap().get(DataManagerFilters.DETAILS)).get(DataManagerFilters.DetailsFields.CUSTOMERNAME);
	}

	@Override
	public void setCustomerName(String argValue) {
		Map<DataManagerFilters.DetailsFields, Object> detailsMap = (Map<DataManagerFilters.DetailsFields, Object>) this.getMap().get(DataManagerFilters.DETAILS);
		detailsMap.put(DataManagerFilters.DetailsFields.CUSTOMERNAME, argValue);
	}
	
	@Override
	public AreaLayerDto getAreaLayerDto() {
		return this.areaLayerDto;
	}

	@Override
	public void setAreaLayerDto(AreaLayerDto argValue) {
		this.areaLayerDto = argValue;
	}
	
	/**
	 * Both import bounds live in one IMPORTDATE pair in the DATE group: element 1 is the from
	 * date, element 2 the to date.
	 */
	@Override
	public Date getImportDateFrom() {
		// With no pair stored, returns null instead of dereferencing it; otherwise returns the
		// pair's first element, which is itself null if only the to bound was set.
		return (((Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.IMPORTDATE)) == null ? null : 
			((Tupel<Date, Date>) ((Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.IMPORTDATE)).getElement1();
	}

	/**
	 * Works on the stored pair in place, so a to bound already in it is kept. Example: on an empty
	 * DATE group, setImportDateTo(d) stores (null, d); a later setImportDateFrom(f) finds that
	 * pair and makes it (f, d), and the two getters then return f and d.
	 */
	@Override
	public void setImportDateFrom(Date importDateFrom) {
		// A missing IMPORTDATE pair is created first, so the getter returns the value.
		if ((((Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.IMPORTDATE)) == null ) {
			((Map<DataManagerFilters.DateFields, Object>) getMap().get(DataManagerFilters.DATE)).put(DataManagerFilters.DateFields.IMPORTDATE, new Tupel<Date, Date>(null, null));
		}
		((Tupel<Date, Date>) ((Map<DataManagerFilters.DateFields, Object>) getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.IMPORTDATE)).setElement1(importDateFrom);
		
	}

	@Override
	public Date getImportDateTo() {
		return (((Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.IMPORTDATE)) == null ? null : 
			((Tupel<Date, Date>) ((Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.IMPORTDATE)).getElement2();
	}

	/**
	 * Passing null leaves the pair in the map with element 2 null; the IMPORTDATE key is never
	 * removed here, so getImportDateFrom still reads element 1.
	 */
	@Override
	public void setImportDateTo(Date importDateTo) {
		// Same rule as the from bound: a missing pair is created first.
		if ((((Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.IMPORTDATE)) == null) {
			((Map<DataManagerFilters.DateFields, Object>) getMap().get(DataManagerFilters.DATE)).put(DataManagerFilters.DateFields.IMPORTDATE, new Tupel<Date, Date>(null, null));
		}
		((Tupel<Date, Date>) ((Map<DataManagerFilters.DateFields, Object>) getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.IMPORTDATE)).setElement2(importDateTo);
		
	}

	@Override
	public String getAreaObjectName() {
		// Area object name and id share the AREA group under the NAME and ID keys.
		return (String) ((Map<DataManagerFilters.AreaFields, Object>) this.getMap().get(DataManagerFilters.AREA)).get(DataManagerFilters.AreaFields.NAME);
	}

	@Override
	public void setAreaObjectName(String argValue) {
		Map<DataManagerFilters.AreaFields, Object> areaMap = (Map<DataManagerFilters.AreaFields, Object>) this.getMap().get(DataManagerFilters.AREA);
		areaMap.put(DataManagerFilters.AreaFields.NAME, argValue);
	}

	@Override
	public String getAreaObjectId() {
		return (String) ((Map<DataManagerFilters.AreaFields, Object>) this.getMap().get(DataManagerFilters.AREA)).get(DataManagerFilters.AreaFields.ID);
	}

	@Override
	public void setAreaObjectId(String argValue) {
		Map<DataManagerFilters.AreaFields, Object> areaMap = (Map<DataManagerFilters.AreaFields, Object>) this.getMap().get(DataManagerFilters.AREA);
		areaMap.put(DataManagerFilters.AreaFields.ID, argValue);
	}

	@Override
	public Tupel<Date, Date> getStartDate() {
		// Start and end criteria are whole pairs stored under VALIDFROM and VALIDTO, unlike the
		// import date, whose two bounds are set one at a time.
		return (Tupel<Date, Date>) ((Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.VALIDFROM);
	}

	@Override
	public void setStartDate(Tupel<Date, Date> startDate) {
		Map<DataManagerFilters.DateFields, Object> dateMap = (Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE);
		// Replaces the whole pair at once; the pair object is put as given, so later changes to it
		// show through getStartDate.
		dateMap.put(DataManagerFilters.DateFields.VALIDFROM, startDate);
		
	}

	@Override
	public Tupel<Date, Date> getEndDate() {
		return (Tupel<Date, Date>) ((Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE)).get(DataManagerFilters.DateFields.VALIDTO);
	}

	@Override
	public void setEndDate(Tupel<Date, Date> endDate) {
		Map<DataManagerFilters.DateFields, Object> dateMap = (Map<DataManagerFilters.DateFields, Object>) this.getMap().get(DataManagerFilters.DATE);
		// Storing null leaves VALIDTO mapped to null, which getEndDate returns just as it would
		// for an absent key.
		dateMap.put(DataManagerFilters.DateFields.VALIDTO, endDate);
	}

}
