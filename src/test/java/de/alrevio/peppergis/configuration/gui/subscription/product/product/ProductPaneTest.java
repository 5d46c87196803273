/*
 * Builds one product that has one history, and links that history to one product entity through
 * one relation. A product pane is then shown with these objects, and the history row is removed
 * through the pane's table and its localized remove button. The test checks that the deletion
 * spreads from the history to its relation and that the entity no longer lists any relation. The
 * pane's three data getters are overridden to return the test's objects instead of loading them.
 * Model changes happen inside an undo transaction opened on the environment's undo manager.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.product;

import static de.alrevio.peppergis.client.swing.PepperGisDesktopApplicationTest.find;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class ProductPaneTest {

	/**
	 * Removing a history row deletes the history's entity relations with it, as removing the
	 * product does.
	 */
	@Test
	public void aRemovedHistoryTakesItsEntityRelationsWithIt() {
		// The static message resolver and the comm type must be installed before the
		// ModelEnviroment is constructed.
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		// The environment is built with a null first argument and an all-allowed module context.
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// The transaction is joined and started before any model is created or edited below.
		undoManager.joinTransaction();
		undoManager.startTransaction();

		SubscriptionProductModel product = new SubscriptionProductModelImpl();
		SubscriptionProductHistoryModel history = new SubscriptionProductHistoryModelImpl();
		history.setProduct(product);
		history.setValidFrom(new Date());
		SubscriptionProductEntityModel entity = new SubscriptionProductEntityModelImpl();
		SubscriptionProductEntityRelationModel rel = new SubscriptionProductEntityRelationModelImpl();
		// The relation points at both the history and the entity, and the history also lists the
		// relation.
		rel.setProductHistory(history);
		rel.setProductEntity(entity);
		history.addProductEntityRelation(rel);

		// Anonymous subclass, so the pane sees exactly this product, this one entity, and no
		// premiums.
		ProductPane pane = new ProductPane(modelEnviroment) {
			private static final long serialVersionUID = 1L;

			@Override
			protected Collection<SubscriptionProductModel> getCurrentProducts() {
				return Collections.singleton(product);
			}

			@Override
			protected List<SubscriptionProductEntityModel> getCurrentProductEntities() {
				return Collections.singletonList(entity);
			}

			@Override
			protected List<PremiumModel> getCurrentPremiums() {
				return Collections.emptyList();
			}
		};
		// Loads the product into the pane. Its first table then shows the history, and row 0, the
		// only row, is selected.
		pane.setValue(product);
		((JTable) find(pane, JTable.class::isInstance)).setRowSelectionInterval(0, 0);
		// The remove button is found by its text, so the label comes from the same message key the
		// pane uses. A different key would find no button.
		String remove = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove");
		((JButton) find(pane, c -> c instanceof JButton && remove.equals(((JButton) c).getText()))).doClick();

		// The history is marked deleted, and so is its relation, which was never removed directly.
		assertTrue(history.isDeleted());
		assertTrue(rel.isDeleted());
		// The entity's relation list is empty afterwards.
		assertTrue(entity.isProductEntityRelationsEmpty());
	}
}
