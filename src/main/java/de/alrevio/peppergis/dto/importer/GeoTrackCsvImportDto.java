package de.alrevio.peppergis.dto.importer;

/**
 * CSV import of geo tracks: the columns beside the coordinates, and the projection the
 * coordinates are given in, by its constant name.
 */
public class GeoTrackCsvImportDto extends GenericCsvDto {

	private static final long serialVersionUID = -9107710036476087181L;

	public enum GeoTrackColumns {
		TOUR_NAME, ACCOUNT_NAME, TIME, GEOTRACK_TYPE
	}

	private String coordinateFactoryName;

	public String getCoordinateFactoryName() {
		return coordinateFactoryName;
	}

	public void setCoordinateFactoryName(String coordinateFactoryName) {
		this.coordinateFactoryName = coordinateFactoryName;
	}
}
