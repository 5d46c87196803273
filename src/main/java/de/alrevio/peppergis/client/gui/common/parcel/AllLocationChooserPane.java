/*
 * Lets the user pick a parcel either by clicking near it on the map or by running a search whose
 * results fill the parcel list. A parcel renderer registered on the location pane's map holds a
 * bucket model of parcels that serves the nearby lookup. The search radius is converted from
 * pixels to meters at the current zoom. The search panel comes from a search action built in
 * getUpperListComponent.
 */
package de.alrevio.peppergis.client.gui.common.parcel;

import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.parcel.DefaultParcelRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AllLocationChooserPane extends AbstractLocationChooserPane {

	private static final long serialVersionUID = 4063953428433507054L;

	private CommonSearchAction searchAction;
	private DefaultParcelRenderer defaultParcelRenderer;

	public AllLocationChooserPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment, false);
		final NavigatorPanel navigatorPanel = getLocationPane().getNavigatorPanel();
		// The renderer is named after this class, takes the superclass's getMaxUpp value and draws
		// on the same map that the location pane owns.
		defaultParcelRenderer = new DefaultParcelRenderer(AllLocationChooserPane.class.getName() + ".AllPointRenderer", modelEnviroment, getMaxUpp(), navigatorPanel);
		defaultParcelRenderer.setNavigatorPanel(navigatorPanel);
		navigatorPanel.addRenderer(defaultParcelRenderer);
	}

	/**
	 * Converts the pixel selection threshold into meters using the ratio of the visible map
	 * diagonal in meters to the panel diagonal in pixels. Example: a view diagonal of 5000 m in an
	 * 800 by 600 panel, whose diagonal is 1000 px, gives 5 m per pixel, so a 10 px threshold
	 * searches 50 m around coord. Returns null when nothing is found, otherwise the first parcel
	 * the collection yields, which need not be the nearest.
	 */
	@Override
	protected ParcelModel getNextParcelModel(Point2D.Double coord) {
		final NavigatorPanel navigatorPanel = getLocationPane().getNavigatorPanel();
		final int minDistForSelectionInPixel = getMinDistForSelectionInPixel();
		final Dimension dim = navigatorPanel.getSize();
		final Point2D.Double bottomLeft = navigatorPanel.getRealBoundaryBottomLeft();
		final Point2D.Double topRight = navigatorPanel.getRealBoundaryTopRight();
		final CoordinateFactory coordinateFactory = navigatorPanel.getCoordinateFactory();
		final double realDiagonalDist = GeoUtils.getDistanceInMeter(
				coordinateFactory.createCoordinate(bottomLeft),
				coordinateFactory.createCoordinate(topRight));
		final double pixelDiagonalDist = Math.sqrt((dim.getHeight() * dim.getHeight()) + (dim.getWidth() * dim.getWidth()));
		// Distanz im Realraum
		final double dist = realDiagonalDist / pixelDiagonalDist * minDistForSelectionInPixel;
		final Geometries<ParcelModel> parcelGeometries = defaultParcelRenderer.getBucketsModel().findObjects(coordinateFactory.createCoordinate(coord), dist);

		final Collection<ParcelModel> parcels = parcelGeometries.getGeometries();
		if (parcels.isEmpty())
			return null;
		return parcels.iterator().next();
	}

	/**
	 * Returns null until getUpperListComponent has created the action.
	 */
	public Action getSearchAction() {
		return searchAction;
	}

	@Override
	protected Component getUpperListComponent() {
		final AbstractLocationPane<ParcelModel> locationPane = getLocationPane();
		final NavigatorPanel navigatorPanel = locationPane.getNavigatorPanel();
		this.searchAction = new CommonSearchAction(this, navigatorPanel, null, getModelEnviroment(), false, true, true, false, true, true, false) {

			private static final long serialVersionUID = 2097756887626124822L;

			@Override
			protected void doAfterFindingCoordinate(ImmutablePoint point) {
			}

			// Runs the search directly and shows the message of any ParseException in an error
			// dialog titled "Fehler" instead of letting it propagate.
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					search();
				} catch (ParseException e1) {
					JOptionPane.showMessageDialog(AllLocationChooserPane.this, e1.getMessage(), "Fehler", JOptionPane.ERROR_MESSAGE);
				}
			}

			// Collects the location ids first so that all matching parcels are fetched in one
			// call, then walks the results again to build the list in result order. An entry can
			// add both its fetched parcel and its own parcel. Ids with no fetched parcel are
			// skipped, and the set removes duplicate ids only from the fetch, not from the list.
			@Override
			protected Tripel<ImmutablePoint, Boolean, Boolean> handleMultipleResult(Tupel<List<SearchResultEntry>, Integer> result) {
				final Set<Long> parcelIds = new HashSet<>();
				result.getElement1().forEach(e -> {
					final LogisticQualifiedLocationDto dto = e.getLogisticQualifiedLocationDto();
					if (dto != null)
						parcelIds.add(dto.getId());
				});
				final Collection<ParcelModel> parcels = AllLocationChooserPane.this.getModelEnviroment().getAllCaller().getCommonCaller().fetchModelsById(ParcelModel.class, parcelIds);
				final Map<Long, ParcelModel> parcelMap = ModelUtil.mapify(parcels);
				final List<ParcelModel> parcelList = new ArrayList<>(result.getElement1().size());
				result.getElement1().forEach(e -> {
					final LogisticQualifiedLocationDto dto = e.getLogisticQualifiedLocationDto();
					if (dto != null) {
						final ParcelModel parcel = parcelMap.get(dto.getId());
						if (parcel != null)
							parcelList.add(parcel);
					}
					final ParcelModel parcel = e.getParcel();
					if (parcel != null)
						parcelList.add(parcel);
				});
				AllLocationChooserPane.this.getParcelList().setElements(parcelList);
				// The third element of the returned triple is true when no parcel was collected.
				return new Tripel<>(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(1, 1)), Boolean.FALSE, Boolean.valueOf(parcelList.isEmpty()));
			};
		};
		return searchAction.getSearchPanel();
	}
}
