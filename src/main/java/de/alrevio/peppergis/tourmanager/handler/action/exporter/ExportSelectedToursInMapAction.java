/*
 * Exports the tours currently selected on the tour map as CSV through the export caller, using the
 * DEFAULT export type. The selection map's colours are dropped and only its tour keys are sent.
 * The DTO's content and error messages are returned with a null third element.
 */
package de.alrevio.peppergis.tourmanager.handler.action.exporter;

import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportType;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Color;
import java.util.Map;

import org.ralsarix.util.datatypes.Tripel;

public class ExportSelectedToursInMapAction extends AbstractExportFileAction<Object, Object> {

	private static final long serialVersionUID = -7779960173840770116L;
	private TourManagerCalendarGui tourManagerCalendarGui;
	private ModelEnviroment modelEnviroment;

	public ExportSelectedToursInMapAction(TourManagerCalendarGui tourManagerCalendarGui, ModelEnviroment modelEnviroment) {
		// The calendar GUI is the parent passed to the base action, and it also supplies the map
		// selection.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.toursOnMap"), tourManagerCalendarGui, "csv");
		this.modelEnviroment = modelEnviroment;
		this.tourManagerCalendarGui = tourManagerCalendarGui;
	}

	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Object input) throws ClientExportException {
		// The map pairs each selected tour with its display colour, and only keySet is used below.
		// An empty selection passes an empty set to exportTours.
		Map<TourModel, Color> selectedToursInMap = tourManagerCalendarGui.getTourMapGui().getSelectedToursWithColorMap();

		TourExportDto tourExportDto = modelEnviroment.getAllCaller().getExportCaller().exportTours(selectedToursInMap.keySet(), TourExportType.DEFAULT);
		return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(tourExportDto.getContent(), tourExportDto.getErrorMessages(), null);

	}

}
