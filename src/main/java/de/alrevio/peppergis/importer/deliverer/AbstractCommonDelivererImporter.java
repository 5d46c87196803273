/*
 * Configures a multi-page CSV import wizard for deliverer records and runs the import in a
 * background task. The constructor builds groups of column-choice fields for salary,
 * communication, calculation and address data. It also builds three table pages, for working
 * times, loan objects and availability, where each column pairs a DTO field key with a resolved
 * label and a regex of header aliases. When the file page is left, the first CSV line is read and
 * handed as headers to the table pages and to the subclass. At the end, writeToDto copies every
 * chosen column into a DelivererCsvImportDto, and getWorker passes it to the subclass's doImport
 * and turns the returned report into a result text, state and data.
 */
package de.alrevio.peppergis.importer.deliverer;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractAddressCsvImporter;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.importer.AbstractCsvImporterTablePage;
import de.alrevio.peppergis.dto.importer.DelivererCsvImportDto;
import de.alrevio.peppergis.dto.importer.DelivererCsvImportDto.Field;
import de.alrevio.peppergis.dto.importer.DelivererImportReportDto;
import de.alrevio.peppergis.exception.DelivererImportException;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvColumnManager;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.message.error.ExceptionErrorMessage;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.io.CsvReader;

/**
 * Subclasses must supply getExternalNumberMessageKey, setHeader, getResultMessageKey and doImport.
 * They may also use the protected salaryChoiceFields list and the field and Tripel factory
 * helpers.
 */
public abstract class AbstractCommonDelivererImporter extends AbstractAddressCsvImporter<DelivererCsvImportDto> {

    /**
     * Window kept from construction; getWorker hands it to the ModelEnviroment created for each
     * import run.
     */
    private Window parent;


