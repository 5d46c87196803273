/*
 * Rebuilds an area object's polygon from street segments. Each public entry point compares the
 * given segments with those already linked through the area object's gen-info segment model, then
 * passes the additions and removals to generateArea. generateArea detaches removed relations and
 * creates relations for new segments. It then rebuilds the polygon from the geometries of all
 * segments still linked and stores it once self-intersections are removed.
 */
package de.alrevio.peppergis.client.areagenerator;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectGenInfoModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenInfoModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectGenSegmentModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenSegmentModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectGenSegmentRelModel;
import de.alrevio.peppergis.client.model.area.AreaObjectGenSegmentRelModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.helper.StreetsegmentHelper;
import de.alrevio.util.algorithm.selfintersection.PolygonSelfIntersectionKiller;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.datatypes.ArrayHelper;

public class StreetsegmentAreaGenerator {
	/**
	 * Passed to createPolygon on every rebuild; stays null until setModelEnviroment is called.
	 */
	private ModelEnviroment modelEnviroment;
	public void setModelEnviroment(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;

	}

	/**
	 * Only segments not already linked are added, so passing the full current list plus one new
	 * segment adds just that one; maxSegmentCount is passed through to part building.
	 */
	public void createAreaGeometryAddSegments(AreaObjectModel currentAreaObject, Set<AreaObjectModel> changedAreaObjects, Collection<SegmentModel> segments, Integer maxSegmentCount) {
		AreaObjectGenSegmentModel data = getGeninfo(currentAreaObject);
		Set<SegmentModel> toaddSegments = new HashSet<>();
		Set<SegmentModel> known = AreaObjectModelUtil.getKnownSegments(data);
		for (SegmentModel side : segments) {
			if (!known.contains(side))
				toaddSegments.add(side);
		}
		generateArea(currentAreaObject, changedAreaObjects, toaddSegments, null, maxSegmentCount);
	}

	/**
	 * Only segments that are currently linked are scheduled for removal; segments in the input
	 * that are not linked are ignored.
	 */
	public void createAreaGeometryRemoveSegments(AreaObjectModel currentAreaObject, Set<AreaObjectModel> changedAreaObjects, Collection<SegmentModel> segments, Integer maxSegmentCount) {
		AreaObjectGenSegmentModel data = getGeninfo(currentAreaObject);

		Set<SegmentModel> todelSegments = new HashSet<>();
		Set<SegmentModel> known = AreaObjectModelUtil.getKnownSegments(data);
		for (SegmentModel side : segments) {
			if (known.contains(side))
				todelSegments.add(side);
		}
		generateArea(currentAreaObject, changedAreaObjects, null, todelSegments, maxSegmentCount);
	}

	/**
	 * Makes the linked set match the given segments: with known {A, B} and input {B, C}, C is
	 * added and A is removed, while B keeps its existing relation.
	 */
	public void createAreaGeometryReplaceSegments(AreaObjectModel currentAreaObject, Set<AreaObjectModel> changedAreaObjects, Collection<SegmentModel> segments, Integer maxSegmentCount) {
		AreaObjectGenSegmentModel data = getGeninfo(currentAreaObject);

		Set<SegmentModel> todelSegments = new HashSet<>();
		Set<SegmentModel> toaddSegments = new HashSet<>();
		Set<SegmentModel> known = AreaObjectModelUtil.getKnownSegments(data);
		for (SegmentModel side : segments) {
			if (!known.contains(side))
				toaddSegments.add(side);
		}

		for (SegmentModel side : known) {
			if (!segments.contains(side))
				todelSegments.add(side);
		}
		generateArea(currentAreaObject, changedAreaObjects, toaddSegments, todelSegments, maxSegmentCount);
	}
	/**
	 * When the area object has no gen info yet, builds one holding a fresh segment model and sets
	 * the area object on it; the returned model is then read through the area object's own
	 * getGenInfo, not from the local variable.
	 */
	private AreaObjectGenSegmentModel getGeninfo(AreaObjectModel currentAreaObject) {
		AreaObjectGenInfoModel geninfo = currentAreaObject.getGenInfo();
		if (geninfo == null) {
			geninfo = new AreaObjectGenInfoModelImpl();
			geninfo.setAreaObject(currentAreaObject);
			AreaObjectGenSegmentModel gensegment = new AreaObjectGenSegmentModelImpl();
			geninfo.setAreaObjectGenSegment(gensegment);
		}

		return currentAreaObject.getGenInfo().getAreaObjectGenSegment();
	}

