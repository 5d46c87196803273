/*
 * Builds import areas from point lists read by a CSV data creator. Before the base class processes
 * any record, prepareImportData converts each area's points to GeoDecimal100. It hands all point
 * sets at once, keyed by area key, to a convex hull reducer and stores the resulting polygon on
 * each record. The segment query of this worker uses the FREEHAND_HALF marker mode.
 */
package de.alrevio.peppergis.importer.area.worker;

import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto;
import de.alrevio.peppergis.importer.area.AreaFromConvexHullCsvImporter;
import de.alrevio.peppergis.importer.area.data.CoordinateAreaImportData;
import de.alrevio.peppergis.importer.area.worker.data.AreaFromConvexHullCsvImportDataCreator;
import de.alrevio.peppergis.importer.area.worker.data.PolygonImportDataCreator;
import de.alrevio.util.algorithm.overlaping.ConvexHullOverlapingPolygonReducer;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.GeoDecimal100Factory;

/**
 * Importer erstellt Gebiete aus den konvexen Hüllen der Koordinaten
 * eines CSV-Imports.
 *
 */
public class AreaFromConvexHullCsvImportWorker
		extends
		AbstractAreaFromPolygonMarkImportWorker<CoordinateAreaImportData, AreaFromConvexHullCsvImporter, AreaCsvObjectImportDto> {

	public AreaFromConvexHullCsvImportWorker(
			AreaFromConvexHullCsvImporter areaFromConvexHullCsvImporter) {
		super(areaFromConvexHullCsvImporter);
	}

	@Override
	protected Set<StreetModel> getAdditionalStreets(CoordinateAreaImportData t) {
		return Collections.emptySet();
	}

	@Override
	protected MarkerMode getMarkerMode() {
		return MarkerMode.FREEHAND_HALF;
	}

	@Override
	protected PolygonImportDataCreator<CoordinateAreaImportData, AreaCsvObjectImportDto> getImportDataCreator() {
		return AreaFromConvexHullCsvImportDataCreator.getInstance();
	}

	@Override
	protected void prepareImportData(Collection<CoordinateAreaImportData> areas) {
		super.prepareImportData(areas);

		// The map is keyed by area key; if two records share a key, the later points replace the
		// earlier ones and both records get the same polygon.
		Map<String, Collection<ImmutablePoint>> map = new HashMap<String, Collection<ImmutablePoint>>();

		// die Punkte jedes Gebiets werden in GeoDecimal100 umgerechnet
		for (CoordinateAreaImportData area : areas) {
			List<ImmutablePoint> points = area.getPoints();
			List<ImmutablePoint> transformedPoints = new ArrayList<ImmutablePoint>(
					points.size());
			for (ImmutablePoint point : points) {
				transformedPoints.add(point
						.getTransformed(GeoDecimal100Factory.INSTANCE));
			}
			map.put(area.getAreaKey(), transformedPoints);
		}
		// All areas go into one reducer run, so each resulting polygon can depend on the other
		// areas' points.
		ConvexHullOverlapingPolygonReducer<?> convexHullOverlappingPolygonReducer = ConvexHullOverlapingPolygonReducer
				.createConvexHullOverlapingPolygonReducer(map, 5, true, true);
		convexHullOverlappingPolygonReducer.start(false);
		Map<?, ImmutablePolygonKind> result = convexHullOverlappingPolygonReducer
				.getResult();

		for (CoordinateAreaImportData area : areas) {
			// A key missing from the result sets the record's polygon to null.
			ImmutablePolygonKind immutablePolygonKind = result.get(area
					.getAreaKey());
			area.setPolygon(immutablePolygonKind);
		}
	}
}
