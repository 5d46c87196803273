/*
 * Provides the district variant of the alias import action. createImporter builds an
 * AbstractAliasImportPane whose two hooks start a district alias import and fetch its report
 * through AsynchronousCaller, titled with the resolved "address.district" message.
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

public class ImportDistrictAliasAction extends AbstractImportAction {

	private static final long serialVersionUID = -2054581002451056412L;

	public ImportDistrictAliasAction(Window parent) {
		super(parent, false);
	}

	@Override
	protected String getImporterTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("address.district");
	}

	@Override
	protected Importer createImporter() {
		// getTitle inside the anonymous pane calls the enclosing action's getImporterTitle, so the
		// dialog opened by the pane's worker shows the district title.
		return new AbstractAliasImportPane(getParent()) {

			@Override
			protected String executeImport(AliasCsvImportDto dto, AsynchronousCaller asynchronousCaller) {
				return asynchronousCaller.importDistrictAlias(dto);
			}

			@Override
			protected AsynchronousDto<AliasImportReportDto> getReport(String token,
					AsynchronousCaller asynchronousCaller) {
				// The token passed in is looked up with getImportDistrictAliasResult, the
				// counterpart of importDistrictAlias above.
				return asynchronousCaller.getImportDistrictAliasResult(token);
			}

			@Override
			public String getTitle() {
				return getImporterTitle();
			}

		};
	}
}
