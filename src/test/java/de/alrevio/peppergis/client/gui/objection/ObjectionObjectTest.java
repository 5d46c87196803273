/*
 * Checks that an ObjectionObject built with null as its second argument returns null from
 * getCurrentStaff when the objection has both an area object and a distribution order. The setup
 * configures message lookup and local-binding properties statically, creates an environment and
 * opens an undo transaction before any model is built.
 */
package de.alrevio.peppergis.client.gui.objection;

import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class ObjectionObjectTest {

	/**
	 * The objections tab of a customer builds its rows without a model bucket; an objection with
	 * an area and an order then has no current staff instead of failing.
	 */
	@Test
	public void anObjectionWithAreaAndOrderHasNoCurrentStaffWithoutABucket() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		// Only the undo manager of the new environment is kept; joinTransaction and then
		// startTransaction run before any model is created or changed, the same order the other
		// tests here use.
		UndoManager undoManager = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED).getUndoManager();
		undoManager.joinTransaction();
		undoManager.startTransaction();

		DistributionOrderModel order = new DistributionOrderModelImpl();
		// The order gets a delivery date of now, so the case is an order that has a date, not one
		// without.
		order.setDeliveryDate(new Date());
		ObjectionModel objection = new ObjectionModelImpl();
		objection.setAreaObject(new AreaObjectModelImpl());
		objection.setDistributionOrder(order);
		// The null second argument is the missing bucket; the test only needs getCurrentStaff to
		// return null without throwing.
		assertNull(new ObjectionObject(objection, null).getCurrentStaff());
	}
}
