package de.alrevio.peppergis.dto.importer;

import de.alrevio.logistic.type.ParcelType;

import org.ralsarix.math.projection.CoordinateFactory;

/**
 * CSV import of parcels: the column mapping, the projection the coordinates are given in and the
 * type of the new parcels.
 */
public class ParcelImportDto extends GenericCsvDto {

	private static final long serialVersionUID = 5159182927430968476L;

	public enum Columns {
		ID, MATCHING, DELETE, STATUS, SEGMENTEVALUATION, TYPE
	}

	private CoordinateFactory.Projections coordinateFactory;
	private ParcelType parcelType;

	public CoordinateFactory.Projections getCoordinateFactory() {
		return coordinateFactory;
	}

	public void setCoordinateFactory(CoordinateFactory.Projections coordinateFactory) {
		this.coordinateFactory = coordinateFactory;
	}

	public ParcelType getParcelType() {
		return parcelType;
	}

	public void setParcelType(ParcelType parcelType) {
		this.parcelType = parcelType;
	}
}
