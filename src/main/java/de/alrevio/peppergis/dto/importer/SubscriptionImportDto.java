/*
 * Holds the settings for one subscription CSV import on top of the generic CSV fields: target area
 * layer, coordinate projection, a list of string triples for break times, an empty-layer flag and
 * a fixed date. The Columns enum names the recognized CSV columns. The projection getter never
 * returns null and falls back to Wgs84, while the other getters return whatever was set, null
 * included.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.peppergis.dto.area.AreaLayerDto;

import java.util.Date;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tripel;

public class SubscriptionImportDto extends GenericCsvDto {

	private static final long serialVersionUID = -4710011293886739757L;
	private AreaLayerDto areaLayer;
	private CoordinateFactory.Projections coordinateFactory;
	private List<Tripel<String, String, String>> breakTimes;
	private boolean emptyLayer;
	private Date fixedDate;

	/**
	 * Per-weekday fields come in blocks of seven constants, Monday through Sunday, for location,
	 * last name, first name, salutation, academic, company and subscription delivery type.
	 */
	public enum Columns {
		LAST_NAME,
		FIRST_NAME,
		PARCEL_ID,
		COMPANY_NAME,
		CUSTOMER_NUMBER,
		AREA_SHORTCUT,
		AREA_LAYER_NAME,
		STATUS,
		SUBSCRIPTION_NUMBER,
		DELIVERY_TYPE,
		MONDAY_LOCATION,
		TUESDAY_LOCATION,
		WEDNESDAY_LOCATION,
		THURSDAY_LOCATION,
		FRIDAY_LOCATION,
		SATURDAY_LOCATION,
		SUNDAY_LOCATION,
		MONDAY_LASTNAME,
		TUESDAY_LASTNAME,
		WEDNESDAY_LASTNAME,
		THURSDAY_LASTNAME,
		FRIDAY_LASTNAME,
		SATURDAY_LASTNAME,
		SUNDAY_LASTNAME,
		MONDAY_FIRSTNAME,
		TUESDAY_FIRSTNAME,
		WEDNESDAY_FIRSTNAME,
		THURSDAY_FIRSTNAME,
		FRIDAY_FIRSTNAME,
		SATURDAY_FIRSTNAME,
		SUNDAY_FIRSTNAME,
		MONDAY_SALUTATION,
		TUESDAY_SALUTATION,
		WEDNESDAY_SALUTATION,
		THURSDAY_SALUTATION,
		FRIDAY_SALUTATION,
		SATURDAY_SALUTATION,
		SUNDAY_SALUTATION,
		MONDAY_ACADEMIC,
		TUESDAY_ACADEMIC,
		WEDNESDAY_ACADEMIC,
		THURSDAY_ACADEMIC,
		FRIDAY_ACADEMIC,
		SATURDAY_ACADEMIC,
		SUNDAY_ACADEMIC,
		MONDAY_COMPANY,
		TUESDAY_COMPANY,
		WEDNESDAY_COMPANY,
		THURSDAY_COMPANY,
		FRIDAY_COMPANY,
		SATURDAY_COMPANY,
		SUNDAY_COMPANY,
		START_DATE,
		END_DATE,
		DELETE,
		IMPORT_DATE,
        MONDAY_SUBSCRIPTION_DELIVERY_TYPE,
        TUESDAY_SUBSCRIPTION_DELIVERY_TYPE,
        WEDNESDAY_SUBSCRIPTION_DELIVERY_TYPE,
        THURSDAY_SUBSCRIPTION_DELIVERY_TYPE,
        FRIDAY_SUBSCRIPTION_DELIVERY_TYPE,
        SATURDAY_SUBSCRIPTION_DELIVERY_TYPE,
        SUNDAY_SUBSCRIPTION_DELIVERY_TYPE,
        PRODUCT;
	}
	
	
	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}
	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}
	public CoordinateFactory.Projections getCoordinateFactory() {
		// A fresh dto that never had setCoordinateFactory called returns Wgs84, and so does one
		// whose projection was set to null.
		return coordinateFactory==null?CoordinateFactory.Projections.Wgs84:coordinateFactory;
	}
	public void setCoordinateFactory(CoordinateFactory.Projections srid) {
		this.coordinateFactory = srid;
	}

	public List<Tripel<String, String, String>> getBreakTimes() {
		return breakTimes;
	}

	public void setBreakTimes(List<Tripel<String, String, String>> breakTimes) {
		this.breakTimes = breakTimes;
	}

	public boolean isEmptyLayer() {
		return emptyLayer;
	}

	public void setEmptyLayer(boolean emptyLayer) {
		this.emptyLayer = emptyLayer;
	}

    /**
     * Stores the Date object itself, so later changes the caller makes to it show through
     * getFixedDate.
     */
    public void setFixedDate(Date aDate) {
        fixedDate = aDate;
    }

    public Date getFixedDate() {
        return fixedDate;
    }
}
