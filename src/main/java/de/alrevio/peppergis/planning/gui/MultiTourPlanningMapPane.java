/*
 * Split map editor for multi-tour results, with a tree of multi-tours, tours and stops on the left
 * and the map with a TourRenderer on the right. showTours fetches the multi-tours to display from
 * the main pane and gives each one a colour. It colours each multi-tour's filtered tours from that
 * colour, passes the tour colours to the renderer, centres the map and adds the multi-tours to the
 * tree. The tree's cell renderer reads tourColorMap, so tour rows show the colours of the last
 * showTours call.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.manager.util.ManagerMapUtil;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.planning.renderer.TourRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.ralsarix.math.projection.Coordinate;

public class MultiTourPlanningMapPane extends AbstractMapEditorPanel {

	private static final long serialVersionUID = 4402264636476684123L;

	private MultiTourPlanningMainPane mainPane;
	private Map<MultiTourWrapper, Color> multiTourColorMap;
	private Map<LogisticTourDto<PointEntityId>, Color> tourColorMap;
	private TourRenderer renderer;
	private JTree tree;
	private TourTreeFilteredResultModel treeModel;

	public MultiTourPlanningMapPane(MultiTourPlanningMainPane mainPane) {
		super(mainPane.getModelEnvironment());
		this.mainPane = mainPane;
		initialize();
		this.renderer = new TourRenderer(getNavigatorPanel(), getModelEnviroment());
		getNavigatorPanel().addRenderer(renderer);
		renderer.setActive(true);

		setDividerSize(2);
		JPanel tourPane = new JPanel(new BorderLayout());
		tourPane.setBorder(BorderFactory.createLoweredSoftBevelBorder());
		// treeModel is assigned inline so the cell renderer can ask it which wrapper contains a
		// tour.
		this.tree = new JTree(treeModel = new TourTreeFilteredResultModel());

		tree.setCellRenderer(new DefaultTreeCellRenderer() {

			private static final long serialVersionUID = 3595345963839175320L;

			@SuppressWarnings("unchecked")
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {

				// Tours are drawn as panels from the main pane, stops as their display string, and
				// multi-tours as a hash-code label. Anything else falls back to the default
				// renderer.
				if (value instanceof LogisticTourDto<?>) {
					LogisticTourDto<PointEntityId> tour = (LogisticTourDto<PointEntityId>) value;
					return mainPane.createTourDtoPanel(tour, treeModel.getContainingWrapperFor(tour),
							tourColorMap.get(tour));
				} else if (value instanceof LogisticStopDto<?>) {
					return new JLabel(mainPane.getDisplayString((LogisticStopDto<PointEntityId>) value));
				} else if (value instanceof MultiTourWrapper) {
					return new JLabel("MultiTour " + value.hashCode());
				}

				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}
		});
		tree.setRootVisible(false);
		tourPane.add(new JScrollPane(tree), BorderLayout.CENTER);
		this.setLeftComponent(tourPane);
	}

	@Override
	protected boolean isSearchOnlyForParcel() {
		return false;
	}

	public void showTours() {
		multiTourColorMap = ManagerMapUtil.getToursWithColor(mainPane.getToursToDisplayInMap());

		tourColorMap = new LinkedHashMap<>();
		HashSet<Coordinate> coordinates = new HashSet<>();
		for (Map.Entry<MultiTourWrapper, Color> entry : multiTourColorMap.entrySet()) {
			List<LogisticTourDto<PointEntityId>> tourDtoList = entry.getKey().getFilteredTourDtoList();
			for (LogisticTourDto<PointEntityId> tour : tourDtoList) {
				// Colours the whole filtered list of this multi-tour from its base colour; entries
				// for the same tour are overwritten with the same result.
				tourColorMap.putAll(ManagerMapUtil.getToursWithColor(tourDtoList, entry.getValue()));
				List<LogisticTourPartDto<PointEntityId>> tourParts = tour.getTourParts();
				if (!tourParts.isEmpty()) {
					// Only the first stop of the first tour part is used as a centring candidate
					// for each tour.
					List<LogisticStopDto<PointEntityId>> stopDtos = tourParts.get(0).getStopDtos();
					if (!stopDtos.isEmpty()) {
						try {
							// Any null in the location chain throws here, and that stop simply
							// contributes no coordinate.
							coordinates.add(stopDtos.get(0).getLocation().getAccessGeom().getGeoObject().getCoordinate());
						} catch(NullPointerException e) {
							// stop without location is skipped
						}
					}
				}
			}

		}

		renderer.setTourWithColorOnMap(tourColorMap);

		// The coordinates sit in a HashSet, so the map centres on an arbitrary one of the
		// collected first stops; with none, the view stays where it was.
		Iterator<Coordinate> iterator = coordinates.iterator();
		if (iterator.hasNext()) {
			getNavigatorPanel().center(iterator.next());
		}
		// Requests a repaint within 10 ms.
		getNavigatorPanel().repaint(10);

		((TourTreeFilteredResultModel) tree.getModel()).addMultiTours(mainPane.getToursToDisplayInMap());
	}

}