    public AbstractCommonDelivererImporter(Window parent) {
        super(true);
        this.parent = parent;

        // Salary columns are all built through the three-argument overload, so each one is
        // optional. Every alias after the message key becomes part of the header regex used to
        // pre-select a CSV column.
        salaryChoiceFields = new ArrayList<CsvColumnChoiceField>();

        {
            salaryChoiceFields.add(createCsvColumnChoiceField(DelivererCsvImportDto.Field.SALARY_TYPE, "messages.default.type",
                    "typ",
                    "lohntyp"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.VALID_FROM_PREFIX, "messages.default.validFrom",
                    "gültig ab",
                    "entlohnung gültig ab",
                    "lohn gültig ab"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.MAX_SALARY, "messages.reward.maxSalary",
                    "Maximaler Monatslohn",
                    "Max. Monatslohn"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.NIGHT_SURCHARGE, "messages.reward.nightsurcharge",
                    "Nachtzuschlag"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.NIGHT_SURCHARGE_START_TIME_MINUTES_PREFIX, "messages.reward.nightsurcharge.start",
                    "Nachtzuschlag Start",
                    "nachtzuschlag-start"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.NIGHT_SURCHARGE_END_TIME_MINUTES_PREFIX, "messages.reward.nightsurcharge.end",
                    "Nachtzuschlag Ende",
                    "nachtzuschlag-ende"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.NIGHT_SURCHARGE_MIN_MINUTES_PREFIX, "messages.reward.nightsurcharge.minTime",
                    "Nachtzuschlag Min. Zeit"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.HOUR_REWARD, "messages.reward.hourReward",
                    "stundenkosten",
                    "stundenlohn",
                    "zeitkosten",
                    "std-kosten"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.MONTH_REWARD, "messages.reward.monthReward",
                    "Monatslohn"));

            salaryChoiceFields.add(createCsvColumnChoiceField(Field.KILOMETER_REWARD_MOTOR, "messages.reward.kilometerRewardMotor",
                    "Pro Kfz km"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.KILOMETER_REWARD_BIKE, "messages.reward.kilometerRewardBike",
                    "Pro Fahrrad km"));

            salaryChoiceFields.add(createCsvColumnChoiceField(Field.FLAT_DAY_REWARD_PREFIX, "messages.reward.flatDayReward",
                    "Tages-Pauschale"));
            salaryChoiceFields.add(createCsvColumnChoiceField(Field.FLAT_MONTH_REWARD_PREFIX, "messages.reward.surcharge",
                    "Monats-Pauschale"));

            salaryChoiceFields.add(createCsvColumnChoiceField(Field.MAX_DAY_WORKING_HOURS_PREFIX, "messages.reward.maxDayWorkingHours",
                    "Maximale Arbeitsstunden pro Tag",
                    "Max. Arbeitsstunden pro Tag",
                    "Max. Arbeitsstunden Tag"));

            salaryChoiceFields.add(createCsvColumnChoiceField(Field.WEEKWORKINGHOURS, "messages.deliverer.weekWorkingHours",
                    "Stunden pro Woche",
                    "Std Woche"));
        }

        // One resolver is reused below for the communication labels, the short weekday names and
        // two table page titles.
        MessageResolver res = ModelEnviroment.getMessageResolver();

        {
            // The fourth constructor argument is the optional flag, matching how
            // createCsvColumnChoiceField passes it: phone and account are optional, mobile number
            // and e-mail are not.
            phoneField = new CsvColumnChoiceField(res.resolveMessage("messages.user.phone"), Field.PHONE,
                    createRegex("telefon", "telefonnummer", "tel"), true);

            mobilePhoneField =
                    new CsvColumnChoiceField(res.resolveMessage("messages.mobileNumber"), Field.MOBILE_PHONE,
                            createRegex("mobiletelefon", "handy", "mobile telefonnummer"), false);

            eMailField = new CsvColumnChoiceField(res.resolveMessage("messages.user.email"), Field.EMAIL,
                    createRegex("Mail", "EMail", "E-Mail", "Email Adresse"), false);

            accountField = new CsvColumnChoiceField(res.resolveMessage("messages.default.account"),
                    Field.AUTO_CREATE_ACCOUNT, createRegex("account", "zugangsdaten"), true);

            // The list order here is also the field order on the communication page and in
            // writeToDto.
            communicationChoiceFields = new ArrayList<CsvColumnChoiceField>();
            this.communicationChoiceFields.add(phoneField);
            this.communicationChoiceFields.add(mobilePhoneField);
            this.communicationChoiceFields.add(eMailField);
            this.communicationChoiceFields.add(accountField);
        }

        {
            // Street factor and mission factor both accept a header named "factor", so one such
            // column can match either field.
            this.streetFactorField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.default.humanFactor.street"), Field.STREET_FACTOR,
                    AbstractCsvImporter.createRegex("factor", "Humanfaktor Strecke"),
                    true);

            this.missionFactorField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver().
                    resolveMessage("messages.default.humanFactor.mission"), Field.MISSION_FACTOR,
                    AbstractCsvImporter.createRegex("factor", "Humanfaktor Einsatz"),
                    true);

