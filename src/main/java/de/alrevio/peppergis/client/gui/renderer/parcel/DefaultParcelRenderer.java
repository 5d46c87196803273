/*
 * Draws parcels on a navigator map as red circles, loading them in buckets for the area being
 * shown. Parcels come from the street-net caller, and excluded parcels are removed before they
 * reach the bucket model. While the renderer is active and upp is within its bounds, the parcel
 * under the mouse also gets an info box. The box is returned as an extra on-top rendering placed
 * after the superclass's own on-top renderings.
 */
package de.alrevio.peppergis.client.gui.renderer.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.util.DrawUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.BucketsFetchCallback;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.swing.AbstractBucketNavigatorMouseManipulatorRenderer;
import de.alrevio.util.geo.swing.renderer.CirclePointRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.StringUtil;

public class DefaultParcelRenderer
		extends
		AbstractBucketNavigatorMouseManipulatorRenderer<ParcelModel, ImmutablePoint, GeomExtractor<ParcelModel, ImmutablePoint>> {

	/**
	 * Shared by the bucket model and the superclass, so both place a parcel at the point returned
	 * by getGeom.
	 */
	private static final GeomExtractor<ParcelModel, ImmutablePoint> GEOM_EXTRACTOR = new GeomExtractor<ParcelModel, ImmutablePoint>() {

		@Override
		public ImmutablePoint getGeom(ParcelModel object) {
			return object.getGeom();
		}
	};

	public DefaultParcelRenderer(String name,
			final ModelEnviroment modelEnviroment, double maxUpp,
			NavigatorPanel navigatorPanel) {
		// Delegates with an empty exclusion set, so no parcel is filtered out.
		this(name, modelEnviroment, maxUpp, navigatorPanel,
				Collections.emptySet());

	}

	public DefaultParcelRenderer(String name,
			final ModelEnviroment modelEnviroment, double maxUpp,
			NavigatorPanel navigatorPanel, Set<ParcelModel> excludedParcels) {

		super(name, createBucketModel(modelEnviroment, excludedParcels), 0,
				maxUpp, null, null, createPointRenderer(), GEOM_EXTRACTOR,
				navigatorPanel);
	}

	private static PointRenderer<?, ParcelModel> createPointRenderer() {
		return new CirclePointRenderer<ParcelModel>(Color.RED, 100, 5);
	}

	protected static GeoObjectBucketsModel<ParcelModel, ImmutablePoint> createBucketModel(
			final ModelEnviroment modelEnviroment,
			final Set<ParcelModel> excludedParcels) {
		DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint> bucket = new DefaultGeoObjectBucketsModel<ParcelModel, ImmutablePoint>(
				1000,
				OpenStreetmapViewFactory.INSTANCE,
				GEOM_EXTRACTOR);
		bucket.setFetchCallback(new BucketsFetchCallback<ParcelModel, ImmutablePoint>() {

			@Override
			public Collection<ParcelModel> fetch(Coordinate topLeft,
					Coordinate bottomRight) {
				// Called by the bucket model with the corners of the area to load.
				Collection<ParcelModel> col = modelEnviroment.getAllCaller()
						.getStreetNetCaller()
						.fetchParcels(topLeft, bottomRight, false);
				// Exclusions are removed from the fetched collection itself, so fetchParcels must
				// return a modifiable collection. With a null or empty set this step is skipped.
				if (excludedParcels != null && !excludedParcels.isEmpty()) {
					col.removeAll(excludedParcels);
				}
				return col;
			}

		});
		return bucket;
	}

	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d,
			Point2D.Double realBoundaryBottomLeft,
			final Point2D.Double realBoundaryTopRight, final double upp) {
		// The superclass paints first. Its result is returned as-is unless a hover box is added on
		// top of it.
		final NavigatorRenderer.Paint sPaint = super.paintOnto(g2d,
				realBoundaryBottomLeft, realBoundaryTopRight, upp);
		// When the renderer is inactive, or upp is outside getMinUpp..getMaxUpp, no info box is
		// built. For example, with maxUpp 10 and upp 12 the superclass result is returned
		// unchanged.
		if (isActive()) {
			if (upp > getMaxUpp() || upp < getMinUpp()) {
				return sPaint;
			}
		} else {
			return sPaint;
		}
		@SuppressWarnings("unchecked")
		Collection<ParcelModel> hovers = getHover();
		if (hovers != null && !hovers.isEmpty()) {
			// Only the first hovered parcel gets a box, even when several are hovered.
			ParcelModel hover = hovers.iterator().next();
			OnTopRendering onTop = createOnTopRendering(hover, g2d, upp);
			if (onTop != null) {
				// Builds a new list so the superclass's list is left untouched, and keeps its
				// refresh flag.
				List<OnTopRendering> nOntops = new ArrayList<OnTopRendering>(
						sPaint.getOnTops().size() + 1);
				nOntops.addAll(sPaint.getOnTops());
				nOntops.add(onTop);
				return new NavigatorRenderer.Paint(nOntops,
						sPaint.isNeedsRefresh());
			}
		}
		return sPaint;
	}

	private OnTopRendering createOnTopRendering(final ParcelModel parcel,
			final Graphics2D g2d, final double upp) {
		// A parcel without a point or coordinate gets no box.
		ImmutablePoint point = parcel.getGeom();
		if (point == null) {
			return null;
		}
		final Coordinate parcelCoordinate = point.getCoordinate();
		if (parcelCoordinate == null) {
			return null;
		} else {
			return new OnTopRendering() {
				@Override
				public void paint() {
					// Every size below scales with upp. At upp 2 the margin is 15.
					final double margin = 7.5 * upp;
					final StreetModel street = parcel.getStreet();
					// Any link from street to postcode, district or city may be missing. A null
					// link makes each later part null instead of throwing.
					final PostcodeDistrictRelationModel pdr = street == null ? null
							: street.getPostcodeDistrictRelation();
					final PostcodeModel postcode = pdr == null ? null : pdr
							.getPostcode();
					final DistrictModel district = pdr == null ? null : pdr
							.getDistrict();
					final CityModel city = district == null ? null : district
							.getCity();
					// The lines are: the import key, a blank spacer, street plus house number and
					// extension, and then, only if it is not blank, postcode, city and district in
					// parentheses.
					final List<String> infoBox = new LinkedList<String>();
					infoBox.add(parcel.getImportKey());
					infoBox.add("");
					StringBuilder streetLine = new StringBuilder();
					if (street != null) {
						streetLine.append(street.getName()).append(" ");
					}
					streetLine
							.append(StringUtil.nullToEmpty(parcel
									.getHouseNumber())).append(
									StringUtil.nullToEmpty(parcel
											.getHouseNumberExtension()));
					infoBox.add(streetLine.toString());

					final StringBuilder postcodeLine = new StringBuilder();
					if (postcode != null) {
						postcodeLine.append(postcode.getName()).append(" ");
					}
					if (city != null) {
						postcodeLine.append(city.getName());
					}
					if (district != null) {
						postcodeLine.append(" (").append(district.getName())
								.append(")");
					}

					final String pLine = postcodeLine.toString();
					if (!StringUtil.isBlank(pLine)) {
						infoBox.add(pLine);
					}

					Coordinate ref = getNavigatorPanel().getCoordinateFactory()
							.createCoordinate(parcelCoordinate);
					double left = ref.getX();
					double top = ref.getY();
					Rectangle2D.Double rectangleOfBox = new Rectangle2D.Double();
					// Height is 2.5 margins per line, and width is FormUtil.getMaxWordCount times
					// 1.2 margins. For example, four lines at margin 15 make a box 150 high.
					rectangleOfBox.height = infoBox.size() * margin * 2.5;
					rectangleOfBox.width = FormUtil.getMaxWordCount(infoBox)
							* margin * 1.2;
					rectangleOfBox.x = left;
					// The box's top edge sits at the parcel's y and it extends downward, matching
					// the text lines placed below that point.
					rectangleOfBox.y = top - rectangleOfBox.height;
					RendererNode node = new RendererNode(null, null, margin);
					DrawUtil.drawShape(g2d, rectangleOfBox, node, margin / 10);
					double marginTop = 0;
					for (String info : infoBox) {
						// Lines start two margins below the top and are spaced two margins apart,
						// so the third line sits at top minus 6 margins.
						Coordinate coordinate = getCoordinateFactory()
								.createCoordinate(left, top - margin * 2
										- marginTop);
						RendererNode n = new RendererNode(info, coordinate,
								margin * 0.75);
						n.setFontground(Color.BLACK);
						DrawUtil.drawText(g2d, getCoordinateFactory(), n);
						marginTop += margin * 2;
					}

				}
			};
		}
	}
}
