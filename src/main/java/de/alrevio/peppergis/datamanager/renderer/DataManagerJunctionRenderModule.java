/*
 * Draws short connector lines from a model's location to the route segments its parcel uses, one
 * lookup per selected vehicle type. The selected types are mutable state held in an EnumSet, and
 * the module is active only while that set is non-empty. render resolves the model to a location
 * wrapper for the current date. A preprocessor then groups the selected types by the segment each
 * one maps to, and one line is drawn per segment. The line style depends on how many types share
 * that segment: solid for one, two-colour dashed for two, and triple-dashed for three or more.
 */
package de.alrevio.peppergis.datamanager.renderer;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineColorRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.TripleDashLineColorRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.util.datatypes.Tupel;

public class DataManagerJunctionRenderModule {

	/**
	 * Starts empty, so a new module is inactive. getTypes hands out this same set, so callers can
	 * change it directly.
	 */
	private EnumSet<RouteVehicleType> types;

	private ModelEnviroment modelEnvironment;

	public DataManagerJunctionRenderModule(ModelEnviroment modelEnvironment) {
		this.modelEnvironment = modelEnvironment;
		types = EnumSet.noneOf(RouteVehicleType.class);
	}

	public void render(Graphics2D graphics2d, double upp, Model model) {
		// The location is resolved for the current time. A model with no wrapper or no parcel
		// draws nothing.
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(model, new Date(), false, false);
		ParcelModel parcel = (locationWrapper == null) ? null : locationWrapper
				.getParcel();
		if (parcel != null) {
			// The preprocessor reads types only in its constructor, so later changes to the set
			// affect only later render calls.
			LocationJunctionPreProcessor preProcessor = new LocationJunctionPreProcessor(
					locationWrapper, types, modelEnvironment);
			renderInternal(graphics2d, upp, preProcessor);
		}
	}

	private void renderInternal(Graphics2D graphics2d, double upp,
			AbstractJunctionPreProcessor<? extends Object> preProcessor) {
		// Each map entry is one distinct segment, and its value holds every selected type that
		// maps to that segment.
		for (Map.Entry<SegmentModel, EnumSet<RouteVehicleType>> entry : preProcessor
				.getSegmentTypeEntries()) {
			renderInternal(graphics2d, upp, entry.getKey(),
					preProcessor.getLocationPoint(), entry.getValue());
		}
	}

	/**
	 * Reads the types in EnumSet iteration order, which is enum declaration order. A single type T
	 * gives the colour pair (c(T), c(T)) and a solid line. Two types give (c(first), c(second))
	 * and a dashed line. Three types also pass c(third) to the triple-dash renderer. Types after
	 * the third are ignored.
	 */
	private void renderInternal(Graphics2D graphics2d, double upp,
			SegmentModel segmentModel, ImmutablePoint locationPoint,
			EnumSet<RouteVehicleType> modeTypes) {

		Color baseColor = null;
		Tupel<Color, Color> colorTupel = null;
		AbstractLineRenderer lineRenderer = null;
		Iterator<RouteVehicleType> iterator = modeTypes.iterator();
		if (iterator.hasNext()) {
			baseColor = getColor(iterator.next());
			if (iterator.hasNext()) {
				colorTupel = new Tupel<Color, Color>(baseColor,
						getColor(iterator.next()));
				if (iterator.hasNext()) {
					lineRenderer = new TripleDashLineColorRenderer(upp, false,
							OpenStreetmapViewFactory.INSTANCE,
							getColor(iterator.next()));
				} else {
					lineRenderer = new DashLineColorRenderer(upp, false,
							OpenStreetmapViewFactory.INSTANCE);
				}
			} else {
				colorTupel = new Tupel<Color, Color>(baseColor, baseColor);
				lineRenderer = new SolidLineRenderer(upp, false,
						OpenStreetmapViewFactory.INSTANCE);
			}
		} else {
			// Entries built by the preprocessor always hold at least one type, so this return only
			// guards the empty case.
			return;
		}
		ImmutableLineString immutableLineString = segmentModel.getGeom();
		// The second element of the perpendicular result is taken as the end point on the
		// segment's geometry. The line runs from the location to that point.
		ImmutablePoint immutablePoint = GeoUtil.getShortestPerpendicular(
				locationPoint, immutableLineString).getElement2();
		AbstractImmutableGeoObject lineGeom = GeoUtils.getLineString(
				locationPoint, immutablePoint);
		// Only a line-string result is drawn. Any other geometry returned for the two points is
		// skipped.
		if (lineGeom instanceof ImmutableLineString) {
			lineRenderer.render(graphics2d,
					(ImmutableLineString) lineGeom,
					colorTupel,
					1f);
		}
	}

