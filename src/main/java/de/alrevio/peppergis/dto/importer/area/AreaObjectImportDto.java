/*
 * Common contract for area import inputs, giving import code the coordinate projection and the
 * target layer whether the source is CSV or shapefile.
 */
package de.alrevio.peppergis.dto.importer.area;

import de.alrevio.peppergis.dto.area.AreaLayerDto;

import java.io.Serializable;

import org.ralsarix.math.projection.CoordinateFactory;

public interface AreaObjectImportDto extends Serializable {

	public CoordinateFactory.Projections getCoordinateFactory();
	
	public AreaLayerDto getLayer();
}
