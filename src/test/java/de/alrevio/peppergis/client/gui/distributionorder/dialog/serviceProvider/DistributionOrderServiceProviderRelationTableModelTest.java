/*
 * Builds two area relations on one layer, each served by its own provider whose settings, valid
 * from the same date, give a price and a priority, then loads them into the table model and sorts
 * by two columns. The first relation has price 2000 and priority 1, the second price 1000 and
 * priority 2, so sorting by price must put the second first and sorting by priority the first. The
 * areas' shortcuts, 10115 before 10117, give the opposite order to the price sort, so a model that
 * kept the areas' order would fail.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider;

import static org.junit.Assert.assertSame;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class DistributionOrderServiceProviderRelationTableModelTest {

	/**
	 * A click on the price header puts the cheaper provider first, and one on the priority header
	 * the provider of lower priority, whatever the areas' own order.
	 */
	@Test
	public void thePriceAndPriorityHeadersSortByTheirColumns() {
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
		// The transaction opened here is never finished; the models live in it until the test
		// ends.
		undoManager.startTransaction();

		AreaLayerModel layer = new AreaLayerModelImpl();
		layer.setDisplayname("Postcodes");
		Date date = new Date();
		DistributionOrderAreaRelationModel first = relation(layer, "10115", date, 2000, 1);
		DistributionOrderAreaRelationModel second = relation(layer, "10117", date, 1000, 2);
		DistributionOrderServiceProviderRelationTableModel model = new DistributionOrderServiceProviderRelationTableModel(
				modelEnviroment, null);
		// The table gets the same date the settings are valid from.
		model.setDistributionOrderAreaRelations(Arrays.asList(first, second), date);

		// Column 6 is expected to sort by price: second, at 1000, comes before first, at 2000.
		model.setSort(6);
		assertSame(second, model.get(0));
		// Column 8 is expected to sort by priority: first, with 1, comes before second, with 2.
		model.setSort(8);
		assertSame(first, model.get(0));
	}

	/**
	 * Price and priority sit on settings linked only to the provider, not to the relation, so the
	 * table has to reach them through the relation's provider.
	 */
	private static DistributionOrderAreaRelationModel relation(AreaLayerModel layer, String shortcut, Date date,
			int price, int priority) {
		AreaObjectModel area = new AreaObjectModelImpl();
		area.setAreaLayer(layer);
		area.setShortcut(shortcut);
		CustomerModel serviceProvider = new CustomerModelImpl();
		DistributionOrderServiceProviderSettingsRelationModel settings = new DistributionOrderServiceProviderSettingsRelationModelImpl();
		settings.setProviderType(DistributionOrderAreaRelationProviderType.SERVICEPROVIDER);
		settings.setValidFrom(date);
		settings.setPrice(price);
		settings.setPriority(priority);
		settings.setServiceProvider(serviceProvider);
		DistributionOrderAreaRelationModel rel = new DistributionOrderAreaRelationModelImpl();
		rel.setArea(area);
		rel.setServiceProvider(serviceProvider);
		rel.setProviderType(DistributionOrderAreaRelationProviderType.SERVICEPROVIDER);
		return rel;
	}
}
