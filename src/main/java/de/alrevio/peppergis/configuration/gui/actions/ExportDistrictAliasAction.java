/*
 * Exports district aliases as one CSV payload. getContent shows a wait dialog: startAsynchronous
 * asks the asynchronous caller to begin the district alias export and returns a token, and
 * getAsynchronousDto later passes that token back to obtain the result. The resulting
 * DefaultExportDto supplies the bytes and error messages returned to the base export action.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ExportDistrictAliasAction extends AbstractExportFileAction<Object, Object> {

    private static final long serialVersionUID = 5067071825710471367L;

    public ExportDistrictAliasAction(Window parent) {
        // The action's label comes from the "address.district" message; "csv" and the parent
        // window go to the base action.
        super((ModelEnviroment.getMessageResolver().resolveMessage("address.district")), parent, "csv");
    }

    @Override
    protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(final Object o)
            throws ClientExportException {
        // Each export gets its own environment restricted to the DATE_MANAGER module, closed after
        // a normal return from the dialog run.
        ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(), PeppergisModuleContext
                .create(PeppergisModule.DATE_MANAGER));
        AbstractAsynchronousDialog<DefaultExportDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultExportDto>(
                SwingUtils.findWindowParent(getParent()),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.aliases.exportStreetAlias"),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
                1, modelEnviroment) {

            private static final long serialVersionUID = 323090404577924966L;

            @Override
            protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(String token) {
                return modelEnviroment.getAllCaller().getAsynchronousCaller().getExportDistrictAliasResult(
                        token);
            }

            protected String startAsynchronous() {
                return modelEnviroment.getAllCaller().getAsynchronousCaller().exportDistrictAlias();
            }
        };
        // Receives exactly one DTO from the run, so the return below always reads the first
        // element.
        List<DefaultExportDto> export = new LinkedList<DefaultExportDto>();
        try {
            Tupel<DefaultExportDto, Boolean> districtAliasExportDto = asynchronousDialog.run();
            export.add(districtAliasExportDto.getElement1());
        } catch (Exception ex) {
            if (ex instanceof ClientExportException) {
                throw (ClientExportException) ex;
            } else if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
        modelEnviroment.close();
        // A single-entry map keyed "districtAliases" carries the content; the third Tripel element
        // is always null.
        return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(Collections.singletonMap(
                "districtAliases", export.get(0).getContent()), export.get(0).getErrorMessages(), null);
    }

}
