/*
 * Exports every point of interest of one user-chosen type to a CSV file. getContent offers a combo
 * box of PoiTypes in a confirm dialog, leaving out ORIGIN, REMOVED and LAYOVER. Only after OK with
 * a selection does it create an environment with all modules allowed and run an asynchronous
 * export for that type. The result is returned under the key "Pois". Cancelling, or confirming
 * with no selection, returns null without contacting the server.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ExportPoisAction extends AbstractExportFileAction<Object, Object>{

	private static final long serialVersionUID = 6125471218861045486L;

	public ExportPoisAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.pois"), parent, "csv");
	}

	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Object context) throws ClientExportException {

		// The candidates start as all PoiType constants, and three of them are then removed, so
		// they can never be chosen for export.
		EnumSet<PoiType> types = EnumSet.allOf(PoiType.class);
		types.removeAll(Arrays.asList(PoiType.ORIGIN, PoiType.REMOVED, PoiType.LAYOVER));
		final EnumComboBox<PoiType> poiTypeComboBox = new EnumComboBox<PoiType>(PoiType.class, false, types);
		int option = JOptionPane.showConfirmDialog(getParent(), poiTypeComboBox, "Bitte Typ auswählen: ", JOptionPane.OK_CANCEL_OPTION);
		switch (option) {
		case JOptionPane.OK_OPTION:
			// Confirming with nothing selected counts the same as cancelling.
			if (poiTypeComboBox.getSelectedItem() == null)
				return null;

			// Unlike the other exports, this one uses PeppergisModuleContext.ALL_ALLOWED rather
			// than a DATE_MANAGER-only context.
			ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(), PeppergisModuleContext.ALL_ALLOWED);

			AbstractAsynchronousDialog<DefaultExportDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultExportDto>(SwingUtils.findWindowParent(getParent()), ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.poi.export"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, modelEnviroment) {

				private static final long serialVersionUID = 1L;

				@Override
				protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(String token) {
					return modelEnviroment.getAllCaller().getAsynchronousCaller().getExportPoisByTypeResult(token);
				}

				@Override
				protected String startAsynchronous() {
					// The selected value is read from the combo box when the job starts, not
					// captured earlier, so the box is final to make it reachable here.
					return modelEnviroment.getAllCaller().getAsynchronousCaller().exportPoisByType(poiTypeComboBox.getSelectedValue());
				}
			};

			List<DefaultExportDto> exportDtos = new LinkedList<DefaultExportDto>();
			try {
				// The Boolean in the returned pair is not used, and only the export DTO is kept.
				Tupel<DefaultExportDto, Boolean> poiExportDto = asynchronousDialog.run();
				exportDtos.add(poiExportDto.getElement1());
			} catch (Exception ex) {
				// ClientExportException and RuntimeException escape unchanged, and every other
				// checked exception is wrapped in a RuntimeException.
				if (ex instanceof ClientExportException)
					throw (ClientExportException) ex;

				if (ex instanceof RuntimeException)
					throw (RuntimeException) ex;

				throw new RuntimeException(ex);
			}

			modelEnviroment.close();

			// The single export is placed in a one-entry map under "Pois", together with its error
			// messages.
			return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(Collections.singletonMap("Pois", exportDtos.get(0).getContent()), exportDtos.get(0).getErrorMessages(), null);
		default:
			// Reached for cancel or a closed dialog, where no environment was created.
			return null;
		}
	}
}