	private void generateArea(AreaObjectModel currentAreaObject, Set<AreaObjectModel> changedAreaObjects, Set<SegmentModel> toaddSegments, Set<SegmentModel> todelSegments, Integer maxSegmentCount) {
		// With nothing to add or remove, no polygon is rebuilt and the stored geometry stays as it
		// is.
		if (ArrayHelper.isEmpty(toaddSegments) && ArrayHelper.isEmpty(todelSegments))
			return;
		// segments
		AreaObjectGenSegmentModel segmentInfo = currentAreaObject.getGenInfo().getAreaObjectGenSegment();
		Set<SegmentModel> knownSegments = AreaObjectModelUtil.getKnownSegments(segmentInfo);
		// The relations are copied into a separate set so the removal loop walks a snapshot while
		// relations are detached from segmentInfo.
		Set<AreaObjectGenSegmentRelModel> existingsegments = new HashSet<>();
		for (AreaObjectGenSegmentRelModel rel : segmentInfo.iterableSegments())
			existingsegments.add(rel);

		for (AreaObjectGenSegmentRelModel existing : existingsegments) {
			SegmentModel segment = existing.getSegment();
			// A removed relation has both its links cleared and is marked for deletion in the
			// change set.
			if (todelSegments != null && todelSegments.contains(segment)) {
				existing.setGenInfoSegment(null);
				existing.setSegment(null);
				ChangeSet.delete(existing);
				knownSegments.remove(segment);
			}
		}
		if (toaddSegments != null) {
			for (SegmentModel segment : toaddSegments) {
				// New relations are linked only through their setters; they are not kept in any
				// local collection.
				AreaObjectGenSegmentRelModelImpl rel = new AreaObjectGenSegmentRelModelImpl();
				rel.setSegment(segment);
				rel.setGenInfoSegment(segmentInfo);
			}
		}
		// Creating Polygon
		ImmutablePolygonKind polygon = createPolygon(segmentInfo, modelEnviroment, maxSegmentCount);

		// The polygon is built from every relation still linked after the removals and additions;
		// when it is null the self-intersection step is skipped and null is stored as the
		// geometry.
		if (polygon != null) {
			PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(polygon);

			polygonSelfIntersectionKiller.start(false);
			polygon = polygonSelfIntersectionKiller.getResult();
		}

		currentAreaObject.setGeom(polygon);
	}

	/**
	 * Returns null when there is no segment info or no part; a single part is returned unbuffered.
	 */
	private static ImmutablePolygonKind createPolygon(AreaObjectGenSegmentModel segmentInfo, ModelEnviroment modelEnviroment, Integer maxSegmentCount) {
		if (segmentInfo == null)
			return null;
		// Starts null and is taken from the first part only once at least two parts exist, because
		// only the merge path needs a reference scale.
		CoordinateFactory coordinateFactory = null;
		// A set, so segments with equal geometries contribute a single line string.
		Set<ImmutableLineString> lineStrings = new HashSet<>(segmentInfo.countSegments());
		for (AreaObjectGenSegmentRelModel rel : segmentInfo.iterableSegments()) {
			lineStrings.add(rel.getSegment().getGeom());
		}
		// The helper groups the segment lines into polygon parts, bounded by maxSegmentCount.
		Collection<ImmutablePolygon> parts = StreetsegmentHelper.getParts(lineStrings, maxSegmentCount);
		if (parts.isEmpty())
			return null;
		if (parts.size() == 1)
			return parts.iterator().next();

		// Two or more parts are present here; the empty and single cases have returned above.
		if (coordinateFactory == null)
			coordinateFactory = parts.iterator().next().getCoordinateFactory();

		// several parts are merged and slightly buffered to join them
		ImmutablePolygonKind immutableMultiPolygon = GeoUtils.createImmutableMultiPolygon(parts);
		// The buffer distance is a tenth of the coordinate factory's reference scale, so a
		// reference scale of 5 gives 0.5; the buffered result is cast back to
		// ImmutablePolygonKind.
		double b = coordinateFactory.getRefScale() / 10;
		return (ImmutablePolygonKind) immutableMultiPolygon.buffer(b);

	}

}
