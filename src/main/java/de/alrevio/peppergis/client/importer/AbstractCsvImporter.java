/*
 * Builds the import wizard shared by CSV importers: a file page with file, delimiter, text-quote
 * and encoding fields, then pages holding the column-mapping fields that subclasses supply through
 * addCsvFields, then any extra pages. getWizard assembles the pages and attaches a
 * CsvColumnManager, fed by a CsvContentGuesser over the file settings, as a leave action of the
 * file page. writeToDto later reads the chosen file and copies the CSV settings and each column
 * mapping into a DTO, so it depends on getColumnMapFields having filled the mapping list, as
 * getWizard does. Subclasses customise the wizard through the protected hooks, most of which
 * default to empty or null.
 */
package de.alrevio.peppergis.client.importer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvColumnManager;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.FileField;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.assistant.model.StringField;
import de.alrevio.util.assistant.model.Wizard;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;

public abstract class AbstractCsvImporter<D extends GenericCsvDto> implements Importer {

    protected FileField fileField;
    protected StringField delimiterField;
    protected StringField textQuoteField;
    protected StringField encodingField;
    private List<CsvColumnChoiceField> columnMapFields;
    /**
     * Upper bound on mapping fields per data page; null places all of them on one page.
     */
    private Integer maximumFieldCount;

    public AbstractCsvImporter() {
	this((Integer) null);
    }

    public AbstractCsvImporter(final Integer maximumFieldCount) {
	MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

	fileField = new FileField(messageResolver.resolveMessage("messages.parameter.file"), null,
		Collections.singletonList(new FileNameExtensionFilter("CSV", "csv", "CSV")));
	delimiterField = new StringField(messageResolver.resolveMessage("messages.parameter.delimiter"), ";");
	textQuoteField = new StringField(messageResolver.resolveMessage("messages.parameter.textquote"), "\"");
	encodingField = new StringField(messageResolver.resolveMessage("messages.parameter.encoding"), "UTF-8");
	this.maximumFieldCount = maximumFieldCount;
    }

    protected void refresh() {

    }

    @Override
    public Wizard getWizard() {
	// The empty refresh hook runs first, before getTitle and every other hook below, on each call.
	refresh();
	Wizard wizard = new Wizard(getTitle());
	MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
	Page file = new Page(messageResolver.resolveMessage("messages.page.file.title"));
	Fieldset fileParams = new Fieldset(messageResolver.resolveMessage("messages.parameter.file.title"));
	fileParams.addField(fileField);
	file.addFieldset(fileParams);

	Fieldset csvParams = new Fieldset(messageResolver.resolveMessage("messages.parameter.csvparams.title"));
	csvParams.addField(delimiterField);
	csvParams.addField(textQuoteField);
	csvParams.addField(encodingField);

	CsvContentGuesser contentGuesser = new CsvContentGuesser(fileField, encodingField, delimiterField, textQuoteField,
		messageResolver);

	csvParams.addAction(contentGuesser);
	file.addFieldset(csvParams);
	wizard.addPage(file);

	List<CsvColumnChoiceField> columnMapFieldsLocal = getColumnMapFields();
	// The column manager becomes the first leave action of the file page, ahead of any returned by
	// getAdditionalFileLeaveActions.
	file.addLeaveAction(new CsvColumnManager(contentGuesser, columnMapFieldsLocal));
	List<CallBack<Boolean, Window>> additionalFileLeaveActions = getAdditionalFileLeaveActions(contentGuesser);
	for (CallBack<Boolean, Window> action : additionalFileLeaveActions) {
	    file.addLeaveAction(action);
	}
	List<Page> dataPages = new LinkedList<>();
	List<Fieldset> addfieldsets = getAdditionalFieldsets();
	Iterator<CsvColumnChoiceField> csvColumnChoiceFieldIterator = columnMapFieldsLocal.iterator();
	Iterator<Fieldset> addFieldsetIterator = addfieldsets == null ? null : addfieldsets.iterator();

	// Data pages are created only when there is at least one mapping field or additional fieldset;
	// a null fieldset list counts as none.
	if (csvColumnChoiceFieldIterator.hasNext()
		|| (addFieldsetIterator != null && addFieldsetIterator.hasNext())) {
	    List<Page> data = createPage(getFirstTitle(), csvColumnChoiceFieldIterator, addFieldsetIterator,
		    getDataLeaveActions());
	    dataPages.addAll(data);
	}

	for (Page data : dataPages) {
	    wizard.addPage(data);
	}

	List<? extends Page> addPages = getAdditionalPages();
	if (addPages != null) {
	    for (Page page : addPages) {
		wizard.addPage(page);
	    }
	}

	return wizard;
    }

