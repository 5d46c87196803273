/*
 * Export action for area layers in the desktop application, filling in the hooks of
 * AbstractExportAreaAction. The constructor resolves the label and gives the base class a
 * ModelEnviroment scoped to the DATE_MANAGER module. The export runs asynchronously.
 * startAsynchronousExport sends the request through the asynchronous caller and returns a token.
 * getAsynchronousDto later fetches the result for that same token.
 */
package de.alrevio.peppergis.client.swing.action.export;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.action.AbstractExportAreaAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.AreaExportDto;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Window;

import org.ralsarix.math.projection.CoordinateFactory;

public class ExportAreaLayerAction extends AbstractExportAreaAction {

	private static final long serialVersionUID = -8304215968512948274L;
	private PepperGisDesktopApplication pepperGisDesktopApplication;

	public ExportAreaLayerAction(PepperGisDesktopApplication pepperGisDesktopApplication) {
		super( ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"), new ModelEnviroment(pepperGisDesktopApplication,  PeppergisModuleContext.create(PeppergisModule.DATE_MANAGER)),true);
		this.pepperGisDesktopApplication = pepperGisDesktopApplication;
	}

	@Override
	protected String getDialogTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.area");
	}

	@Override
	protected Window getParentWindow() {
		// The application frame itself serves as the owner window, which is why it is kept as a
		// field.
		return this.pepperGisDesktopApplication;
	}


	@Override
	protected String startAsynchronousExport(AreaExportType areaExportType, CoordinateFactory.Projections coordinateFactory, AreaLayerModel areaLayerModel, boolean houseNumbersExtendToFullRange,
			boolean showParcelsWithoutArea) {
		// The layer is sent by id together with the chosen export options and the base class's
		// getDate(). The returned string is the token later passed to getAsynchronousDto.
		return getModelEnvironment().getAllCaller().getAsynchronousCaller().exportAreasByLayer(areaLayerModel.getId(), areaExportType,coordinateFactory,  houseNumbersExtendToFullRange, showParcelsWithoutArea, getDate());
	}

	@Override
	protected AsynchronousDto<AreaExportDto> getAsynchronousDto(String token) {
		// Looks up the result of an export started by startAsynchronousExport, using the token
		// that call returned.
		return getModelEnvironment().getAllCaller().getAsynchronousCaller().getExportAreasByLayerResult(token);
	}

}
