/*
 * Provides the street variant of the alias import action. createImporter builds an
 * AbstractAliasImportPane whose import and report hooks go to the street alias calls on
 * AsynchronousCaller, titled with the resolved "messages.parcel.street" message.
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

public class ImportStreetAliasAction extends AbstractImportAction {

	private static final long serialVersionUID = 9218552184104293252L;

	public ImportStreetAliasAction(Window parent) {
		super(parent, false);
	}

	@Override
	protected String getImporterTitle() {
		// Uses the parcel street message key, unlike the "address.*" keys of the city and district
		// actions.
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.street");
	}

	@Override
	protected Importer createImporter() {
		// The pane's getTitle delegates to the enclosing action's getImporterTitle, so the pane
		// and its asynchronous dialog share the street title.
		return new AbstractAliasImportPane(getParent()) {

			@Override
			protected String executeImport(AliasCsvImportDto dto, AsynchronousCaller asynchronousCaller) {
				// Starts the street alias import and returns its token; getReport below fetches
				// the result for such a token.
				return asynchronousCaller.importStreetAlias(dto);
			}

			@Override
			protected AsynchronousDto<AliasImportReportDto> getReport(String token,
					AsynchronousCaller asynchronousCaller) {
				return asynchronousCaller.getImportStreetAliasResult(token);
			}

			@Override
			public String getTitle() {
				return getImporterTitle();
			}

		};
	}

}
