/*
 * Sends the tours selected on the tour map to the server when the action fires, instead of writing
 * a file. actionPerformed collects the map's selected tours and calls exportToursToServer with
 * them. It shows an ErrorMessageDialog listing the report's errors only if there are any, so a
 * successful export shows nothing. A ClientExportException is instead reported in a JOptionPane
 * over the calendar GUI.
 */
package de.alrevio.peppergis.tourmanager.handler.action.exporter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.exporter.TourExportReportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.util.message.Message;
import de.alrevio.util.swing.ErrorMessageDialog;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ExportSelectedToursInMapToServerAction extends AbstractAction {

	private static final long serialVersionUID = -1318856834188385307L;
	private TourManagerCalendarGui tourManagerCalendarGui;
	private ModelEnviroment modelEnviroment;

	public ExportSelectedToursInMapToServerAction(TourManagerCalendarGui tourManagerCalendarGui, ModelEnviroment modelEnviroment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.exportToursOnMapRemote"));
		this.modelEnviroment = modelEnviroment;
		this.tourManagerCalendarGui = tourManagerCalendarGui;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Map<TourModel, Color> selectedToursInMap = tourManagerCalendarGui.getTourMapGui().getSelectedToursWithColorMap();
		try {
			TourExportReportDto tourExportDto = modelEnviroment.getAllCaller().getExportCaller().exportToursToServer(selectedToursInMap.keySet());

			if (tourExportDto.getErrorMessages().hasErrors()) {
				Image image;
				try {
					// The dialog icon is read from the classpath each time errors occur. An
					// IOException is rethrown unchecked, so no error dialog appears in that case.
					image = ImageIO.read(ExportSelectedToursInMapToServerAction.class.getResourceAsStream("/images/pepper.png"));
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}

				ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(null, ModelEnviroment.getMessageResolver(),
						tourExportDto.getErrorMessages(), new Message("messages.default.error"), new Message("messages.default.ok"), image);
				errorMessageDialog.setVisible(true);
			}
		} catch (ClientExportException ex) {
			// Here the resolved error text is passed as the message and the exception's message as
			// the dialog title.
			JOptionPane.showMessageDialog(tourManagerCalendarGui, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					ex.getMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}

}
