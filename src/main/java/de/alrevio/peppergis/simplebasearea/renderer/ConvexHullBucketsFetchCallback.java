/*
 * Supplies area objects to a bucket-based geometry model: for each requested rectangle it asks the
 * area caller for the objects of one area layer that are found by parcel coordinates. Ids in the
 * excluded collection are left out. Each fetch reads the manager's selected date anew, so a date
 * change affects the fetches that follow it.
 */
package de.alrevio.peppergis.simplebasearea.renderer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.BucketsFetchCallback;

import java.util.Collection;

import org.ralsarix.math.projection.Coordinate;

public class ConvexHullBucketsFetchCallback implements BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind> {

	private AreaLayerModel areaLayer;
	/**
	 * Null when the three-argument constructor is used. It is passed to the fetch unchanged.
	 */
	private Collection<Long> excludedIds;
	private ModelEnviroment modelEnviroment;
	private TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager;

	public ConvexHullBucketsFetchCallback(ModelEnviroment modelEnviroment, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, AreaLayerModel areaLayer) {
		this(modelEnviroment, temporaryAreaObjectParcelRelationManager, areaLayer, null);
	}

	public ConvexHullBucketsFetchCallback(ModelEnviroment modelEnviroment, TemporaryAreaObjectParcelRelationManager temporaryAreaObjectParcelRelationManager, AreaLayerModel areaLayer, Collection<Long> excludedIds) {
		this.modelEnviroment = modelEnviroment;
		this.temporaryAreaObjectParcelRelationManager = temporaryAreaObjectParcelRelationManager;
		this.areaLayer = areaLayer;
		this.excludedIds = excludedIds;
	}

	@Override
	public Collection<AreaObjectModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
		// The date is read at call time rather than stored, so buckets fetched before and after a
		// date change can come from different dates.
		return modelEnviroment.getAllCaller().getAreaCaller().fetchAreaObjectsByParcelCoordinatesWithoutIds(areaLayer, topLeft, bottomRight, excludedIds, temporaryAreaObjectParcelRelationManager.getSelectedDate());
	}

}
