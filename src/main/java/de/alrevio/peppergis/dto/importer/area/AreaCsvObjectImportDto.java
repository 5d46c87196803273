/*
 * Carries an area import from CSV. It holds the generic CSV content inherited from GenericCsvDto
 * plus a coordinate projection and a target area layer, both exposed through AreaObjectImportDto
 * so import code can treat it like the shapefile input.
 */
package de.alrevio.peppergis.dto.importer.area;

import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;

import org.ralsarix.math.projection.CoordinateFactory;

public class AreaCsvObjectImportDto extends GenericCsvDto implements AreaObjectImportDto {

	private static final long serialVersionUID = 286704124465974925L;

	/**
	 * Column names for each area's shortcut and display name.
	 */
	public enum Columns {
		AREA_SHORTCUT, DISPLAY_NAME;
	}

	private CoordinateFactory.Projections coordinateFactory;

	private AreaLayerDto layer;

	public void setCoordinateFactory(CoordinateFactory.Projections coordinateFactory) {
		this.coordinateFactory = coordinateFactory;
	}

	@Override
	public CoordinateFactory.Projections getCoordinateFactory() {
		return coordinateFactory;
	}

	public void setLayer(AreaLayerDto layer) {
		this.layer = layer;
	}

	@Override
	public AreaLayerDto getLayer() {
		return layer;
	}
}
