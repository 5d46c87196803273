/*
 * Runs a CSV import of attribute values through an assistant. The mapping pages are built from
 * identifier columns and attribute descriptor columns, and a worker runs the import asynchronously
 * and reports the result. addCsvFields puts the identifier fields first and records them in
 * identFieldMap, then appends one field per descriptor; getColumnMapFields relies on that same
 * order when it rebuilds the list. createPage spreads the fields over an identifier page, a page
 * for unassigned attributes and one page per attribute group. When the dialog starts, it creates a
 * DTO with createDto, fills it with writeToDto and hands it to the subclass's startAsynchronous;
 * the outcome yields a summary text and a CSV report.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.AttributeCsvDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvWriter;

/**
 * T is the identifier type of each result row, S is the DTO sent to start the import.
 */
public abstract class AbstractAttributeValueImporter<T extends Serializable, S extends AttributeCsvDto> extends
		AbstractCsvImporter<S> {

	/**
	 * Handed to subclasses through getModelEnviroment; process builds its own instance for the
	 * dialog.
	 */
	private ModelEnviroment modelEnviroment;

	/**
	 * Maps each identifier column's canonical key, the second triple element, to the field built
	 * for it. It is cleared and refilled on every addCsvFields call.
	 */
	private Map<Serializable, CsvColumnChoiceField> identFieldMap = new HashMap<>();

	public AbstractAttributeValueImporter() {
		this.modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
	}

	@Override
	public Worker getWorker(Window parent) {
		// The worker keeps its outcome in its own fields, so the getters return null until process
		// has run.
		return new Worker() {

			private State state;
			private String resultString;
			private byte[] resultData;

			@Override
			public void process() {
				// Cleared first so a failed run carries no report bytes from an earlier run.
				this.resultData = null;

				ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);

				StringBuilder builder = new StringBuilder();

				try {
					// Achtung nebenläufig
					AbstractAsynchronousDialog<AttributeValueImportResultDto<T>> asynchronousDialog = new AbstractAsynchronousDialog<AttributeValueImportResultDto<T>>(
							parent, getDialogTitle(), getInitialMessage(), 1, true, modelEnviroment) {

						private static final long serialVersionUID = -1127458576478099632L;

						@Override
						protected AsynchronousDto<AttributeValueImportResultDto<T>> getAsynchronousDto(String token) {
							// Polling by token is delegated to the subclass.
							return AbstractAttributeValueImporter.this.getAsynchronousDto(token);
						}

						@Override
						protected String startAsynchronous() {

							// A fresh DTO gets the assistant's mapped values before the subclass
							// starts the job and returns the token that the dialog polls with.
							S attributeCsvDto = createDto();

							writeToDto(attributeCsvDto);

							return AbstractAttributeValueImporter.this.startAsynchronous(attributeCsvDto);

						}
					};

					Tupel<AttributeValueImportResultDto<T>, Boolean> attributeValueImportResultDto;
					try {
						attributeValueImportResultDto = asynchronousDialog.run();
					} catch (Exception e) {
						// ClientImportException is rethrown unchanged so the outer catch can
						// report its messages; other checked exceptions are wrapped in
						// RuntimeException.
						if (e instanceof ClientImportException) {
							throw (ClientImportException) e;
						} else if (e instanceof RuntimeException) {
							throw (RuntimeException) e;
						} else {
							throw new RuntimeException(e);
						}
					}

					ErrorMessages errorMessages = attributeValueImportResultDto.getElement1().getErrorMessages();
					// Errors reported by the server set the state to ERROR and produce no CSV
					// report.
					if (errorMessages.hasErrors()) {
						this.state = State.ERROR;
						builder.append("Fehler:\n");
						builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n"));
					} else {
						this.state = State.OK;

						// A Holder is used because the lambda cannot reassign a local counter.
						// Rows flagged true, false, true give a count of 2 and one identifier in
						// notFounds.
						Holder<Integer> foundCount = new Holder<>(0);
						List<T> notFounds = new LinkedList<>();
						attributeValueImportResultDto.getElement1().getResultValues().forEach(t -> {

							if (t.getElement2()) {
								foundCount.setElement(foundCount.getElement().intValue() + 1);
							} else {
								notFounds.add(t.getElement1());
							}

						});

						// The summary receives the found count, the plural object name and the
						// not-found identifiers as the subclass formats them.
						builder.append(ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.import.importCommonResult", foundCount.getElement(), getObjectNamePlural(),
								transformResultObjectToString(notFounds)));

						this.resultData = createResultData(attributeValueImportResultDto.getElement1());

					}
				} catch (ClientImportException e) {
					this.state = State.ERROR;
					ErrorMessages errorMessages = e.getErrorMessages();
					// The exception's message list takes precedence over its plain message text.
					if (errorMessages != null && errorMessages.hasErrors()) {
						builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n"));
					} else {
						builder.append(e.getMessage());
					}
				}

				this.resultString = builder.toString();
			}

			@Override
			public String getResultString() {
				return this.resultString;
			}

			@Override
			public State getResultState() {
				return this.state;
			}

			@Override
			public byte[] getResultData() {
				return this.resultData;
			}

		};

	}

	/**
	 * Hook for subclasses; by default every identifier column is mandatory.
	 */
	protected boolean isIdentColumnOptional(Tripel<String, Serializable, String> identColumn) {
		return false;
	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		// Identifier fields must come first and in getIdentColumns order, because
		// getColumnMapFields treats the first getIdentColumns().size() entries as identifiers.
		List<Tripel<String, Serializable, String>> idents = getIdentColumns();

		this.identFieldMap.clear();

		for (Tripel<String, Serializable, String> ident : idents) {
			// Triple elements are the display name, the canonical key and the regex.
			CsvColumnChoiceField identField = new CsvColumnChoiceField(ident.getElement1(), ident.getElement2(),
					ident.getElement3(), isIdentColumnOptional(ident));
			choiceFields.add(identField);
			this.identFieldMap.put(ident.getElement2(), identField);
		}

		List<? extends CsvColumnChoiceField> descriptorFields = getDescriptorColumnChoiceFields();

		choiceFields.addAll(descriptorFields);

	}

	/**
	 * Builds one optional field per descriptor. Its key wraps the descriptor key in an
	 * AttributeKey, and the field carries the attribute group so createPage can place it.
	 */
	private List<? extends CsvColumnChoiceField> getDescriptorColumnChoiceFields() {
		List<AttributeValueDescriptorModel<?, ?>> descriptors = getDescriptors();

		List<AttributeCsvColumnChoiceField> fields = new ArrayList<>(descriptors.size());

		for (AttributeValueDescriptorModel<?, ?> descriptor : descriptors) {
			String key = descriptor.getKey();
			fields.add(new AttributeCsvColumnChoiceField(descriptor.getName(), new AttributeCsvDto.AttributeKey(key),
					createRegex(descriptor.getName(), descriptor.getKey()), true, descriptor.getAttributeGroup()));
		}

		return fields;
	}

	protected Map<Serializable, CsvColumnChoiceField> getIdentFieldMap() {
		return this.identFieldMap;
	}

	protected ModelEnviroment getModelEnviroment() {
		return this.modelEnviroment;
	}

	@Override
	protected List<CsvColumnChoiceField> getColumnMapFields() {
		// Rebuilds the inherited list so the current descriptors decide which attribute columns
		// appear. With two identifier columns and inherited fields A, B, X, Y, fields A and B stay
		// as they are, X and Y stay only if a descriptor has their canonical name, and new
		// descriptors add new fields. The inherited list must hold at least as many fields as
		// there are identifier columns.
		List<CsvColumnChoiceField> fields = super.getColumnMapFields();

		List<Tripel<String, Serializable, String>> identColumns = getIdentColumns();

		int start = identColumns.size();

		List<? extends CsvColumnChoiceField> descriptorFields = getDescriptorColumnChoiceFields();

		Iterator<CsvColumnChoiceField> iter = fields.iterator();

		List<CsvColumnChoiceField> identFields = new ArrayList<>(start);

		for (int i = 0; i < start; i++) {
			identFields.add(iter.next());
		}

		Map<Serializable, CsvColumnChoiceField> map = new HashMap<>();

		while (iter.hasNext()) {
			CsvColumnChoiceField next = iter.next();
			// Indexed by canonical name so each descriptor can find the field already in the list
			// for it.
			map.put(next.getCanonicalName(), next);
		}

		fields.clear();

		fields.addAll(identFields);

		for (CsvColumnChoiceField descriptorEntry : descriptorFields) {
			CsvColumnChoiceField alreadyExistingField = map.get(descriptorEntry.getCanonicalName());
			// An existing field object is preferred, so the same instance stays in the list.
			if (alreadyExistingField == null) {
				fields.add(descriptorEntry);
			} else {
				fields.add(alreadyExistingField);
			}
		}

		return fields;

	}

	@Override
	protected List<Page> createPage(String title, Iterator<CsvColumnChoiceField> columnMapFieldsLocal,
			Iterator<Fieldset> addfieldsets, List<CallBack<Boolean, Window>> leaveActions) {

		// Fields that are not attribute fields go to the identifier page, attribute fields without
		// a group go to the unassigned page, and the rest get one page per group.
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		List<Page> pages = new ArrayList<>();

		Map<AttributeGroupModel, List<CsvColumnChoiceField>> fieldMap = new HashMap<>();

		List<CsvColumnChoiceField> nullGroupList = new LinkedList<>();
		List<CsvColumnChoiceField> regularGroupList = new LinkedList<>();

		// gruppieren der Felder ueber Merkmalsgruppe
		while (columnMapFieldsLocal.hasNext()) {
			CsvColumnChoiceField next = columnMapFieldsLocal.next();
			if (next instanceof AttributeCsvColumnChoiceField) {
				AttributeCsvColumnChoiceField attributeCsvColumnChoiceField = (AttributeCsvColumnChoiceField) next;
				AttributeGroupModel attributeGroupModel = attributeCsvColumnChoiceField.getAttributeGroupModel();
				if (attributeGroupModel == null) {
					nullGroupList.add(attributeCsvColumnChoiceField);
				} else {
					List<CsvColumnChoiceField> list = fieldMap.get(attributeGroupModel);
					if (list == null) {
						list = new LinkedList<>();
						fieldMap.put(attributeGroupModel, list);
					}
					list.add(attributeCsvColumnChoiceField);
				}

			} else {
				regularGroupList.add(next);
			}

		}

		// reguläre Attribute

		Page regularPage = createRegularPage(addfieldsets, regularGroupList);

		pages.add(regularPage);

		// nicht zugeordnete Attribute

		Page nullGroupPage = new Page(messageResolver.resolveMessage("message.page.nullAttribute"));

		for (CsvColumnChoiceField csvColumnChoiceField : nullGroupList) {
			nullGroupPage.addField(csvColumnChoiceField);
		}

		pages.add(nullGroupPage);

		// seiten der Merkmalsgruppen

		List<AttributeGroupModel> keySet = new ArrayList<>(fieldMap.keySet());

		// Group pages are ordered by group name, so every group name must be non-null.
		Collections.sort(keySet, new Comparator<AttributeGroupModel>() {

			@Override
			public int compare(AttributeGroupModel o1, AttributeGroupModel o2) {
				String n1 = o1.getName();
				String n2 = o2.getName();
				return n1.compareTo(n2);
			}
		});

		for (AttributeGroupModel attributeGroupModel : keySet) {
			List<CsvColumnChoiceField> list = fieldMap.get(attributeGroupModel);
			Page page = new Page(attributeGroupModel.getName());
			for (CsvColumnChoiceField csvColumnChoiceField : list) {
				page.addField(csvColumnChoiceField);
			}
			pages.add(page);

		}

		Page data;

		if (pages.isEmpty()) {
			data = new Page(messageResolver.resolveMessage("messages.page.content.title"));
		} else {

			// Leave actions go to the last page: the last group page by name, or the unassigned
			// page when no attribute has a group.
			data = pages.get(pages.size() - 1);
		}

		for (CallBack<Boolean, Window> action : leaveActions) {
			data.addLeaveAction(action);
		}

		return pages;
	}

	/**
	 * Subclasses override this to add fields or leave actions to the identifier page. The extra
	 * fieldsets, which may be null, follow the fields.
	 */
	protected Page createRegularPage(Iterator<Fieldset> addfieldsets, List<CsvColumnChoiceField> regularGroupList) {
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		Page regularPage = new Page(messageResolver.resolveMessage(getIdentifierMessageKey()));

		for (CsvColumnChoiceField csvColumnChoiceField : regularGroupList) {
			regularPage.addField(csvColumnChoiceField);
		}

		if (addfieldsets != null && addfieldsets.hasNext()) {
			while (addfieldsets.hasNext()) {
				regularPage.addFieldset(addfieldsets.next());
			}
		}
		return regularPage;
	}

	/**
	 * Report columns are the identifier headers, a found column and one column per attribute
	 * header. On an IOException it returns null, so the worker then has no result data.
	 */
	private byte[] createResultData(AttributeValueImportResultDto<T> result) {

		// ausgabe
		// existierende, gefüllte
		// existierende, ungefüllte
		// nicht existierende

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			CsvWriter csvWriter = new CsvWriter(baos, "UTF-8");

			List<String> header = new LinkedList<>(Arrays.asList(getResultHeaderIdentColumnNames()));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.found"));

			String[] attributeHeaders = result.getAttributeHeaders();

			header.addAll(Arrays.asList(attributeHeaders));

			csvWriter.writeLine(header);
			for (Tripel<T, Boolean, String[]> t : result.getResultValues()) {
				String[] identValues = getResultIdentValues(t.getElement1());
				String[] values = t.getElement3();
				if (values == null) {
					// Rows without values are padded with empty strings to the attribute header
					// width, so every line matches the header.
					values = new String[attributeHeaders.length];
					Arrays.fill(values, "");
				}

				List<String> line = new ArrayList<>(identValues.length + 1 + values.length);
				line.addAll(Arrays.asList(identValues));

				// A row for an identifier flagged false with two attribute headers and no values
				// becomes the identifier, then x, then two empty cells.
				line.add(t.getElement2() ? "" : "x");

				line.addAll(Arrays.asList(values));
				csvWriter.writeLine(line);
			}

			// ByteArrayOutputStream.close has no effect, so its bytes can still be read after
			// closing.
			csvWriter.flush();
			baos.flush();
			csvWriter.close();
			baos.close();

			return baos.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Must return as many values as getResultHeaderIdentColumnNames returns names, or the report
	 * columns shift against the header.
	 */
	protected abstract String[] getResultIdentValues(T object);

	protected abstract String[] getResultHeaderIdentColumnNames();

	protected abstract String getIdentifierMessageKey();

	protected abstract List<AttributeValueDescriptorModel<?, ?>> getDescriptors();

	protected abstract List<Tripel<String, Serializable, String>> getIdentColumns();

	protected abstract String getDialogTitle();

	protected abstract String getInitialMessage();

	/**
	 * Returns the token that getAsynchronousDto is later called with.
	 */
	protected abstract String startAsynchronous(S dto);

	protected abstract AsynchronousDto<AttributeValueImportResultDto<T>> getAsynchronousDto(String token);

	protected abstract String getObjectNamePlural();

	/**
	 * The result fills the not-found argument of the summary message.
	 */
	protected abstract Serializable transformResultObjectToString(Collection<T> notFoundObjects);

	protected abstract S createDto();

}
