/*
 * Tabbed editor for subscription product data: product entities, premiums, products and a product
 * search, added as tabs in that order. Each list tab is filled once, at construction, from the
 * subscription caller using a default-constructed search object. When the products tab needs
 * premiums or product entities, it reads the current lists of those tabs, so it sees entries
 * edited there but not yet saved. Closing and writing back go through the three list tabs in a
 * fixed order.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.configuration.gui.subscription.product.premium.PremiumListPane;
import de.alrevio.peppergis.configuration.gui.subscription.product.product.ProductListPane;
import de.alrevio.peppergis.configuration.gui.subscription.product.product.ProductSearchPane;
import de.alrevio.peppergis.configuration.gui.subscription.product.productentity.ProductEntityListPane;
import de.alrevio.peppergis.dto.subscription.PremiumSearchDto;
import de.alrevio.peppergis.dto.subscription.ProductEntitySearchDto;
import de.alrevio.peppergis.dto.subscription.ProductSearchDto;

import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class SubscriptionProductPane extends JTabbedPane {

  private static final long serialVersionUID = 3767223984888108605L;
  private ModelEnviroment modelEnviroment;
  private ProductEntityListPane productEntityListPane;
  private PremiumListPane premiumListPane;
  private ProductListPane productListPane;
  private ProductSearchPane productSearchPane;

  public SubscriptionProductPane(final ModelEnviroment modelEnviroment) {
    super(SwingConstants.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
    // Must be set before buildLayout, which passes it to every tab and uses it for all fetches.
    this.modelEnviroment = modelEnviroment;

    buildLayout();
  }

  private void buildLayout() {
    // product entities
    productEntityListPane = new ProductEntityListPane(modelEnviroment);
    productEntityListPane.setElements(modelEnviroment.getAllCaller().getSubscriptionCaller()
        .fetchProductEntities(new ProductEntitySearchDto()));
    add(ModelEnviroment.getMessageResolver().resolveMessage("messages.product.productEntities"), productEntityListPane);

    // premiums
    premiumListPane = new PremiumListPane(modelEnviroment);
    premiumListPane.setElements(modelEnviroment.getAllCaller().getSubscriptionCaller().fetchPremiums(new PremiumSearchDto()));
    add(ModelEnviroment.getMessageResolver().resolveMessage("messages.product.premiums"), premiumListPane);

    // products
    productListPane = new ProductListPane(modelEnviroment) {

      private static final long serialVersionUID = -1711580932690942415L;

      @Override
      protected List<PremiumModel> getCurrentPremiums() {
        return premiumListPane.getElements();
      }

      @Override
      protected List<SubscriptionProductEntityModel> getCurrentProductEntities() {
        return productEntityListPane.getElements();
      }
    };
    productListPane.setElements(modelEnviroment.getAllCaller().getSubscriptionCaller()
        .fetchProducts(new ProductSearchDto()));
    add(ModelEnviroment.getMessageResolver().resolveMessage("messages.product.products"), productListPane);

    // search
    add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"),
        productSearchPane = new ProductSearchPane(modelEnviroment));
  }

  public boolean close() {
    // Short-circuit: if an earlier tab refuses to close, the later tabs are not asked.
    return productEntityListPane.close() && premiumListPane.close() && productListPane.close();
  }

  public SubscriptionProductModel getSelectedProduct() {
    return productSearchPane.getSelectedProduct();
  }

  public void adaptValuesToModel() throws EditableSubComponent.UpdateFailedException {
    // Order matters on failure: if one pane throws, the panes after it are not written, while the
    // panes before it keep their changes.
    productEntityListPane.adaptValuesToModel();
    premiumListPane.adaptValuesToModel();
    productListPane.adaptValuesToModel();
  }
}
