/*
 * Exports stops by sending their ids, the export type and the module to the server's export
 * caller, then turning the result into the base action's triple. For DEFAULT, the returned CSV
 * bytes are offered for saving under the name "stops". For TO_SERVER, only errors come back, so
 * nothing is saved locally and errors appear in the base action's dialog.
 */
package de.alrevio.peppergis.client.export;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.export.StopExportParameter;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tripel;

public class ExportStopAction extends AbstractExportFileAction<Collection<StopModel>, Object> {

	private static final long serialVersionUID = 2019477247378092774L;
	private ModelEnviroment modelEnviroment;
	private StopExportParameter.StopExportType type;
	private PeppergisModule module;

	public ExportStopAction(String title, Component parent, ModelEnviroment modelEnviroment, StopExportParameter.StopExportType type, PeppergisModule module) {
		super(title, parent, "csv");
		this.modelEnviroment = modelEnviroment;
		this.type = type;
		this.module=module;
	}


	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Collection<StopModel> stops) throws ClientExportException {
		// Collecting into a set drops duplicate ids, so two models with id 7 produce one requested
		// id 7.
		Set<Long> ids = stops.stream().map(s -> s.getId()).collect(Collectors.toSet());

		DefaultExportDto result = modelEnviroment.getAllCaller().getExportCaller().exportStopsByIds(new StopExportParameter(ids, type, module));
		// A TO_SERVER export without errors, or any other type, reaches the final null, which the
		// base action treats as nothing to show or save.
		switch (type) {
		case DEFAULT:
			return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(
					Collections.singletonMap("stops", result.getContent()), result.getErrorMessages(), null);
		case TO_SERVER:
			if (result.getErrorMessages().hasErrors()) {
				return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(null, result.getErrorMessages(), null);
			}
			break;
		default:
		}
		return null;
	}
	
}
