/*
 * Paints a schedule holding two history tours with a real renderer and checks the pixels. The
 * tours are horizontal lines at y 20 and y 80, and the renderer gets a navigator panel and a stub
 * map. It paints onto a white 100 by 100 image, and the test then expects a black pixel in the
 * middle of each line. The tours are proxies made by model from AreaTourScheduleModelUtilTest,
 * which answer only the getters they are given. MapGui fills the abstract map methods with no-ops
 * and nulls.
 */
package de.alrevio.peppergis.areamanager.gui;

import static de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtilTest.model;
import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleNode;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * The area manager's schedule layer draws the tour line of each history tour of a schedule.
 */
public class AreaScheduleLayerRendererTest {

	/**
	 * The line runs from x 10 to x 90 at the given y; the tour has no stops, so it reports a count
	 * of 0 and an empty stop list.
	 */
	private static HistoryAreaTourModelWageResult tour(double y) {
		ImmutableLineString line = ImmutableGeoObjectFactory.createImmutableLineString(MercatorFactory.INSTANCE.createCoordinate(10, y),
				MercatorFactory.INSTANCE.createCoordinate(90, y));
		return new HistoryAreaTourModelWageResult(model(HistoryAreaTourModel.class, "getLineString", line, "countHistoryAreaTourStop", 0,
				"iterableHistoryAreaTourStop", Collections.emptyList()), true);
	}

	@Test
	public void theTourLineOfEveryHistoryTourOfAScheduleIsDrawn() throws Exception {
		// ModelEnviroment is static, so each test sets the properties it needs; here an empty set
		// is enough.
		ModelEnviroment.setProperties(new Properties());
		List<HistoryAreaTourModelWageResult> tours = Arrays.asList(tour(20), tour(80));
		AreaObjectModel area = model(AreaObjectModel.class, "iterableDeliveryRoundRelations", Collections.emptyList());
		// The anonymous subclass returns the two tours from getHistoryResult, so the renderer gets
		// exactly these lines.
		AreaScheduleEntity entity = new AreaScheduleEntity(area, new Date(), true, null, null, null) {
			@Override
			public Collection<HistoryAreaTourModelWageResult> getHistoryResult() {
				return tours;
			}
		};
		AreaScheduleLayerRenderer renderer = new AreaScheduleLayerRenderer(new MapGui(), null);
		// The panel uses the same Mercator factory that created the tour coordinates.
		renderer.setNavigatorPanel(new NavigatorPanel(0, 0, MercatorFactory.INSTANCE, null));
		// The schedule is given red, yet the assertions below expect the tour lines in black.
		renderer.setSchedulesWithColor(Collections.singleton(new AreaTourScheduleNode(entity, Color.RED)));

		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, 100, 100);
		// The assertions rely on this view, (0,0) to (100,100) at scale 1, putting the line at y
		// 20 on pixel row 20 and the one at y 80 on row 80.
		renderer.paintOnto(g2d, new Point2D.Double(0, 0), new Point2D.Double(100, 100), 1d);
		g2d.dispose();

		// Column 50 lies between the line ends at x 10 and x 90, away from either end.
		assertEquals("first tour line", Color.BLACK.getRGB(), image.getRGB(50, 20));
		assertEquals("second tour line", Color.BLACK.getRGB(), image.getRGB(50, 80));
	}

	/** The map the layer hands its rectangles to; nothing else of it is used. */
	private static class MapGui extends AbstractAreaMapGui<AreaScheduleEntity> {
		private static final long serialVersionUID = 1L;

		/**
		 * The layout and a null second argument go to the abstract map's constructor; the test
		 * reads nothing of it but its pane.
		 */
		MapGui() {
			super(new BorderLayout(), null);
		}

		@Override
		public <N extends DefaultMutableTreeNode> void addAreaGroupMapNode(List<AreaObjectModel> childs, String groupName, N node) {
		}

		@Override
		public <N extends DefaultMutableTreeNode> void addAreaTourMapNode(AreaObjectModel areaObjectModel, N node) {
		}

		@Override
		public int getAreaSortOrder(AreaObjectModel areaObjectModel) {
			return 0;
		}

		@Override
		public <N extends DefaultMutableTreeNode> List<N> getLogisticTourNodes() {
			return null;
		}

		@Override
		public <N extends DefaultMutableTreeNode> List<N> getHistoryTourNodes() {
			return null;
		}

		@Override
		public List<Model> getCurrentlyShownModelsForArea(AreaObjectModel areaObjectModel, AreaObjectTourLegendType type) {
			return null;
		}

		@Override
		public JTree getAreaLegendTree() {
			return null;
		}

		@Override
		public <N extends DefaultMutableTreeNode> void removeAreaTourMapNode(N treeNode) {
		}

		@Override
		public <N extends DefaultMutableTreeNode> Set<N> getChangedLogisticTourNodes() {
			return null;
		}

		/**
		 * The pane is the map itself, the only object-returning method here that answers something
		 * other than null.
		 */
		@Override
		public Component getPane() {
			return this;
		}

		@Override
		public void setAreaRectangles(Set<Coordinate> rectangles) {
		}

		@Override
		public AreaScheduleEntity getSelectedModel() {
			return null;
		}
	}
}
