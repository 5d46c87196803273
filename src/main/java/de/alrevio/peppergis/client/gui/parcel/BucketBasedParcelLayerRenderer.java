/*
 * Paints parcel points for the visible map area and opens a parcel dialog when the user
 * double-clicks near one. Parcels come from a bucket model that fetches them through the street
 * net caller for requested coordinate ranges. Painting is skipped when zoomed out beyond MAXUPP
 * and can be narrowed to one parcel type through setParcelType, which triggers a repaint.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.AbstractLayerRenderer;
import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.LinkedList;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorRenderer;

public class BucketBasedParcelLayerRenderer extends AbstractLayerRenderer {

    /**
     * Map units per pixel above which no parcels are drawn or looked up for painting.
     */
    private static final double MAXUPP = 10d;

    private DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint> bucket;

    private ParcelType parcelType;
    private DateProvider dateProvider;

    public BucketBasedParcelLayerRenderer(Component parent, final ModelEnviroment modelEnviroment, boolean active,
	    DateProvider dateProvider) {
	this(parent, modelEnviroment, active, false, dateProvider);
    }

    public BucketBasedParcelLayerRenderer(Component parent, final ModelEnviroment modelEnviroment, boolean active,
	    boolean withIndex, DateProvider dateProvider) {
	super(active, withIndex, parent, modelEnviroment);

	this.dateProvider = dateProvider;

	// Buckets are keyed in the OpenStreetMap view projection and locate each parcel by its point
	// geometry.
	bucket = new DefaultGeoObjectBucketsModel<>(OpenStreetmapViewFactory.INSTANCE, new GeomExtractor<ParcelModel, ImmutablePoint>() {

	    @Override
	    public ImmutablePoint getGeom(ParcelModel object) {
		return object.getGeom();
	    }
	});

	bucket.setFetchCallback(new BucketsFetchCallback<ParcelModel, ImmutablePoint>() {

	    @Override
	    public Collection<ParcelModel> fetch(Coordinate topLeft, Coordinate bottomRight) {
		// Called by the bucket model for areas it has not loaded yet; parcels are fetched for the
		// given corner coordinates.
		return getModelEnviroment().getAllCaller().getStreetNetCaller().fetchParcels(topLeft, bottomRight, false);
	    }
	});
    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	// At coarse zoom, e.g. upp 20, an empty paint is returned without querying the buckets.
	if (upp > MAXUPP)
	    return NavigatorRenderer.Paint.EMPTY;
	CoordinateFactory factory = navigatorPanel.getCoordinateFactory();
	ImmutablePoint bottomLeft = ImmutableGeoObjectFactory
		.createImmutablePoint(factory.createCoordinate(realBoundaryBottomLeft));
	ImmutablePoint topRight = ImmutableGeoObjectFactory
		.createImmutablePoint(factory.createCoordinate(realBoundaryTopRight));
	Geometries<ParcelModel> geoms = bucket.findObjects(bottomLeft, topRight);
	Collection<ParcelModel> parcels = geoms.getGeometries();
	Collection<ParcelModel> filtered;
	// A null parcel type means no filtering; otherwise only parcels whose type is the selected one
	// are drawn.
	if (parcelType == null)
	    filtered = parcels;
	else {
	    filtered = new LinkedList<>();
	    parcels.forEach(parcel -> {
		if (parcel.getType() == parcelType)
		    filtered.add(parcel);
	    });
	}
	DefaultPointRenderer pointRenderer = new DefaultPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(),
		getModelEnviroment());
	// Equals 10 * upp^0.8, so the margin grows slower than the zoom: upp 1 gives 10, upp 10 gives
	// about 63.1.
	double margin = 10d * Math.pow(upp, -0.2d) * upp;
	if (parcels != null)
	    pointRenderer.drawBuildings(filtered, margin, navigatorPanel.getCoordinateFactory(), Color.WHITE, withIndex,
		    null);
	postPaintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
	// The bucket result tells the panel whether another paint is needed, e.g. while fetched data
	// is still arriving.
	return new NavigatorRenderer.Paint(geoms.isNeedsRefresh());
    }

    @Override
    public void mouseClickFinished(int x, int y, int clickCount, int modifiers, MouseButton mouseButton) {
	// Without a model environment, double-clicks do nothing.
	if (modelEnviroment != null) {
	    if (clickCount > 1) {
		Point2D point = navigatorPanel.getReal(x, y);
		CoordinateFactory factory = navigatorPanel.getCoordinateFactory();
		ImmutablePoint imPoint = ImmutableGeoObjectFactory
			.createImmutablePoint(factory.createCoordinate(point));
		// Searches within 50 pixels worth of map units around the click, e.g. 100 units at upp 2.
		Geometries<ParcelModel> geoms = bucket.findObjects(imPoint, 50 * navigatorPanel.getUpp());
		Collection<ParcelModel> parcels = geoms.getGeometries();
		// The first parcel returned by the search is taken as the candidate.
		ParcelModel nearestParcel = parcels.isEmpty() ? null
			: parcels.iterator().next();
		if (nearestParcel != null) {
		    Point2D pixelPosition = navigatorPanel.getPixel(nearestParcel.getGeom().getCoordinate());
		    // The dialog opens only if the candidate's marker lies closer than 10 pixels to the
		    // click.
		    if (pixelPosition.distance(x, y) < 10) {
			ParcelDialog parcelDialog = new ParcelDialog(super.getParentWindow(), nearestParcel,
				Dialog.ModalityType.APPLICATION_MODAL, modelEnviroment, false, dateProvider) {

			    private static final long serialVersionUID = -2086369821064315587L;

			    @Override
			    protected boolean isExternalEditEnabled() {
				return super.isExternalEditEnabled();
			    }
			};
			parcelDialog.setVisible(true);
		    }
		}
	    }
	}
    }

    @Override
    public String getName() {
	return "ParcelLayerRenderer";
    }

    @Override
    public void close() {
	// empty block

    }

    /**
     * Changing the filter repaints at once; passing null shows all parcel types again.
     */
    public void setParcelType(ParcelType pt) {
	this.parcelType = pt;
	navigatorPanel.repaint(1);
    }

}
