/*
 * Renders a set of area objects onto one map image for offer printouts. printAreaObjectsInOnePage
 * gathers the parcel points of the areas and builds a fresh NavigatorPanel through
 * createPrintNavigatorPanel, with an OSM background renderer and an AreaLayerRenderer. It then
 * temporarily swaps that renderer's buckets model and print-type decider so that only the given
 * areas are drawn. Each area's outline is the convex hull of its parcels' points. Subclasses
 * implement printOffer from OfferPrinter and can call printAreaObjectsInOnePage to embed the map.
 */
package de.alrevio.peppergis.offer.print;

import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.NotThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRendererPrintTypeDecider;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.simplebasearea.print.AreaPrintAreaLayerPrintTypeDecider;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.PolygonGeomExtractor;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Holds no fields; each printAreaObjectsInOnePage call builds its own panel and renderer.
 */
public abstract class AbstractOfferPrinterImpl<T extends Model> implements
		OfferPrinter<T> {

	/**
	 * Builds the offscreen panel and its area renderer and returns both, because the caller needs
	 * the renderer to swap its buckets model. The OSM renderer is added before the area renderer.
	 */
	private Tupel<NavigatorPanel, AreaLayerRenderer> createPrintNavigatorPanel(
			int width, int height, final ModelEnviroment modelEnviroment,
			Date date) {
		NotThreadingOsmNavigatorRenderer osmNavigatorRenderer = new NotThreadingOsmNavigatorRenderer(
				ModelEnviroment.getProperties());
		NavigatorPanel printNavigatorPanel = new NavigatorPanel(0.0, 0.0,
				OpenStreetmapViewFactory.INSTANCE, null);
		printNavigatorPanel.addRenderer(osmNavigatorRenderer);
		// Each side is reduced by DPI divided by INCH_PER_CM and then doubled, so the panel is
		// rendered at twice the reduced target size.
		printNavigatorPanel
				.setSize(
						(int) ((width - PdfCreatorImpl.DPI.intValue() / PdfCreatorImpl.INCH_PER_CM.doubleValue()) * 2),
						(int) ((height - PdfCreatorImpl.DPI.intValue() / PdfCreatorImpl.INCH_PER_CM.doubleValue()) * 2));
		// Called after setSize so that the transform is computed for the new size before the
		// coordinate factory is taken from the panel below.
		printNavigatorPanel.forceCalcTransform();
		final PolygonGeomExtractor<AreaObjectModel> geomExtractor = new PolygonGeomExtractor<AreaObjectModel>() {

			// The outline is the convex hull of the parcel geometries that are non-null and not a
			// null point. It returns null when GeoUtils rejects the point count, so such an area
			// gets no polygon.
			@Override
			public ImmutablePolygonKind getGeom(
					AreaObjectModel areaObjectModelProxy) {
				List<ImmutablePoint> points = new ArrayList<ImmutablePoint>(
						areaObjectModelProxy.countAreaObjectParcelRel());
				for (AreaObjectParcelRelModel areaObjectParcelRelModel : areaObjectModelProxy
						.iterableAreaObjectParcelRel()) {
					ParcelModel parcel = areaObjectParcelRelModel.getParcel();
					if (parcel != null) {
						ImmutablePoint geom = parcel.getGeom();
						if (geom != null && !GeoUtil.isNullPoint(geom)) {
							points.add(geom);
						}
					}
				}
				try {
					return GeoUtils.getConvexHull(points);
				} catch (IllegalPointCountException e) {
					return null;
				}
			}

			// Overlap reduction is not supported: the setter ignores its argument and the getter
			// always returns false.
			@Override
			public void setReduceOverlappings(boolean reducePolygons) {
			}

			@Override
			public boolean isReduceOverlappings() {
				return false;
			}

			/**
			 * prefetches proxied parcels before the geometries are computed
			 */
			@Override
			public Map<AreaObjectModel, ImmutablePolygonKind> getGeoms(
					Collection<AreaObjectModel> models) {
				// Collects proxied parcels from all models into a set, so each is fetched once in
				// a single fetchModels call before the default getGeoms reads their geometries
				// through getGeom.
				Set<ParcelModel> parcels = new HashSet<ParcelModel>();
				for (AreaObjectModel area : models) {
					for (AreaObjectParcelRelModel aopr : area
							.iterableAreaObjectParcelRel()) {
						ParcelModel parcel = aopr.getParcel();
						if (parcel != null && parcel.isProxy()) {
							parcels.add(parcel);
						}
					}
				}
				// Skips the remote call when no parcel is proxied.
				if (!parcels.isEmpty()) {
					modelEnviroment.getAllCaller().getCommonCaller()
							.fetchModels(parcels, false);
				}
				return PolygonGeomExtractor.super.getGeoms(models);
			}

		};
		DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> defaultGeoObjectBucketsModel = new DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
				printNavigatorPanel.getCoordinateFactory(), geomExtractor);
		// The renderer gets the same extractor as its buckets model, plus all area attribute value
		// descriptors fetched up front.
		AreaLayerRenderer areaLayerRenderer = AreaLayerRenderer
				.createDefaultAreaLayerRenderer(
						"OfferPrinter",
						defaultGeoObjectBucketsModel,
						geomExtractor,
						"offer",
						modelEnviroment,
						10000d,
						25,
						false,
						printNavigatorPanel,
						DateProvider.NOW_DATE_PROVIDER,
						modelEnviroment.getAllCaller().getAreaCaller()
								.fetchAllAreaAttributeValueDescriptors());
		printNavigatorPanel.addRenderer(areaLayerRenderer);
		return new Tupel<NavigatorPanel, AreaLayerRenderer>(printNavigatorPanel,
				areaLayerRenderer);
	}

	/**
	 * Returns one image showing all given areas, centered on their parcel points. The renderer's
	 * buckets model, emphasize-selected flag and print-type decider are replaced for painting and
	 * reset in finally, even when painting throws InterruptedException.
	 */
	protected Image printAreaObjectsInOnePage(
			Collection<AreaObjectModel> areaObjectModels, int width, int height,
			ModelEnviroment modelEnviroment, Date date)
			throws InterruptedException {
		// Only parcels with a usable point contribute, using the same filter as getGeom.
		Collection<Coordinate> coordinates = new ArrayList<Coordinate>();
		for (AreaObjectModel areaObjectModel : areaObjectModels) {
			for (AreaObjectParcelRelModel areaObjectParcelRelModel : areaObjectModel
					.iterableAreaObjectParcelRel()) {
				ParcelModel parcel = areaObjectParcelRelModel.getParcel();
				if (parcel != null) {
					ImmutablePoint geom = parcel.getGeom();
					if (geom != null && !GeoUtil.isNullPoint(geom)) {
						coordinates.add(geom.getCoordinate());
					}
				}
			}
		}

		Tupel<NavigatorPanel, AreaLayerRenderer> navigatorPanelAndRenderer = createPrintNavigatorPanel(
				width, height, modelEnviroment, date);
		NavigatorPanel navigatorPanel = navigatorPanelAndRenderer.getElement1();
		AreaLayerRenderer areaLayerRenderer = navigatorPanelAndRenderer
				.getElement2();

		GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> regularBucketsModel = areaLayerRenderer
				.getBucketsModel();
		AreaLayerRendererPrintTypeDecider areaLayerRendererPrintTypeDecider = areaLayerRenderer
				.getAreaLayerRendererPrintTypeDecider();
		try {
			// Its extractor computes the same convex hull as the one in createPrintNavigatorPanel,
			// but without the parcel prefetch.
			DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = new DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>(
					navigatorPanel.getCoordinateFactory(),
					new GeomExtractor<AreaObjectModel, ImmutablePolygonKind>() {

						@Override
						public ImmutablePolygonKind getGeom(
								AreaObjectModel areaObjectModelProxy) {
							List<ImmutablePoint> points = new ArrayList<ImmutablePoint>(
									areaObjectModelProxy
											.countAreaObjectParcelRel());
							for (AreaObjectParcelRelModel areaObjectParcelRelModel : areaObjectModelProxy
									.iterableAreaObjectParcelRel()) {
								ParcelModel parcel = areaObjectParcelRelModel
										.getParcel();
								if (parcel != null) {
									ImmutablePoint geom = parcel.getGeom();
									if (geom != null
											&& !GeoUtil.isNullPoint(geom)) {
										points.add(geom);
									}
								}
							}
							try {
								return GeoUtils.getConvexHull(points);
							} catch (IllegalPointCountException e) {
								return null;
							}
						}
					});
			// Ignores the requested bounds and always returns the given areas, so exactly these
			// are drawn whatever the visible extent.
			bucketsModel
					.setFetchCallback(new BucketsFetchCallback<AreaObjectModel, ImmutablePolygonKind>() {

						@Override
						public Collection<AreaObjectModel> fetch(
								Coordinate topLeft, Coordinate bottomRight) {
							return areaObjectModels;
						}
					});
			areaLayerRenderer.setBucketsModel(bucketsModel);
			// Selection emphasis is off in the printout; finally turns it back on.
			areaLayerRenderer.setEmphasizeSelected(false);
			areaLayerRenderer
					.setAreaLayerRendererPrintTypeDecider(new AreaPrintAreaLayerPrintTypeDecider(
							true));

			// Fits the view to the parcel coordinates before painting.
			navigatorPanel.center(coordinates, 1, true);
			navigatorPanel.paintImage();
			return getImageFromNavigatorPanel(navigatorPanel);
		} finally {
			// Restores the buckets model and decider that were captured before the try.
			areaLayerRenderer.setBucketsModel(regularBucketsModel);
			areaLayerRenderer.setEmphasizeSelected(true);
			areaLayerRenderer
					.setAreaLayerRendererPrintTypeDecider(areaLayerRendererPrintTypeDecider);
		}
	}

	/**
	 * Renders the panel again and returns that image.
	 */
	private Image getImageFromNavigatorPanel(NavigatorPanel printNavigatorPanel)
			throws InterruptedException {
		return printNavigatorPanel.paintImage();
	}
}
