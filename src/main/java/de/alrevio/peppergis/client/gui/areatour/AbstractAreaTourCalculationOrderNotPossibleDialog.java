/*
 * Shows a document-modal question dialog listing area objects whose tour order could not be kept,
 * split into those with an unusable original order and those with an unusable parcel order, and
 * lets the user choose an action per object. The constructor builds the table pane from both
 * collections, lays out the dialog, packs it and centres it over the parent. Confirming runs the
 * dispose action and then hands the pane's four per-action groups to the subclass's doOk.
 * Cancelling only disposes, so doOk is not called.
 */
package de.alrevio.peppergis.client.gui.areatour;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAreaTourCalculationOrderNotPossibleDialog extends CommonDialog {

    private static final long serialVersionUID = -4469563634060160203L;

	private AreaTourCalculationOrderNotPossiblePane areaTourCalculationOrderNotPossiblePane;

	// --------------------------------------------------------------------------------

	public AbstractAreaTourCalculationOrderNotPossibleDialog(Component parent,
			Collection<Tupel<AreaObjectModel, List<Model>>> origOrderNotPossible,
			Collection<Tupel<AreaObjectModel, List<Model>>> parcelOrderNotPossible) {
        
        // DOCUMENT_MODAL blocks input only to windows of the parent's document while the dialog is
        // open.
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                Dialog.ModalityType.DOCUMENT_MODAL);

        // The pane must exist before buildLayout, because getMainComponent returns it as the
        // dialog's content.
        areaTourCalculationOrderNotPossiblePane = new AreaTourCalculationOrderNotPossiblePane(origOrderNotPossible,
        		parcelOrderNotPossible);

        buildLayout();
        // pack sets the final size before the dialog is centred on the parent.
        pack();
        SwingUtils.center(this, parent);
	}

    // --------------------------------------------------------------------------------

	@Override
    protected Action getOkAction() {
        return new DialogDisposeAction(this, 
        		ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

            private static final long serialVersionUID = 2324992340931460984L;

			@Override
            public void actionPerformed(ActionEvent e) {
                // The base action runs first; the pane's selections are read afterwards.
                super.actionPerformed(e);
                
                // Each row of the pane holds exactly one action, so every area object lands in
                // exactly one of these four collections, paired with its list of models.
                Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsToSkip = areaTourCalculationOrderNotPossiblePane
                		.getAreaObjectsToSkip();
                Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOptimize = areaTourCalculationOrderNotPossiblePane
                		.getAreaObjectsForOptimize();
                Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOrig = areaTourCalculationOrderNotPossiblePane
                		.getAreaObjectsForOrig();
                Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForParcel = areaTourCalculationOrderNotPossiblePane
                		.getAreaObjectsForParcel();
                
                // The subclass always receives all four groups, some of which may be empty.
                doOk(areaObjectsToSkip, areaObjectsForOptimize, areaObjectsForOrig, areaObjectsForParcel);
            }
        };
    }

    // --------------------------------------------------------------------------------
    
    @Override
	protected Action getCancelAction() {
        // Cancel only closes the dialog; no choices are reported.
        return new DialogDisposeAction(this);
	}

	// --------------------------------------------------------------------------------
    // CommonDialog
    // --------------------------------------------------------------------------------

    @Override
    protected Component getMainComponent() {
        return areaTourCalculationOrderNotPossiblePane;
    }

    // --------------------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------------------

    protected abstract void doOk(
    		Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsToSkip,
    		Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOptimize,
    		Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOrig,
    		Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForParcel
		);

}
