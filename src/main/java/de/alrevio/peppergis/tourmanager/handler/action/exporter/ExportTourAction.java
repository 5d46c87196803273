/*
 * Exports the tours selected in the plan table as CSV. The export type is fixed per instance by
 * the constructor, so one class can back several entries with different names and types. The
 * selected tour keys go to exportTours, and the DTO's content and error messages come back in a
 * Tripel with a null third element.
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

import java.util.Map;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ExportTourAction extends AbstractExportFileAction<Object, Object> {

	private static final long serialVersionUID = -3145759747547943865L;
	private TourManagerCalendarGui tourManagerCalendarGui;
	private ModelEnviroment modelEnviroment;
	/**
	 * Passed unchanged to exportTours on each invocation and set only in the constructor.
	 */
	private TourExportType tourExportType;

	public ExportTourAction(TourManagerCalendarGui tourManagerCalendarGui, ModelEnviroment modelEnviroment, String name, TourExportType tourExportType) {
		super(name, tourManagerCalendarGui, "csv");
		this.modelEnviroment = modelEnviroment;
		this.tourManagerCalendarGui = tourManagerCalendarGui;
		this.tourExportType = tourExportType;
	}

	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Object input) throws ClientExportException {
		// The map's values, two integers per tour, are not used; only the selected tours
		// themselves are exported.
		Map<TourModel, Tupel<Integer, Integer>> selectedToursInTable = tourManagerCalendarGui.getPlanTableGui().getSelectedToursInTable();

		TourExportDto tourExportDto = modelEnviroment.getAllCaller().getExportCaller().exportTours(selectedToursInTable.keySet(), tourExportType);
		return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(tourExportDto.getContent(), tourExportDto.getErrorMessages(), null);

	}

}
