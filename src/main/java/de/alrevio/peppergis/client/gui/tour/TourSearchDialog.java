/*
 * Shows a modal tour search dialog around a TourSearchPane and returns the tours chosen in it.
 * createAndShow builds the dialog and installs a pane whose presetSearchDto passes the DTO to the
 * optional presetter. It then blocks in setVisible until the application-modal dialog closes and
 * reads the pane's selection afterward; cancel empties that selection first, so a cancelled dialog
 * yields an empty collection.
 */
package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.tour.TourSearchDto;

import java.awt.Component;
import java.awt.Dialog;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.ralsarix.model.ValueChangeListener;

public class TourSearchDialog extends AbstractCommonDialog {

    private static final long serialVersionUID = 4844736680951343204L;

    private TourSearchPane searchPane;

    public TourSearchDialog(ModelEnviroment modelEnviroment, Component parent, String title) {
        super(modelEnviroment, parent, title, Dialog.ModalityType.APPLICATION_MODAL, true, false);
    }

    @Override
    protected Component getMainComponent() {
        return searchPane;
    }

    @Override
    protected String getOkActionName() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
    }

    @Override
    protected boolean cancel() {
        // The collection cleared here is the same one createAndShow returns once setVisible comes
        // back.
        searchPane.getSelectedTours().clear();
        return super.cancel();
    }

    public static Collection<TourModel> createAndShow(Collection<TourModel> tours, List<ValueChangeListener> changeListeners,
            ModelEnviroment modelEnviroment, Component parent, int selectionMode) {
        // Variant without a presetter, which leaves the search DTO as the pane sets it up.
        return createAndShow(tours, changeListeners, modelEnviroment, parent, selectionMode, null);
    }

    public static Collection<TourModel> createAndShow(Collection<TourModel> tours, List<ValueChangeListener> changeListeners,
            ModelEnviroment modelEnviroment, Component parent, int selectionMode, Consumer<TourSearchDto> presetter) {
        TourSearchDialog dialog = new TourSearchDialog(modelEnviroment, parent,
                ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.search"));
        // The pane is assigned before the dialog is shown, since getMainComponent returns this
        // field.
        dialog.searchPane = new TourSearchPane(tours, changeListeners, modelEnviroment, selectionMode) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void presetSearchDto(TourSearchDto searchDto) {
                // With a null presetter the search DTO is left as the pane created it.
                if (presetter != null) {
                    presetter.accept(searchDto);
                }
            }
        };
        dialog.setVisible(true);
        return dialog.searchPane.getSelectedTours();
    }

}
