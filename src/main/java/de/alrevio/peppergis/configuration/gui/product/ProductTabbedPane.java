/*
 * Groups the product, product entity and premium panes as tabs and forwards save, add and remove
 * to them. Add and remove go to whichever tab is showing, and a premium double-clicked in the
 * product history switches to the premium tab and opens that premium there.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.util.callback.CallBack;

import javax.swing.JTabbedPane;

@Deprecated
public class ProductTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	private ProductPane productPane;

	private ProductEntityPane productEntityPane;

	private PremiumPane premiumPane;

	public ProductTabbedPane(ModelEnviroment modelEnvironment) {
		add(ModelEnviroment.getMessageResolver().resolveMessage("messages.product.products"),
				productPane = new ProductPane(modelEnvironment));
		add(ModelEnviroment.getMessageResolver().resolveMessage("messages.product.productEntities"),
				productEntityPane = new ProductEntityPane(modelEnvironment));
		add(ModelEnviroment.getMessageResolver().resolveMessage("messages.product.premiums"),
				premiumPane = new PremiumPane(modelEnvironment));

		// Receives the premium from ProductPane's double click; returns true only when a premium
		// was given and shown.
		productPane.setPremiumCallBack(new CallBack<Boolean, PremiumModel>() {

			@Override
			public Boolean execute(PremiumModel... t) {
				PremiumModel premium = t[0];
				if (premium != null) {
					setSelectedComponent(ProductTabbedPane.this.premiumPane);
					premiumPane.setModel(premium);
					return true;
				}
				return false;
			}
		});
	}

	public boolean adaptValuesToModel() {
		// Each pane is committed in its own statement, so a failure in one does not skip the
		// others as a short-circuit && would.
		boolean productResult = productPane.adaptValuesToModel();
		boolean productEntityResult = productEntityPane.adaptValuesToModel();
		boolean premiumResult = premiumPane.adaptValuesToModel();
		return productResult && productEntityResult && premiumResult;
	}

	public void add() {
		// The selected tab is cast to ListingPane, so every tab must implement it; with no tab
		// selected nothing happens.
		ListingPane pane = (ListingPane) getSelectedComponent();
		if (pane != null) {
			pane.add();
		}
	}

	public void remove() {
		ListingPane pane = (ListingPane) getSelectedComponent();
		if (pane != null) {
			pane.remove();
		}
	}
}
