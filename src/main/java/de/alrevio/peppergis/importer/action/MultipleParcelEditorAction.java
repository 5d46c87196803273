/*
 * Swing action that fetches groups of parcels from the server behind a progress dialog and opens a
 * modeless editor over them. actionPerformed creates a ModelEnviroment for the parent. getData
 * starts fetchMultipleAdressParcels, takes the result from the dialog's run and maps each
 * ParcelDto to the cached ParcelModel while keeping the grouping. If every group is empty, an
 * information message is shown and the environment is closed. Otherwise the same environment and
 * the data go to MultipleParcelEditorDialog. A cancelled progress dialog comes out as
 * CanceledException and ends the action without any message.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.common.CollectionDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.importer.parcel.multiple.CanceledException;
import de.alrevio.peppergis.importer.parcel.multiple.MultipleParcelEditorDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tupel;

public class MultipleParcelEditorAction extends AbstractAction {

    private static final long serialVersionUID = -3633435179123856386L;
    /**
     * Component used to find the owning window or internal frame for the dialogs and for the new
     * environment.
     */
    private Component parent;

    public MultipleParcelEditorAction(Component parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.parcel.multipleParcelTitle"));
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new environment is created on each invocation and is shared by the fetch, the model
        // cache lookups and the editor dialog.
        ModelEnviroment modelEnviroment = new ModelEnviroment(parent,
                PeppergisModuleContext.ALL_ALLOWED);
        try {
            // Throws CanceledException when the user cancels the progress dialog; any other
            // failure comes out of getData as a RuntimeException.
            Collection<Collection<ParcelModel>> data = getData(modelEnviroment);

            // Counts as empty when there are no groups at all or when every group is empty. For
            // example, [[], []] leaves this true, while [[], [p]] sets it to false at the second
            // group and stops the loop.
            boolean empty = true;
            for (Collection<ParcelModel> parcels : data) {
                if (!parcels.isEmpty()) {
                    empty = false;
                    break;
                }
            }
            if (empty) {
                JOptionPane
                        .showMessageDialog(
                                SwingUtils.findWindowOrInternalFrameParent(parent),
                                ModelEnviroment
                                        .getMessageResolver()
                                        .resolveMessage(
                                                "messages.parcel.multipleParcel.noMultipleParcelsAvailable"),
                                ModelEnviroment.getMessageResolver()
                                        .resolveMessage(
                                                "messages.default.information"),
                                JOptionPane.INFORMATION_MESSAGE);
                // Closes the environment on this path only, because no editor dialog will take it
                // over.
                modelEnviroment.close();
                return;
            }

            // The dialog is constructed but not kept in a variable; the environment is handed to
            // it together with the data and is not closed here.
            new MultipleParcelEditorDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
                    Dialog.ModalityType.MODELESS, modelEnviroment, data);
        } catch (CanceledException e2) {
            // wird nicht behandelt
            return;
        }
    }

    /**
     * Runs the asynchronous fetch and converts the nested DTO collections into nested ParcelModel
     * collections in the same order.
     */
    private Collection<Collection<ParcelModel>> getData(
            final ModelEnviroment modelEnviroment) throws CanceledException {
        // The anonymous dialog supplies the two calls of the asynchronous protocol: one starts the
        // job and returns a token, the other fetches the result for that token.
        AbstractAsynchronousDialog<CollectionDto<CollectionDto<ParcelDto>>> asynchronousDialog = new AbstractAsynchronousDialog<CollectionDto<CollectionDto<ParcelDto>>>(
                SwingUtils.findWindowParent(parent),
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.parcel.multiple.calculation"),
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.pleaseWait"), 1, true,
                modelEnviroment) {

            private static final long serialVersionUID = 2551158849321459421L;

            @Override
            protected String startAsynchronous() {
                // The postcode ids come from the overridable getPostcodeIds, which returns null in
                // this class.
                return modelEnviroment.getAllCaller().getAsynchronousCaller()
                        .fetchMultipleAdressParcels(MultipleParcelEditorAction.this.getPostcodeIds());
            }

            @Override
            protected AsynchronousDto<CollectionDto<CollectionDto<ParcelDto>>> getAsynchronousDto(
                    String token) {
                return modelEnviroment.getAllCaller()
                        .getAsynchronousCaller()
                        .getFetchMultipleAdressParcelsResult(token);
            }

        };
        try {
            // run returns a pair: the payload and a Boolean that marks cancellation.
            Tupel<CollectionDto<CollectionDto<ParcelDto>>, Boolean> result = asynchronousDialog
                    .run();
            // When the cancel flag is true, the payload is never read.
            if (result.getElement2()) {
                throw new CanceledException();
            }
            Collection<CollectionDto<ParcelDto>> collection = result
                    .getElement1().getCollection();
            // Outer and inner lists are presized from the DTO collections and filled in their
            // iteration order, so group boundaries survive the conversion.
            Collection<Collection<ParcelModel>> tResult = new ArrayList<Collection<ParcelModel>>(
                    collection.size());

            for (CollectionDto<ParcelDto> collectionDto : collection) {
                Collection<ParcelModel> list = new ArrayList<ParcelModel>(
                        collectionDto.getCollection().size());
                for (ParcelDto tupel : collectionDto.getCollection()) {
                    // Each ParcelDto is resolved through the environment's model cache, and the
                    // result is cast to ParcelModel.
                    ParcelModel parcelModel = (ParcelModel) modelEnviroment
                            .getModelCache().getModel(tupel);
                    list.add(parcelModel);
                }
                tResult.add(list);
            }

            return tResult;
        } catch (CanceledException e) {
            // Rethrown unchanged so that the generic catch below does not wrap a cancellation in a
            // RuntimeException.
            throw e;
        } catch (Exception e) {
            // Any other failure is printed and then rethrown as an unchecked exception, so callers
            // see no checked exception apart from CanceledException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Liefert Ids der Postleitzahlen, auf die die Suche eingeschränkt werden
     * soll.
     */
    protected Collection<Long> getPostcodeIds() {
        // Returns null here. Subclasses can override it to supply the ids that getData passes to
        // fetchMultipleAdressParcels.
        return null;
    }
}
