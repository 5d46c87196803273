/*
 * Prints the current map window of a distribution order dialog. It gives the base class a printer
 * built from the dialog and the navigator panel of the planning pane's base layer editor. Both are
 * reached through the dialog, so the dialog must already hold its main pane and planning pane
 * whenever the base class asks for them.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialog;
import de.alrevio.peppergis.client.gui.distributionorder.print.DistributionOrderPrintImpl;
import de.alrevio.peppergis.simplebasearea.action.print.AbstractPrintCurrentWindowAction;
import de.alrevio.peppergis.simplebasearea.print.MapPrinter;

import java.awt.Component;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class DistributionOrderPrintCurrentWindowAction extends AbstractPrintCurrentWindowAction {

	private static final long serialVersionUID = 5242872897784488376L;
	private DistributionOrderDialog distributionOrderDialog;
	
	public DistributionOrderPrintCurrentWindowAction(
			DistributionOrderDialog distributionOrderDialog, Component parent) {
		super(distributionOrderDialog.getModelEnviroment(), parent);
		this.distributionOrderDialog = distributionOrderDialog;
	}

	@Override
	protected MapPrinter createMapPrinter() {
		return new DistributionOrderPrintImpl(distributionOrderDialog);
	}

	@Override
	protected NavigatorPanel getNavigatorPanel() {
		return distributionOrderDialog.getDistributionOrderMainPane().getDistributionOrderPlanningPane().getBaseLayerEditorPanel().getNavigatorPanel(); 
	}
}
