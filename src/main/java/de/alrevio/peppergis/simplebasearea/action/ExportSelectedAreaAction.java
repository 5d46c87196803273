/*
 * Starts a server-side export of the areas currently selected in the base layer editor and fetches
 * its result through the asynchronous caller. The two overrides work as a pair: the token returned
 * when the export starts is the key for reading its result.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.AreaExportDto;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.util.Date;
import java.util.Set;

import org.ralsarix.math.projection.CoordinateFactory;

public class ExportSelectedAreaAction extends AbstractBaseLayerExportAreaAction {
	private static final long serialVersionUID = 6036569455592126691L;

	public ExportSelectedAreaAction(
			BaseLayerEditorPanel baseLayerEditorPanel) {
		super(baseLayerEditorPanel, ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.area.selectedAreas"));
	}

	/**
	 * Of the parameters, only the export type, the projection and the house-number flag reach the
	 * caller. The areas are the panel's selection at call time, and the date is the moment of the
	 * call.
	 */
	@Override
	protected String startAsynchronousExport(AreaExportType areaExportType,
			CoordinateFactory.Projections coordinateFactory, AreaLayerModel areaLayerModel,
			boolean houseNumbersExtendToFullRange,
			boolean showParcelsWithoutArea) {
		Set<AreaObjectModel> selectedAreas = getBaseLayerEditorPanel().getSelectedObjects();
		return getBaseLayerEditorPanel().getModelEnviroment().getAllCaller().getAsynchronousCaller().exportAreasByObjects(selectedAreas, areaExportType, coordinateFactory, houseNumbersExtendToFullRange, new Date());
	}

	@Override
	protected AsynchronousDto<AreaExportDto> getAsynchronousDto(String token) {
		// Polls with the token returned by startAsynchronousExport; the result belongs to the
		// matching export.
		return getBaseLayerEditorPanel().getModelEnviroment().getAllCaller().getAsynchronousCaller().getExportAreasByObjectsResult(token);
	}

	@Override
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
	}
}
