package de.alrevio.peppergis.dto.importer;

import java.util.Map;

/**
 * CSV import of tours, second form: the column mapping, whether the file holds customers and in
 * which area layer, whether missing parcels are created, and the service the stops get with its
 * values.
 */
public class TourCsvImport2Dto extends GenericCsvDto {

	private static final long serialVersionUID = -1018976042050707237L;

	public enum Columns {
		AREA_KEY, DELIVERY_ROUND, TOUR_NUMBER, DELIVERER_NUMBER, MOBILE, TOUR_DATE, START_WEIGHT,
		STOP_DURATION, TIME_WINDOW_START, TIME_WINDOW_END, IMPORT_ORDER, INFORMATION,
		EXTERNAL_PREFIX, EXTERNAL_STOP_NUMBER, STOP_TIME, AREA_LAYER
	}

	private boolean hasCustomer;
	private Long customerAreaLayerId;
	private boolean createMissingParcels;
	private String serviceNumber;
	private Map<String, String> serviceValues;

	public boolean isHasCustomer() {
		return hasCustomer;
	}

	public void setHasCustomer(boolean hasCustomer) {
		this.hasCustomer = hasCustomer;
	}

	public Long getCustomerAreaLayerId() {
		return customerAreaLayerId;
	}

	public void setCustomerAreaLayerId(Long customerAreaLayerId) {
		this.customerAreaLayerId = customerAreaLayerId;
	}

	public boolean isCreateMissingParcels() {
		return createMissingParcels;
	}

	public void setCreateMissingParcels(boolean createMissingParcels) {
		this.createMissingParcels = createMissingParcels;
	}

	public String getServiceNumber() {
		return serviceNumber;
	}

	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	public Map<String, String> getServiceValues() {
		return serviceValues;
	}

	public void setServiceValues(Map<String, String> serviceValues) {
		this.serviceValues = serviceValues;
	}
}
