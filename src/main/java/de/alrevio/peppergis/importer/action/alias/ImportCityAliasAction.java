/*
 * Provides the city variant of the alias import action. createImporter returns an
 * AbstractAliasImportPane whose import and report hooks call the city alias methods on
 * AsynchronousCaller. Its title is the resolved "address.city" message.
 */
package de.alrevio.peppergis.importer.action.alias;

import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.AliasCsvImportDto;
import de.alrevio.peppergis.dto.importer.AliasImportReportDto;
import de.alrevio.peppergis.importer.action.AbstractImportAction;
import de.alrevio.peppergis.importer.alias.AbstractAliasImportPane;

import java.awt.Window;

public class ImportCityAliasAction extends AbstractImportAction {

	private static final long serialVersionUID = 8139045806523196128L;

	public ImportCityAliasAction(Window parent) {
		super(parent, false);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("address.city");
	}

	@Override
	protected Importer createImporter() {
		// The anonymous pane's getTitle resolves to this action's getImporterTitle, so the pane's
		// import dialog carries the same city title as the action.
		return new AbstractAliasImportPane(getParent()) {

			@Override
			protected String executeImport(AliasCsvImportDto dto, AsynchronousCaller asynchronousCaller) {
				// Returns the token string from importCityAlias; the pane's dialog receives it as
				// the result of startAsynchronous.
				return asynchronousCaller.importCityAlias(dto);
			}

			@Override
			protected AsynchronousDto<AliasImportReportDto> getReport(String token,
					AsynchronousCaller asynchronousCaller) {
				return asynchronousCaller.getImportCityAliasResult(token);
			}

			@Override
			public String getTitle() {
				return getImporterTitle();
			}

		};
	}
}
