/*
 * Lets the user export, as a CSV file, the parcels of areas that changed on a chosen date.
 * getContent first shows a settings pane in a confirm dialog and reads the source layer, the area
 * ids, the date and the target layer from it. It then hands these to an asynchronous dialog, which
 * starts the export on the server and fetches its result. The resulting bytes and error messages
 * are returned under the single key "Parcels". A cancelled dialog ends the export with null before
 * any server call is made.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.configuration.gui.job.schedule.parameter.special.ExportParcelOfChangedAreasSettingsPane;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ExportParcelsOfChangedAreasAction extends AbstractExportFileAction<Object, Object>{

	private static final long serialVersionUID = -7386768988791061524L;

	public ExportParcelsOfChangedAreasAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.export.parcels.changedAreas"), parent, "csv");
	}

	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Object context) throws ClientExportException {

		// A new environment is built on every call, limited to the DATE_MANAGER module, and it is
		// closed once the export has returned.
		ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(), PeppergisModuleContext.create(PeppergisModule.DATE_MANAGER));

		ExportParcelOfChangedAreasSettingsPane exportParcelOfChangedAreasSettingsPane = new ExportParcelOfChangedAreasSettingsPane(modelEnviroment);

		// Any result other than OK_OPTION, such as cancel or closing the window, falls through to
		// the default branch.
		int option = JOptionPane.showConfirmDialog(getParent(), exportParcelOfChangedAreasSettingsPane, ModelEnviroment.getMessageResolver().resolveMessage("messages.export.parcels.changedAreas"), JOptionPane.OK_CANCEL_OPTION);
		switch (option) {
		case JOptionPane.OK_OPTION:
			// The choices are read once, into final locals, so that the anonymous dialog below
			// captures fixed values.
			final AreaLayerModel layer = exportParcelOfChangedAreasSettingsPane.getLayer();
			final Collection<Long> areas = exportParcelOfChangedAreasSettingsPane.getAreas();
			final Date date = exportParcelOfChangedAreasSettingsPane.getDate();
			final AreaLayerModel targetLayer = exportParcelOfChangedAreasSettingsPane.getTargetLayer();

			// The dialog is owned by the window found from the action's parent, and it polls
			// through the same environment.
			AbstractAsynchronousDialog<DefaultExportDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultExportDto>(SwingUtils.findWindowParent(getParent()), ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.parcel.parcels"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, modelEnviroment) {

				private static final long serialVersionUID = -9010756475037313167L;

				@Override
				protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(String token) {
					return modelEnviroment.getAllCaller().getAsynchronousCaller().getExportParcelsOfChangedAreasResult(token);
				}

				@Override
				protected String startAsynchronous() {
					// The source layer is sent by its display name, while the target layer goes as
					// the model object itself.
					return modelEnviroment.getAllCaller().getAsynchronousCaller().exportParcelsOfChangedAreas(layer.getDisplayname(), areas, date, targetLayer);
				}
			};

			List<DefaultExportDto> exportDtos = new LinkedList<DefaultExportDto>();
			try {
				// Only the first element of the pair returned by run is used; the Boolean is
				// ignored.
				Tupel<DefaultExportDto, Boolean> parcelExportDto = asynchronousDialog.run();
				exportDtos.add(parcelExportDto.getElement1());
			} catch (Exception ex) {
				// ClientExportException and runtime exceptions pass through unchanged, and any
				// other checked exception is wrapped in a RuntimeException so the method's throws
				// clause still holds.
				if (ex instanceof ClientExportException)
					throw (ClientExportException) ex;

				if (ex instanceof RuntimeException)
					throw (RuntimeException) ex;

				throw new RuntimeException(ex);
			}

			modelEnviroment.close();

			// The list always holds exactly one entry at this point, so index 0 is the export just
			// received.
			return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(Collections.singletonMap("Parcels", exportDtos.get(0).getContent()), exportDtos.get(0).getErrorMessages(), null);
		default:
			// Returns null when the settings dialog was not confirmed.
			return null;
		}
	}
}
