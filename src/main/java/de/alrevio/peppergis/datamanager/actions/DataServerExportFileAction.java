/*
 * Exports the data manager's rows to a file as server-generated parcel export content.
 * createContext collects the ids of the models shown in the GUI, checkConditions accepts only a
 * non-empty id list, and getContent sends those ids to the server's export caller. The result is
 * wrapped as a map from a display name to bytes, plus the server's error messages. The markedOnly
 * flag, fixed at construction, picks both the action's label and whether only the table selection
 * or the whole data list is exported.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.datamanager.gui.DataManagerGui;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.data.DataManagerType;
import de.alrevio.peppergis.type.export.ExportParcelType;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DataServerExportFileAction extends AbstractExportFileAction<List<Long>, Object> {

    private static final long serialVersionUID = -4645521129619405113L;
    private DataManagerGui gui;
    /**
     * When true, only the selected table rows are exported and the label uses the marking message
     * key; when false, every model in the data list is exported.
     */
    private boolean markedOnly;

    public DataServerExportFileAction(Window parent, String fileExtension, DataManagerGui gui, boolean markedOnly) {
        // The label has to be chosen inline because the super call must come first; the message
        // resolver is reached statically, so no instance state is needed yet.
        super(markedOnly ? ModelEnviroment.getMessageResolver().resolveMessage("messages.area.mark") : ModelEnviroment.getMessageResolver().resolveMessage("messages.data.result"), parent, fileExtension);
        this.gui = gui;
        this.markedOnly = markedOnly;
    }

    @Override
    protected List<Long> createContext() {
        List<? extends Model> models;
        if (markedOnly) {
            models = gui.getTableSelection();
        } else {
            models = gui.getDataList();
        }
        // ids stays null when the GUI returns no list; checkConditions rejects null in the same
        // way as an empty list.
        List<Long> ids = null;
        if (models != null) {
            ids = new ArrayList<Long>(models.size());
            for (Model model : models) {
                ids.add(model.getId());
            }
        }
        return ids;
    }

    @Override
    protected boolean checkConditions(List<Long> t) {
        // True only for a non-null list with at least one id.
        return t != null && !t.isEmpty();
    }

    @Override
    protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(List<Long> t) throws ClientExportException {
        DataManagerType currentType = gui.getCurrentType();
        String typeName = ModelEnviroment.getMessageResolver().resolveMessageForEnum(currentType);
        DefaultExportDto result = null;
        // Only the four parcel types produce an export; any other type falls through to default,
        // leaves result null, and getContent returns null.
        switch (currentType) {
            case ALL_PARCELS:
            case VIRTUAL_PARCEL:
            case PARCEL:
            case INACTIVE_PARCELS:
                Collection<Tupel<Long, String[]>> parcelIds = new ArrayList<Tupel<Long, String[]>>(t.size());
                // One zero-length array is shared by every tuple and is also passed as the second
                // call argument; a zero-length array cannot be changed, so sharing it has no side
                // effects.
                String[] emptyStringArray = new String[]{};
                for (Long id : t) {
                    parcelIds.add(new Tupel<Long, String[]>(id, emptyStringArray));
                }
                // The current time is taken once per call and passed as the export date.
                result = gui.getModelEnvironment().getAllCaller().getExportCaller().exportParcelsByIds(parcelIds, emptyStringArray, ExportParcelType.DEFAULT, new Date());
                break;
            default:
        }
        // The map has exactly one entry, keyed by the localized type name; exporting PARCEL, for
        // example, yields one entry whose key is the resolved PARCEL text and whose value is the
        // server's bytes. The third Tripel element is always null.
        return result == null ? null : new Tripel<Map<String, byte[]>, ErrorMessages, Object>(Collections.singletonMap(typeName, result.getContent()), result.getErrorMessages(), null);
    }
}
