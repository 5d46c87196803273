/*
 * Drives a wizard that imports customers from a CSV file. The constructor builds one column choice
 * per customer and contact attribute, each with the header captions passed to createRegex, plus an
 * address table page and a layer choice. When the file page is left, the file's first line becomes
 * the address page's headers. When the data page is left, the mappings are checked. getDto then
 * gathers the mappings, the address rows and the layer id. The worker submits that DTO through an
 * asynchronous dialog, saves the returned report content to a file and turns its counts and errors
 * into a result text and state.
 */
package de.alrevio.peppergis.importer.customer;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.importer.AbstractCsvImporterTablePage;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.CustomerImportDto;
import de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns;
import de.alrevio.peppergis.dto.importer.CustomerImportReportDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fills the hooks of AbstractCsvImporter: column fields, extra fieldsets, pages, leave actions and
 * the worker. All state lives in the fields set by the constructor and by refresh.
 */
public class CustomerImporter extends AbstractCsvImporter<GenericCsvDto> {
    /**
     * Every field used by the hooks below is assigned here, so the hooks rely on the constructor
     * having run. Captions come from the shared message resolver, mostly from the Columns enum
     * constant itself.
     */
    public CustomerImporter() {
        MessageResolver  messageResolver= ModelEnviroment.getMessageResolver();
        customerNumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.CUSTOMER_NUMBER), Columns.CUSTOMER_NUMBER, createRegex("Kundennummer", "Kunden-Nr.", "Kd-Nr."), true);
        externalCustomerNumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.EXTERNAL_CUSTOMER_NUMBER), Columns.EXTERNAL_CUSTOMER_NUMBER, createRegex("Externe Kundennummer"), true);
        priorityField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.PRIORITY), Columns.PRIORITY, createRegex("Priorit\u00e4t"), true);
        // The type caption comes from a fixed message key rather than from the enum constant. Like
        // salutation, it passes false as the last argument.
        typeField = new CsvColumnChoiceField(messageResolver.resolveMessage("messages.customer.type"), Columns.TYPE, createRegex("typ", "Kundentyp"), false);

        salutationField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.SALUTATION), Columns.SALUTATION, createRegex("Anrede"), false);
        academicTitleField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.ACADEMIC_TITLE), Columns.ACADEMIC_TITLE, createRegex("titel", "akademischer grad"), true);
        firstNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.FIRST_NAME), Columns.FIRST_NAME, createRegex("Vorname"), true);
        lastNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.LAST_NAME), Columns.LAST_NAME, createRegex("Nachname", "Familienname"), true);
        companyNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.COMPANY_NAME), Columns.COMPANY_NAME, createRegex("Firmenname", "Firma"), true);
        legalFormField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.LEGAL_FORM), Columns.LEGAL_FORM, createRegex("Rechtsform"), true);
        customerGroupField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.CUSTOMER_GROUP_KEY), Columns.CUSTOMER_GROUP_KEY, createRegex("Kundengruppe"), true);
        classOfBusiness1Field = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.CLASS_OF_BUSINESS_1_KEY), Columns.CLASS_OF_BUSINESS_1_KEY, createRegex("Branche", "Branche1", "Branche 1"), true);
        classOfBusiness2Field = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.CLASS_OF_BUSINESS_2_KEY), Columns.CLASS_OF_BUSINESS_2_KEY, createRegex("Branche2", "Branche 2"), true);
        
        urlField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.URL), Columns.URL, createRegex("URL"), true);
        informationField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(Columns.INFORMATION), Columns.INFORMATION, createRegex("Information", "Info"), true);
        
        
        // Each entry pairs an address-related enum constant with an empty string.
        // Columns.LOCATION_PREFIX sits beside the AddressColumns constants, so the anonymous page
        // below must build keys for both enum types.
        List<Tripel<Serializable,String, String>> addressColumns = new ArrayList<>();
        addressColumns.add(AbstractCsvImporterTablePage.createKeyTripel(Columns.LOCATION_PREFIX,""));
        addressColumns.add(AbstractCsvImporterTablePage.createKeyTripel(AddressColumns.COUNTRY,""));
        addressColumns.add(AbstractCsvImporterTablePage.createKeyTripel(AddressColumns.POSTCODE,""));
        addressColumns.add(AbstractCsvImporterTablePage.createKeyTripel(AddressColumns.CITY,""));
        addressColumns.add(AbstractCsvImporterTablePage.createKeyTripel(AddressColumns.DISTRICT,""));
        addressColumns.add(AbstractCsvImporterTablePage.createKeyTripel(AddressColumns.STREET,""));
        addressColumns.add(AbstractCsvImporterTablePage.createKeyTripel(AddressColumns.HOUSENUMBER,""));
        addressColumns.add(AbstractCsvImporterTablePage.createKeyTripel(AddressColumns.HOUSENUMBER_EXTENSION,""));
        addresses = new AbstractCsvImporterTablePage(true,ModelEnviroment.getMessageResolver().resolveMessage( "messages.default.addresses"), addressColumns, 5) {
            @Override
            protected Serializable getMapKey(Serializable o, int row) {
                // The key is the constant's name with the row index appended, so STREET in row 2
                // becomes "STREET2". getDto later hands these keys to setSingleColumnMapping,
                // which keeps each address row's mappings apart.
                if (o instanceof Columns){
                    Columns col = (Columns)o;
                    return col.name()+row;
                }
                if (o instanceof AddressColumns){
                    AddressColumns col = (AddressColumns)o;
                    return col.name()+row;
                }

                // Any other column key type fails at once, so only Columns and AddressColumns
                // constants may be used as address table columns.
                throw new RuntimeException("Not Implemented!");
            }
        };
        
        // Contact fields take their captions from getContactFieldName, so they read as the
        // attribute caption followed by the contact label.
        contactSalutation = 
        		new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_SALUTATION_PREFIX) , 
        				Columns.CONTACT_SALUTATION_PREFIX, createRegex("Anrede Kontakt"), true);
        
        contactAcademicTitle = 
        		new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_ACADEMIC_TITLE_PREFIX) , 
        				Columns.CONTACT_ACADEMIC_TITLE_PREFIX, createRegex("Akademischer Grad Kontakt"), true);
        
        contactFirstName = new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_FIRST_NAME_PREFIX) , Columns.CONTACT_FIRST_NAME_PREFIX, createRegex("Vorname Kontakt"), true);        
        
        contactLastName = new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_LAST_NAME_PREFIX) , Columns.CONTACT_LAST_NAME_PREFIX, createRegex("Familienname Kontakt", "Nachname Kontakt"), true);
        
        contactProfession = 
        		new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_PROFESSION_PREFIX) , 
        				Columns.CONTACT_PROFESSION_PREFIX, createRegex("Funktion Kontakt"), true);
        
        contactPhone = 
        		new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_PHONE_PREFIX) , 
        				Columns.CONTACT_PHONE_PREFIX, createRegex("Telefon Kontakt", "Telefonnummer Kontakt"), true);
        
        contactMobilePhone = 
        		new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_MOBILE_PHONE_PREFIX) , 
        				Columns.CONTACT_MOBILE_PHONE_PREFIX, createRegex("Mobiletelefon Kontakt", "Handy Kontakt", "Mobile Telefonnummer Kontakt"), true);
        
        contactFax = 
        		new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_FAX_PREFIX) , 
        				Columns.CONTACT_FAX_PREFIX, createRegex("Faxnummer Kontakt", "Fax Kontakt"), true);
        
        contactMail = 
        		new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_EMAIL_PREFIX) , 
        				Columns.CONTACT_EMAIL_PREFIX, createRegex("Email Adresse Kontakt", "Email-Adresse Kontakt", "EMail Kontakt"), true);
        
        contactInformation = 
        		new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.CONTACT_INFORMATION_PREFIX) , 
        				Columns.CONTACT_INFORMATION_PREFIX, createRegex("Info Kontakt", "Information Kontakt"), true);    
        
        // The potential field also gets its caption from getContactFieldName, so its caption
        // carries the contact suffix even though the constant has no contact prefix.
        potential =
        		new CsvColumnChoiceField(getContactFieldName(CustomerImportDto.Columns.POTENTIAL) , 
        				Columns.POTENTIAL, createRegex("Potenziell"), true);
        
        // Because isEmptyLayerAllowed returns false, the choice starts with an empty list; refresh
        // loads the real layers. The name generator shows null as a single space, which matters
        // only if a null entry is ever offered.
        layerField=new ChoiceField<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"),isEmptyLayerAllowed()?Collections.singletonList(null):Collections.<AreaLayerModel>emptyList(),new NameGenerator<AreaLayerModel>() {
            @Override
            public String getName(AreaLayerModel t) {
                return t==null?" ":t.getDisplayname();
            }
        });
    }

    /**
     * Returns a constant false, so neither the constructor nor refresh adds a null "no layer"
     * entry.
     */
    private boolean isEmptyLayerAllowed(){
        return false;
    }

    /**
     * Joins two resolved messages with a space: the enum constant's caption first, then the
     * customer-contact label.
     */
    private String getContactFieldName(Enum<?> field){
    	String contactString = ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.customerContact");
    	return ModelEnviroment.getMessageResolver().resolveMessageForEnum(field) + " " + contactString;
    }

    /**
     * Adds one fieldset holding only the layer choice, with the same caption as the layer field.
     */
    @Override
    protected List<Fieldset> getAdditionalFieldsets() {
        Fieldset geo=new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
        geo.addField(layerField);
        return Collections.singletonList(geo);
    }

    @Override
    protected void refresh(){
        super.refresh();
        if (modelEnviroment==null)
            modelEnviroment=new ModelEnviroment(null,PeppergisModuleContext.ALL_ALLOWED);
        List<AreaLayerModel> layers=new LinkedList<>();
        if (isEmptyLayerAllowed())
            layers.add(null);
        // Only layers of the two freehand generation types are offered.
        layers.addAll(modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND));
        AreaLayerModel currentLayer=layerField.getValue();
        layerField.setChoices(layers);
        //ensure value
        if (!layers.contains(currentLayer))
            currentLayer= layers.isEmpty()?null: layers.iterator().next();
        layerField.setValue(currentLayer);
    }

    private CsvColumnChoiceField customerNumberField;
    private CsvColumnChoiceField externalCustomerNumberField;
    private CsvColumnChoiceField priorityField;
    private CsvColumnChoiceField typeField;
    private CsvColumnChoiceField salutationField;
    private CsvColumnChoiceField firstNameField;
    private CsvColumnChoiceField lastNameField;
    private CsvColumnChoiceField companyNameField;
    private CsvColumnChoiceField legalFormField;
    private CsvColumnChoiceField customerGroupField;
    private CsvColumnChoiceField classOfBusiness1Field;
    private CsvColumnChoiceField classOfBusiness2Field;
    private CsvColumnChoiceField informationField;
    private CsvColumnChoiceField urlField;
    /**
     * Shared by several steps: the file-leave action sets its headers, the data-leave check
     * requires at least one row, writeToDto ends its editing, and getDto reads its rows.
     */
    private AbstractCsvImporterTablePage addresses;
    private CsvColumnChoiceField academicTitleField;
    private CsvColumnChoiceField contactSalutation;
    private CsvColumnChoiceField contactAcademicTitle;
    private CsvColumnChoiceField contactFirstName;
    private CsvColumnChoiceField contactLastName;
    private CsvColumnChoiceField contactProfession;
    private CsvColumnChoiceField contactPhone;
	private CsvColumnChoiceField contactMobilePhone;
	private CsvColumnChoiceField contactFax;
	private CsvColumnChoiceField contactMail;
	private CsvColumnChoiceField contactInformation;
	private CsvColumnChoiceField potential;
	private ChoiceField<AreaLayerModel> layerField;
    /**
     * Created lazily in refresh; the worker builds its own separate instance for each run.
     */
    private ModelEnviroment modelEnviroment;

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomerImporter.class);


    @Override
    protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
        choiceFields.add(customerNumberField);
        choiceFields.add(externalCustomerNumberField);
        choiceFields.add(priorityField);
        choiceFields.add(typeField);
        choiceFields.add(salutationField);
        choiceFields.add(academicTitleField);
        choiceFields.add(firstNameField);
        choiceFields.add(lastNameField);
        choiceFields.add(companyNameField);
        choiceFields.add(legalFormField);
        choiceFields.add(customerGroupField);
        choiceFields.add(classOfBusiness1Field);
        choiceFields.add(classOfBusiness2Field);
        choiceFields.add(urlField);
        choiceFields.add(informationField);
        
        choiceFields.add(contactSalutation);
        choiceFields.add(contactAcademicTitle);
        choiceFields.add(contactFirstName);
        choiceFields.add(contactLastName);
        choiceFields.add(contactProfession);
        choiceFields.add(contactPhone);
        choiceFields.add(contactMobilePhone);
        choiceFields.add(contactFax);
        choiceFields.add(contactMail);
        choiceFields.add(contactInformation);
        choiceFields.add(potential);
    }

    @Override
    protected List<CallBack<Boolean,Window>> getAdditionalFileLeaveActions(final CsvContentGuesser contentGuesser){
        List<CallBack<Boolean,Window>> actions = super.getAdditionalFileLeaveActions(contentGuesser);
        List<CallBack<Boolean,Window>> newActions;
        if (actions==null){
            newActions = new ArrayList<>(1);
        }
        else {
            newActions = new ArrayList<>(1+actions.size());
            newActions.addAll(actions);
        }

        newActions.add(new CallBack<Boolean,Window>() {
            @Override
            public Boolean execute(Window... s) {
                // Reads only the first line of the file, using the guessed encoding, delimiter and
                // text quote, and makes it the address table's header list. An IOException is
                // rethrown unchecked.
                File file = contentGuesser.getFile();
                if (file != null && file.isFile()) {
                    try {
                        CsvReader csvReader = new CsvReader(file, contentGuesser.getEncoding());
                        csvReader.setDelim(contentGuesser.getDelim());
                        csvReader.setText(contentGuesser.getTextQuote());
                        List<String> line = csvReader.readLine();
                        csvReader.close();
                        addresses.setHeaders(line);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }

                    // Returning true lets the wizard leave the file page.
                    return true;
                }
                // A null file or a path that is not a regular file ends in an unchecked
                // FileNotFoundException. Its message is the absolute path, or an empty string when
                // no file was set.
                throw new RuntimeException(new FileNotFoundException(file == null ? "" : file.getAbsolutePath()));
            }
        });

        return newActions;
    }

    @Override
    protected List<Page> getAdditionalPages() {
        List<Page> pages = super.getAdditionalPages();
        if (pages == null) {
            pages = new ArrayList<>(2);
        }
        pages.add(addresses);
        return pages;
    }

    @Override
    protected List<CallBack<Boolean, Window>> getDataLeaveActions() {
        // Copies the inherited data-leave actions into a LinkedList and appends one validation
        // action after them.
        List<CallBack<Boolean, Window>> leaveActions = new LinkedList<>(super.getDataLeaveActions());
        leaveActions.add(new CallBack<Boolean, Window>() {

            @Override
            public Boolean execute(Window... s) {
                // A selected index counts as mapped only when it is non-null and greater than 0,
                // so both null and 0 count as unmapped.
                Integer customerNumberField = CustomerImporter.this.customerNumberField.getSelectedIndex();
                Integer externalCustomerField = CustomerImporter.this.externalCustomerNumberField.getSelectedIndex();
                Integer lastNameIndex =  CustomerImporter.this.lastNameField.getSelectedIndex();
                Integer companyNameIndex =  CustomerImporter.this.companyNameField.getSelectedIndex();
                
                // A name is present if either the last name or the company name is mapped. For
                // example, last name at index 3 and company at 0 still passes.
                boolean personNameSet =(lastNameIndex!=null && lastNameIndex>0);
                boolean companyNameSet = (companyNameIndex!=null && companyNameIndex>0);
                boolean nameSet;

                nameSet = personNameSet || companyNameSet;

				boolean customerNumberSet = customerNumberField!=null && customerNumberField>0;
				boolean externalNumberSet = externalCustomerField!=null && externalCustomerField>0;

				// The checks run in a fixed order: both customer identifiers mapped, then no name
				// mapped, then no address rows. The first one that fails shows an error dialog on
				// the first window argument and returns false, which blocks leaving the page.
				if (customerNumberSet && externalNumberSet){
					JOptionPane.showMessageDialog(s[0],ModelEnviroment.getMessageResolver().resolveMessage( "messages.import.customers.onlyOneCustomerIdentifier"), ModelEnviroment.getMessageResolver().resolveMessage( "messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if (!nameSet){
					JOptionPane.showMessageDialog(s[0],ModelEnviroment.getMessageResolver().resolveMessage( "messages.import.customers.companyOrLastname"), ModelEnviroment.getMessageResolver().resolveMessage( "messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
                // At least one address row must exist in the address table page.
                if(addresses.getValues().size()< 1){
                    JOptionPane.showMessageDialog(s[0], ModelEnviroment.getMessageResolver(). resolveMessage("messages.import.tour.noAddress"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                return true;
            }
        });
        return leaveActions;
    }

    @Override
    public String getTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("importer.customer.title");
    }

    @Override
    protected void writeToDto(GenericCsvDto dto) {
        addresses.stopEditing();
        super.writeToDto(dto);
    }

    /**
     * Called from the worker's startAsynchronous, so it reads the wizard state at the moment the
     * import starts.
     */
    protected CustomerImportDto getDto(){
        CustomerImportDto dto = new CustomerImportDto();
        writeToDto(dto);
        List<Map<Serializable,String>> values = addresses.getValues();
        // The location count equals the number of address rows. Each row's row-suffixed keys, such
        // as "CITY0" and "CITY1", are then copied one by one into the DTO.
        dto.setLocationCount(values.size());

        values.forEach(v->v.forEach((o, s) -> dto.setSingleColumnMapping(o, s)));
        final AreaLayerModel layer = layerField.getValue();
        // An unset layer becomes a null layer id instead of failing.
        dto.setAreaLayerId(layer==null?null:layer.getId());
        return dto;
    }

    @Override
    public Worker getWorker(final Window parent) {
        return new Worker() {
            private State state;
            private String resultString;

            @Override
            public void process() {
                // A new model environment is created for every run and handed to the dialog, which
                // reaches it through getModelEnviroment.
                ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
                StringBuilder builder = new StringBuilder();

                try {
                    String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.import.customers.importing");

                    // startAsynchronous submits the DTO and returns a token; getAsynchronousDto
                    // fetches the import result for that token.
                    AbstractAsynchronousDialog<CustomerImportReportDto> asynchronousDialog = new AbstractAsynchronousDialog<CustomerImportReportDto>(parent, message, message, 1, true, modelEnviroment) {
                        private static final long serialVersionUID = -1127458576478099632L;

                        @Override
                        protected AsynchronousDto<CustomerImportReportDto> getAsynchronousDto(String token) {
                            return getModelEnviroment().getAllCaller().getAsynchronousCaller().getImportCustomerCsvResult(token);
                        }

                        @Override
                        protected String startAsynchronous() {
                            return getModelEnviroment().getAllCaller().getAsynchronousCaller().importCustomerCsv(CustomerImporter.this.getDto());
                        }
                    };

                    Tupel<CustomerImportReportDto, Boolean> result;

                    // A ClientImportException is rethrown unchanged so the outer catch turns it
                    // into an error result. Other runtime exceptions propagate as they are, and
                    // checked ones are wrapped. Those failures leave process without setting state
                    // or resultString.
                    try {
                        result = asynchronousDialog.run();
                    } catch (Exception e) {
                        if (e instanceof ClientImportException)
                            throw (ClientImportException) e;
                        if (e instanceof RuntimeException)
                            throw (RuntimeException) e;
                        throw new RuntimeException(e);
                    }

                    // Only the report element of the returned pair is used. Its content is offered
                    // for saving to a file relative to the parent window.
                    CustomerImportReportDto report = result.getElement1();
                    ClientSwingUtil.saveContentToFile(report.getContent(), parent);

                    // The result message is filled with five counts in this order: new, updated,
                    // deleted, unchanged and rejected.
                    String reportMessage = ModelEnviroment.getMessageResolver().resolveMessage("messages.import.customers.result", report.getNewCount(), report.getUpdatedCount(), report.getDeletedCount(), report.getUnchangedCount(), report.getRejectCount());
                    builder.append(reportMessage).append("\n");

                    ErrorMessages errorMessages = report.getErrorMessages();
                    // When the report carries errors, the counts are still shown, followed by an
                    // error heading and the resolved error messages joined by newlines, and the
                    // state becomes ERROR.
                    if (errorMessages.hasErrors()) {
                        builder.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error")).append(":\n\n");
                        builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
                        state = State.ERROR;
                    } else {
                        state = State.OK;
                    }

                } catch (ClientImportException e) {
                    LOGGER.warn(e.getMessage(), e);
                    state = State.ERROR;
                    ErrorMessages errorMessages = e.getErrorMessages();
                    if (errorMessages != null && errorMessages.hasErrors()) {
                        builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
                    } else {
                        builder.append(e.getMessage());
                    }
                }

                // On both the success path and the ClientImportException path, the collected text
                // is stored here for getResultString.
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
}
