/*
 * Runs a CSV import wizard for subscription records and hands the result to an asynchronous
 * server-side import. The constructor builds the column-mapping fields for general subscription
 * data. addCsvFields adds those fields plus seven per-weekday location fields and a set of
 * per-weekday contact fields. createPage splits the location and contact fields off onto two pages
 * of their own. A file-leave action reads the CSV header row into the shared break-time panel, and
 * a data-leave action asks for confirmation before the target layer is cleared. writeToDto and
 * getDto gather every choice into a SubscriptionImportDto, which the Worker sends through an
 * asynchronous dialog before turning the returned report into a result text and state.
 */
package de.alrevio.peppergis.importer.subscription;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractAddressCsvImporter;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.SubscriptionImportDto;
import de.alrevio.peppergis.dto.importer.SubscriptionImportReportDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.assistant.editor.AbstractFieldsetPanel;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.BooleanField;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type argument binds the base importer to SubscriptionImportDto, which writeToDto fills from
 * this wizard's fields.
 */
public class SubscriptionImporter extends AbstractAddressCsvImporter<SubscriptionImportDto> {

	private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionImporter.class);

	/**
	 * Passed once to the base constructor and not read anywhere else here.
	 */
	private static final int FIELDS_PER_PAGE = 16;

	/**
	 * Target area layer; writeToDto converts the selected model to an AreaLayerDto.
	 */
	private ChoiceField<AreaLayerModel> layerField;
	/**
	 * A null value counts as false both in writeToDto and in the data-leave confirmation.
	 */
	private BooleanField emptyLayer;

	/**
	 * Assigned in the constructor and added to the mapping list by addCsvFields in a fixed order.
	 */
	private CsvColumnChoiceField lastNameField;
	private CsvColumnChoiceField firstNameField;
	private CsvColumnChoiceField companyNameField;
	private CsvColumnChoiceField customerNumberField;
	private CsvColumnChoiceField subscriptionNumberField;
	private CsvColumnChoiceField startDateField;
	private CsvColumnChoiceField endDateField;
	private CsvColumnChoiceField deleteField;
	private CsvColumnChoiceField importDateField;
	private CsvColumnChoiceField productField;
	/**
	 * Created only in addCsvFields, yet createPage reads both lists, so addCsvFields must run
	 * before any page is created.
	 */
	private List<CsvColumnChoiceField> locationFields;
	private List<CsvColumnChoiceField> contactFields;

	/**
	 * Shared by the break-time page, the file-leave action that passes it the CSV header row, and
	 * writeToDto, which reads its break times.
	 */
	private SubscriptionImporterBreakTimePanel subscriptionImporterBreakTimePanel;

	public SubscriptionImporter() {
		super(Integer.valueOf(FIELDS_PER_PAGE));

		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		// Layers of every AreaObjectGenInfoDiscriminator value are loaded once, at construction,
		// through a fresh environment with all modules allowed, so the choice list does not
		// refresh while the wizard is open.
		Collection<AreaLayerModel> areaLayers = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED).getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
		layerField = new ChoiceField<AreaLayerModel>(ModelEnviroment.getMessageResolver().resolveMessage("messages.import.area.layer"), areaLayers, new NameGenerator<AreaLayerModel>() {

			@Override
			public String getName(AreaLayerModel t) {
				// A null entry stands for "nothing chosen yet" and is shown with the localized
				// please-choose prompt instead of a layer name.
				return t == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseChoose") : t.getDisplayname();
			}
		});

		Collection<CoordinateFactory.Projections> projections = CoordinateFactory.getListableProjections();
		CoordinateFactory.Projections[] values = new CoordinateFactory.Projections[projections.size()];
		values = projections.toArray(values);

		// Each field pairs a label, the DTO column it feeds and a header pattern built by
		// createRegex from one or more alternative header names, such as "Nachname" or
		// "Familienname" here.
		lastNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SubscriptionImportDto.Columns.LAST_NAME), SubscriptionImportDto.Columns.LAST_NAME, createRegex("Nachname", "Familienname"), true);
		firstNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SubscriptionImportDto.Columns.FIRST_NAME), SubscriptionImportDto.Columns.FIRST_NAME, createRegex("Vorname"), true);
		companyNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SubscriptionImportDto.Columns.COMPANY_NAME), SubscriptionImportDto.Columns.COMPANY_NAME, createRegex("Firmenname", "Firma"), true);

		customerNumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SubscriptionImportDto.Columns.CUSTOMER_NUMBER), SubscriptionImportDto.Columns.CUSTOMER_NUMBER, createRegex("Kundennummer", "Kunden-Nr.", "Kd-Nr."), false);
		subscriptionNumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SubscriptionImportDto.Columns.SUBSCRIPTION_NUMBER), SubscriptionImportDto.Columns.SUBSCRIPTION_NUMBER,
				createRegex("Abonnenten-Nummer", "Abonummer", "Abo-Nr.", "Abonummer (eindeutig)", "Abo-Nr. (eindeutig)"), false);

		// The validity start and end labels come from subscription message keys, not from the
		// column enum like the name fields above.
		startDateField = new CsvColumnChoiceField(messageResolver.resolveMessage("messages.subscription.validityStart"), SubscriptionImportDto.Columns.START_DATE, createRegex("Abo-Start", "Start", "G\u00fcltig von", "Von"), true);
		endDateField = new CsvColumnChoiceField(messageResolver.resolveMessage("messages.subscription.validityEnd"), SubscriptionImportDto.Columns.END_DATE, createRegex("Abo-Ende", "Ende", "G\u00fcltig bis", "Bis"), true);

		deleteField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SubscriptionImportDto.Columns.DELETE), SubscriptionImportDto.Columns.DELETE,
				createRegex("del", "delete", "L\u00f6schen", "zu l\u00f6schen", "entfernen"), true);

		// The label reuses the change-date key of the data manager filters, while the value goes
		// into the IMPORT_DATE column.
		importDateField = new CsvColumnChoiceField(messageResolver.resolveMessage("de.alrevio.peppergis.type.data.DataManagerFilters.DateFields.CHANGEDATE"), SubscriptionImportDto.Columns.IMPORT_DATE,
				createRegex("importdatum", "datum"), true);

		productField = new CsvColumnChoiceField(messageResolver.resolveMessage("messages.default.product"), SubscriptionImportDto.Columns.PRODUCT, createRegex("produkt"), true);

		emptyLayer = new BooleanField(messageResolver.resolveMessage("messages.import.subscription.layerClear"));
		
		subscriptionImporterBreakTimePanel = new SubscriptionImporterBreakTimePanel();
	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		// The order of these calls sets the order in the shared list; location and contact fields
		// always come last.
		choiceFields.add(subscriptionNumberField);
		choiceFields.add(customerNumberField);
		choiceFields.add(firstNameField);
		choiceFields.add(lastNameField);
		choiceFields.add(companyNameField);

		choiceFields.add(startDateField);
		choiceFields.add(endDateField);

		choiceFields.add(deleteField);
		choiceFields.add(importDateField);
		choiceFields.add(productField);

		addLocationFields(choiceFields);
		
		addContactFields(choiceFields);
	}


	/**
	 * Builds one field per weekday from Monday to Sunday, and stores the list because createPage
	 * needs it. Each label is the short parcel-id text, a space and the day name, so Monday
	 * becomes "<parcel id short> <Monday>".
	 */
	private void addLocationFields(List<CsvColumnChoiceField> choiceFields)
	{
		locationFields = new ArrayList<CsvColumnChoiceField>();
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		String pre = mr.resolveMessage("messages.parcel.id.short") + " ";
		locationFields.add(new CsvColumnChoiceField(pre + mr.resolveMessage("gui.date.monday"), SubscriptionImportDto.Columns.MONDAY_LOCATION, createRegex("Montag"), true));
		locationFields.add(new CsvColumnChoiceField(pre +mr.resolveMessage("gui.date.tuesday"), SubscriptionImportDto.Columns.TUESDAY_LOCATION, createRegex("Dienstag"), true));
		locationFields.add(new CsvColumnChoiceField(pre + mr.resolveMessage("gui.date.wednesday"), SubscriptionImportDto.Columns.WEDNESDAY_LOCATION, createRegex("Mittwoch"), true));
		locationFields.add(new CsvColumnChoiceField(pre + mr.resolveMessage("gui.date.thursday"), SubscriptionImportDto.Columns.THURSDAY_LOCATION, createRegex("Donnerstag"), true));
		locationFields.add(new CsvColumnChoiceField(pre + mr.resolveMessage("gui.date.friday"), SubscriptionImportDto.Columns.FRIDAY_LOCATION, createRegex("Freitag"), true));
		locationFields.add(new CsvColumnChoiceField(pre + mr.resolveMessage("gui.date.saturday"), SubscriptionImportDto.Columns.SATURDAY_LOCATION, createRegex("Samstag"), true));
		locationFields.add(new CsvColumnChoiceField(pre + mr.resolveMessage("gui.date.sunday"), SubscriptionImportDto.Columns.SUNDAY_LOCATION, createRegex("Sonntag"), true));
		// Also appended to the shared list so the base importer handles them like every other
		// column; createPage later takes them off the generic pages.
		locationFields.forEach(e -> choiceFields.add(e));
	}
	
	/**
	 * Builds 35 fields, five attributes for each of seven days, in attribute-major order:
	 * salutation Monday to Sunday, then academic title, company, first name and last name. Each
	 * label holds only the attribute name, because createPage shows this page as a table whose
	 * headers name the weekdays.
	 */
	private void addContactFields(List<CsvColumnChoiceField> choiceFields)
	{
		contactFields = new ArrayList<CsvColumnChoiceField>();
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		String title = mr.resolveMessage("messages.user.salutation");
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.MONDAY_SALUTATION, createSalutationRegex("montag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.TUESDAY_SALUTATION, createSalutationRegex("dienstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.WEDNESDAY_SALUTATION, createSalutationRegex("mittwoch"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.THURSDAY_SALUTATION, createSalutationRegex("donnerstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.FRIDAY_SALUTATION, createSalutationRegex("freitag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SATURDAY_SALUTATION, createSalutationRegex("samstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SUNDAY_SALUTATION, createSalutationRegex("sonntag"), true));
		
		// The title variable is reused for each block of seven fields, one block per attribute.
		title = mr.resolveMessage("messages.customer.academicTitle");
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.MONDAY_ACADEMIC, createAcademicRegex("montag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.TUESDAY_ACADEMIC, createAcademicRegex("dienstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.WEDNESDAY_ACADEMIC, createAcademicRegex("mittwoch"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.THURSDAY_ACADEMIC, createAcademicRegex("donnerstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.FRIDAY_ACADEMIC, createAcademicRegex("freitag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SATURDAY_ACADEMIC, createAcademicRegex("samstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SUNDAY_ACADEMIC, createAcademicRegex("sonntag"), true));

		title = mr.resolveMessage("messages.customer.companyName");
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.MONDAY_COMPANY, createCompanyRegex("montag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.TUESDAY_COMPANY, createCompanyRegex("dienstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.WEDNESDAY_COMPANY, createCompanyRegex("mittwoch"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.THURSDAY_COMPANY, createCompanyRegex("donnerstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.FRIDAY_COMPANY, createCompanyRegex("freitag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SATURDAY_COMPANY, createCompanyRegex("samstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SUNDAY_COMPANY, createCompanyRegex("sonntag"), true));

		title = mr.resolveMessage("messages.customer.firstName");
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.MONDAY_FIRSTNAME, createFirstNameRegex("montag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.TUESDAY_FIRSTNAME, createFirstNameRegex("dienstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.WEDNESDAY_FIRSTNAME, createFirstNameRegex("mittwoch"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.THURSDAY_FIRSTNAME, createFirstNameRegex("donnerstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.FRIDAY_FIRSTNAME, createFirstNameRegex("freitag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SATURDAY_FIRSTNAME, createFirstNameRegex("samstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SUNDAY_FIRSTNAME, createFirstNameRegex("sonntag"), true));

		title = mr.resolveMessage("messages.customer.lastName");
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.MONDAY_LASTNAME, createLastNameRegex("montag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.TUESDAY_LASTNAME, createLastNameRegex("dienstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.WEDNESDAY_LASTNAME, createLastNameRegex("mittwoch"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.THURSDAY_LASTNAME, createLastNameRegex("donnerstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.FRIDAY_LASTNAME, createLastNameRegex("freitag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SATURDAY_LASTNAME, createLastNameRegex("samstag"), true));
		contactFields.add(new CsvColumnChoiceField(title, SubscriptionImportDto.Columns.SUNDAY_LASTNAME, createLastNameRegex("sonntag"), true));
		contactFields.forEach(e -> choiceFields.add(e));
	}


	/**
	 * Each helper passes "<attribute> <day>" to createRegex; createLastNameRegex("montag") passes
	 * "Nachname montag".
	 */
	private String createLastNameRegex(String string) {
		return createRegex("Nachname " + string);
	}


	private String createFirstNameRegex(String string) {
		return createRegex("Vorname " + string);
	}

	private String createCompanyRegex(String string) {
		return createRegex("Firma " + string);
	}

	private String createAcademicRegex(String string) {
		return createRegex("Akademischer Titel " + string);
	}

	private String createSalutationRegex(String string) {
		return createRegex("Anrede " + string);
	}


	/**
	 * Adds the break-time page after any pages the base class supplies. A null list from super is
	 * replaced by a new list, so the page is still added.
	 */
	@Override
	protected List<Page> getAdditionalPages() {
		List<Page> pages = super.getAdditionalPages();
		if (pages == null) {
			pages = new ArrayList<Page>();
		}
		Page page = new Page(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.breakTime"));
		page.setAdditionalComponent(subscriptionImporterBreakTimePanel);
		pages.add(page);

		return pages;
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("importer.subscription.title");
	}

	/**
	 * One untitled fieldset holding the layer choice and the clear-layer flag.
	 */
	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		Fieldset geo = new Fieldset("");
		geo.addField(layerField);
		geo.addField(emptyLayer);
		return Collections.singletonList(geo);
	}

	/**
	 * Takes the location and contact fields out of the incoming iterator and hands only the
	 * remaining fields to super. It then appends a delivery-address page for the location fields
	 * and a contact page for the contact fields.
	 */
	@Override
	protected List<Page> createPage(String title, Iterator<CsvColumnChoiceField> columnMapFieldsLocal, Iterator<Fieldset> addfieldsets, List<CallBack<Boolean, Window>> leaveActions) {

		Collection<CsvColumnChoiceField> otherColumnFields = new ArrayList<CsvColumnChoiceField>();

		// location and contact columns get their own pages below
		while (columnMapFieldsLocal.hasNext()) {
			CsvColumnChoiceField next = columnMapFieldsLocal.next();
			if (!locationFields.contains(next) && !contactFields.contains(next)) {
				otherColumnFields.add(next);
			}
		}

		// The list super returns gets both extra pages appended, so the two pages always follow
		// the generic mapping pages.
		List<Page> ps = super.createPage(title, otherColumnFields.iterator(), addfieldsets, leaveActions);

		Page pl = new Page(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.deliveryAddress"));
		Fieldset colls = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.parameter.column.title"));
		locationFields.forEach(e -> colls.addField(e));
		pl.addFieldset(colls);
		ps.add(pl);

		Page pc = new Page(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerContact"));
		// The table headers are the localized WeekDay names in enum order, and the 35 contact
		// fields are added below in attribute-major order.
		AbstractFieldsetPanel.Layout layout = AbstractFieldsetPanel.Layout.TABLE;
		List<String> headers = new ArrayList<String>(WeekDay.values().length);
		for (WeekDay wd : WeekDay.values()) {
			headers.add(ModelEnviroment.getMessageResolver().resolveMessageForEnum(wd));
		}
		layout.setHeaders(headers);
		pc.setLayout(layout);
		Fieldset colcs = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.parameter.column.title"));
		contactFields.forEach(e -> colcs.addField(e));
		pc.addFieldset(colcs);
		ps.add(pc);
		return ps;
	}

	/**
	 * super.writeToDto runs first and fills the base values. The source is the file name without
	 * its path. The fixed date is the moment the DTO is built; the Worker builds it through getDto
	 * when the import starts.
	 */
	@Override
	protected void writeToDto(SubscriptionImportDto dto) {
		super.writeToDto(dto);
		dto.setAreaLayer((AreaLayerDto) layerField.getValue().createDto());
		dto.setSource(fileField.getValue().getName());
		dto.setBreakTimes(subscriptionImporterBreakTimePanel.getBreakTimes());
		Boolean value = emptyLayer.getValue();
		dto.setEmptyLayer(PrimitiveUtil.nullToFalse(value));
		dto.setFixedDate(new Date());
	}
	
	/**
	 * Copies the base actions into a new list sized for one more entry and appends an action that
	 * reads only the first CSV line. It reads with the encoding, delimiter and text quote the
	 * guesser found and passes that line to the break-time panel, so break times can refer to
	 * header names.
	 */
	@Override
	protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(CsvContentGuesser contentGuesser) {

		List<CallBack<Boolean, Window>> actions = super.getAdditionalFileLeaveActions(contentGuesser);
		List<CallBack<Boolean, Window>> allActions = new ArrayList<CallBack<Boolean, Window>>(actions.size()+1);
		allActions.addAll(actions);

		allActions.add(new CallBack<Boolean, Window>() {

			@Override
			public Boolean execute(Window... s) {
				File file = contentGuesser.getFile();
				// A null path or a path that is not a regular file ends in a wrapped
				// FileNotFoundException; its message is empty when the file is null.
				if(file!=null && file.isFile()) {
					try {
						CsvReader csvReader = new CsvReader(file, contentGuesser.getEncoding());
						csvReader.setDelim(contentGuesser.getDelim());
						csvReader.setText(contentGuesser.getTextQuote());
						List<String> line = csvReader.readLine();
						csvReader.close();
						subscriptionImporterBreakTimePanel.setHeadLine(line);
					} catch (IOException ex) {
						// Read failures surface as unchecked exceptions, because execute cannot
						// throw checked ones.
						throw new RuntimeException(ex);
					}
					// True lets the wizard leave the file page.
					return true;
				}
				else {
					throw new RuntimeException(new FileNotFoundException(file == null ? "" : file.getAbsolutePath()));
				}
			}
		});

		return allActions;
	}
	
	
	/**
	 * Builds a new DTO from the current field values on each call.
	 */
	protected SubscriptionImportDto getDto()
	{
		SubscriptionImportDto dto = new SubscriptionImportDto();
		writeToDto(dto);
		return dto;
		
	}
	/**
	 * process runs the whole import; getResultString and getResultState return what its last run
	 * stored.
	 */
	@Override
	public Worker getWorker(final Window parent) {
		return new Worker() {

			private State state;
			private String resultString;

			@Override
			public void process() {

				// Each run gets its own environment, which the dialog below uses for both of its
				// server calls.
				ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);

				StringBuilder builder = new StringBuilder();

				try {
					
					String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.import.subscription.importing");
					// startAsynchronous sends the DTO and returns a token, and getAsynchronousDto
					// fetches the import result with that token.
					AbstractAsynchronousDialog<SubscriptionImportReportDto> asynchronousDialog = new AbstractAsynchronousDialog<SubscriptionImportReportDto>(parent, message, message, 1, true, modelEnviroment) {

						private static final long serialVersionUID = -1127458576478099632L;

						@Override
						protected AsynchronousDto<SubscriptionImportReportDto> getAsynchronousDto(String token) {
							return  getModelEnviroment().getAllCaller().getAsynchronousCaller().getImportSubscriptionCsvResult(token);
						}

						@Override
						protected String startAsynchronous() {
							return getModelEnviroment().getAllCaller().getAsynchronousCaller().importSubscriptionCsv(SubscriptionImporter.this.getDto());
						}
					};
					// ClientImportException is rethrown unchanged so the outer catch turns it into
					// an ERROR state with text. Other runtime exceptions pass through as they are,
					// and checked ones are wrapped, so neither is caught below and both leave
					// process.
					Tupel<SubscriptionImportReportDto, Boolean> result;
					try {
						result = asynchronousDialog.run();
					} catch (Exception e) {
						if(e instanceof ClientImportException) {
							throw (ClientImportException) e;
						}
						else if(e instanceof RuntimeException) {
							throw (RuntimeException) e;
						}
						else {
							throw new RuntimeException(e);
						}
					}
					
					
					// Only the report element of the result is used; the Boolean element is
					// ignored here.
					SubscriptionImportReportDto report = result.getElement1();
					// The report content is handed to ClientSwingUtil.saveContentToFile with the
					// parent window before the summary is built.
					ClientSwingUtil.saveContentToFile(report.getContent(), parent);
					// Six counts fill the result message in this order: new, updated, deleted,
					// unchanged, rejected and post-work.
					String reportMessage = ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.subscription.result", report.getNewCount(), report.getUpdatedCount(), report.getDeletedCount()
							, report.getUnchangedCount(), report.getRejectedCount(), report.getPostWorkCount());
					builder.append(reportMessage).append("\n");

					ErrorMessages errorMessages = report.getErrorMessages();
					
					// Errors in a report that was returned still produce an ERROR state alongside
					// the counts. A ClientImportException in the catch below sets ERROR and fills
					// the result text.
					if (errorMessages.hasErrors()) {
						// An error heading comes first, then the resolved messages joined by
						// newlines; 10 is passed as the last argument of resolveMessages.
						builder.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error")).append(":\n\n");
						builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
						state = State.ERROR;
					}
						else {
						state = State.OK;
					}

				} catch (ClientImportException e) {
					// Logged as a warning with its stack trace, because the user sees only the
					// message text.
					LOGGER.warn(e.getMessage(), e);
					state = State.ERROR;
					ErrorMessages errorMessages = e.getErrorMessages();
					// Falls back to the exception's own message when it carries no error messages
					// or none with errors.
					if (errorMessages != null && errorMessages.hasErrors()) {
						builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
					} else {
						builder.append(e.getMessage());
					}
				}

				// Assigned only when the try block completes or a ClientImportException is
				// handled; any other exception leaves the result string and state as they were.
				this.resultString = builder.toString();
			}

			@Override
			public String getResultString() {
				return resultString;
			}

			@Override
			public State getResultState() {
				return state;
			}
		};
	}

	/**
	 * Copies the base leave actions into a new list and appends a confirmation step for clearing
	 * the layer.
	 */
	@Override
	protected List<CallBack<Boolean, Window>> getDataLeaveActions() {
		List<CallBack<Boolean, Window>> leaveActions = new LinkedList<CallBack<Boolean, Window>>(super.getDataLeaveActions());
		leaveActions.add(new CallBack<Boolean, Window>() {

			@Override
			public Boolean execute(Window... s) {
				Boolean value = emptyLayer.getValue();
				boolean r =true;
				// With the flag null or false, the step returns true without asking. When it is
				// set, s[0] parents a yes/no dialog, and only a YES answer lets the wizard
				// continue; NO or closing the dialog returns false.
				if(value != null && value) {
					int d = JOptionPane.showConfirmDialog(s[0], ModelEnviroment.getMessageResolver().resolveMessage("messages.import.subscription.layerClear.question"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION);
					r = d == JOptionPane.YES_OPTION;
				}
				return r;
			}
		});
		return leaveActions;
	}


}
