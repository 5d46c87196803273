/*
 * Binds the generic distribution order printing of AbstractDistributionOrderPrintImpl to a live
 * DistributionOrderDialog. The current user, the area layer renderer and new navigator panels all
 * come from the dialog's planning pane base layer editor panel, which is looked up again on each
 * call. printImage takes the area layer from the order's first area relation. It then delegates to
 * the inherited printImage, passing a supplier that builds a fresh navigator panel using the
 * coordinate factory of the given panel.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialog;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerAreaLayerRenderer;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;

import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderPrintImpl extends AbstractDistributionOrderPrintImpl {

  /**
   * Every lookup goes through this dialog at call time, so results follow its current order and
   * panes.
   */
  private DistributionOrderDialog distributionOrderDialog;

  public DistributionOrderPrintImpl(DistributionOrderDialog distributionOrderDialog) {
    // The base class gets the dialog's model environment.
    super(distributionOrderDialog.getModelEnviroment());
    this.distributionOrderDialog = distributionOrderDialog;
  }

  @Override
  public InputStream printImage(NavigatorPanel navigatorPanel, PrinterInformation printInformation) throws Exception {
    CoordinateFactory navigatorFactory = navigatorPanel.getCoordinateFactory();

    // The layer stays null when there is no order or the order has no area relations. Only the
    // first relation's area layer is used.
    AreaLayerModel layer = null;
    DistributionOrderModel order = distributionOrderDialog.getDistributionOrder();
    if(order != null) {
      Iterator<DistributionOrderAreaRelationModel> iter = order.iterateDistributionOrderAreaRelations();
      if(iter.hasNext()) {
        layer = iter.next().getArea().getAreaLayer() ;

      }
    }

    // The supplier builds a new panel from the base layer editor on each call, reusing the
    // coordinate factory read from the incoming panel.
    return printImage(navigatorPanel,
      printInformation, layer, distributionOrderDialog.getModelEnviroment(), () -> {
        return distributionOrderDialog.getDistributionOrderMainPane().getDistributionOrderPlanningPane().getBaseLayerEditorPanel()
                .createNavigatorPanel(null, navigatorFactory, true);
      }, null);
  }

  @Override
  protected UserModel getUser() {
    // The id comes from the global user information. The full UserModel is then fetched by id, and
    // the first result is taken, so an empty result throws NoSuchElementException.
    Long userId = ModelEnviroment.getUserInformation().getUserModel().getId();
    return distributionOrderDialog.getModelEnviroment().getAllCaller().getCommonCaller()
        .fetchModelsById(UserModel.class, Collections.singletonList(userId)).iterator().next();
  }

  @Override
  protected DistributionOrderBaseLayerAreaLayerRenderer getDistributionOrderBaseLayerAreaLayerRenderer() {
    DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel = distributionOrderDialog
        .getDistributionOrderMainPane().getDistributionOrderPlanningPane().getBaseLayerEditorPanel();
    DistributionOrderBaseLayerAreaLayerRenderer areaLayerRenderer = distributionOrderBaseLayerEditorPanel
        .getDistributionOrderBaseLayerAreaLayerRenderer();
    return areaLayerRenderer;
  }

  @Override
  protected Tupel<NavigatorPanel, NavigatorPanel> createNavigatorPanel(NavigatorPanel navigatorPanel,
      DistributionOrderBaseLayerAreaLayerRenderer renderer) {
    CoordinateFactory navigatorFactory = navigatorPanel.getCoordinateFactory();

    DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel = distributionOrderDialog
        .getDistributionOrderMainPane().getDistributionOrderPlanningPane().getBaseLayerEditorPanel();

    NavigatorPanel printNavigatorPanel = distributionOrderBaseLayerEditorPanel.createNavigatorPanel(null,
        navigatorFactory, true);

    // Returns the new print panel first and the given panel second.
    return new Tupel<>(printNavigatorPanel, navigatorPanel);
  }
}
