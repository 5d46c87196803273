/*
 * Shows a modal tour search window over the tour manager and hands back the tour chosen in it. The
 * base dialog asks getMainComponent for its content, which builds the TourSearchPane and keeps it.
 * close copies that pane's selected row into result. createAndShow blocks in setVisible until the
 * application-modal dialog is hidden, then returns that result.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;

import java.awt.Component;
import java.awt.Dialog;

public class TourSearchDialog extends AbstractCommonDialog {
    
    private static final long serialVersionUID = 4844736680951343204L;
    
    private TourManagerCalendarGui tourManager;
    
    private TourModel result;
    
    private TourSearchPane searchPane;
    
    public TourSearchDialog(TourManagerCalendarGui tourManager, String title) {
        super(tourManager.getModelEnviroment(), tourManager, title, Dialog.ModalityType.APPLICATION_MODAL);
        this.tourManager = tourManager;
    }

    @Override
    protected Component getMainComponent() {
        return searchPane = new TourSearchPane(tourManager);
    }
    
    @Override
    protected boolean close() {
        // Needs getMainComponent to have run first, since searchPane is only assigned there;
        // result stays null when no table row is selected.
        result = searchPane.getSelectedTour();
        return super.close();
    }

    @Override
    protected String getOkActionName() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
    }
    
    public static TourModel createAndShow(TourManagerCalendarGui tourManager) {
        TourSearchDialog dialog = new TourSearchDialog(tourManager, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.search"));
        dialog.setVisible(true);
        return dialog.result;
    }
}
