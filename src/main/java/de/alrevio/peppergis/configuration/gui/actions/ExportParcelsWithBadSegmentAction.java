/*
 * Exports the parcels that have a bad segment to a CSV file, with no input from the user.
 * getContent opens an environment limited to the DATE_MANAGER module and runs an asynchronous
 * dialog. That dialog starts the server export and fetches its result by token. The content and
 * error messages come back under the single key "Parcels", and the environment is then closed.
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

public class ExportParcelsWithBadSegmentAction extends AbstractExportFileAction<Object, Object>{

	private static final long serialVersionUID = -1027483830783118195L;

	public ExportParcelsWithBadSegmentAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.export.parcels.badSegment"), parent, "csv");
	}

	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Object context) throws ClientExportException {

		// There is no parameter dialog, so the environment is created straight away on each call.
		ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(), PeppergisModuleContext.create(PeppergisModule.DATE_MANAGER));

		// The wait dialog is titled with the parcel message and polls through this call's
		// environment.
		AbstractAsynchronousDialog<DefaultExportDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultExportDto>(SwingUtils.findWindowParent(getParent()), ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.parcel.parcels"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, modelEnviroment) {
			private static final long serialVersionUID = -1824368145804805001L;

			@Override
			protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(String token) {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().getExportParcelsWithBadSegmentResult(token);
			}

			@Override
			protected String startAsynchronous() {
				// The export takes no arguments, and the returned token identifies the job whose
				// result getAsynchronousDto fetches.
				return modelEnviroment.getAllCaller().getAsynchronousCaller().exportParcelsWithBadSegment();
			}
		};

		List<DefaultExportDto> exportDtos = new LinkedList<DefaultExportDto>();
		try {
			// Only the export DTO in the first element of the pair is kept.
			Tupel<DefaultExportDto, Boolean> parcelExportDto = asynchronousDialog.run();
			exportDtos.add(parcelExportDto.getElement1());
		} catch (Exception ex) {
			// Declared ClientExportExceptions and unchecked exceptions are rethrown as they are,
			// and other checked ones are wrapped.
			if (ex instanceof ClientExportException)
				throw (ClientExportException) ex;

			if (ex instanceof RuntimeException)
				throw (RuntimeException) ex;

			throw new RuntimeException(ex);
		}

		modelEnviroment.close();

		// The map has one entry, "Parcels", which holds the bytes of the single export.
		return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(Collections.singletonMap("Parcels", exportDtos.get(0).getContent()), exportDtos.get(0).getErrorMessages(), null);
	}
}
