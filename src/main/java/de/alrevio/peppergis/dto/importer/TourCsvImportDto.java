/*
 * Holds the settings of a tour or stop CSV import on top of the column mapping from GenericCsvDto:
 * the Columns a CSV column can be mapped to, a projection enum, a createDeliverer flag that is
 * false until set, and a service list that is null until set.
 */
package de.alrevio.peppergis.dto.importer;

import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tripel;

/**
 * CSV import of tours or stops: the column mapping, the projection of the coordinates, whether
 * unknown deliverers are created, and per service its number, name and values.
 */
public class TourCsvImportDto extends GenericCsvDto {

	private static final long serialVersionUID = -5604334794072098174L;

	/**
	 * A separate enum from the Columns of TourCsvImport2Dto, with more targets such as customer,
	 * phone, branch and service number; a constant of one cannot stand in for the other.
	 */
	public enum Columns {
		TIME_WINDOW_START, TIME_WINDOW_END, PARKING_INFORMATION, DELIVERER_INFORMATION,
		STOP_DURATION, STOP_NAME, DELIVERY_ROUND, AREA_LAYER, AREA_KEY, CUSTOMER_NUMBER,
		CUSTOMER_COMPANY_NAME, CUSTOMER_FIRST_NAME, CUSTOMER_LAST_NAME, MOBILE, PP_NR, INFORMATION,
		PHONE_NUMBER_1, FIRST_NAME_PHONE_NUMBER_1, LAST_NAME_PHONE_NUMBER_1, PHONE_NUMBER_2,
		FIRST_NAME_PHONE_NUMBER_2, LAST_NAME_PHONE_NUMBER_2, TOUR_NUMBER, DELIVERER_NUMBER,
		TOUR_DATE, START_WEIGHT, IMPORT_ORDER, BRANCH_NAME, SERVICE_NUMBER, STOP_TIME
	}

	private CoordinateFactory.Projections coordinateFactory;
	private boolean createDeliverer;
	/**
	 * A List, so two entries may carry the same service number; nothing here rejects duplicates,
	 * and the list is kept by reference.
	 */
	private List<Tripel<String, String, Map<String, String>>> serviceMap;

	public CoordinateFactory.Projections getCoordinateFactory() {
		return coordinateFactory;
	}

	public void setCoordinateFactory(CoordinateFactory.Projections coordinateFactory) {
		this.coordinateFactory = coordinateFactory;
	}

	public boolean isCreateDeliverer() {
		return createDeliverer;
	}

	public void setCreateDeliverer(boolean createDeliverer) {
		this.createDeliverer = createDeliverer;
	}

	public List<Tripel<String, String, Map<String, String>>> getServiceMap() {
		return serviceMap;
	}

	public void setServiceMap(List<Tripel<String, String, Map<String, String>>> serviceMap) {
		this.serviceMap = serviceMap;
	}
}