	/**
	 * Types without their own case fall back to the street colour.
	 */
	private static Color getColor(RouteVehicleType vehicleType) {
		switch (vehicleType) {
		case BIKE:
			return PeppergisConstants.BIKE_SEGMENT_COLOR;
		case FOOT:
			return PeppergisConstants.FOOT_SEGMENT_COLOR;
		case MOTORCAR:
			return PeppergisConstants.MOTOR_SEGMENT_COLOR;
		default:
			return PeppergisConstants.STREET_COLOR;
		}
	}

	public boolean isActive() {
		return !types.isEmpty();
	}

	public EnumSet<RouteVehicleType> getTypes() {
		return types;
	}

	/**
	 * setType(null) clears the set and adds nothing, which leaves the module inactive.
	 */
	public void setType(RouteVehicleType type) {
		clearType();
		addType(type);
	}

	public void clearType() {
		types.clear();
	}

	/**
	 * Null is ignored, so the set never holds null.
	 */
	public void addType(RouteVehicleType type) {
		if (type != null) {
			types.add(type);
		}
	}

	public void removeType(RouteVehicleType type) {
		if (type != null) {
			types.remove(type);
		}
	}

	/**
	 * Non-static, so each instance is tied to the enclosing module. The constructor calls
	 * getSegment and getImmutablePoint before any subclass field is initialised, so
	 * implementations must not rely on their own fields.
	 */
	private abstract class AbstractJunctionPreProcessor<M> {

		private Map<SegmentModel, EnumSet<RouteVehicleType>> segmentTypeMap;

		private ImmutablePoint locationPoint;

		public AbstractJunctionPreProcessor(M model,
				EnumSet<RouteVehicleType> types, ModelEnviroment modelEnvironment) {
			super();
			// Keys use SegmentModel equality, so equal segment objects returned for different
			// types merge into one entry.
			this.segmentTypeMap = new HashMap<SegmentModel, EnumSet<RouteVehicleType>>();
			SegmentModel segmentModel = null;
			for (RouteVehicleType vehicleType : types) {
				segmentModel = getSegment(model, vehicleType, modelEnvironment);
				if (segmentModel != null) {
					// The first type that maps to a segment creates its set, and later types join
					// it. For example, if BIKE and FOOT both resolve to segment S, the result is S
					// -> {BIKE, FOOT}. A type whose lookup returns null is dropped.
					if (segmentTypeMap.get(segmentModel) == null) {
						segmentTypeMap.put(segmentModel,
								EnumSet.of(vehicleType));
					}
					segmentTypeMap.get(segmentModel).add(vehicleType);
				}
			}
			locationPoint = getImmutablePoint(model);
		}

		public Set<Map.Entry<SegmentModel, EnumSet<RouteVehicleType>>> getSegmentTypeEntries() {
			return segmentTypeMap.entrySet();
		}

		public ImmutablePoint getLocationPoint() {
			return locationPoint;
		}

		protected abstract SegmentModel getSegment(M model,
				RouteVehicleType vehicleType, ModelEnviroment modelEnvironment);

		protected abstract ImmutablePoint getImmutablePoint(M model);
	}

	private class LocationJunctionPreProcessor extends
			AbstractJunctionPreProcessor<LocationWrapper> {

		public LocationJunctionPreProcessor(LocationWrapper model,
				EnumSet<RouteVehicleType> types, ModelEnviroment modelEnvironment) {
			super(model, types, modelEnvironment);
		}

		@Override
		protected SegmentModel getSegment(LocationWrapper model,
				RouteVehicleType vehicleType, ModelEnviroment modelEnvironment) {
			// The route segment is looked up from the wrapper's parcel for the given vehicle type.
			ParcelModel parcel = (model == null) ? null : model.getParcel();
			return ParcelModelUtil.getRouteSegment(parcel, vehicleType);
		}

		@Override
		protected ImmutablePoint getImmutablePoint(LocationWrapper model) {
			// The wrapper's geo location is the shared start point of every connector line for
			// this model.
			return model.getGeoLocation();
		}
	}
}