    protected String getFirstTitle() {
	return ModelEnviroment.getMessageResolver().resolveMessage("messages.page.content.title");
    }

    protected List<CallBack<Boolean, Window>> getDataLeaveActions() {
	return Collections.emptyList();
    }

    protected List<Page> createPage(String title, Iterator<CsvColumnChoiceField> columnMapFieldsLocal,
	    Iterator<Fieldset> addfieldsets,
	    List<CallBack<Boolean, Window>> leaveActions) {
	return createPage(title, columnMapFieldsLocal, addfieldsets, leaveActions, null);

    }

    /**
     * Splits the mapping fields into pages of at most maximumFieldCount fields, each page holding
     * one column fieldset; for example 9 fields with a maximum of 4 give pages holding 4, 4 and 1.
     * Additional fieldsets go onto the last page, or onto a new page when there were no fields,
     * and a non-null pageCreator builds each page from the title.
     */
    protected List<Page> createPage(String title, Iterator<CsvColumnChoiceField> columnMapFieldsLocal,
	    Iterator<Fieldset> addfieldsets,
	    List<CallBack<Boolean, Window>> leaveActions,
	    Function<String, Page> pageCreator) {
	MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

	List<Page> pages = new ArrayList<>();
	while (columnMapFieldsLocal.hasNext()) {
	    int count = 0;
	    Page data = pageCreator == null ? new Page(title) : pageCreator.apply(title);
	    pages.add(data);
	    Fieldset columns = new Fieldset(messageResolver.resolveMessage("messages.parameter.column.title"));
	    data.addFieldset(columns);

	    while (columnMapFieldsLocal.hasNext() && (maximumFieldCount == null || count < maximumFieldCount)) {
		columns.addField(columnMapFieldsLocal.next());
		count++;
	    }
	}
	if (addfieldsets != null && addfieldsets.hasNext()) {
	    Page data;
	    if (pages.isEmpty()) {
		data = pageCreator == null ? new Page(title) : pageCreator.apply(title);
		pages.add(data);
	    } else {
		data = pages.get(pages.size() - 1);
	    }

	    while (addfieldsets.hasNext()) {
		data.addFieldset(addfieldsets.next());
	    }
	}

	// Leave actions are added only to the last page.
	Page data;
	if (pages.isEmpty()) {
	    data = pageCreator == null ? new Page(title) : pageCreator.apply(title);
	} else {
	    data = pages.get(pages.size() - 1);
	}

	for (CallBack<Boolean, Window> action : leaveActions) {
	    data.addLeaveAction(action);
	}

	return pages;
    }

    /**
     * The list is built once and reused; it is rebuilt only while null or empty, so each call
     * returns the same field instances and the values entered in them.
     */
    protected List<CsvColumnChoiceField> getColumnMapFields() {
	if (columnMapFields == null || columnMapFields.isEmpty()) {
	    columnMapFields = new LinkedList<>();
	    addCsvFields(columnMapFields);
	}
	return columnMapFields;
    }

    protected abstract void addCsvFields(List<CsvColumnChoiceField> choiceFields);

    protected List<Fieldset> getAdditionalFieldsets() {
	return null;
    }

    protected List<Page> getAdditionalPages() {
	return null;
    }

    protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(CsvContentGuesser contentGuesser) {
	return Collections.emptyList();
    }

    public abstract String getTitle();

    // regex

    public static String createRegex(String... regs) {
	return CsvColumnChoiceField.createRegex(regs);
    }

    protected String createRegexForXCoordinate() {
	return CsvColumnChoiceField.createRegexForXCoordinate();
    }

    protected String createRegexForYCoordinate() {
	return CsvColumnChoiceField.createRegexForYCoordinate();
    }

    /**
     * Reads the whole file into memory and keeps only the first character of the delimiter and
     * text-quote values; a missing file, a read error or an empty delimiter or quote field
     * surfaces as a RuntimeException wrapping the cause.
     */
    protected void writeToDto(D dto) {
	byte[] content;
	try {
	    content = FileUtils.readFileToByteArray(fileField.getValue());
	    dto.setDelim(delimiterField.getValue().charAt(0));
	    dto.setTextQuote(textQuoteField.getValue().charAt(0));
	    dto.setEncoding(encodingField.getValue());
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}

	dto.setContent(content);

	// Each mapping is stored under the field's canonical name with its value trimmed;
	// columnMapFields must already be filled, which getWizard does through getColumnMapFields.
	for (CsvColumnChoiceField choiceField : columnMapFields) {
	    dto.setSingleColumnMapping(choiceField.getCanonicalName(), choiceField.getValue().trim());
	}

    }

}
