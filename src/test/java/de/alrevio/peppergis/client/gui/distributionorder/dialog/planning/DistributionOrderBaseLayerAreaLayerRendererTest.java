/*
 * Sets up an environment and an open undo transaction, builds two orders whose triangles lie side
 * by side, and has one renderer over both, with an empty mark map, compute the geometry to paint,
 * first for the first order and then for the second. The second result must equal the second
 * order's own polygon in GeoDecimal100 coordinates, so nothing from the call for the first order
 * may carry over.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.message.MessageResolverImpl;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.springframework.core.io.ClassPathResource;

public class DistributionOrderBaseLayerAreaLayerRendererTest {

	/**
	 * Two orders without related areas, painted by one renderer on the same day, are each drawn
	 * with their own polygon.
	 */
	@Test
	public void twoOrdersWithoutAreasAreEachPaintedWithTheirOwnPolygon() throws Exception {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.joinTransaction();
		// The transaction is left open; the models below are created within it.
		undoManager.startTransaction();

		DistributionOrderModel first = order(11.6);
		DistributionOrderModel second = order(11.7);
		TemporaryAreaObjectParcelRelationManager relationManager = new TemporaryAreaObjectParcelRelationManager(
				modelEnviroment);
		// The relation manager is set to one fixed day, 20000 days of 86,400,000 ms after the
		// epoch, so both orders are looked at on the same day.
		relationManager.setDate(new Date(86400000L * 20000));
		DistributionOrderBaseLayerAreaLayerRenderer renderer = new DistributionOrderBaseLayerAreaLayerRenderer(
				Arrays.asList(first, second), null, null, new NavigatorPanel((Container) null), modelEnviroment,
				relationManager);
		renderer.setObjectMarkHash(new HashMap<>());

		// The result for the first order is ignored; the call is made only for what it may leave
		// behind in the renderer.
		renderer.getGeomToPaint(first, 1);
		assertEquals(second.getGeom().getTransformed(GeoDecimal100Factory.INSTANCE), renderer.getGeomToPaint(second, 1));
	}

	/**
	 * Builds an order whose geometry is a closed ring of three corners: from the given longitude
	 * 0.06 east at latitude 48.07, up to 48.11 on the east side, and back to the start. With 11.6
	 * and 11.7 the two orders cover 11.6 to 11.66 and 11.7 to 11.76, so they do not overlap.
	 */
	private static DistributionOrderModel order(double longitude) throws Exception {
		List<ImmutablePoint> corners = new ArrayList<>();
		for (double[] corner : new double[][] { { longitude, 48.07 }, { longitude + 0.06, 48.07 },
				{ longitude + 0.06, 48.11 }, { longitude, 48.07 } }) {
			corners.add(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(corner[0], corner[1])));
		}
		DistributionOrderModel order = new DistributionOrderModelImpl();
		order.setGeom(ImmutableGeoObjectFactory.createImmutablePolygon(corners));
		return order;
	}
}
