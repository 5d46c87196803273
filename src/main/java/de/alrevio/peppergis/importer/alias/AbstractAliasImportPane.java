/*
 * Supplies the shared CSV import wizard for name aliases; subclasses only choose which
 * AsynchronousCaller methods start an import and fetch its report. Three column choices (parcel
 * key, name, delete) are offered to the wizard. When the worker runs, it opens an asynchronous
 * dialog that fills an AliasCsvImportDto, starts the import through executeImport and fetches
 * reports through getReport. The final report is summarized as counts per result status plus any
 * resolved error messages, and this text becomes the worker's result string.
 */
package de.alrevio.peppergis.importer.alias;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.AliasCsvImportDto;
import de.alrevio.peppergis.dto.importer.AliasImportReportDto;
import de.alrevio.peppergis.dto.importer.AliasImportResult;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.util.List;

public abstract class AbstractAliasImportPane extends AbstractCsvImporter<GenericCsvDto> {

	/**
	 * Column choices are built once per pane; only the delete column is created with its last flag
	 * set to true.
	 */
	private  CsvColumnChoiceField parcelKeyField;
	private  CsvColumnChoiceField nameField;
	private CsvColumnChoiceField deleteField;
	
	/**
	 * Window from the constructor; the worker uses this one for its environment and dialog, not
	 * the window passed to getWorker.
	 */
	private Window parent;

	public AbstractAliasImportPane(Window parent) {
		this.parent = parent;
		parcelKeyField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.alias.parcelKey"), AliasCsvImportDto.Field.PARCEL_KEY, "geb\u00e4ude", false);
		nameField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.alias.name"), AliasCsvImportDto.Field.NAME, "name", false);
		deleteField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"), AliasCsvImportDto.Field.DELETE, "l\u00f6schen", true);
	}

	protected abstract String executeImport(AliasCsvImportDto dto, AsynchronousCaller asynchronousCaller);
	protected abstract AsynchronousDto<AliasImportReportDto> getReport(String id, AsynchronousCaller asynchronousCaller);

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		// Columns are offered in this order: parcel key, name, delete.
		choiceFields.add(parcelKeyField);
		choiceFields.add(nameField);
		choiceFields.add(deleteField);
	}

	@Override
	public Worker getWorker(final Window parent) {
		return new Worker() {
			private String resultString;
			private State resultState;
			@Override
			public void process(){
				StringBuilder builder = new StringBuilder();
				try {
					// Each process call builds its own environment and takes its asynchronous
					// caller from it; both dialog hooks below share that one caller.
					ModelEnviroment modelEnviroment = new ModelEnviroment(AbstractAliasImportPane.this.parent, PeppergisModuleContext.ALL_ALLOWED);
					final AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();
					AbstractAsynchronousDialog<AliasImportReportDto> asynchronousDialog = new AbstractAsynchronousDialog<AliasImportReportDto>(
							AbstractAliasImportPane.this.parent, getTitle(), getTitle(), 1, true,modelEnviroment) {

						private static final long serialVersionUID = 2870795747286928881L;

						@Override
						protected AsynchronousDto<AliasImportReportDto> getAsynchronousDto(String id) {
							return getReport(id,asynchronousCaller);
						}


						@Override
						protected String startAsynchronous() {
							AliasCsvImportDto dto = new AliasCsvImportDto();
							// The DTO is filled only when the dialog starts the job, so it takes
							// the column choices as they stand at that moment.
							writeToDto(dto);
							return executeImport(dto, asynchronousCaller);
						}
					};
					// Takes the report from the first element of the dialog's run result; the
					// summary line comes first, then an error block only if the report holds
					// errors.
					AliasImportReportDto report = asynchronousDialog.run().getElement1();
					builder.append(getResultReport(report)).append("\n");
					ErrorMessages errorMessages = report.getErrorMessages();
					if (errorMessages.hasErrors()) {
						builder.append(ModelEnviroment.getMessageResolver().resolveMessage("errors.import.error") + ":\n");
						builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n"));
					}
					
				} catch (Exception e) {
					// A ClientImportException becomes text: its resolved error messages, or its
					// plain message when it has none. Other runtime exceptions pass through
					// unchanged and checked ones are wrapped, so in those cases resultString stays
					// unset.
					if (e instanceof ClientImportException) {
						ErrorMessages errorMessages = (((ClientImportException) e).getErrorMessages());
						if (errorMessages != null && errorMessages.hasErrors()) {
							builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n"));
						}else {
							builder.append(e.getMessage());
						}
					}else if (e instanceof RuntimeException) {
						throw  ((RuntimeException)e);
					}else {
						throw new RuntimeException(e);
					}
				}
				
				this.resultString = builder.toString();
				
			}
			
			@Override
			public String getResultString() {
				return resultString;
			}
			
			@Override
			public State getResultState() {
				return resultState;
			}
		};
	}

	/**
	 * Tallies the results by status and passes the counts to the message in the order new, exists,
	 * deleted, rejected; for example, statuses NEW, NEW, REJECTED give 2, 0, 0, 1. Statuses other
	 * than these four add to no count.
	 */
	private String getResultReport(AliasImportReportDto report) {
		int countNew = 0;
		int countExists = 0;
		int countDeleted = 0;
		int countRejected = 0;
		for (AliasImportResult result : report.getResultList()) {
			switch (result.getResultStatus()) {
			case NEW:
				countNew++;
				break;
			case DELETED:
				countDeleted++;
				break;
			case REJECTED:
				countRejected++;
				break;
			case EXISTS:
				countExists++;
				break;
			}
		}

		return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.alias.result", countNew, countExists, countDeleted, countRejected);

	}

}
