/*
 * Imports production data for one layer from a CSV file whose columns the user maps. The worker
 * copies the mapped values into a ProductionImportDto and starts the import on the server through
 * an asynchronous dialog. The dialog's start call returns a token, and the dialog then polls the
 * server for the result with that token. The worker derives its state and its result text from the
 * error messages in that result. process must run first, because getResultString and
 * getResultState read what it stores.
 */
package de.alrevio.peppergis.planning.action;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.ProductionImportDto;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class ProductionImporter extends AbstractCsvImporter<ProductionImportDto> {

	/**
	 * The layer the imported production data belongs to; passed into every ProductionImportDto the
	 * worker builds.
	 */
	private Long layerId;

	private ModelEnviroment modelEnviroment;

	public ProductionImporter(final Long layerId,
			final ModelEnviroment modelEnviroment) {
		this.layerId = layerId;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	public Worker getWorker(final Window parent) {
		return new Worker() {

			// Null until process finishes; then ERROR if the server reported errors, otherwise OK.
			private State state;
			// Holds the dialog's result; only the first element, the CSV result, is read here.
			private Tupel<DefaultCsvResultDto, Boolean> resultDto;

			@Override
			public void process() {
				ProductionImportDto dto = new ProductionImportDto(layerId);
				// Fills the DTO from the user's column mapping, which is the inherited CSV
				// importer behaviour, before the import is started.
				writeToDto(dto);

				String message = ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.import");
				AbstractAsynchronousDialog<DefaultCsvResultDto> dialog = new AbstractAsynchronousDialog<DefaultCsvResultDto>(
						parent, message, message,
						1,
						modelEnviroment) {

					private static final long serialVersionUID = 2495093168157789887L;

					@Override
					protected AsynchronousDto<DefaultCsvResultDto> getAsynchronousDto(
							String token) {
						// Polls the server for the import result belonging to the token returned
						// by startAsynchronous.
						return getModelEnviroment().getAllCaller()
								.getAsynchronousCaller()
								.getImportProductionResult(token);
					}

					@Override
					protected String startAsynchronous() {
						// Sends the filled DTO to start the server-side import and returns the
						// token used for polling.
						return getModelEnviroment().getAllCaller()
								.getAsynchronousCaller()
								.importProduction(dto);
					}
				};
				try {
					resultDto = dialog.run();
				} catch (Exception e) {
					// The worker's process method declares no checked exceptions, so any failure
					// of the dialog run is rethrown unchecked and the state stays unset.
					throw new RuntimeException(e);
				}

				ErrorMessages ems = resultDto.getElement1().getErrorMessages();
				// A missing error list counts as success, the same as an empty one.
				state = ems != null && ems.hasErrors() ? State.ERROR : State.OK;
			}

			@Override
			public String getResultString() {
				ErrorMessages ems = resultDto.getElement1().getErrorMessages();
				// On errors, returns the localized error heading followed by ": " and each
				// resolved error message on its own line; otherwise returns the localized success
				// text.
				if (ems != null && ems.hasErrors()) {
					StringBuilder sb = new StringBuilder(ModelEnviroment
							.getMessageResolver()
							.resolveMessage("messages.default.error"))
							.append(": \n");
					sb.append(ModelEnviroment.getMessageResolver()
							.resolveMessages(ems, "\n"));
					return sb.toString();
				}

				return new StringBuilder(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.import.success")).toString();
			}

			@Override
			public State getResultState() {
				return state;
			}
		};
	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		// Offers every column except PVA for mapping, and each is marked optional, so the user may
		// leave any of them unmapped.
		CollectionUtil.buildArrayList(ProductionImportDto.Column.values()).forEach(column -> {
			if(column == ProductionImportDto.Column.PVA) {
				return;
			}
			choiceFields.add(createFiled(column, true));
		});
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"area.attribute.production.import");
	}

	// static regex
	private CsvColumnChoiceField createFiled(ProductionImportDto.Column column, boolean optional) {
		// The field's label is the localized name of the enum constant.
		String label = ModelEnviroment.getMessageResolver()
				.resolveMessageForEnum(column);
		// Each known column gets an anchored pattern that matches one whole header name, so the
		// column can be matched to a CSV header. A column without a case keeps a null pattern.
		String regex = null;
		switch (column) {
		case DATE:
			regex = "^(?:erscheinugsdatum)$";
			break;
		case DS_WEIGHT:
			regex = "^(?:gewicht)$";
			break;
		case PACKAGE_SPLITTER:
			regex = "^(?:paketteiler)$";
			break;
		case PVA:
			regex = "^(?:pva)$";
			break;
		case ROUTE:
			regex = "^(?:route)$";
			break;
		}
		return new CsvColumnChoiceField(label, column, regex, optional);
	}
}
