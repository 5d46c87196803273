/*
 * Exports the street aliases to a CSV file, with no parameters. getContent opens an environment
 * limited to the DATE_MANAGER module. It starts the alias export through an asynchronous dialog
 * and takes the one DTO that comes back. It returns the content under the key "streetAliases" and
 * closes the environment afterwards.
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

public class ExportStreetAliasAction extends AbstractExportFileAction<Object, Object> {

	private static final long serialVersionUID = 4576990812067325080L;

	public ExportStreetAliasAction(Window parent) {
		// The action is labelled with the street message, while the wait dialog below uses the
		// alias export message.
		super(ModelEnviroment.getMessageResolver().resolveMessage("address.street"), parent, "csv");
	}

	@Override
	protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Object context) throws ClientExportException {

		// A fresh environment is created per call and closed after a successful export.
		ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(), PeppergisModuleContext.create(PeppergisModule.DATE_MANAGER));

		AbstractAsynchronousDialog<DefaultExportDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultExportDto>(SwingUtils.findWindowParent(getParent()), ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.aliases.exportStreetAlias"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), 1, modelEnviroment) {
			private static final long serialVersionUID = -3452548701207111267L;

			@Override
			protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(String token) {
				return modelEnviroment.getAllCaller().getAsynchronousCaller().getExportStreetAliasResult(token);
			}

			@Override
			protected String startAsynchronous() {
				// Starts the export without arguments, and the token it returns is what
				// getAsynchronousDto is asked about.
				return modelEnviroment.getAllCaller().getAsynchronousCaller().exportStreetAlias();
			}
		};

		List<DefaultExportDto> export = new LinkedList<DefaultExportDto>();
		try {
			// Only the DTO in the first element of the run result is used.
			Tupel<DefaultExportDto, Boolean> streetAliasExportDto = asynchronousDialog.run();
			export.add(streetAliasExportDto.getElement1());
		} catch (Exception ex) {
			// Declared and unchecked exceptions are rethrown unchanged, and other checked
			// exceptions are wrapped so they fit the throws clause.
			if (ex instanceof ClientExportException)
				throw (ClientExportException) ex;

			if (ex instanceof RuntimeException)
				throw (RuntimeException) ex;

			throw new RuntimeException(ex);
		}

		modelEnviroment.close();

		// Note the lower-case key "streetAliases", which differs in style from the other exports'
		// keys.
		return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(Collections.singletonMap("streetAliases", export.get(0).getContent()), export.get(0).getErrorMessages(), null);
	}
}
