/*
 * Holds the settings of a POI CSV import on top of the column mapping from GenericCsvDto. Columns
 * names the fields a CSV column can be mapped to, and the five other fields are plain values with
 * a getter and setter each, all null until set.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.type.PoiType;

import org.ralsarix.math.projection.CoordinateFactory;

/**
 * CSV import of POIs: the column mapping, the projection of the coordinates, and the area layer,
 * POI type, service and delivery round the POIs get.
 */
public class PoiCsvImportDto extends GenericCsvDto {

	private static final long serialVersionUID = -3347008253860634711L;

	/**
	 * Enum constants serialize by name, so renaming one breaks reading objects serialized under
	 * the old name.
	 */
	public enum Columns {
		DELETE, POI_NUMBER, NAME, INFORMATION, IMAGE_NAME, AREAOBJECT_NAME,
		AREAOBJECT_FIRST_PICK_POINT, AREAOBJECT_LAST_PICK_POINT, PARKING_INFORMATION,
		DELIVERER_INFORMATION, POI_TYPE
	}

	/**
	 * An enum from CoordinateFactory, so only its predefined projections can be chosen, whereas
	 * GeoTrackCsvImportDto names one by a free String.
	 */
	private CoordinateFactory.Projections coordinateFactory;
	private AreaLayerDto areaLayer;
	private PoiType poiType;
	private ServiceDto service;
	private DeliveryRoundDto deliveryRound;

	public CoordinateFactory.Projections getCoordinateFactory() {
		return coordinateFactory;
	}

	public void setCoordinateFactory(CoordinateFactory.Projections coordinateFactory) {
		this.coordinateFactory = coordinateFactory;
	}

	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public PoiType getPoiType() {
		return poiType;
	}

	public void setPoiType(PoiType poiType) {
		this.poiType = poiType;
	}

	public ServiceDto getService() {
		return service;
	}

	public void setService(ServiceDto service) {
		this.service = service;
	}

	public DeliveryRoundDto getDeliveryRound() {
		return deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}
}