            this.branchField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver().
                    resolveMessage("messages.importer.branch"), Field.BRANCH,
                    AbstractCsvImporter.createRegex("branch", "Gruppe"),
                    false);

            // The label joins two resolved messages with a space: the branch label followed by the
            // valid-from label.
            this.branchValidFromField = new CsvColumnChoiceField(
                    ModelEnviroment.getMessageResolver().
                            resolveMessage("messages.importer.branch") + " " +
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom"),
                    Field.BRANCH_VALID_FROM, AbstractCsvImporter.createRegex("beschäftigt von", "Gruppe gültig ab"),
                    true);

            this.parcelKeyField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver().
                    resolveMessage("messages.importer.alias.parcelKey"), Field.PARCEL_KEY,
                    AbstractCsvImporter.createRegex("parcel", "gebäude", "gebäude-id"), true, true);

            this.vehicleField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver().
                    resolveMessage("de.alrevio.logistic.type.RouteVehicleType"), Field.VEHICLE,
                    createRegex("vehikel", "fahrzeug"), false);

            // The address list starts with only the parcel key. super.addCsvFields calls the
            // inherited implementation and bypasses this class's override, so the staff fields
            // from createStaffFields are not added to this list.
            this.addressChoiceFields = new ArrayList<CsvColumnChoiceField>();
            addressChoiceFields.add(parcelKeyField);
            super.addCsvFields(addressChoiceFields);

            // createCalculationChoiceFields is overridable and runs inside this constructor. A
            // subclass override therefore executes before the subclass's own field initializers
            // and can rely only on fields assigned above, such as the factor, vehicle and branch
            // fields.
            this.calculationChoiceFields = createCalculationChoiceFields();

        }

        {
            // Short weekday names are resolved once and then used as the parameter of the "status
            // of" label for the seven status columns.
            String mondayShort, tuesdayShort, wednesdayShort, thursdayShort, fridayShort, saturdayShort, sundayShort;
            mondayShort = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.MONDAY.short");
            tuesdayShort = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.TUESDAY.short");
            wednesdayShort = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.WEDNESDAY.short");
            thursdayShort = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.THURSDAY.short");
            fridayShort = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.FRIDAY.short");
            saturdayShort = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.SATURDAY.short");
            sundayShort = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.SUNDAY.short");

            // Each Tripel holds the DTO field key, the resolved column label and the header regex.
            // Working time gets a valid-from column, one minutes column per weekday and one status
            // column per weekday.
            List<Tripel<Serializable, String, String>> workingTimeColumns = new ArrayList<>();
            workingTimeColumns.add(createKeyTripel(Field.WORKING_TIME_VALID_FROM, "messages.default.validFrom",
                    "gültig ab",
                    "wochenplan gültig ab",
                    "arbeit gültig ab"));
            workingTimeColumns.add(createKeyTripel(Field.DAYMINUTESMONDAY, "de.alrevio.peppergis.type.WeekDay.MONDAY",
                    "Montag"));
            workingTimeColumns.add(createKeyTripel(Field.DAYMINUTESTUESDAY,
                    "de.alrevio.peppergis.type.WeekDay.TUESDAY", "Dienstag"));
            workingTimeColumns.add(createKeyTripel(Field.DAYMINUTESWEDNESDAY,
                    "de.alrevio.peppergis.type.WeekDay.WEDNESDAY", "Mittwoch"));
            workingTimeColumns.add(createKeyTripel(Field.DAYMINUTESTHURSDAY,
                    "de.alrevio.peppergis.type.WeekDay.THURSDAY", "Donnerstag"));
            workingTimeColumns.add(createKeyTripel(Field.DAYMINUTESFRIDAY, "de.alrevio.peppergis.type.WeekDay.FRIDAY",
                    "Freitag"));
            workingTimeColumns.add(
                    createKeyTripel(Field.DAYMINUTESSATURDAY, "de.alrevio.peppergis.type.WeekDay.SATURDAY", "Samstag"));
            workingTimeColumns.add(
                    createKeyTripel(Field.DAYMINUTESSUNDAY, "de.alrevio.peppergis.type.WeekDay.SUNDAY", "Sonntag"));
            // The status labels come from one message key resolved with the short day name, so all
            // seven share a format and differ only in the day.
            workingTimeColumns.add(createKeyTripelWithParam(Field.STATUSMONDAY, "messages.default.statusOf",
                    mondayShort,
                    "Status Montag", "Status Mo"));
            workingTimeColumns.add(createKeyTripelWithParam(Field.STATUSTUESDAY, "messages.default.statusOf",
                    tuesdayShort,
                    "Status Dienstag", "Status Di"));
            workingTimeColumns.add(createKeyTripelWithParam(Field.STATUSWEDNESDAY, "messages.default.statusOf",
                    wednesdayShort,
                    "Status Mittwoch", "Status Mi"));
            workingTimeColumns.add(createKeyTripelWithParam(Field.STATUSTHURSDAY, "messages.default.statusOf",
                    thursdayShort,
                    "Status Donnerstag", "Status Do"));
            workingTimeColumns.add(createKeyTripelWithParam(Field.STATUSFRIDAY, "messages.default.statusOf", fridayShort,
                    "Status Freitag", "Status Fr"));
            workingTimeColumns.add(createKeyTripelWithParam(Field.STATUSSATURDAY, "messages.default.statusOf",
                    saturdayShort,
                    "Status Samstag", "Status Sa"));
            workingTimeColumns.add(createKeyTripelWithParam(Field.STATUSSUNDAY, "messages.default.statusOf", sundayShort,
                    "Status Sonntag", "Status So"));

            // The table page lets the user enter several rows. getMapKey appends the row value to
            // the field name so rows stay distinct once flattened into the DTO. For example,
            // DAYMINUTESMONDAY with row 2 gives the key "DAYMINUTESMONDAY2".
            workingTimes = new AbstractCsvImporterTablePage(
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.contractWorkingTime"),
                    workingTimeColumns) {
                @Override
                protected Serializable getMapKey(Serializable o, int row) {
                    Field field = (Field) o;
                    return field.name() + row;
                }
            };
        }

        {
            List<Tripel<Serializable, String, String>> loanObjectColumns = new ArrayList<>();
            // Loan object columns cover the loan date, return date, deposit return date, the
            // object itself and its number. The number column accepts four spellings of the
            // header.
            loanObjectColumns.add(createKeyTripel(Field.LOANDATE, "messages.deliverer.loanObject.startDate",
                    "Verleihdatum"));
            loanObjectColumns.add(createKeyTripel(Field.RETURNDATE, "messages.deliverer.loanObject.returnDate",
                    "Rückgabedatum"));
            loanObjectColumns.add(
                    createKeyTripel(Field.SECURITYRETURNDATE, "messages.deliverer.loanObject.securityReturnDate",
                            "Kautions-Rückgabe-Datum", "Kautions-Rückgabedatum"));
            loanObjectColumns.add(
                    createKeyTripel(Field.DELIVERERLOANOBJECT, "messages.deliverer.loanObject", "Leihgabe"));
            loanObjectColumns.add(
                    createKeyTripel(Field.LOANNUMBER, "messages.deliverer.loanObject.loanNumber", "Leihgabe-Nummer",
                            "Leihgabe-ID", "Leihgaben-Nummer", "Leihgaben-ID"));

            // Uses the same row-suffixed keys as the working-time page; for example, LOANNUMBER
            // with row 0 becomes "LOANNUMBER0".
            loanObjects = new AbstractCsvImporterTablePage(
                    res.resolveMessage("messages.deliverer.loanObjects"), loanObjectColumns) {
                @Override
                protected Serializable getMapKey(Serializable o, int row) {
                    Field field = (Field) o;
                    return field.name() + row;
                }
            };
        }

        {
            // Availability rows carry a valid-from date, a holiday count and a holiday set.
            List<Tripel<Serializable, String, String>> availabilityColumns = new ArrayList<>();
            availabilityColumns.add(
                    createKeyTripel(Field.HOLIDAY_VALID_FROM, "messages.default.validFrom", "gültig ab",
                            "Verfügbarkeit gültig ab"));
            availabilityColumns.add(createKeyTripel(Field.HOLIDAY_COUNT, "messages.deliverer.holiday.holidayCount", "Urlaubstage",
                    "Urlaub"));
            availabilityColumns.add(createKeyTripel(Field.HOLIDAY_SET, "messages.wage.holiday.set", "Feiertage"));

            // Also uses row-suffixed keys; for example, HOLIDAY_COUNT with row 1 becomes
            // "HOLIDAY_COUNT1".
            availability = new AbstractCsvImporterTablePage(res.resolveMessage("messages.default.aviability"),
                    availabilityColumns) {
                @Override
                protected Serializable getMapKey(Serializable o, int row) {
                    Field field = (Field) o;
                    return field.name() + row;
                }
            };
        }
    }

    /**
     * Overrides the base-class switch with true; any visible effect depends on how the base class
     * uses it.
     */
    @Override
    protected boolean showAsterixIfOptional() {
        return true;
    }

    /**
     * Returns the calculation page fields in display and write order: street factor, mission
     * factor, vehicle, branch, branch valid-from. This runs from the constructor, so an override
     * must not depend on fields assigned later or on subclass state.
     */
    protected List<CsvColumnChoiceField> createCalculationChoiceFields() {
        List<CsvColumnChoiceField> fields = new LinkedList<CsvColumnChoiceField>();
        fields.add(streetFactorField);
        fields.add(missionFactorField);
        fields.add(vehicleField);
        fields.add(branchField);
        fields.add(branchValidFromField);
        return fields;
    }

    /**
     * Builds the personal data columns; the caller supplies the number column's label key and
     * aliases. Fields created with an explicit false are required: salutation, first name, last
     * name, birthday and working type. All others go through the three-argument overload and are
     * optional.
     */
    private List<CsvColumnChoiceField> createStaffFields(String keyNumberDesignation, String[] numberRegex) {
        List<CsvColumnChoiceField> fs = new ArrayList<CsvColumnChoiceField>();
        // The number column is built through the three-argument overload and is therefore
        // optional.
        fs.add(this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.NUMBER, keyNumberDesignation, numberRegex));
        fs.add(
                this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.SALUTATION, "messages.customer.salutation",
                        false, "anrede"));

        fs.add(this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.ACADEMIC_TITLE,
                "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.ACADEMIC_TITLE", "titel",
                "akademischer grad"));

        fs.add(this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.FIRST_NAME,
                "messages.default.firstname",
                false,
                "Vorname"));

        fs.add(
                this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.LAST_NAME, "messages.default.lastname",
                        false, "name", "Nachname"));

        // Both last name and birth name accept a header "name", so either one can be pre-selected
        // for such a column.
        fs.add(
                this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.BIRTH_NAME, "messages.default.birthname",
                        true,
                        "name", "Geburtsname"));

        fs.add(
                this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.BIRTHDAY, "messages.default.birthday", false,
                        "geburtstag", "geburtsdatum"));

        fs.add(this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.WORKING_TYPE,
                "de.alrevio.peppergis.type.DelivererWorkingType", false, "beschäftigungsverhältnis"));

        fs.add(
                this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.WORKING_STATUS,
                        "de.alrevio.peppergis.type.DelivererWorkingStatus", "personalstatus", "personal-status"));

        fs.add(
                this.createCsvColumnChoiceField(Field.WORKING_STATUS_START_TIME, "messages.default.startDate",
                        "beschäftigt von", "start"));

        fs.add(this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.MAX_WORKING_DAYS,
                "messages.default.workingDays", "arbeitstage"));

        fs.add(this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.MAX_DISTANCE, "messages.deliverer.maxDistance",
                "Maximale Strecke", "max strecke tag"));

        fs.add(this.createCsvColumnChoiceField(DelivererCsvImportDto.Field.MAX_WEIGHT, "messages.deliverer.maxWeight",
                "Maximales Gewicht", "max gewicht tag"));

        return fs;
    }

    /**
     * Appends the staff fields to the list the base class passes in, using the subclass's number
     * label key and four aliases for the number column.
     */
    @Override
    protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
        choiceFields.addAll(
                this.createStaffFields(getExternalNumberMessageKey(), new String[]{"nummer", "zustellernummer",
                        "externe zustellernummer", "ext zustellernummer"}));
    }

    /**
     * Message key for the label of the deliverer number column.
     */
    protected abstract String getExternalNumberMessageKey();

    /**
     * The base class fills the DTO first. Then each single-choice field is stored under its
     * canonical name with its trimmed selected value. Finally each table page adds its row count
     * and all of its row-suffixed cell entries.
     */
    @Override
    protected void writeToDto(DelivererCsvImportDto dto) {
        super.writeToDto(dto);

        for (CsvColumnChoiceField choiceField : communicationChoiceFields) {
            dto.setSingleColumnMapping(choiceField.
                    getCanonicalName(), choiceField.getValue().trim());
        }

        for (CsvColumnChoiceField choiceField : calculationChoiceFields) {
            dto.setSingleColumnMapping(choiceField.
                    getCanonicalName(), choiceField.getValue().trim());
        }

        for (CsvColumnChoiceField choiceField : addressChoiceFields) {
            dto.setSingleColumnMapping(choiceField.
                    getCanonicalName(), choiceField.getValue().trim());
        }

        for (CsvColumnChoiceField choiceField : salaryChoiceFields) {
            dto.setSingleColumnMapping(choiceField.
                    getCanonicalName(), choiceField.getValue().trim());
        }

        // Editing is stopped on every table page before getValues is called, so a cell still open
        // in an editor is ended before the values are read.
        workingTimes.stopEditing();
        loanObjects.stopEditing();
        availability.stopEditing();

        // Each row is a map from row-suffixed key to cell text. The number of rows is stored as
        // the working-time count, and then every entry of every row is copied into the DTO under
        // its own key.
        List<Map<Serializable, String>> values = workingTimes.getValues();
        dto.setWorkingTimeCount(values.size());
        values.forEach(v -> v.
                forEach((o, s) -> dto.setSingleColumnMapping(o, s)));

        values = loanObjects.getValues();
        dto.setLoanObjectCount(values.size());
        values.forEach(v -> v.
                forEach((o, s) -> dto.setSingleColumnMapping(o, s)));

        // Availability follows the same pattern; its count goes through setAvaiabilityCount.
        values = availability.getValues();
        dto.setAvaiabilityCount(values.size());
        values.forEach(v -> v.
                forEach((o, s) -> dto.setSingleColumnMapping(o, s)));
    }

    /**
     * Extends the base class's file-page leave actions. A null result from the base class counts
     * as no actions; inherited actions stay first, then a header reader and three column managers
     * are appended.
     */
    @Override
    protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(CsvContentGuesser contentGuesser) {
        List<CallBack<Boolean, Window>> actions = super.getAdditionalFileLeaveActions(contentGuesser);
        List<CallBack<Boolean, Window>> newActions;
        if (actions == null) {
            newActions = new ArrayList<CallBack<Boolean, Window>>(1);
        } else {
            newActions = new ArrayList<CallBack<Boolean, Window>>(1 + actions.size());
            newActions.addAll(actions);
        }

        // Reads only the first line of the chosen file, using the encoding, delimiter and quote
        // character the guesser determined.
        newActions.add(new CallBack<Boolean, Window>() {

            @Override
            public Boolean execute(Window... s) {
                File file = contentGuesser.getFile();
                if (file != null && file.isFile()) {
                    try {
                        CsvReader csvReader = new CsvReader(file, contentGuesser.getEncoding());
                        csvReader.setDelim(contentGuesser.getDelim());
                        csvReader.setText(contentGuesser.getTextQuote());
                        List<String> line = csvReader.readLine();
                        csvReader.close();

                        // The same header line goes to all three table pages and then to the
                        // subclass through setHeader.
                        workingTimes.setHeaders(line);
                        loanObjects.setHeaders(line);
                        availability.setHeaders(line);
                        setHeader(line);

                    } catch (IOException e1) {
                        // I/O failure is rethrown unchecked because execute does not declare
                        // IOException.
                        throw new RuntimeException(e1);
                    }
                    return true;
                } else {
                    // A missing or non-regular file ends in an unchecked FileNotFoundException. A
                    // null file gives an empty message instead of a path.
                    throw new RuntimeException(
                            new FileNotFoundException(file == null ? "" : file.getAbsolutePath()));
                }
            }
        });

        // Each group of choice fields gets its own CsvColumnManager built from the same content
        // guesser, one each for the communication, calculation and address lists.
        newActions.add(new CsvColumnManager(contentGuesser, communicationChoiceFields));
        newActions.add(new CsvColumnManager(contentGuesser, calculationChoiceFields));
        newActions.add(new CsvColumnManager(contentGuesser, addressChoiceFields));
        return newActions;
    }

    /**
     * Receives the first CSV line after the three table pages have been given it.
     */
    protected abstract void setHeader(List<String> header);

    /**
     * Appends pages in this order: address, communication, working times, calculation parameters,
     * loan objects, availability. A null list from the base class is replaced by a new one.
     */
    @Override
    protected List<Page> getAdditionalPages() {
        List<Page> pages = super.getAdditionalPages();
        if (pages == null) {
            pages = new ArrayList<Page>(5);
        }

        pages.
                addAll(createPage(
                        ModelEnviroment.getMessageResolver().resolveMessage("address.address"), addressChoiceFields.
                                iterator(), null,
                        getAddressDataLeaveActions()));

        // The communication page calls getDataLeaveActions through normal dispatch, while the
        // parameter page below calls the base-class version directly. An override of that method
        // therefore affects only the communication page.
        pages.
                addAll(
                        createPage(ModelEnviroment.getMessageResolver().
                                resolveMessage("messages.default.communication"),
                                communicationChoiceFields.
                                        iterator(), null, getDataLeaveActions()));

        pages.add(workingTimes);

        pages.
                addAll(
                        createPage(ModelEnviroment.getMessageResolver().
                                resolveMessage("messages.default.parameter"),
                                calculationChoiceFields.
                                        iterator(), null, super.getDataLeaveActions()));

        pages.add(loanObjects);
        pages.add(availability);

        return pages;
    }

    /**
     * Copies the base data leave actions and appends one check. Leaving the address page is
     * refused unless a parcel key column is selected or addressSet returns true.
     */
    private List<CallBack<Boolean, Window>> getAddressDataLeaveActions() {
        List<CallBack<Boolean, Window>> leaveActions = new ArrayList<CallBack<Boolean, Window>>(
                super.getDataLeaveActions());

        leaveActions.add(new CallBack<Boolean, Window>() {

            @Override
            public Boolean execute(Window... s) {
                Integer parcelKeyIndex = parcelKeyField.getSelectedIndex();
                // A selected index below 1 counts as no parcel key column. If there is no address
                // either, an error dialog opens over the first window argument and false keeps the
                // user on the page. This means the action expects at least one window.
                if (parcelKeyIndex < 1 && !addressSet()) {
                    JOptionPane.showMessageDialog(s[0],
                            ModelEnviroment.getMessageResolver().resolveMessage("errors.delivererimport.noAddress"),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                return true;
            }
        });

        return leaveActions;
    }

    protected CsvColumnChoiceField createCsvColumnChoiceField(DelivererCsvImportDto.Field col,
                                                              String key, String... toBeRegexed) {
        // Convenience overload that marks the field optional.
        return createCsvColumnChoiceField(col, key, true, toBeRegexed);
    }

    /**
     * Resolves the label from the message key and joins all aliases into one header regex through
     * AbstractCsvImporter.createRegex.
     */
    protected CsvColumnChoiceField createCsvColumnChoiceField(DelivererCsvImportDto.Field col,
                                                              String key, boolean optional, String... toBeRegexed) {
        return new CsvColumnChoiceField(ModelEnviroment.getMessageResolver().resolveMessage(key), col,
                AbstractCsvImporter.createRegex(toBeRegexed), optional);
    }

    /**
     * Builds a table-page column description made of the field key, the resolved label and the
     * header regex.
     */
    protected Tripel<Serializable, String, String> createKeyTripel(Field col, String key,
                                                                   String... toBeRegexed) {
        return new Tripel(col, ModelEnviroment.getMessageResolver().resolveMessage(key),
                AbstractCsvImporter.createRegex(toBeRegexed));
    }

    /**
     * Works like createKeyTripel but resolves the label with one message parameter, for example
     * the "status of" key with the short Monday name.
     */
    protected Tripel<Serializable, String, String> createKeyTripelWithParam(Field col, String key,
                                                                            String keyParam,
                                                                            String... toBeRegexed) {
        return new Tripel(col, ModelEnviroment.getMessageResolver().resolveMessage(key, keyParam),
                AbstractCsvImporter.createRegex(toBeRegexed));
    }

    /**
     * Uses key as the finished label without resolving it through the message resolver.
     */
    protected Tripel<Serializable, String, String> createKeyTripelForResolved(Field col,
                                                                              String key, String... toBeRegexed) {
        return new Tripel(col, key,
                AbstractCsvImporter.createRegex(toBeRegexed));
    }

    /**
     * Protected so subclasses can add or read salary columns. It is filled in the constructor and
     * written by writeToDto.
     */
    protected List<CsvColumnChoiceField> salaryChoiceFields;
    private List<CsvColumnChoiceField> communicationChoiceFields;
    private List<CsvColumnChoiceField> calculationChoiceFields;
    private List<CsvColumnChoiceField> addressChoiceFields;
    private AbstractCsvImporterTablePage availability;

    private CsvColumnChoiceField phoneField;

    private CsvColumnChoiceField mobilePhoneField;

    private CsvColumnChoiceField eMailField;

    private CsvColumnChoiceField accountField;
    /*
     * Calculation
     */

    private CsvColumnChoiceField streetFactorField;

    private CsvColumnChoiceField missionFactorField;

    private CsvColumnChoiceField branchField;

    private CsvColumnChoiceField branchValidFromField;

    private CsvColumnChoiceField parcelKeyField;
    private CsvColumnChoiceField vehicleField;

    private AbstractCsvImporterTablePage workingTimes;

    private AbstractCsvImporterTablePage loanObjects;

    /**
     * Builds a fresh DTO from the current wizard state on every call; doBackground calls it once
     * per import run.
     */
    private DelivererCsvImportDto getDto() {
        DelivererCsvImportDto dto = new DelivererCsvImportDto();
        writeToDto(dto);
        return dto;
    }

    /**
     * Returns a worker whose result fields are set by the Swing worker's doAfter; until then they
     * stay null.
     */
    @Override
    public Worker getWorker(Window parent) {
        return new Worker() {
            private String resultString;
            private State resultState;
            private byte[] resultData;

            @Override
            public void process() {
                // The environment uses the window stored at construction. The Swing worker below
                // receives the parent passed to getWorker, which shadows the field inside this
                // method.
                ModelEnviroment modelEnviroment = new ModelEnviroment(AbstractCommonDelivererImporter.this.parent,
                        PeppergisModuleContext.ALL_ALLOWED);
                // Collects the result text; both doBackground and doAfter append to it.
                StringBuilder sb = new StringBuilder();

                AbstractSwingWorker<DelivererImportReportDto> sw = new AbstractSwingWorker<DelivererImportReportDto>(
                        parent) {

                    @Override
                    protected DelivererImportReportDto doBackground() {
                        DelivererImportReportDto resultDto = null;
                        DelivererImportReportDto dDto = null;

                        // On DelivererImportException, the report carried by the exception is
                        // returned with the exception's error messages added. Any other exception
                        // adds its resolved message to the text and leaves both reports null.
                        try {
                            resultDto = doImport(modelEnviroment, getDto());
                        } catch (DelivererImportException e) {
                            ErrorMessages errorMessages = e.getErrorMessages();
                            dDto = e.getDelivererImportReportDto();
                            dDto.getErrorMessages().addAllErrorMessages(errorMessages);
                            resultState = State.ERROR;
                        } catch (Exception e) {
                            ExceptionErrorMessage exceptionErrorMessage = new ExceptionErrorMessage(e);
                            sb.append(ModelEnviroment.getMessageResolver().resolveMessage(exceptionErrorMessage)).
                                    append("\n");
                            resultState = State.ERROR;
                        }

                        // Prefers the normal report and falls back to the one from the exception;
                        // the result is null only after an unexpected exception.
                        return resultDto == null ? dDto : resultDto;
                    }

                    @Override
                    protected void doAfter(DelivererImportReportDto v) {
                        if (v != null) {
                            if (v.isError()) {
                                ErrorMessages errorMessages = v.getErrorMessages();
                                sb.append(ModelEnviroment.getMessageResolver().resolveMessage(
                                        "messages.default.error")).
                                        append(":\n\n");
                                // The report's messages are joined with line breaks after an error
                                // heading.
                                sb.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
                                resultState = State.ERROR;
                            } else {
                                // Builds the success text by resolving the subclass's key with the
                                // new and updated counts. For example, 3 new and 5 updated
                                // deliverer numbers pass 3 and 5 as parameters.
                                sb.append(ModelEnviroment.getMessageResolver().resolveMessage(getResultMessageKey(),
                                        v.
                                                getNewDelivererNumbers().
                                                size(),
                                        v.
                                                getUpdatedDelivererNumbers().
                                                size()));
                                resultState = State.OK;
                            }
                            // Result data is taken from the report in both the error case and the
                            // success case.
                            resultData = v.getResultData();
                        }

                        resultString = sb.toString();
                    }

                };
                // If execute throws, the run is marked failed; resultString then holds whatever
                // doAfter set, possibly nothing.
                try {
                    sw.execute();
                } catch (Exception e) {
                    resultState = State.ERROR;
                }
            }

            @Override
            public String getResultString() {
                return resultString;
            }

            @Override
            public State getResultState() {
                return resultState;
            }

            @Override
            public byte[] getResultData() {
                return resultData;
            }
        };
    }

    /**
     * Message key for the success text. It is resolved with two parameters: the new count, then
     * the updated count.
     */
    protected abstract String getResultMessageKey();

    /**
     * Runs the import for the assembled DTO. A DelivererImportException thrown here must carry a
     * report, because doBackground adds the exception's error messages to that report.
     */
    protected abstract DelivererImportReportDto doImport(ModelEnviroment enviroment,
                                                         DelivererCsvImportDto dto)
            throws DelivererImportException;

}
