/*
 * Lets the user pick from a given collection of parcels, which are listed in the parcel list and
 * drawn as red points on the location pane's map. The selected parcel is left out of the red
 * drawing, and a map click resolves to the nearest parcel in meters with no distance limit.
 * addParcel adds to the same collection object passed to the constructor, so that collection must
 * be modifiable.
 */
package de.alrevio.peppergis.client.gui.common.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.common.AbstractStaticSimplePointRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.math.projection.Coordinate;

public class FixedLocationChooserPane extends AbstractLocationChooserPane {

	private static final long serialVersionUID = -6435987193933479856L;

	private Collection<ParcelModel> parcels;

	public FixedLocationChooserPane(ModelEnviroment modelEnviroment, Collection<ParcelModel> parcels, boolean addable) {
		super(modelEnviroment, addable);
		this.parcels = parcels;
		getParcelList().setElements(parcels);
		final AbstractStaticSimplePointRenderer<ParcelModel> renderer = new AbstractStaticSimplePointRenderer<ParcelModel>() {

			@Override
			public String getName() {
				return FixedLocationChooserPane.class.getName() + ".AllPointRenderer";
			}

			@Override
			protected void drawPoint(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp, ParcelModel parcel) {
				final ImmutablePoint geom = parcel.getGeom();
				if (!GeoUtil.isNullPoint(geom)) {
					final ParcelModel selected = FixedLocationChooserPane.this.getSelectedParcel();
					// EqualsBuilder compares with equals and handles a null selection, so every
					// parcel is drawn when nothing is selected.
					if (!new EqualsBuilder().append(selected, parcel).isEquals())
						drawPoint(g2d, upp, geom, Color.RED);
				}
			}

			@Override
			protected Coordinate getCoordinateFromPoint(ParcelModel parcel) {
				final ImmutablePoint point = parcel.getGeom();
				return point == null ? null : point.getCoordinate();
			}
		};
		renderer.setNavigatorPanel(getLocationPane().getNavigatorPanel());
		getLocationPane().getNavigatorPanel().addRenderer(renderer);
		final List<ImmutablePoint> points = new ArrayList<>(parcels.size());
		parcels.forEach(p -> {
			final ImmutablePoint point = p.getGeom();
			if (!GeoUtil.isNullPoint(point))
				points.add(point);
		});
		// Points are handed to the renderer later, on the event queue, after the constructor
		// returns; the field is read at that time, so parcels added in between are included.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				renderer.setPoints(FixedLocationChooserPane.this.parcels, true);
			}
		});
	}

	/**
	 * A linear scan keeps the smallest distance. Parcels for which GeoUtil.isNullPoint holds are
	 * skipped, and ties keep the earlier parcel. Null is returned only when no parcel passes that
	 * check.
	 */
	@Override
	protected ParcelModel getNextParcelModel(Point2D.Double coord) {
		double minDist = Double.MAX_VALUE;
		final Coordinate rCoord = getLocationPane().getNavigatorPanel().getCoordinateFactory().createCoordinate(coord);
		ParcelModel found = null;
		for (ParcelModel parcel : parcels) {
			final ImmutablePoint geom = parcel.getGeom();
			if (!GeoUtil.isNullPoint(geom)) {
				final double dist = GeoUtils.getDistanceInMeter(geom.getCoordinate(), rCoord);
				if (dist < minDist) {
					minDist = dist;
					found = parcel;
				}
			}
		}
		return found;
	}

	@Override
	public void setSelectedParcel(ParcelModel parcel) {
		getParcelList().setSelectedValue(parcel);
	}

	public void addParcel(ParcelModel parcelModel) {
		// The contains check keeps duplicates out, and the parcel is selected in the list whether
		// or not it was new.
		if (!parcels.contains(parcelModel)) {
			parcels.add(parcelModel);
			getParcelList().setElements(parcels);
		}
		getParcelList().setSelectedValue(parcelModel);
	}
}
