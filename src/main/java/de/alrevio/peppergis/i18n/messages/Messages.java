/*
 * Maps symbolic Java names to the string keys of localized texts. The keys cover import column
 * headers, enum-like type values, renderer parameters, error messages, and GUI, import and tour
 * texts. The class has no methods, no instances and no mutable state: each member is a public
 * static final String set to a literal. Two key shapes occur. The first is a fully qualified type
 * name followed by a nested member or value name. The second is a dotted path, mostly lower-case,
 * under roots such as gui, error, errors, importer, message and messages. Because the fields are
 * constant variables, reading one neither loads nor initializes this class.
 */
package de.alrevio.peppergis.i18n.messages;

/**
 * Holds one string constant per key. Each constant's name is its value in upper case with dots
 * turned into underscores, so "de.alrevio.peppergis.dto.task.TaskStatus.ERROR" becomes
 * DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_ERROR. The values are plain literals: renaming or
 * moving a type they spell out does not change them, and refactoring tools will not update them.
 * They are also compile-time constants, so Java copies them into every class that reads them.
 * Changing a value therefore means recompiling all of those classes, or they keep the old string.
 *
 * Declares string constants that hold fully qualified names of print, tour,
 * type and renderer enums and their values.
 *
 * Message key constants for the GIS, GUI and importer texts.
 *
 * Holds only public static final String constants that name message keys, so callers refer to a
 * key by symbol instead of by literal. Each initializer is a string literal, which makes it a
 * compile-time constant: Java copies the value into every class that uses it. Changing a value
 * therefore takes effect only after those classes are recompiled too. Renaming a constant changes
 * no key at all.
 *
 * Message key constants for filters, holidays, imports and importers.
 *
 * Every field is a compile-time constant String, so the compiler copies its value into each class
 * that uses it. Changing a value here takes effect in another class only after that class is
 * recompiled too. Because they are constants, the fields can also serve as case labels in a switch
 * on a String and as annotation values. The constants are ordered alphabetically by name, which
 * keeps the keys of one area (stop, subscription, tour action) together. A new constant goes in
 * its alphabetical slot.
 */
// Keys of the localized messages.
public class Messages {

    /**
     * Column keys are built as package, type, the nested Columns segment, then the column name.
     * Underscores inside a column name such as LAST_NAME survive unchanged in the constant name.
     * So DTO_IMPORTER_LETTERIMPORTDTO_COLUMNS_LAST_NAME cannot show whether a given underscore
     * came from a dot or from the key itself. Read the literal, not the name, when adding a
     * matching text entry.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_LETTERIMPORTDTO_COLUMNS_LAST_NAME = "de.alrevio.peppergis.dto.importer.LetterImportDto.Columns.LAST_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_LETTERIMPORTDTO_COLUMNS_LETTER_NUMBER = "de.alrevio.peppergis.dto.importer.LetterImportDto.Columns.LETTER_NUMBER";

    /**
     * PARCEL_ID also appears under SubscriptionImportDto.Columns. Because the type segment
     * differs, the two are separate keys, and each needs its own text entry even if both should
     * read the same.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_LETTERIMPORTDTO_COLUMNS_PARCEL_ID = "de.alrevio.peppergis.dto.importer.LetterImportDto.Columns.PARCEL_ID";

    /**
     * This key has no Columns segment: the value name follows ParcelAreaRelationFields directly. A
     * lookup built as type name plus ".Columns." plus OPTIMAL_SORT_ORDER would not find it. Spell
     * such keys exactly as written.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELAREARELATIONFIELDS_OPTIMAL_SORT_ORDER = "de.alrevio.peppergis.dto.importer.ParcelAreaRelationFields.OPTIMAL_SORT_ORDER";

    /**
     * DELETE recurs under ParcelImportDto, PoiCsvImportDto and SubscriptionImportDto. The type
     * segment alone keeps these three literals apart, so changing one leaves the other two
     * untouched.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_DELETE = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.DELETE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_ID = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.ID";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_MATCHING = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.MATCHING";

    /**
     * SEGMENTEVALUATION is one word with no underscore, unlike most neighbouring column names. The
     * value part of a key must match character for character, because String equality and map
     * lookups are case- and separator-sensitive.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_SEGMENTEVALUATION = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.SEGMENTEVALUATION";

    /**
     * STATUS and TYPE close the ParcelImportDto block, which has six constants. The block's order
     * follows no rule the compiler needs: declaration order has no effect on any value.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_STATUS = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.STATUS";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_TYPE = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.TYPE";

    /**
     * The PoiCsvImportDto block holds ten column keys. The first two differ only in FIRST versus
     * LAST inside AREAOBJECT_..._PICK_POINT. A key formed with startsWith on a shared prefix would
     * match both, so compare whole keys with equals.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_AREAOBJECT_FIRST_PICK_POINT = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.AREAOBJECT_FIRST_PICK_POINT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_AREAOBJECT_LAST_PICK_POINT = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.AREAOBJECT_LAST_PICK_POINT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_DELETE = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.DELETE";

    /**
     * DELIVERER_INFORMATION, INFORMATION and PARKING_INFORMATION also exist under
     * TourCsvImportDto.Columns. The two sets are distinct strings that happen to share value
     * names, so a text added for one type does not serve the other.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_DELIVERER_INFORMATION = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.DELIVERER_INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_IMAGE_NAME = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.IMAGE_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_INFORMATION = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_NAME = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_PARKING_INFORMATION = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.PARKING_INFORMATION";

    /**
     * POI_NUMBER and POI_TYPE end the block. Note that the literal keeps the camel-cased type name
     * PoiCsvImportDto, while the constant name flattens it to POICSVIMPORTDTO.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_POI_NUMBER = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.POI_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_POI_TYPE = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.POI_TYPE";

    /**
     * The SubscriptionImportDto block holds ten column keys, from AREA_LAYER_NAME to
     * SUBSCRIPTION_NUMBER. AREA_SHORTCUT also appears under the area AreaCsvObjectImportDto
     * columns below, as a separate key.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_AREA_LAYER_NAME = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.AREA_LAYER_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_AREA_SHORTCUT = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.AREA_SHORTCUT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_COMPANY_NAME = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.COMPANY_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_CUSTOMER_NUMBER = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.CUSTOMER_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_DELETE = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.DELETE";

    /**
     * FIRST_NAME and LAST_NAME here are not the same keys as the CUSTOMER_FIRST_NAME and
     * CUSTOMER_LAST_NAME columns of the tour import. The value parts differ, not just the type
     * segment.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_FIRST_NAME = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.FIRST_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_LAST_NAME = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.LAST_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_PARCEL_ID = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.PARCEL_ID";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_STATUS = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.STATUS";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_SUBSCRIPTION_NUMBER = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.SUBSCRIPTION_NUMBER";

    /**
     * TourCsvImportDto is the largest column block, with twenty-seven keys. Worked example of the
     * name rule: "...TourCsvImportDto.Columns.BRANCH_NAME" upper-cases the type to
     * TOURCSVIMPORTDTO and turns each of its dots into an underscore, giving
     * ..._TOURCSVIMPORTDTO_COLUMNS_BRANCH_NAME.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_BRANCH_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.BRANCH_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_COMPANY_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_COMPANY_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_FIRST_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_FIRST_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_LAST_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_LAST_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_DELIVERER_INFORMATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.DELIVERER_INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_DELIVERER_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.DELIVERER_NUMBER";

    /**
     * The trailing _1 and _2 are part of the value name, so PHONE_NUMBER_1 and PHONE_NUMBER_2 are
     * two keys. The same pairing repeats for the FIRST_NAME_ and LAST_NAME_ phone columns, giving
     * six phone-related keys in all.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_FIRST_NAME_PHONE_NUMBER_1 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_1";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_FIRST_NAME_PHONE_NUMBER_2 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_2";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_IMPORT_ORDER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.IMPORT_ORDER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_INFORMATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_LAST_NAME_PHONE_NUMBER_1 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_1";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_LAST_NAME_PHONE_NUMBER_2 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_2";

    /**
     * MOBILE stands apart from the numbered phone columns. No numeric suffix is added, so code
     * that builds keys from a base name plus an index would not reach this one.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_MOBILE = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.MOBILE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_PARKING_INFORMATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PARKING_INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_PHONE_NUMBER_1 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PHONE_NUMBER_1";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_PHONE_NUMBER_2 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PHONE_NUMBER_2";

    /**
     * PP_NR is used here exactly as spelled. The constant name repeats it unchanged because it is
     * already upper case with underscores.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_PP_NR = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PP_NR";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_SERVICE_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.SERVICE_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_START_WEIGHT = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.START_WEIGHT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_STOP_DURATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.STOP_DURATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_STOP_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.STOP_NAME";

    /**
     * STOP_TIME, STOP_DURATION and STOP_NAME all sit under one type, so they differ only in their
     * last segment. The two TIME_WINDOW_ keys below likewise differ only in END versus START.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_STOP_TIME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.STOP_TIME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_TIME_WINDOW_END = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.TIME_WINDOW_END";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_TIME_WINDOW_START = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.TIME_WINDOW_START";

    /**
     * TOUR_DATE and TOUR_NUMBER end the tour column block. The keys for the area column DTO that
     * follow carry an extra area package segment.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_TOUR_DATE = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.TOUR_DATE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_TOUR_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.TOUR_NUMBER";

    /**
     * The sub-package segment area becomes AREA_ in the constant name. So
     * "...dto.importer.area.AreaCsvObjectImportDto.Columns.AREA_SHORTCUT" maps to
     * ..._IMPORTER_AREA_AREACSVOBJECTIMPORTDTO_COLUMNS_AREA_SHORTCUT, where AREA appears three
     * times from three different sources.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_AREA_AREACSVOBJECTIMPORTDTO_COLUMNS_AREA_SHORTCUT = "de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto.Columns.AREA_SHORTCUT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_AREA_AREACSVOBJECTIMPORTDTO_COLUMNS_DISPLAY_NAME = "de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto.Columns.DISPLAY_NAME";

    /**
     * EXACT is a leading substring of EXACT_WITH_ALIASES. A key test with startsWith, or a search
     * in a text file, would hit both. The three AddressSearchType keys are only safely told apart
     * by full equality.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_SEARCH_ADDRESSSEARCHTYPE_EXACT_WITH_ALIASES = "de.alrevio.peppergis.dto.search.AddressSearchType.EXACT_WITH_ALIASES";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_SEARCH_ADDRESSSEARCHTYPE_EXACT = "de.alrevio.peppergis.dto.search.AddressSearchType.EXACT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_SEARCH_ADDRESSSEARCHTYPE_FUZZY = "de.alrevio.peppergis.dto.search.AddressSearchType.FUZZY";

    /**
     * Besides its four value keys, TaskStatus has a key for the type itself, with no value suffix.
     * That type key is also a prefix of each value key, but nothing relates them at lookup time:
     * each is its own entry.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS = "de.alrevio.peppergis.dto.task.TaskStatus";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_ERROR = "de.alrevio.peppergis.dto.task.TaskStatus.ERROR";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_READY = "de.alrevio.peppergis.dto.task.TaskStatus.READY";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_RUNNING = "de.alrevio.peppergis.dto.task.TaskStatus.RUNNING";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_TERMINATED = "de.alrevio.peppergis.dto.task.TaskStatus.TERMINATED";

    /**
     * TaskType follows the same pattern as TaskStatus: one key for the type and one per listed
     * value, here CALCULATE_HISTORY_TOUR and REVIEW_AREA_TOUR.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKTYPE = "de.alrevio.peppergis.dto.task.TaskType";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKTYPE_CALCULATE_HISTORY_TOUR = "de.alrevio.peppergis.dto.task.TaskType.CALCULATE_HISTORY_TOUR";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKTYPE_REVIEW_AREA_TOUR = "de.alrevio.peppergis.dto.task.TaskType.REVIEW_AREA_TOUR";

    /**
     * This column key lives under the importer.area package, not under dto.importer. The Columns
     * segment belongs to an abstract importer type rather than to a DTO, so its key starts
     * differently from the other column keys.
     */
    public static final String DE_ALREVIO_PEPPERGIS_IMPORTER_AREA_ABSTRACTAREAFROMSTRINGCSVIMPORTER_COLUMNS_COORDINATE_STRING = "de.alrevio.peppergis.importer.area.AbstractAreaFromStringCsvImporter.Columns.COORDINATE_STRING";

    /**
     * These four AreaNamePrintType keys sit under the print package. The simplebasearea.print
     * package further down repeats the same four value names. The package segment alone separates
     * the two sets, so each set needs its own text entries.
     */
    public static final String DE_ALREVIO_PEPPERGIS_PRINT_AREANAMEPRINTTYPE_NONE = "de.alrevio.peppergis.print.AreaNamePrintType.NONE";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_AREANAMEPRINTTYPE_HEAD = "de.alrevio.peppergis.print.AreaNamePrintType.HEAD";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_AREANAMEPRINTTYPE_ON_IMAGE = "de.alrevio.peppergis.print.AreaNamePrintType.ON_IMAGE";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_AREANAMEPRINTTYPE_BOTH = "de.alrevio.peppergis.print.AreaNamePrintType.BOTH";

    /**
     * TourInfoPrintType has five value keys. NONE recurs in several types in this class, and each
     * occurrence is a distinct key because the type path in front of it differs.
     */
    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_NONE = "de.alrevio.peppergis.print.TourInfoPrintType.NONE";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_ONLY_LIST = "de.alrevio.peppergis.print.TourInfoPrintType.ONLY_LIST";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_TOP = "de.alrevio.peppergis.print.TourInfoPrintType.TOP";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_DOWN = "de.alrevio.peppergis.print.TourInfoPrintType.DOWN";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_NO_LIST = "de.alrevio.peppergis.print.TourInfoPrintType.NO_LIST";

    /**
     * This key is a bare fully qualified class name with no value or member suffix. The constant
     * name therefore ends at the class name, upper-cased without separators between its camel-case
     * words.
     */
    public static final String DE_ALREVIO_PEPPERGIS_SERVER_BL_WAGE_MODIFY_JWPARCELLOCATIONHISTORYAREATOURMODIFIER = "de.alrevio.peppergis.server.bl.wage.modify.JwParcelLocationHistoryAreaTourModifier";

    /**
     * These six keys use the singular Column segment, not Columns. A key assembled with the
     * Columns spelling used by the import DTOs would not match any of them.
     */
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_ATTRIBUTES = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.ATTRIBUTES";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_DISPLAYNAME = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.DISPLAYNAME";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_PARCELS = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.PARCELS";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_POI = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.POI";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_SHORTCUT = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.SHORTCUT";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_SUBSCRIPTIONS = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.SUBSCRIPTIONS";

    /**
     * The simplebasearea AreaNamePrintType block adds a type-level key in front of its four
     * values. Here BOTH is declared before ON_IMAGE, the reverse of the print package block. That
     * order carries no meaning, because each field's value is fixed by its own literal.
     */
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType";
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE_NONE = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType.NONE";
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE_HEAD = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType.HEAD";
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE_BOTH = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType.BOTH";
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE_ON_IMAGE = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType.ON_IMAGE";

    /**
     * Java allows '$' in identifiers, so the '$' before Sort is kept in the constant name rather
     * than mapped to an underscore. That '$' form matches the text Class.getName returns for a
     * nested type, and the dotted form below matches getCanonicalName.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_STOPLISTPANEL$SORT_ADDRESS = "de.alrevio.peppergis.tourmanager.gui.stop.StopListPanel$Sort.ADDRESS";
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_STOPLISTPANEL$SORT_NAME = "de.alrevio.peppergis.tourmanager.gui.stop.StopListPanel$Sort.NAME";

    /**
     * These dotted Sort keys are different strings from the '$' keys above, even where the value
     * names match. A text entry written for one spelling does not answer a lookup with the other.
     * UnsortedStopPane repeats NAME and ADDRESS under its own type.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_STOPLISTPANEL_SORT_NAME = "de.alrevio.peppergis.tourmanager.gui.stop.StopListPanel.Sort.NAME";
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_STOPLISTPANEL_SORT_ADDRESS = "de.alrevio.peppergis.tourmanager.gui.stop.StopListPanel.Sort.ADDRESS";
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_UNSORTEDSTOPPANE_SORT_NAME = "de.alrevio.peppergis.tourmanager.gui.stop.UnsortedStopPane.Sort.NAME";
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_UNSORTEDSTOPPANE_SORT_ADDRESS = "de.alrevio.peppergis.tourmanager.gui.stop.UnsortedStopPane.Sort.ADDRESS";

    /**
     * DelivererStatus has four value keys and no type-level key in this class. A lookup for the
     * bare type name would find no constant here.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERSTATUS_ACTIVE = "de.alrevio.peppergis.type.DelivererStatus.ACTIVE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERSTATUS_VACATION = "de.alrevio.peppergis.type.DelivererStatus.VACATION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERSTATUS_ILLNESS = "de.alrevio.peppergis.type.DelivererStatus.ILLNESS";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERSTATUS_INACTIVE = "de.alrevio.peppergis.type.DelivererStatus.INACTIVE";


    /**
     * DataSourceType has four value keys. The names are used exactly as they stand. TRACK_WATCH
     * keeps its inner underscore in both the key and the constant name.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DATASOURCETYPE_PHONE = "de.alrevio.peppergis.type.DataSourceType.PHONE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DATASOURCETYPE_TRACK_WATCH = "de.alrevio.peppergis.type.DataSourceType.TRACK_WATCH";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DATASOURCETYPE_ZEPO = "de.alrevio.peppergis.type.DataSourceType.ZEPO";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DATASOURCETYPE_INTERNET = "de.alrevio.peppergis.type.DataSourceType.INTERNET";


    /**
     * PoiType has one type key and ten value keys. DELIVERER_LOCATION is a trailing substring of
     * AREA_DELIVERER_LOCATION, so an endsWith test would match both. Compare whole keys.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE = "de.alrevio.peppergis.type.PoiType";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_OFFICE = "de.alrevio.peppergis.type.PoiType.OFFICE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_LAYOVER = "de.alrevio.peppergis.type.PoiType.LAYOVER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_DISTRIBUTION_ORDER_LOCATION = "de.alrevio.peppergis.type.PoiType.DISTRIBUTION_ORDER_LOCATION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_PICK_POINT = "de.alrevio.peppergis.type.PoiType.PICK_POINT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_UNLOADING_POINT = "de.alrevio.peppergis.type.PoiType.UNLOADING_POINT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_AREA_DELIVERER_LOCATION = "de.alrevio.peppergis.type.PoiType.AREA_DELIVERER_LOCATION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_DELIVERER_LOCATION = "de.alrevio.peppergis.type.PoiType.DELIVERER_LOCATION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_STAFF_LOCATION = "de.alrevio.peppergis.type.PoiType.STAFF_LOCATION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_CUSTOMER = "de.alrevio.peppergis.type.PoiType.CUSTOMER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_POITYPE_AREAOBJECT_LOCATION = "de.alrevio.peppergis.type.PoiType.AREAOBJECT_LOCATION";

    /**
     * MobileGpsStatus lists a type key and three values: NONE, OK and DONE. Each value key is the
     * type key plus a dot and the value name.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILEGPSSTATUS = "de.alrevio.peppergis.type.MobileGpsStatus";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILEGPSSTATUS_NONE = "de.alrevio.peppergis.type.MobileGpsStatus.NONE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILEGPSSTATUS_OK = "de.alrevio.peppergis.type.MobileGpsStatus.OK";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILEGPSSTATUS_DONE = "de.alrevio.peppergis.type.MobileGpsStatus.DONE";

    /**
     * DelivererType and BranchType share the value names REGULAR_TOUR_DELIVERER and
     * AREA_TOUR_DELIVERER, yet each type gives them its own key. The DelivererType type-level key
     * is declared further down, beside the RendererType keys, not in this block.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_APPLICANT = "de.alrevio.peppergis.type.DelivererType.APPLICANT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_APPLICANT_TOUR = "de.alrevio.peppergis.type.DelivererType.APPLICANT_TOUR";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_APPLICANT_AREA = "de.alrevio.peppergis.type.DelivererType.APPLICANT_AREA";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_REGULAR_TOUR_DELIVERER = "de.alrevio.peppergis.type.DelivererType.REGULAR_TOUR_DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_AREA_TOUR_DELIVERER = "de.alrevio.peppergis.type.DelivererType.AREA_TOUR_DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_BRANCHTYPE_REGULAR_TOUR_DELIVERER = "de.alrevio.peppergis.type.BranchType.REGULAR_TOUR_DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_BRANCHTYPE_AREA_TOUR_DELIVERER = "de.alrevio.peppergis.type.BranchType.AREA_TOUR_DELIVERER";
    /**
     * REGULAR_TOUR is a leading substring of REGULAR_TOUR_DELIVERER in the line above. As
     * elsewhere, only full equality tells the two BranchType keys apart.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_BRANCHTYPE_REGULAR_TOUR = "de.alrevio.peppergis.type.BranchType.REGULAR_TOUR";

    /**
     * MobileChangeSource has three value keys: USER, ACCOUNT and IMPORT. There is no type-level
     * key for it.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILECHANGESOURCE_USER = "de.alrevio.peppergis.type.MobileChangeSource.USER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILECHANGESOURCE_ACCOUNT = "de.alrevio.peppergis.type.MobileChangeSource.ACCOUNT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILECHANGESOURCE_IMPORT = "de.alrevio.peppergis.type.MobileChangeSource.IMPORT";

    /**
     * AreaObjectGenInfoDiscriminator has a type key and eight value keys. Six values start with
     * AREA_OBJECT_GEN_, and MACRO_CELL and MICRO_CELL start with AREA_OBJECT_ only. So prefix
     * tests on AREA_OBJECT_GEN miss those two.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_FREEHAND = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_SIDE = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_SIDE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_REAL_FREEHAND = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_STREET = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_STREET";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_AREA_OBJECT = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT";
    /**
     * UNMODIFYABLE is used exactly as spelled. A key written with any other spelling would not
     * match this literal.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_UNMODIFYABLE = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_MACRO_CELL = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_MICRO_CELL = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL";

    /**
     * Product has four value keys and no type-level key.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PRODUCT_LETTER = "de.alrevio.peppergis.type.Product.LETTER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PRODUCT_WEEKLY_PAPER = "de.alrevio.peppergis.type.Product.WEEKLY_PAPER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PRODUCT_SUBSCRIPTION = "de.alrevio.peppergis.type.Product.SUBSCRIPTION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PRODUCT_LEAFLET = "de.alrevio.peppergis.type.Product.LEAFLET";

    /**
     * AttributeValueType has fourteen constants: thirteen value keys and one sub-key. They are
     * listed in no order that any value depends on.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_STRING = "de.alrevio.peppergis.type.AttributeValueType.STRING";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_TEXT = "de.alrevio.peppergis.type.AttributeValueType.TEXT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_INTEGER = "de.alrevio.peppergis.type.AttributeValueType.INTEGER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_MULTI_INTEGER = "de.alrevio.peppergis.type.AttributeValueType.MULTI_INTEGER";
    /**
     * This key extends the MULTI_INTEGER value key with a mixed-case segment, invisibleOnZero. The
     * constant name upper-cases that segment, and the dot and the inner underscore of
     * MULTI_INTEGER both become underscores. The name alone therefore does not show that the
     * literal keeps the lower-case letters.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_MULTI_INTEGER_INVISIBLEONZERO = "de.alrevio.peppergis.type.AttributeValueType.MULTI_INTEGER.invisibleOnZero";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_FLOAT = "de.alrevio.peppergis.type.AttributeValueType.FLOAT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_BOOLEAN = "de.alrevio.peppergis.type.AttributeValueType.BOOLEAN";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_DATE = "de.alrevio.peppergis.type.AttributeValueType.DATE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_TIME = "de.alrevio.peppergis.type.AttributeValueType.TIME";
    /**
     * DATEDAY is one word, distinct from both DATE and the TIME key above it. The constant names
     * differ by the DAY suffix alone.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_DATEDAY = "de.alrevio.peppergis.type.AttributeValueType.DATEDAY";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_IMAGE = "de.alrevio.peppergis.type.AttributeValueType.IMAGE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_STATIC_CHOICE = "de.alrevio.peppergis.type.AttributeValueType.STATIC_CHOICE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_PDF_DOWN = "de.alrevio.peppergis.type.AttributeValueType.PDF_DOWN";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_DISTRIBUTION_QUALITY = "de.alrevio.peppergis.type.AttributeValueType.DISTRIBUTION_QUALITY";

    /**
     * AttributeGroupType has nine value keys. AREA is a leading substring of AREA_DELIVERER, so
     * prefix-based matching would confuse them.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_AREA = "de.alrevio.peppergis.type.AttributeGroupType.AREA";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_AREA_DELIVERER = "de.alrevio.peppergis.type.AttributeGroupType.AREA_DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_DELIVERER = "de.alrevio.peppergis.type.AttributeGroupType.DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_SERVICE = "de.alrevio.peppergis.type.AttributeGroupType.SERVICE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_CUSTOMER = "de.alrevio.peppergis.type.AttributeGroupType.CUSTOMER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_SUBSCRIPTION = "de.alrevio.peppergis.type.AttributeGroupType.SUBSCRIPTION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_PARCEL = "de.alrevio.peppergis.type.AttributeGroupType.PARCEL";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_LETTER = "de.alrevio.peppergis.type.AttributeGroupType.LETTER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_POI = "de.alrevio.peppergis.type.AttributeGroupType.POI";

    /**
     * AggregateType has a type key plus SUM, MIN, MAX, AVG and COUNT, six constants in all.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE = "de.alrevio.peppergis.type.AggregateType";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_SUM = "de.alrevio.peppergis.type.AggregateType.SUM";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_MIN = "de.alrevio.peppergis.type.AggregateType.MIN";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_MAX = "de.alrevio.peppergis.type.AggregateType.MAX";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_AVG = "de.alrevio.peppergis.type.AggregateType.AVG";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_COUNT = "de.alrevio.peppergis.type.AggregateType.COUNT";

    /**
     * The two CIRCLE sub-keys nest below the CIRCLE value key: "...RendererType.CIRCLE" is a
     * prefix of "...RendererType.CIRCLE.ALPHA". Each is still a separate entry, and nothing in
     * this class makes one fall back to the other.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_RENDERERTYPE_CIRCLE = "de.alrevio.peppergis.type.RendererType.CIRCLE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_RENDERERTYPE_CIRCLE_ALPHA = "de.alrevio.peppergis.type.RendererType.CIRCLE.ALPHA";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_RENDERERTYPE_CIRCLE_COLOR = "de.alrevio.peppergis.type.RendererType.CIRCLE.COLOR";
    /**
     * This is the type-level key for DelivererType. Its value keys appear earlier in the class,
     * next to the BranchType keys.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE = "de.alrevio.peppergis.type.DelivererType";

    /**
     * LetterDeliveryType has a type key and three values. THIRD_PARTY keeps its underscore in both
     * the key and the name.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_LETTERDELIVERYTYPE = "de.alrevio.peppergis.type.LetterDeliveryType";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_LETTERDELIVERYTYPE_ALL = "de.alrevio.peppergis.type.LetterDeliveryType.ALL";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_LETTERDELIVERYTYPE_OWN = "de.alrevio.peppergis.type.LetterDeliveryType.OWN";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_LETTERDELIVERYTYPE_THIRD_PARTY = "de.alrevio.peppergis.type.LetterDeliveryType.THIRD_PARTY";

    /**
     * OfferType has two value keys and no type-level key.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_OFFERTYPE_CONFIRMATION = "de.alrevio.peppergis.type.OfferType.CONFIRMATION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_OFFERTYPE_OFFER = "de.alrevio.peppergis.type.OfferType.OFFER";

    /**
     * These three keys have no type segment: the value name follows the type package directly. So
     * the TYPE in DE_..._TYPE_NOT_DONE names the package, not a type called TYPE.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_NOT_DONE = "de.alrevio.peppergis.type.NOT_DONE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PARTIALLY_DONE = "de.alrevio.peppergis.type.PARTIALLY_DONE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ALL_DONE = "de.alrevio.peppergis.type.ALL_DONE";

    /**
     * DeliveryType value names mix upper and lower case with underscores. The constant names
     * upper-case them, so a constant's spelling cannot be copied into a text file as the key. Take
     * the literal.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERYTYPE_BEILAGEN_PZ_EXTRA = "de.alrevio.peppergis.type.DeliveryType.Beilagen_PZ_Extra";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERYTYPE_BEILAGE_RHH_DIE_WOCHE = "de.alrevio.peppergis.type.DeliveryType.Beilage_RHH_Die_Woche";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERYTYPE_BEILAGEN_PFORZHEIMER_ZEITUNG = "de.alrevio.peppergis.type.DeliveryType.Beilagen_Pforzheimer_Zeitung";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERYTYPE_DIREKTVERTEILUNG = "de.alrevio.peppergis.type.DeliveryType.Direktverteilung";

    /**
     * AreaTourType has six value keys, whose names differ only by a leading O and by WITH versus
     * WITHOUT. The type-level key is declared after its values, and that placement has no effect.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_SUBSCRIPTION = "de.alrevio.peppergis.type.AreaTourType.SUBSCRIPTION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_PARCELWITHSUB = "de.alrevio.peppergis.type.AreaTourType.PARCELWITHSUB";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_PARCELWITHOUTSUB = "de.alrevio.peppergis.type.AreaTourType.PARCELWITHOUTSUB";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_OSUBSCRIPTION = "de.alrevio.peppergis.type.AreaTourType.OSUBSCRIPTION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_OPARCELWITHSUB = "de.alrevio.peppergis.type.AreaTourType.OPARCELWITHSUB";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_OPARCELWITHOUTSUB = "de.alrevio.peppergis.type.AreaTourType.OPARCELWITHOUTSUB";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE = "de.alrevio.peppergis.type.AreaTourType";
	/**
	 * ImagePosition keys sit under a util.swing package outside the application's own package
	 * tree, so their root differs from the keys above. There are five values, including NONE.
	 */
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_BOTTOM_LEFT = "de.alrevio.util.swing.ImagePosition.BOTTOM_LEFT";
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_BOTTOM_RIGHT = "de.alrevio.util.swing.ImagePosition.BOTTOM_RIGHT";
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_NONE = "de.alrevio.util.swing.ImagePosition.NONE";
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_TOP_LEFT = "de.alrevio.util.swing.ImagePosition.TOP_LEFT";
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_TOP_RIGHT = "de.alrevio.util.swing.ImagePosition.TOP_RIGHT";
	/**
	 * The dotted family starts here. Worked example: "default.distributionDay.last" becomes
	 * DEFAULT_DISTRIBUTIONDAY_LAST. The camel-case hump in distributionDay is lost, so the
	 * constant name does not give back the exact key.
	 */
	public static final String DEFAULT_DISTRIBUTIONDAY_LAST = "default.distributionDay.last";
	/**
	 * Keys under the singular root error and the plural root errors both occur. ERROR_ and ERRORS_
	 * constants therefore lead to different key trees, and a text must be filed under the root its
	 * literal uses.
	 */
	public static final String ERROR_AUTHORIZATION_NEEDADMIN = "error.authorization.needAdmin";

	/**
	 * These four error keys use camel-case segments such as mapUpdater and partitionSpace. Their
	 * constant names drop the case boundary but keep the dots as underscores.
	 */
	public static final String ERROR_HTTP_RESPONSE_FAILED = "error.http.response.failed";
	public static final String ERROR_MAPUPDATER_UPDATERDOESNOTEXIST = "error.mapUpdater.updaterDoesNotExist";
	public static final String ERROR_MAPUPDATER_VERSIONCONFLICT = "error.mapUpdater.versionConflict";
	public static final String ERROR_PARTITIONSPACE_LACK = "error.partitionSpace.lack";

	/**
	 * Four validation keys differ only in the leading word of their last segment: area, parcel,
	 * poi and subscription. A mix-up of two such constants still compiles, since all are plain
	 * Strings.
	 */
	public static final String ERROR_VALIDATE_ATTRIBUTE_AREAATTRIBUTEVALUEALREADYEXISTS = "error.validate.attribute.areaAttributeValueAlreadyExists";
	public static final String ERROR_VALIDATE_ATTRIBUTE_PARCELATTRIBUTEVALUEALREADYEXISTS = "error.validate.attribute.parcelAttributeValueAlreadyExists";
	public static final String ERROR_VALIDATE_ATTRIBUTE_POIATTRIBUTEVALUEALREADYEXISTS = "error.validate.attribute.poiAttributeValueAlreadyExists";
	public static final String ERROR_VALIDATE_ATTRIBUTE_SUBSCRIPTIONATTRIBUTEVALUEALREADYEXISTS = "error.validate.attribute.subscriptionAttributeValueAlreadyExists";
	/**
	 * The underscore inside deliverernumber_empty comes from the key itself. So both underscores
	 * at the end of ERROR_VALIDATE_DELIVERERNUMBER_EMPTY look alike but have different sources.
	 */
	public static final String ERROR_VALIDATE_DELIVERERNUMBER_EMPTY = "error.validate.deliverernumber_empty";
	/**
	 * errors.areaDeliverer.noMainBranch and errors.deliverer.noMainBranch end with the same
	 * segment but sit under different parents, so they are two separate keys.
	 */
	public static final String ERRORS_AREADELIVERER_NOMAINBRANCH = "errors.areaDeliverer.noMainBranch";
	public static final String ERRORS_BRANCH_AREADELIVERERCONFLICT = "errors.branch.areaDelivererConflict";
	/**
	 * areaDelivererConflict is a key and also the parent path of three deeper keys. The two
	 * deepest share changeAreaDeliverers as a middle segment. Each of these four keys needs its
	 * own entry: a missing child is not filled from its parent.
	 */
	public static final String ERRORS_BRANCH_AREADELIVERERCONFLICT_CHANGEAREADELIVERERS = "errors.branch.areaDelivererConflict.changeAreaDeliverers";
	public static final String ERRORS_BRANCH_AREADELIVERERCONFLICT_CHANGEAREADELIVERERS_MULTIAREAS = "errors.branch.areaDelivererConflict.changeAreaDeliverers.multiAreas";
	public static final String ERRORS_BRANCH_AREADELIVERERCONFLICT_CHANGEAREADELIVERERS_NULLAREAS = "errors.branch.areaDelivererConflict.changeAreaDeliverers.nullAreas";
	/**
	 * The branch keys emptyName, emptyType and multipleName are siblings under errors.branch, and
	 * each stands for a distinct validation message.
	 */
	public static final String ERRORS_BRANCH_EMPTYNAME = "errors.branch.emptyName";
	public static final String ERRORS_BRANCH_EMPTYTYPE = "errors.branch.emptyType";
	public static final String ERRORS_BRANCH_MULTIPLENAME = "errors.branch.multipleName";
	/**
	 * invalid_commtype mixes snake case into an otherwise camel-case tree. A key typed with camel
	 * case would not match it.
	 */
	public static final String ERRORS_CLIENT_INVALID_COMMTYPE = "errors.client.invalid_commtype";
	public static final String ERRORS_DELIVERER_DELMAINBRANCH = "errors.deliverer.delMainBranch";
	public static final String ERRORS_DELIVERER_NOMAINBRANCH = "errors.deliverer.noMainBranch";
	public static final String ERRORS_DELIVERER_NOPARCEL = "errors.deliverer.noParcel";
	/**
	 * The delivererimport invalid* keys are followed by invalidMailAddress2. The digit is part of
	 * that key, so it is separate from invalidMailAddress.
	 */
	public static final String ERRORS_DELIVERERIMPORT_INVALIDADDRESS = "errors.delivererimport.invalidAddress";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDAREALAYER = "errors.delivererimport.invalidAreaLayer";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDAREAOBJECT = "errors.delivererimport.invalidAreaObject";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDLOANOBJECT = "errors.delivererimport.invalidLoanObject";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDMAILADDRESS = "errors.delivererimport.invalidMailAddress";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDMAILADDRESS2 = "errors.delivererimport.invalidMailAddress2";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDMOBILEPHONENUMBER = "errors.delivererimport.invalidMobilePhoneNumber";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDPARCELNUMBER = "errors.delivererimport.invalidParcelNumber";

	/**
	 * Twenty-two noParsable* keys follow, one per deliverer import field. Adding a parsed field
	 * with its own message means adding a constant and a text entry under the same literal.
	 */
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEDATE = "errors.delivererimport.noParsableDate";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEFACTOR = "errors.delivererimport.noParsableFactor";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEFLATDAYREWARD = "errors.delivererimport.noParsableFlatDayReward";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEFLATMONTHREWARD = "errors.delivererimport.noParsableFlatMonthReward";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEHOLIDAYSPERYEAR = "errors.delivererimport.noParsableHolidaysPerYear";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEHOURREWARD = "errors.delivererimport.noParsableHourReward";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEKMREWARD = "errors.delivererimport.noParsableKmReward";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEMAXDAYWORKHOURS = "errors.delivererimport.noParsableMaxDayWorkHours";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEMAXDISTANCE = "errors.delivererimport.noParsableMaxDistance";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEMAXSALARY = "errors.delivererimport.noParsableMaxSalary";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEMAXWEIGHT = "errors.delivererimport.noParsableMaxWeight";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEMAXWORKINGDAYS = "errors.delivererimport.noParsableMaxWorkingDays";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEMISSIONFACTOR = "errors.delivererimport.noParsableMissionFactor";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEMONTHREWARD = "errors.delivererimport.noParsableMonthReward";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLENIGHTSURCHARGE = "errors.delivererimport.noParsableNightSurcharge";
	/**
	 * Three night-surcharge keys add EndMinutes, MinMinutes and StartMinutes to the plain
	 * noParsableNightSurcharge key. All four are separate keys that share a leading substring.
	 */
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLENIGHTSURCHARGEENDMINUTES = "errors.delivererimport.noParsableNightSurchargeEndMinutes";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLENIGHTSURCHARGEMINMINUTES = "errors.delivererimport.noParsableNightSurchargeMinMinutes";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLENIGHTSURCHARGESTARTMINUTES = "errors.delivererimport.noParsableNightSurchargeStartMinutes";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEPASSWORD = "errors.delivererimport.noParsablePassword";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLESTREETFACTOR = "errors.delivererimport.noParsableStreetFactor";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLESURCHARGE = "errors.delivererimport.noParsableSurcharge";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEWEEKWORKINGHOURS = "errors.delivererimport.noParsableWeekWorkingHours";
	/**
	 * errors.import keys mix camel case (addressMustBeChosen) and snake case
	 * (appending_failed_deliveres_unequal). The constant names lose that distinction, so check the
	 * literal when adding a text entry.
	 */
	public static final String ERRORS_IMPORT_ADDRESSMUSTBECHOSEN = "errors.import.addressMustBeChosen";
	public static final String ERRORS_IMPORT_APPENDING_FAILED_DELIVERES_UNEQUAL = "errors.import.appending_failed_deliveres_unequal";
	public static final String ERRORS_IMPORT_COORDSNOTVALID = "errors.import.coordsNotValid";
	/**
	 * daco here is a plain lower-case segment between import and no_valid_servicetype. It adds a
	 * level to the key path and an underscore-separated part to the name.
	 */
	public static final String ERRORS_IMPORT_DACO_NO_VALID_SERVICETYPE = "errors.import.daco.no_valid_servicetype";
	public static final String ERRORS_IMPORT_DEFAULTERROR = "errors.import.defaultError";
	public static final String ERRORS_IMPORT_DELIVERERUNDERAGEFORVEHICLE = "errors.import.delivererUnderageForVehicle";
	public static final String ERRORS_IMPORT_EMPTY_DELIVERERNUMBER = "errors.import.empty_deliverernumber";
	public static final String ERRORS_IMPORT_ENDWORKINGDATEFORTEMPORARY = "errors.import.endWorkingDateForTemporary";
	/**
	 * errors.import.error is both a key and the parent of errors.import.error.furtherErrors. Each
	 * is looked up on its own.
	 */
	public static final String ERRORS_IMPORT_ERROR = "errors.import.error";
	public static final String ERRORS_IMPORT_ERROR_FURTHERERRORS = "errors.import.error.furtherErrors";
	public static final String ERRORS_IMPORT_FILE = "errors.import.file";
	/**
	 * This key uses an underscore, not a dot, right after import. So it is not under the
	 * "errors.import." path: startsWith("errors.import.") returns false for it.
	 */
	public static final String ERRORS_IMPORT_INVALID_SALUTATION = "errors.import_invalid_salutation";

	/**
	 * Both line.coordinate keys nest four levels deep under errors.import. They differ only in
	 * noValidNumber versus outOfBounds.
	 */
	public static final String ERRORS_IMPORT_LINE_COORDINATE_NOVALIDNUMBER = "errors.import.line.coordinate.noValidNumber";
	public static final String ERRORS_IMPORT_LINE_COORDINATE_OUTOFBOUNDS = "errors.import.line.coordinate.outOfBounds";
	public static final String ERRORS_IMPORT_LOGIN_ALREADY_USED = "errors.import.login_already_used";
	public static final String ERRORS_IMPORT_MAXWORKINGDAYS = "errors.import.maxWorkingDays";
	/**
	 * Snake-case keys like no_coordinate_found_for_address turn into names whose underscores all
	 * come from the key, apart from the two that replace dots.
	 */
	public static final String ERRORS_IMPORT_NO_COORDINATE_FOUND_FOR_ADDRESS = "errors.import.no_coordinate_found_for_address";
	public static final String ERRORS_IMPORT_NO_TOUR_WITH_NAME_EXISTS = "errors.import.no_tour_with_name_exists";
	public static final String ERRORS_IMPORT_NO_VALID_STATIC_CHOICE_VALUE = "errors.import.no_valid_static_choice_value";

	/**
	 * servicenumber_does_not_exist is used exactly as spelled. A sibling key with a different
	 * spelling, service_key_does_not_exist, appears further down.
	 */
	public static final String ERRORS_IMPORT_SERVICENUMBER_DOES_NOT_EXIST = "errors.import.servicenumber_does_not_exist";
	public static final String ERRORS_IMPORT_SUBSCRIPTION_IDREPETITION = "errors.import.subscription.idRepetition";
	public static final String ERRORS_IMPORT_TOUR_ALREADY_EXISTS = "errors.import.tour_already_exists";
	/**
	 * tour_already_exists is a leading substring of tour_already_exists_for_deliverer_and_day.
	 * Prefix matching would merge the two messages.
	 */
	public static final String ERRORS_IMPORT_TOUR_ALREADY_EXISTS_FOR_DELIVERER_AND_DAY = "errors.import.tour_already_exists_for_deliverer_and_day";

	public static final String ERRORS_IMPORT_UNKNOWN_DELIVERERNUMBER = "errors.import.unknown_deliverernumber";
	/**
	 * These four keys sit under errors at shallow depth: keyExists and nameExists directly, poi
	 * and string one level lower. Their constant names stay short.
	 */
	public static final String ERRORS_KEYEXISTS = "errors.keyExists";
	public static final String ERRORS_NAMEEXISTS = "errors.nameExists";
	public static final String ERRORS_POI_MULTIPLENAME = "errors.poi.multipleName";
	public static final String ERRORS_STRING_TOOLONG = "errors.string.tooLong";

	/**
	 * This one-segment key turns into a one-word constant name. The same word is also the first
	 * segment of the nine keys after it, so it acts as both a key and a parent path.
	 */
	public static final String FERAG = "ferag";
	public static final String FERAG_LAYERCOUNT = "ferag.layerCount";
	public static final String FERAG_MAXWEIGHTPERPACKAGE = "ferag.maxWeightPerPackage";
	public static final String FERAG_PACKAGENOTVISIBLE = "ferag.packageNotVisible";
	public static final String FERAG_PACKAGESIZETOPADDON = "ferag.packageSizeTopAddOn";
	/**
	 * This error key nests three levels below the packageSizeTopAddOn key, and the two entries
	 * that follow are siblings of its error segment. Four keys share that parent path.
	 */
	public static final String FERAG_PACKAGESIZETOPADDON_ERROR_TOPACKAGESIZEALREADYEXISTS = "ferag.packageSizeTopAddOn.error.toPackageSizeAlreadyExists";
	public static final String FERAG_PACKAGESIZETOPADDON_ADDON = "ferag.packageSizeTopAddOn.addOn";
	public static final String FERAG_PACKAGESIZETOPADDON_TOPACKAGESIZE = "ferag.packageSizeTopAddOn.toPackageSize";

	public static final String FERAG_PACKAGINGLIMIT = "ferag.packagingLimit";
	public static final String FERAG_REFERENCENUMBER = "ferag.referenceNumber";

	/**
	 * gis.coordinate opens a group in which formate, latitude, longitude, x and y are child keys.
	 * The one-letter x and y segments become _X and _Y in the constant names.
	 */
	public static final String GIS_COORDINATE = "gis.coordinate";
	public static final String GIS_COORDINATE_FORMATE = "gis.coordinate.formate";
	public static final String GIS_COORDINATE_LATITUDE = "gis.coordinate.latitude";
	public static final String GIS_COORDINATE_LONGITUDE = "gis.coordinate.longitude";
	public static final String GIS_COORDINATE_X = "gis.coordinate.x";
	public static final String GIS_COORDINATE_Y = "gis.coordinate.y";
	/**
	 * Writing final static instead of static final has the same meaning in Java, because modifier
	 * order is free. These constants behave exactly like the static final ones. The underscore in
	 * coordinate_factory is part of the key.
	 */
	public final static String GIS_COORDINATE_FACTORY_GAUSSKRUEGER_NAME = "gis.coordinate_factory.GaussKrueger.name";
	public final static String GIS_COORDINATE_FACTORY_GEODECIMAL10_NAME = "gis.coordinate_factory.GeoDecimal10.name";
	public final static String GIS_COORDINATE_FACTORY_GEODECIMAL_NAME = "gis.coordinate_factory.GeoDecimal.name";

	/**
	 * This delivererimport key and this authorization key are declared away from their siblings.
	 * Declaration position does not affect the value, and both keys sit in the same trees as those
	 * siblings.
	 */
	public final static String ERRORS_DELIVERERIMPORT_NOADDRESS = "errors.delivererimport.noAddress";
	public final static String ERROR_AUTHORIZATION_NOTAUTHORIZED = "error.authorization.notAuthorized";
	/**
	 * Renderer parameter keys use the util.geo.swing.renderer package and a nested Parameters
	 * segment. PlainAreaRenderer has COLOR and ALPHA, and RandomAreaRenderer has ALPHA only.
	 */
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_PLAINAREARENDERER_PARAMETERS_COLOR = "de.alrevio.util.geo.swing.renderer.PlainAreaRenderer.Parameters.COLOR";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_PLAINAREARENDERER_PARAMETERS_ALPHA = "de.alrevio.util.geo.swing.renderer.PlainAreaRenderer.Parameters.ALPHA";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_RANDOMAREARENDERER_PARAMETERS_ALPHA = "de.alrevio.util.geo.swing.renderer.RandomAreaRenderer.Parameters.ALPHA";
	/**
	 * HatchQuadAreaRenderer numbers its colours and alphas with _1 and _2 suffixes and adds
	 * QUAD_SIZE, giving five parameter keys.
	 */
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_COLOR_1 = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.COLOR_1";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_COLOR_2 = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.COLOR_2";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_ALPHA_1 = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.ALPHA_1";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_ALPHA_2 = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.ALPHA_2";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_QUAD_SIZE = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.QUAD_SIZE";

	/**
	 * HatchLineAreaRenderer has four DirectionType value keys and six Parameters keys.
	 * DIRECTION_TYPE under Parameters is a separate key from the DirectionType segment of the
	 * values.
	 */
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_DIRECTIONTYPE_HORIZONTAL = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.DirectionType.HORIZONTAL";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_DIRECTIONTYPE_VERTICAL = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.DirectionType.VERTICAL";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_DIRECTIONTYPE_DIAGONAL_FROM_UPPER_LEFT = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.DirectionType.DIAGONAL_FROM_UPPER_LEFT";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_DIRECTIONTYPE_DIAGONAL_FROM_UPPER_RIGHT = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.DirectionType.DIAGONAL_FROM_UPPER_RIGHT";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_PARAMETERS_DIRECTION_TYPE = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.Parameters.DIRECTION_TYPE";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_PARAMETERS_COLOR_1 = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.Parameters.COLOR_1";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_PARAMETERS_COLOR_2 = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.Parameters.COLOR_2";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_PARAMETERS_ALPHA_1 = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.Parameters.ALPHA_1";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_PARAMETERS_ALPHA_2 = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.Parameters.ALPHA_2";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHLINEAREARENDERER_PARAMETERS_WIDTH = "de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.Parameters.WIDTH";
	/**
	 * DashLineRenderer has a WIDTH parameter only, and SolidLineRenderer has WIDTH and COLOR. Each
	 * WIDTH key is distinct because the renderer segment differs.
	 */
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_DASHLINERENDERER_PARAMETERS_WIDTH = "de.alrevio.util.geo.swing.renderer.DashLineRenderer.Parameters.WIDTH";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_SOLIDLINERENDERER_PARAMETERS_WIDTH = "de.alrevio.util.geo.swing.renderer.SolidLineRenderer.Parameters.WIDTH";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_SOLIDLINERENDERER_PARAMETERS_COLOR = "de.alrevio.util.geo.swing.renderer.SolidLineRenderer.Parameters.COLOR";

	/**
	 * service_key_does_not_exist is a separate key from servicenumber_does_not_exist above.
	 */
	public static final String ERRORS_IMPORT_SERVICE_KEY_DOES_NOT_EXIST = "errors.import.service_key_does_not_exist";

	public static final String ERRORS_IMPORT_LETTER_IDREPETITION = "errors.import.letter.idRepetition";

	public static final String ERRORS_IMPORT_UNKNOWN_BRANCHNAME = "errors.import.unknown_branchname";

	/**
	 * Snake-case no_parsable_* keys under errors.import are a separate family from the camel-case
	 * noParsable* keys under errors.delivererimport. An integer or date parse error must use the
	 * key of its own family.
	 */
	public static final String ERRORS_IMPORT_NO_PARSABLE_INTEGER = "errors.import.no_parsable_integer";
	public static final String ERRORS_IMPORT_NO_PARSABLE_BIGINT = "errors.import.no_parsable_bigint";
	/**
	 * no_time_for_geotrack_exists and no_geotrackingtype_exists below use different spellings of
	 * the geotrack segment. Each is matched only by its own literal.
	 */
	public static final String ERRORS_IMPORT_NO_TIME_FOR_GEOTRACK_EXISTS = "errors.import.no_time_for_geotrack_exists";
	public static final String ERRORS_IMPORT_NO_CUSTOMER_INFORMATION = "errors.import.no_customer_information";

	/**
	 * no_customer_with_number and no_account_with_name_exists follow no shared suffix pattern,
	 * which is why each needs its own constant.
	 */
	public static final String ERRORS_IMPORT_NO_CUSTOMER_WITH_NUMBER = "errors.import.no_customer_with_number";
	public static final String ERRORS_IMPORT_NO_ACCOUNT_WITH_NAME_EXISTS = "errors.import.no_account_with_name_exists";

	public static final String ERRORS_IMPORT_NO_GEOTRACKINGTYPE_EXISTS = "errors.import.no_geotrackingtype_exists";
	public static final String ERRORS_IMPORT_NO_PARSABLE_DATE = "errors.import.no_parsable_date";
	public static final String ERRORS_IMPORT_NO_PARSABLE_CLOCK = "errors.import.no_parsable_clock";

	/**
	 * no_parsable_double joins the integer, bigint, date and clock parse keys of this family.
	 */
	public static final String ERRORS_IMPORT_NO_PARSABLE_DOUBLE = "errors.import.no_parsable_double";

	/**
	 * exception is another root, beside error and errors. The camel-case arrayIndexOutOfBounds
	 * segment is flattened in the constant name.
	 */
	public final static String EXCEPTION_WRAPPER_ARRAYINDEXOUTOFBOUNDS = "exception.wrapper.arrayIndexOutOfBounds";
	/**
	 * The two time_window keys differ only in their final word, start versus end.
	 */
	public static final String ERRORS_IMPORT_TIME_WINDOW_MUST_HAVE_START = "errors.import.time_window_must_have_start";
	public static final String ERRORS_IMPORT_TIME_WINDOW_MUST_HAVE_END = "errors.import.time_window_must_have_end";

	/**
	 * This key sits under the singular error.validate path, not under errors.import. A login check
	 * raised during import would still need this literal.
	 */
	public static final String ERROR_VALIDATE_ACCOUNT_LOGIN_ALREADY_EXISTS = "error.validate.account_login_already_exists";

	/**
	 * no_serviceticket and not_enough_columns are siblings under errors.import and share nothing
	 * but that path.
	 */
	public static final String ERRORS_IMPORT_NO_SERVICETICKET = "errors.import.no_serviceticket";
	public static final String ERRORS_IMPORT_NOT_ENOUGH_COLUMNS = "errors.import.not_enough_columns";

	/**
	 * no_valid_coordinatefactory writes coordinatefactory as one word, unlike the
	 * gis.coordinate_factory keys that use an underscore.
	 */
	public final static String ERRORS_IMPORT_NO_VALID_COORDINATEFACTORY = "errors.import.no_valid_coordinatefactory";

	/**
	 * parcel_key_not_exit is used exactly as it stands. A lookup must use this literal, not a
	 * corrected form of it.
	 */
	public static final String ERRORS_IMPORT_PARCEL_KEY_NOT_EXIT = "errors.import.parcel_key_not_exit";

    // Coordinate factories
    public final static String GIS_COORDINATE_FACTORY_GEODECIMAL100_NAME = "gis.coordinate_factory.GeoDecimal100.name";
    /**
     * The coordinate factory name keys share the form gis.coordinate_factory.<Name>.name. The last
     * one, gis.coordinate_factory.name, has no factory segment and is a distinct key.
     */
    public final static String GIS_COORDINATE_FACTORY_MERCATOR_NAME = "gis.coordinate_factory.Mercator.name";
    public final static String GIS_COORDINATE_FACTORY_OPENSTREETMAPVIEW_NAME = "gis.coordinate_factory.OpenStreetmapView.name";
    public final static String GIS_COORDINATE_FACTORY_WGS84_NAME = "gis.coordinate_factory.Wgs84.name";
    public final static String GIS_COORDINATE_FACTORY_NAME = "gis.coordinate_factory.name";

    /**
     * gui.action holds two keys whose constant names lose the camel case of deleteEmptyAreas and
     * parcelAreaMapping.
     */
    public final static String GUI_ACTION_DELETEEMPTYAREAS = "gui.action.deleteEmptyAreas";
    public final static String GUI_ACTION_PARCELAREAMAPPING = "gui.action.parcelAreaMapping";

    /**
     * gui.area has the single child areaObject here.
     */
    public final static String GUI_AREA_AREAOBJECT = "gui.area.areaObject";

    /**
     * deliverer and deliverer1 are two keys: the digit makes them distinct strings.
     * areaDelivererWithNumber and delivererWithNumber likewise differ only by a prefix.
     */
    public final static String GUI_DELIVERER_ADD = "gui.deliverer.add";
    public final static String GUI_DELIVERER_ALLDELIVERER = "gui.deliverer.allDeliverer";
    public final static String GUI_DELIVERER_AREADELIVERERWITHNUMBER = "gui.deliverer.areaDelivererWithNumber";
    public final static String GUI_DELIVERER_DELIORTECH = "gui.deliverer.deliOrTech";
    public final static String GUI_DELIVERER_DELIVERER = "gui.deliverer.deliverer";
    public final static String GUI_DELIVERER_DELIVERER1 = "gui.deliverer.deliverer1";
    public final static String GUI_DELIVERER_DELIVERERWITHNUMBER = "gui.deliverer.delivererWithNumber";
    public final static String GUI_DELIVERER_INFORMATIONDELI = "gui.deliverer.informationDeli";
    public final static String GUI_DELIVERER_INFORMATIONWAGON = "gui.deliverer.informationWagon";
    public final static String GUI_DELIVERER_LIST = "gui.deliverer.list";
    public final static String GUI_DELIVERER_NEW = "gui.deliverer.new";
    public final static String GUI_DELIVERER_WITHOUTDEPOT = "gui.deliverer.withoutDepot";

    /**
     * gui.filter.removefrommap is all lower case, unlike its camel-case sibling existingFilter.
     * The literal decides how the key is spelled.
     */
    public final static String GUI_FILTER_EXISTINGFILTER = "gui.filter.existingFilter";
    public final static String GUI_FILTER_FILTER = "gui.filter.filter";
    public final static String GUI_FILTER_REMOVEFROMMAP = "gui.filter.removefrommap";

    /**
     * Three map message keys nest under gui.map.message, one level deeper than most gui keys.
     */
    public final static String GUI_MAP_MESSAGE_MAPINACTIVE = "gui.map.message.mapInactive";
    public final static String GUI_MAP_MESSAGE_MAPTOOBIG = "gui.map.message.mapTooBig";
    public final static String GUI_MAP_MESSAGE_WARNTOOMUCH = "gui.map.message.warnTooMuch";

    /**
     * gui.mobile has two keys, active and sync.
     */
    public final static String GUI_MOBILE_ACTIVE = "gui.mobile.active";
    public final static String GUI_MOBILE_SYNC = "gui.mobile.sync";

    /**
     * gui.parcel.parcel is both a key and the parent of parcel.withoutSubscription. appendaccess
     * is all lower case.
     */
    public final static String GUI_PARCEL_APPENDACCESS = "gui.parcel.appendaccess";
    public final static String GUI_PARCEL_PARCEL = "gui.parcel.parcel";
    public final static String GUI_PARCEL_PARCEL_WITHOUTSUBSCRIPTION = "gui.parcel.parcel.withoutSubscription";
    public final static String GUI_PARCEL_PARCELS = "gui.parcel.parcels";
    public final static String GUI_PARCEL_RELATION = "gui.parcel.relation";

    /**
     * The print error key nests under gui.print.error, separate from the gui.print.message keys
     * that follow.
     */
    public final static String GUI_PRINT_ERROR_CREATEPDF = "gui.print.error.createpdf";

    /**
     * Four print message keys sit under gui.print.message. horizontalFormat and verticalFormat
     * differ in their first word only.
     */
    public final static String GUI_PRINT_MESSAGE_HORIZONTALFORMAT = "gui.print.message.horizontalFormat";
    public final static String GUI_PRINT_MESSAGE_NODELIVERYROUTE = "gui.print.message.nodeliveryroute";
    public final static String GUI_PRINT_MESSAGE_SELECTFORMAT = "gui.print.message.selectFormat";
    public final static String GUI_PRINT_MESSAGE_VERTICALFORMAT = "gui.print.message.verticalFormat";
    public final static String GUI_PRINT_PRINT = "gui.print.print";
    public final static String GUI_PRINT_SCREENSHOT = "gui.print.screenshot";
    public final static String GUI_PRINT_SELECTEDROUTES = "gui.print.selectedroutes";

    /**
     * gui.route is a large group of thirty-five keys. calculate, optimise, reset and update are
     * plain keys that also appear as children of gui.route.message or as parents, such as update
     * and update.allRoute.
     */
    public final static String GUI_ROUTE_CALCULATE = "gui.route.calculate";
    public final static String GUI_ROUTE_CARROUTING = "gui.route.carrouting";
    public final static String GUI_ROUTE_DELIVERYROUTE = "gui.route.deliveryroute";
    public final static String GUI_ROUTE_DEPOTASFIRST = "gui.route.depotAsFirst";
    public final static String GUI_ROUTE_DEPOTASLAST = "gui.route.depotAsLast";
    public final static String GUI_ROUTE_ERROR_TOURPARTLEER = "gui.route.error.tourpartleer";
    public final static String GUI_ROUTE_FILTERLEGEND = "gui.route.filterLegend";
    public final static String GUI_ROUTE_FIRSTFIX = "gui.route.firstFix";
    public final static String GUI_ROUTE_FOOT = "gui.route.foot";
    public final static String GUI_ROUTE_FOOTROUTING = "gui.route.footrouting";
    public final static String GUI_ROUTE_LASTFIX = "gui.route.lastFix";
    public final static String GUI_ROUTE_MARKINGWITHCOLOR = "gui.route.markingWithColor";
    /**
     * Nine route message keys sit under gui.route.message. beforeRouting and afterRouting share a
     * suffix, so endsWith tests would mix them.
     */
    public final static String GUI_ROUTE_MESSAGE_ADDSTOP = "gui.route.message.addStop";
    public final static String GUI_ROUTE_MESSAGE_AFTERROUTING = "gui.route.message.afterRouting";
    public final static String GUI_ROUTE_MESSAGE_BEFOREDISPLAY = "gui.route.message.beforeDisplay";
    public final static String GUI_ROUTE_MESSAGE_BEFOREROUTING = "gui.route.message.beforeRouting";
    public final static String GUI_ROUTE_MESSAGE_CALCULATE = "gui.route.message.calculate";
    public final static String GUI_ROUTE_MESSAGE_NODEPOT = "gui.route.message.nodepot";
    public final static String GUI_ROUTE_MESSAGE_OPTIMISE = "gui.route.message.optimise";
    public final static String GUI_ROUTE_MESSAGE_REMOVESTOP = "gui.route.message.removeStop";
    public final static String GUI_ROUTE_MESSAGE_RESET = "gui.route.message.reset";
    /**
     * motorcar and carrouting are separate route keys, as are foot and footrouting.
     */
    public final static String GUI_ROUTE_MOTORCAR = "gui.route.motorcar";
    public final static String GUI_ROUTE_NOLIMIT = "gui.route.noLimit";
    public final static String GUI_ROUTE_OPTIMISE = "gui.route.optimise";
    public final static String GUI_ROUTE_PICKUPROUTE = "gui.route.pickuproute";
    public final static String GUI_ROUTE_PREFERENCE = "gui.route.preference";
    /**
     * preference is a key and the parent of four child keys: fastest, shortest, withSide and
     * withoutSide. withSide is a leading substring of neither, because withoutSide diverges after
     * with.
     */
    public final static String GUI_ROUTE_PREFERENCE_FASTEST = "gui.route.preference.fastest";
    public final static String GUI_ROUTE_PREFERENCE_SHORTEST = "gui.route.preference.shortest";
    public final static String GUI_ROUTE_PREFERENCE_WITHSIDE = "gui.route.preference.withSide";
    public final static String GUI_ROUTE_PREFERENCE_WITHOUTSIDE = "gui.route.preference.withoutSide";
    public final static String GUI_ROUTE_RESET = "gui.route.reset";
    public final static String GUI_ROUTE_ROUTELEGEND = "gui.route.routeLegend";
    public final static String GUI_ROUTE_TYPE = "gui.route.type";
    public final static String GUI_ROUTE_UPDATE = "gui.route.update";
    public final static String GUI_ROUTE_UPDATE_ALLROUTE = "gui.route.update.allRoute";

    /**
     * Three service ticket keys sit under gui.serviceticket. The path segment is lower case while
     * incomingTime and newTicket are camel case.
     */
    public final static String GUI_SERVICETICKET_INCOMINGTIME = "gui.serviceticket.incomingTime";
    public final static String GUI_SERVICETICKET_NEWTICKET = "gui.serviceticket.newTicket";
    public final static String GUI_SERVICETICKET_VALUE = "gui.serviceticket.value";

    /**
     * gui.stop holds twenty-seven keys. changeTour is both a key and the parent of
     * changeTour.finished. stop and stops differ by one letter.
     */
    public final static String GUI_STOP_ACTUALDURATION = "gui.stop.actualDuration";
    public final static String GUI_STOP_ACTUALTIME = "gui.stop.actualTime";
    public final static String GUI_STOP_ARRIVALTIME = "gui.stop.arrivalTime";
    public final static String GUI_STOP_CHANGETOUR = "gui.stop.changeTour";
    public final static String GUI_STOP_CHANGETOUR_FINISHED = "gui.stop.changeTour.finished";
    public final static String GUI_STOP_COLLAPSE = "gui.stop.collapse";
    public final static String GUI_STOP_DISTANCE = "gui.stop.distance";
    public final static String GUI_STOP_DURATIONONLOCATION = "gui.stop.durationOnLocation";
    public final static String GUI_STOP_END = "gui.stop.end";
    public final static String GUI_STOP_ESTIMATEDTIME = "gui.stop.estimatedTime";
    public final static String GUI_STOP_HIDEUNSORTED = "gui.stop.hideunsorted";
    public final static String GUI_STOP_INFOFORDELIVERER = "gui.stop.infoForDeliverer";
    public final static String GUI_STOP_INFOFORPARK = "gui.stop.infoForPark";
    public final static String GUI_STOP_LINE = "gui.stop.line";
    public final static String GUI_STOP_LIST = "gui.stop.list";
    /**
     * changeStop is the only key under gui.stop.message here.
     */
    public final static String GUI_STOP_MESSAGE_CHANGESTOP = "gui.stop.message.changeStop";
    public final static String GUI_STOP_NEWSTOP = "gui.stop.newStop";
    public final static String GUI_STOP_OPEN = "gui.stop.open";
    public final static String GUI_STOP_PROCESS = "gui.stop.process";
    public final static String GUI_STOP_REMOVEFROMROUTE = "gui.stop.removefromroute";
    public final static String GUI_STOP_SAVEBEFORECLOSE = "gui.stop.saveBeforeClose";
    public final static String GUI_STOP_SHOWUNSORTED = "gui.stop.showUnsorted";
    public final static String GUI_STOP_SORTORDER = "gui.stop.sortOrder";
    public final static String GUI_STOP_START = "gui.stop.start";
    public final static String GUI_STOP_STOP = "gui.stop.stop";
    public final static String GUI_STOP_STOPS = "gui.stop.stops";
    public final static String GUI_STOP_STREETMILEAGE = "gui.stop.streetMileage";

    /**
     * gui.tour holds thirty-one keys. sumOverWeeK ends in a capital K and is matched only with
     * that case.
     */
    public final static String GUI_TOUR_ACTUALENDTIME = "gui.tour.actualEndTime";
    public final static String GUI_TOUR_ACTUALSTARTTIME = "gui.tour.actualStartTime";
    public final static String GUI_TOUR_ALLTOUR = "gui.tour.allTour";
    public final static String GUI_TOUR_DURATION = "gui.tour.duration";
    public final static String GUI_TOUR_LENGTH = "gui.tour.length";
    public final static String GUI_TOUR_LIST = "gui.tour.list";
    /**
     * Eight tour message keys sit under gui.tour.message. The four drop* keys pair up as
     * ErrorDeliverer/ErrorTour and HasDeliverer/HasTour.
     */
    public final static String GUI_TOUR_MESSAGE_ADDDELIVERER = "gui.tour.message.addDeliverer";
    public final static String GUI_TOUR_MESSAGE_DROPERRORDELIVERER = "gui.tour.message.dropErrorDeliverer";
    public final static String GUI_TOUR_MESSAGE_DROPERRORTOUR = "gui.tour.message.dropErrorTour";
    public final static String GUI_TOUR_MESSAGE_DROPHASDELIVERER = "gui.tour.message.dropHasDeliverer";
    public final static String GUI_TOUR_MESSAGE_DROPHASTOUR = "gui.tour.message.dropHasTour";
    public final static String GUI_TOUR_MESSAGE_HASDELIVERER = "gui.tour.message.hasDeliverer";
    public final static String GUI_TOUR_MESSAGE_NOTOUR = "gui.tour.message.noTour";
    public final static String GUI_TOUR_MESSAGE_TOURUPDATE = "gui.tour.message.tourUpdate";
    public final static String GUI_TOUR_NEWTOUR = "gui.tour.newTour";
    /**
     * Five numberOf* keys follow, each counting a different thing: area stops, services, stops,
     * tour parts and tours.
     */
    public final static String GUI_TOUR_NUMBEROFAREASTOPS = "gui.tour.numberOfAreaStops";
    public final static String GUI_TOUR_NUMBEROFSERVICES = "gui.tour.numberOfServices";
    public final static String GUI_TOUR_NUMBEROFSTOPS = "gui.tour.numberOfStops";
    public final static String GUI_TOUR_NUMBEROFTOURPARTS = "gui.tour.numberOfTourparts";
    public final static String GUI_TOUR_NUMBEROFTOURS = "gui.tour.numberOfTours";
    /**
     * origianlToOptimised is used exactly as it stands, and only that spelling matches.
     */
    public final static String GUI_TOUR_ORIGIANLTOOPTIMISED = "gui.tour.origianlToOptimised";
    public final static String GUI_TOUR_PLAN = "gui.tour.plan";
    public final static String GUI_TOUR_PLANNEDSTARTTIME = "gui.tour.plannedStartTime";
    public final static String GUI_TOUR_PROCESS = "gui.tour.process";
    public final static String GUI_TOUR_REMOVETOURSONMAP = "gui.tour.removeToursOnMap";
    public final static String GUI_TOUR_SELECTTOUR = "gui.tour.selectTour";
    public final static String GUI_TOUR_SELECTEDTOURS = "gui.tour.selectedTours";
    public final static String GUI_TOUR_SUMOVERSELECTION = "gui.tour.sumOverSelection";
    public final static String GUI_TOUR_SUMOVERWEEK = "gui.tour.sumOverWeeK";
    public final static String GUI_TOUR_TOUR = "gui.tour.tour";
    public final static String GUI_TOUR_TOURPART = "gui.tour.tourPart";

    /**
     * These two keys separate userdialog and userrole with a comma, not a dot. The name rule turns
     * the comma into an underscore too, so the dotted keys of the same words further down need an
     * _0 suffix on their constant names.
     */
    public final static String GUI_USERDIALOG_USERROLE_AREAADMIN = "gui.userdialog,userrole.areaadmin";
    public final static String GUI_USERDIALOG_USERROLE_POSTWORK = "gui.userdialog,userrole.postwork";
    /**
     * The gui.userdialog keys below use the dotted path. password, password.repeat,
     * passwordrepetition, passwordempty and passwordnotequal are five distinct keys.
     */
    public final static String GUI_USERDIALOG_ADD = "gui.userdialog.add";
    public final static String GUI_USERDIALOG_CHOOSEAREALAYER = "gui.userdialog.chooseAreaLayer";
    public final static String GUI_USERDIALOG_CHOOSEBRANCH = "gui.userdialog.chooseBranch";
    public final static String GUI_USERDIALOG_CHOOSEDELIVERER = "gui.userdialog.chooseDeliverer";
    public final static String GUI_USERDIALOG_CHOOSEPOI = "gui.userdialog.choosePoi";
    public final static String GUI_USERDIALOG_CHOOSEUSERROLE = "gui.userdialog.chooseUserRole";
    public final static String GUI_USERDIALOG_DELIVERER = "gui.userdialog.deliverer";
    public final static String GUI_USERDIALOG_ERROR_SELFADMINREMOVE = "gui.userdialog.error.selfadminremove";
    public final static String GUI_USERDIALOG_LOGIN = "gui.userdialog.login";
    public final static String GUI_USERDIALOG_LOGINEMPTY = "gui.userdialog.loginEmpty";
    public final static String GUI_USERDIALOG_MOBILEACCOUNT = "gui.userdialog.mobileAccount";
    public final static String GUI_USERDIALOG_MOBILECOUNT = "gui.userdialog.mobileCount";
    public final static String GUI_USERDIALOG_MULTIPLELOGIN = "gui.userdialog.multipleLogin";
    public final static String GUI_USERDIALOG_NAME = "gui.userdialog.name";
    public final static String GUI_USERDIALOG_PASSWORD = "gui.userdialog.password";
    public final static String GUI_USERDIALOG_PASSWORD_REPEAT = "gui.userdialog.password.repeat";
    public final static String GUI_USERDIALOG_PASSWORDEMPTY = "gui.userdialog.passwordempty";
    public final static String GUI_USERDIALOG_PASSWORDNOTEQUAL = "gui.userdialog.passwordnotequal";
    public final static String GUI_USERDIALOG_PASSWORDREPETITION = "gui.userdialog.passwordrepetition";
    public final static String GUI_USERDIALOG_REMOVE = "gui.userdialog.remove";
    public final static String GUI_USERDIALOG_ROLE = "gui.userdialog.role";
    public final static String GUI_USERDIALOG_ROLES = "gui.userdialog.roles";
    public final static String GUI_USERDIALOG_TITLE = "gui.userdialog.title";
    /**
     * These role keys end in upper-case names such as ADMIN and AREA_ADMIN, one per role value:
     * twenty-three in all. ACTIVE and PASSIVE variants are separate keys from their base role.
     */
    public final static String GUI_USERDIALOG_USERROLE_ADMIN = "gui.userdialog.userrole.ADMIN";
    public final static String GUI_USERDIALOG_USERROLE_AREA_ADMIN = "gui.userdialog.userrole.AREA_ADMIN";
    public final static String GUI_USERDIALOG_USERROLE_AREA_EDITOR = "gui.userdialog.userrole.AREA_EDITOR";
    public final static String GUI_USERDIALOG_USERROLE_AREA_VIEWER = "gui.userdialog.userrole.AREA_VIEWER";
    public final static String GUI_USERDIALOG_USERROLE_DELIVERER = "gui.userdialog.userrole.DELIVERER";
    public final static String GUI_USERDIALOG_USERROLE_DELIVERER_ACTIVE = "gui.userdialog.userrole.DELIVERER_ACTIVE";
    public final static String GUI_USERDIALOG_USERROLE_DELIVERER_PASSIVE = "gui.userdialog.userrole.DELIVERER_PASSIVE";
    public final static String GUI_USERDIALOG_USERROLE_DIRECTOR = "gui.userdialog.userrole.DIRECTOR";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENT = "gui.userdialog.userrole.DISPONENT";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENT_LOCAL = "gui.userdialog.userrole.DISPONENT_LOCAL";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENT_LOCAL_ACTIVE = "gui.userdialog.userrole.DISPONENT_LOCAL_ACTIVE";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENT_LOCAL_PASSIVE = "gui.userdialog.userrole.DISPONENT_LOCAL_PASSIVE";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENT_SUPER = "gui.userdialog.userrole.DISPONENT_SUPER";
    public final static String GUI_USERDIALOG_USERROLE_DISTRIBUTION_INSPECTOR_ACTIVE = "gui.userdialog.userrole.DISTRIBUTION_INSPECTOR_ACTIVE";
    public final static String GUI_USERDIALOG_USERROLE_DISTRIBUTION_INSPECTOR_PASSIVE = "gui.userdialog.userrole.DISTRIBUTION_INSPECTOR_PASSIVE";
    public final static String GUI_USERDIALOG_USERROLE_LAYER_REFERENCE = "gui.userdialog.userrole.LAYER_REFERENCE";
    public final static String GUI_USERDIALOG_USERROLE_OBJECTION = "gui.userdialog.userrole.OBJECTION";
    public final static String GUI_USERDIALOG_USERROLE_PLANNING_ACTIVE = "gui.userdialog.userrole.PLANNING_ACTIVE";
    public final static String GUI_USERDIALOG_USERROLE_PLANNING_PASSIVE = "gui.userdialog.userrole.PLANNING_PASSIVE";
    public final static String GUI_USERDIALOG_USERROLE_POST_WORK = "gui.userdialog.userrole.POST_WORK";
    public final static String GUI_USERDIALOG_USERROLE_WAGE_ACTIVE = "gui.userdialog.userrole.WAGE_ACTIVE";
    public final static String GUI_USERDIALOG_USERROLE_WAGE_DIFFERENCE = "gui.userdialog.userrole.WAGE_DIFFERENCE";
    public final static String GUI_USERDIALOG_USERROLE_WAGE_PASSIVE = "gui.userdialog.userrole.WAGE_PASSIVE";
    /**
     * Upper-casing "gui.userdialog.userrole.admin" would give the name already taken by the ADMIN
     * key, so _0 is appended. The same holds for areaadmin, deliverer, disponent and postwork. The
     * _0 is not part of the key.
     */
    public final static String GUI_USERDIALOG_USERROLE_ADMIN_0 = "gui.userdialog.userrole.admin";
    public final static String GUI_USERDIALOG_USERROLE_AREAADMIN_0 = "gui.userdialog.userrole.areaadmin";
    public final static String GUI_USERDIALOG_USERROLE_AREAEDITOR = "gui.userdialog.userrole.areaeditor";
    public final static String GUI_USERDIALOG_USERROLE_AREAVIEWER = "gui.userdialog.userrole.areaviewer";
    public final static String GUI_USERDIALOG_USERROLE_DELIVERER_0 = "gui.userdialog.userrole.deliverer";
    /**
     * The lower-case role keys join words without separators, as in delivererpassiv and
     * disponentlocalactive. They differ from the upper-case AREA_ADMIN style keys and do not match
     * them.
     */
    public final static String GUI_USERDIALOG_USERROLE_DELIVERERACTIVE = "gui.userdialog.userrole.delivereractive";
    public final static String GUI_USERDIALOG_USERROLE_DELIVERERPASSIV = "gui.userdialog.userrole.delivererpassiv";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENT_0 = "gui.userdialog.userrole.disponent";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENTLOCALACTIVE = "gui.userdialog.userrole.disponentlocalactive";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENTLOCALPASSIVE = "gui.userdialog.userrole.disponentlocalpassive";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENTSUPER = "gui.userdialog.userrole.disponentsuper";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENTUSER = "gui.userdialog.userrole.disponentuser";
    public final static String GUI_USERDIALOG_USERROLE_LAYERREFERENCE = "gui.userdialog.userrole.layerreference";
    public final static String GUI_USERDIALOG_USERROLE_OBJECTIONUSER = "gui.userdialog.userrole.objectionuser";
    public final static String GUI_USERDIALOG_USERROLE_POSTWORK_0 = "gui.userdialog.userrole.postwork";

    /**
     * importer.csv keys cover the column title and six parameter keys. The
     * importer.parcel.parameter block below repeats most of these parameter names under its own
     * path, so each block needs its own texts.
     */
    public final static String IMPORTER_CSV_COLUMNS_TITLE = "importer.csv.columns.title";
    public final static String IMPORTER_CSV_PARAMETER_CSVPARAMS_TITLE = "importer.csv.parameter.csvparams.title";
    public final static String IMPORTER_CSV_PARAMETER_DELIMITER = "importer.csv.parameter.delimiter";
    public final static String IMPORTER_CSV_PARAMETER_ENCODING = "importer.csv.parameter.encoding";
    public final static String IMPORTER_CSV_PARAMETER_FILE = "importer.csv.parameter.file";
    public final static String IMPORTER_CSV_PARAMETER_FILE_TITLE = "importer.csv.parameter.file.title";
    public final static String IMPORTER_CSV_PARAMETER_TEXTQUOTE = "importer.csv.parameter.textquote";
    /**
     * importer.customer.title and importer.deliverer.resultMessage belong to different importer
     * subtrees despite sitting side by side.
     */
    public final static String IMPORTER_CUSTOMER_TITLE = "importer.customer.title";
    public final static String IMPORTER_DELIVERER_RESULTMESSAGE = "importer.deliverer.resultMessage";

    public final static String IMPORTER_LETTER_TITLE = "importer.letter.title";
    public final static String IMPORTER_PARCEL_CHECK = "importer.parcel.check";

    /**
     * Parcel column keys end in upper-case column names such as CITY. The importer.parcel.column
     * path is shared with the ID, POSTCODE and other column keys declared below.
     */
    public final static String IMPORTER_PARCEL_COLUMN_CITY = "importer.parcel.column.CITY";
    public final static String IMPORTER_PARCEL_COLUMN_COUNTRY = "importer.parcel.column.COUNTRY";
    public final static String IMPORTER_PARCEL_COLUMN_DISTRICT = "importer.parcel.column.DISTRICT";

	// ///////////////////////////////////////////////////////////////
	// Keys
	// ///////////////////////////////////////////////////////////////

	public static final String IMPORTER_PARCEL_PAGE_FILE_TITLE = "importer.parcel.page.file.title";
	/**
	 * These importer.parcel.parameter keys mirror the importer.csv.parameter keys but adding
	 * source, geo.title and coordinate_factory. Keys are not shared between the two paths.
	 */
	public static final String IMPORTER_PARCEL_PARAMETER_SOURCE = "importer.parcel.parameter.source";
	public static final String IMPORTER_PARCEL_PAGE_CONTENT_TITLE = "importer.parcel.page.content.title";
	public static final String IMPORTER_PARCEL_PARAMETER_FILE_TITLE = "importer.parcel.parameter.file.title";
	public static final String IMPORTER_PARCEL_PARAMETER_FILE = "importer.parcel.parameter.file";
	public static final String IMPORTER_PARCEL_PARAMETER_CSVPARAMS_TITLE = "importer.parcel.parameter.csvparams.title";
	public static final String IMPORTER_PARCEL_PARAMETER_DELIMITER = "importer.parcel.parameter.delimiter";
	public static final String IMPORTER_PARCEL_PARAMETER_ENCODING = "importer.parcel.parameter.encoding";
	public static final String IMPORTER_PARCEL_PARAMETER_GEO_TITLE = "importer.parcel.parameter.geo.title";
	public static final String IMPORTER_PARCEL_PARAMETER_COORDINATE_FACTORY = "importer.parcel.parameter.coordinate_factory";
	public static final String IMPORTER_PARCEL_COLUMNS_TITLE = "importer.parcel.columns.title";
	/**
	 * HOUSENUMBER_EXTENSION keeps its underscore. HOUSENUMBER is a leading substring of it, so
	 * prefix matching would confuse the two column keys.
	 */
	public static final String IMPORTER_PARCEL_COLUMN_ID = "importer.parcel.column.ID";
	public static final String IMPORTER_PARCEL_COLUMN_POSTCODE = "importer.parcel.column.POSTCODE";
	public static final String IMPORTER_PARCEL_COLUMN_STREET = "importer.parcel.column.STREET";
	public static final String IMPORTER_PARCEL_COLUMN_HOUSENUMBER = "importer.parcel.column.HOUSENUMBER";
	public static final String IMPORTER_PARCEL_COLUMN_X = "importer.parcel.column.X";
	public static final String IMPORTER_PARCEL_COLUMN_Y = "importer.parcel.column.Y";
	public static final String IMPORTER_PARCEL_COLUMN_HOUSENUMBER_EXTENSION = "importer.parcel.column.HOUSENUMBER_EXTENSION";
	public static final String IMPORTER_PARCEL_PARAMETER_TEXTQUOTE = "importer.parcel.parameter.textquote";
	/**
	 * parcelarearel is written as one lower-case word in this key, unlike the camel-case
	 * parcelAreaRelations keys under messages.import.
	 */
	public static final String IMPORTER_PARCELAREAREL_RESULTMESSAGE = "importer.parcelarearel.resultMessage";

	/**
	 * Title keys sit under importer.<kind>.title for parcel, surveyCandidate and subscription. The
	 * editor.list and check keys follow the same <kind> layout for subscription, poi, stop and
	 * parcel.
	 */
	public static final String IMPORTER_PARCEL_TITLE = "importer.parcel.title";
	public static final String IMPORTER_SURVEYCANDIDATE_TITLE = "importer.surveyCandidate.title";
	public static final String IMPORTER_SUBSCRIPTION_TITLE = "importer.subscription.title";
	public static final String IMPORTER_SUBSCRIPTION_EDITOR_LIST = "importer.subscription.editor.list";
	public static final String IMPORTER_POI_EDITOR_LIST = "importer.poi.editor.list";
	public static final String IMPORTER_STOP_EDITOR_LIST = "importer.stop.editor.list";
	public static final String IMPORTER_PARCEL_EDITOR_LIST = "importer.parcel.editor.list";
	public static final String IMPORTER_SUBSCRIPTION_CHECK = "importer.subscription.check";
	public static final String IMPORTER_POI_CHECK = "importer.poi.check";
	public static final String IMPORTER_STOP_CHECK = "importer.stop.check";

	/**
	 * message (singular) is a separate root from messages (plural). startsWith("messages.") does
	 * not match these four keys.
	 */
	public static final String MESSAGE_PAGE_NULLATTRIBUTE = "message.page.nullAttribute";
	public static final String MESSAGE_EXPORT_PARCEL_CHANGESSINCE = "message.export.parcel.changesSince";
	public static final String MESSAGE_EXPORT_PARCEL_TARGETLAYER = "message.export.parcel.targetLayer";
	public static final String MESSAGE_CONFIRM_FREESTREET = "message.confirm.freestreet";

	/**
	 * messages.address holds three keys: add, prepare and process.
	 */
	public static final String MESSAGES_ADDRESS_ADD = "messages.address.add";
	public static final String MESSAGES_ADDRESS_PREPARE = "messages.address.prepare";
	public static final String MESSAGES_ADDRESS_PROCESS = "messages.address.process";

	/**
	 * messages.area is the largest subtree in this class. Several keys here come in pairs where a
	 * second key adds a ".order" segment. Each such pair is two separate entries.
	 */
	public static final String MESSAGES_AREA_CLEARPARCELSELECTION = "messages.area.clearParcelSelection";
	public static final String MESSAGES_AREA_MARKPARCELS = "messages.area.markParcels";
	public static final String MESSAGES_AREA_MARKPARCELSBYSELECTEDAREA = "messages.area.markParcelsBySelectedArea";
	public static final String MESSAGES_AREA_ADDRESS = "messages.area.address";
	public static final String MESSAGES_AREA_CHOOSEAREAONMAP = "messages.area.chooseAreaOnMap";
	public static final String MESSAGES_AREA_AREAS = "messages.area.areas";
	public static final String MESSAGES_AREA_DROPMARK = "messages.area.dropMark";
	public static final String MESSAGES_AREA_NEWLAYER = "messages.area.newLayer";
	/**
	 * copyToClipboard and copyAllToClipboard differ by All only, so neither is a prefix of the
	 * other.
	 */
	public static final String MESSAGES_AREA_COPYTOCLIPBOARD = "messages.area.copyToClipboard";
	public static final String MESSAGES_AREA_COPYALLTOCLIPBOARD = "messages.area.copyAllToClipboard";
	/**
	 * firstThrowPoi and lastThrowPoi are used exactly as written.
	 */
	public static final String MESSAGES_AREA_FIRSTTHROWPOI = "messages.area.firstThrowPoi";
	public static final String MESSAGES_AREA_LASTTHROWPOI = "messages.area.lastThrowPoi";
	public static final String MESSAGES_AREA_CLEARAREASELECTION = "messages.area.clearAreaSelection";
	public static final String MESSAGES_AREA_CLEARLETTERSELECTION = "messages.area.clearLetterSelection";
	public static final String MESSAGES_AREA_CLEAROBJECTIONSELECTION = "messages.area.clearObjectionSelection";
	public static final String MESSAGES_AREA_CLEARMARK = "messages.area.clearMark";
	public static final String MESSAGES_AREA_CLEARSUBSCRIPTIONSELECTION = "messages.area.clearSubscriptionSelection";
	public static final String MESSAGES_AREA_ADDSELECTION = "messages.area.addSelection";
	public static final String MESSAGES_AREA_ADDPARCELSTOAREA = "messages.area.addParcelsToArea";
	public static final String MESSAGES_AREA_ADDMARKSET = "messages.area.addMarkSet";
	public static final String MESSAGES_AREA_CHOOSEAREA = "messages.area.chooseArea";
	public static final String MESSAGES_AREA_CHOOSEEDITLAYER = "messages.area.chooseEditLayer";
	public static final String MESSAGES_AREA_AREA = "messages.area.area";
	public static final String MESSAGES_AREA_AREASELECTION = "messages.area.areaSelection";
	public static final String MESSAGES_AREA_AREACREATED = "messages.area.areaCreated";
	public static final String MESSAGES_AREA_NOAREASSELECTED = "messages.area.noAreasSelected";
	/**
	 * The pmd keys nest under messages.area.pmd. The segment is used here as it stands and is
	 * flattened to PMD in the constant names.
	 */
	public static final String MESSAGES_AREA_PMD_INTERNALKEY = "messages.area.pmd.internalKey";
	public static final String MESSAGES_AREA_PMD_KEY = "messages.area.pmd.key";
	public static final String MESSAGES_AREA_PMD_DOWNLOADED = "messages.area.pmd.downloaded";
	/**
	 * avaiableAreas is matched only with this spelling.
	 */
	public static final String MESSAGES_AREA_PMD_AVAIABLEAREAS = "messages.area.pmd.avaiableAreas";
	public static final String MESSAGES_AREA_PMD_DOWNLOADACTION = "messages.area.pmd.downloadAction";
	public static final String MESSAGES_AREA_PMD_AREASUPLOADED = "messages.area.pmd.areasUploaded";
	public static final String MESSAGES_AREA_PMD_SHORTCUTSINUSE = "messages.area.pmd.shortCutsInUse";
	public static final String MESSAGES_AREA_PMD_UPLOADACTION = "messages.area.pmd.uploadAction";
	public static final String MESSAGES_AREA_PMD_MUSTSAVE = "messages.area.pmd.mustSave";
	public static final String MESSAGES_AREA_PMD_INVALIDTARGETLAYER = "messages.area.pmd.invalidTargetLayer";
	public static final String MESSAGES_AREA_PMD_WHICHTARGETLAYER = "messages.area.pmd.whichTargetlayer";
	public static final String MESSAGES_AREA_DELIVERERLAYER = "messages.area.delivererLayer";
	public static final String MESSAGES_AREA_DELIVERERLAYERRELATIONS = "messages.area.delivererLayerRelations";
	public static final String MESSAGES_AREA_EDITBASELAYER = "messages.area.editBaseLayer";
	public static final String MESSAGES_AREA_NAME = "messages.area.name";
	public static final String MESSAGES_AREA_DISPLAYNAME = "messages.area.displayName";
	/**
	 * configuration is both a key and the parent of configuration.attributes.
	 * detailless.configuration is a separate path.
	 */
	public static final String MESSAGES_AREA_CONFIGURATION_ATTRIBUTES = "messages.area.configuration.attributes";
	public static final String MESSAGES_AREA_DETAILLESS_CONFIGURATION = "messages.area.detailless.configuration";
	public static final String MESSAGES_AREA_CONFIGURATION = "messages.area.configuration";
	public static final String MESSAGES_AREA_LAYER_CONFIGURATION = "messages.area.layer.configuration";
	/**
	 * Two layer configuration error keys nest under layer.configuration.error. layer.configuration
	 * is itself a key.
	 */
	public static final String MESSAGES_AREA_LAYER_CONFIGURATION_ERROR_EMPTYAREALAYERNAMES = "messages.area.layer.configuration.error.emptyAreaLayerNames";
	public static final String MESSAGES_AREA_LAYER_CONFIGURATION_ERROR_MULTIPLEAREALAYERNAMES = "messages.area.layer.configuration.error.multipleAreaLayerNames";
	public static final String MESSAGES_AREA_LAYER = "messages.area.layer";
	public static final String MESSAGES_AREA_ATTRIBUTEVALUEDESCRIPTOR_TITLE = "messages.area.attributevaluedescriptor.title";
	public static final String MESSAGES_AREA_NEW = "messages.area.new";
	/**
	 * new.addToDistributionOrder.question nests two levels under messages.area.new, which is
	 * itself a key.
	 */
	public static final String MESSAGES_AREA_NEW_ADDTODISTRIBUTIONORDER_QUESTION = "messages.area.new.addToDistributionOrder.question";
	public static final String MESSAGES_AREA_NEW_ERROR_AREADELIVERERTIMENOTVALID = "messages.area.new.error.areaDelivererTimeNotValid";
	public static final String MESSAGES_AREA_ERROR_MULTIPLEAREADELIVERERNUMBER = "messages.area.error.multipleAreaDelivererNumber";
	/**
	 * shortcutMayNotBeEmpty and shortcutAlreadyExists are separate keys under messages.area.error.
	 */
	public static final String MESSAGES_AREA_ERROR_SHORTCUTMAYNOTBEEMPTY = "messages.area.error.shortcutMayNotBeEmpty";
	public static final String MESSAGES_AREA_ERROR_SHORTCUTALREADYEXISTS = "messages.area.error.shortcutAlreadyExists";
	public static final String MESSAGES_AREA_MARK = "messages.area.mark";
	public static final String MESSAGES_AREA_MARKNOAREAS = "messages.area.markNoAreas";
	public static final String MESSAGES_AREA_AREASCREATEDBYCONVEXHULL = "messages.area.areasCreatedByConvexHull";
	public static final String MESSAGES_AREA_CHANGEDAREAS = "messages.area.changedAreas";
	public static final String MESSAGES_AREA_COUNTAREASPERLAYER = "messages.area.countAreasPerLayer";
	public static final String MESSAGES_AREA_AREAPLANNING = "messages.area.areaPlanning";
	public static final String MESSAGES_AREA_PERIMETERSEARCH = "messages.area.perimeterSearch";
	public static final String MESSAGES_AREA_AGGREGATION = "messages.area.aggregation";

	public static final String MESSAGES_AREA_AREAEDITOR = "messages.area.areaEditor";
	public static final String MESSAGES_AREA_AREAATTRIBUTES = "messages.area.areaAttributes";
	/**
	 * The ".order" form appears on attributes.changed, areaChanged, areaCreated and areaKey here.
	 * Each base key and its ".order" sibling need separate entries.
	 */
	public static final String MESSAGES_AREA_ATTRIBUTES_CHANGED_ORDER = "messages.area.attributes.changed.order";
	public static final String MESSAGES_AREA_ATTRIBUTES_CHANGED = "messages.area.attributes.changed";
	public static final String MESSAGES_AREA_AREACHANGED = "messages.area.areaChanged";
	public static final String MESSAGES_AREA_AREACHANGED_ORDER = "messages.area.areaChanged.order";
	public static final String MESSAGES_AREA_AREACREATED_ORDER = "messages.area.areaCreated.order";
	public static final String MESSAGES_AREA_AREAKEY = "messages.area.areaKey";
	public static final String MESSAGES_AREA_AREAKEY_ORDER = "messages.area.areaKey.order";
	/**
	 * areaSelection1 and area1 carry a digit that makes them distinct from areaSelection and area
	 * declared earlier.
	 */
	public static final String MESSAGES_AREA_AREASELECTION1 = "messages.area.areaSelection1";
	public static final String MESSAGES_AREA_AREA1 = "messages.area.area1";
	public static final String MESSAGES_AREA_NEW_DISTRIBUTIONORDERLOCATIONMISSING = "messages.area.new.distributionOrderLocationMissing";
	public static final String MESSAGES_AREA_DELETED = "messages.area.deleted";

	/**
	 * aggregateAreaAttributeValue is a key and the parent of two descriptor keys and two error
	 * keys. The error keys nest one level deeper.
	 */
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE = "messages.area.aggregateAreaAttributeValue";
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE_SOURCEDESCRIPTOR = "messages.area.aggregateAreaAttributeValue.sourceDescriptor";
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE_TARGETDESCRIPTOR = "messages.area.aggregateAreaAttributeValue.targetDescriptor";
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE_ERROR_NOSOURCEDESCRIPTORSELECTED = "messages.area.aggregateAreaAttributeValue.error.noSourceDescriptorSelected";
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE_ERROR_NOTARGETDESCRIPTORSELECTED = "messages.area.aggregateAreaAttributeValue.error.noTargetDescriptorSelected";
	public static final String MESSAGES_AREA_CENTERAREAOBJECT = "messages.area.centerAreaObject";
	public static final String MESSAGES_AREA_CENTERAREAOBJECTS = "messages.area.centerAreaObjects";
	/**
	 * createAreaByConvexHull has four include* child keys for foot, car, segment and logical. The
	 * parent is a key too.
	 */
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL = "messages.area.createAreaByConvexHull";
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL_INCLUDEFOOT = "messages.area.createAreaByConvexHull.includeFoot";
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL_INCLUDECAR = "messages.area.createAreaByConvexHull.includeCar";
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL_INCLUDESEGMENT = "messages.area.createAreaByConvexHull.includeSegment";
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL_INCLUDELOGICAL = "messages.area.createAreaByConvexHull.includeLogical";
	/**
	 * This key adds its own createAreaRelByGeometry segment. It is not under
	 * createAreaByConvexHull.
	 */
	public static final String MESSAGES_AREA_CREATEAREARELBYGEOMETRY_KEEPSETPARCELRELATIONS = "messages.area.createAreaRelByGeometry.keepSetParcelRelations";
	public static final String MESSAGES_AREA_PRESELECTAREAS = "messages.area.preselectAreas";
	public static final String MESSAGES_AREA_PRESELECTAREAS_ORDER = "messages.area.preselectAreas.order";
	public static final String MESSAGES_AREA_CENTERAREAOBJECTS_ORDER = "messages.area.centerAreaObjects.order";
	public static final String MESSAGES_AREA_PARCELSTOAREAADDED = "messages.area.parcelsToAreaAdded";
	public static final String MESSAGES_AREA_PARCELSTOAREAREMOVED = "messages.area.parcelsToAreaRemoved";
	/**
	 * parcelsToArea is not itself declared as a key, although it is the parent of
	 * moveSubscriptions and moveLetters. parcelsToAreaAdded and parcelsToAreaRemoved are siblings
	 * of that path, not children.
	 */
	public static final String MESSAGES_AREA_PARCELSTOAREA_MOVESUBSCRIPTIONS = "messages.area.parcelsToArea.moveSubscriptions";
	public static final String MESSAGES_AREA_PARCELSTOAREA_MOVELETTERS = "messages.area.parcelsToArea.moveLetters";
	public static final String MESSAGES_AREA_NEW_ORDER = "messages.area.new.order";
	public static final String MESSAGES_AREA_CHOOSEAREA_ORDER = "messages.area.chooseArea.order";
	public static final String MESSAGES_AREA_NOAREASSELECTED_ORDER = "messages.area.noAreasSelected.order";

	/**
	 * delete, delete.confirmDeleteAlert and delete.order share the delete path. deleted.order
	 * hangs under deleted, which is a different key.
	 */
	public static final String MESSAGES_AREA_DELETE = "messages.area.delete";
	public static final String MESSAGES_AREA_DELETE_CONFIRMDELETEALERT = "messages.area.delete.confirmDeleteAlert";
	public static final String MESSAGES_AREA_DELETE_ORDER = "messages.area.delete.order";
	public static final String MESSAGES_AREA_DELETED_ORDER = "messages.area.deleted.order";
	public static final String MESSAGES_AREA_CLONING = "messages.area.cloning";

	/**
	 * deactivate is a key and the parent of affectedDistributionOrders.
	 */
	public static final String MESSAGES_AREA_DEACTIVATE = "messages.area.deactivate";
	public static final String MESSAGES_AREA_DEACTIVATE_AFFECTEDDISTRIBUTIONORDERS = "messages.area.deactivate.affectedDistributionOrders";
	/**
	 * messages.area.action holds eight keys. createCover is both a key and the parent of
	 * createCover.noCoveredAreasFound.
	 */
	public static final String MESSAGES_AREA_ACTION_CREATEREDUCEDGEOMS = "messages.area.action.createReducedGeoms";
	public static final String MESSAGES_AREA_ACTION_COPYANDREDUCELAYER = "messages.area.action.copyAndReduceLayer";
	public static final String MESSAGES_AREA_ACTION_MARKCOVEREDPOIS = "messages.area.action.markCoveredPois";
	public static final String MESSAGES_AREA_ACTION_MARKCOVEREDPARCELS = "messages.area.action.markCoveredParcels";
	public static final String MESSAGES_AREA_ACTION_MARKCOVEREDSUBSCRIPTIONS = "messages.area.action.markCoveredSubscriptions";
	public static final String MESSAGES_AREA_ACTION_CLEARCOVER = "messages.area.action.clearCover";
	public static final String MESSAGES_AREA_ACTION_CREATECOVER = "messages.area.action.createCover";
	public static final String MESSAGES_AREA_ACTION_CREATECOVER_NOCOVEREDAREASFOUND = "messages.area.action.createCover.noCoveredAreasFound";
	public static final String MESSAGES_AREA_ACTION_CREATENEWAREAFROMCOVER = "messages.area.action.createNewAreaFromCover";
	/**
	 * Six duplicate.* keys sit under messages.area.duplicate. sourceLayer and targetLayer differ
	 * in their first word only.
	 */
	public static final String MESSAGES_AREA_DUPLICATE_SOURCELAYER = "messages.area.duplicate.sourceLayer";
	public static final String MESSAGES_AREA_DUPLICATE_TARGETLAYER = "messages.area.duplicate.targetLayer";
	public static final String MESSAGES_AREA_DUPLICATE_OBJECTQUESTION = "messages.area.duplicate.objectQuestion";
	public static final String MESSAGES_AREA_DUPLICATE_NOTEXTATTRIBUTE = "messages.area.duplicate.noTextAttribute";
	public static final String MESSAGES_AREA_DUPLICATE_MISSINGLAYERS = "messages.area.duplicate.missingLayers";
	public static final String MESSAGES_AREA_DUPLICATE_INSERTNEWNAMES = "messages.area.duplicate.insertNewNames";
	/**
	 * layer.delete has two child keys. layer itself is a key declared earlier.
	 */
	public static final String MESSAGES_AREA_LAYER_DELETE_NOTALLOWED = "messages.area.layer.delete.notAllowed";
	public static final String MESSAGES_AREA_LAYER_DELETE_LIVETOURSTOPSEXISTS = "messages.area.layer.delete.liveTourStopsExists";
	/**
	 * "messages.alias." and "messages.aliases" are different roots. Worked example:
	 * startsWith("messages.alias") is true for both messages.alias.part and
	 * messages.aliases.exportStreetAlias, so a prefix test on the shorter form mixes the two
	 * families.
	 */
	public static final String MESSAGES_ALIAS_PARCEL_REMOVEUNMARKED = "messages.alias.parcel.removeUnmarked";
	public static final String MESSAGES_ALIAS_RANGESPLIT_UPPERHOUSENUMBER = "messages.alias.rangesplit.upperHousenumber";
	public static final String MESSAGES_ALIAS_RANGESPLIT_LOWERHOUSENUMBER = "messages.alias.rangesplit.lowerHousenumber";
	public static final String MESSAGES_ALIAS_RANGESPLIT = "messages.alias.rangesplit";
	public static final String MESSAGES_ALIAS_REPLACEMENT = "messages.alias.replacement";
	public static final String MESSAGES_ALIAS_POSTCODETORENAME = "messages.alias.postcodeToRename";
	public static final String MESSAGES_ALIAS_EMPTYDISTRICT = "messages.alias.emptyDistrict";
	public static final String MESSAGES_ALIAS_EMPTYCITY = "messages.alias.emptyCity";
	/**
	 * Seven bulk* keys follow. bulkCitySearch, bulkDistrictSearch and bulkStreetSearch each pair
	 * with a Confirm key of the same stem.
	 */
	public static final String MESSAGES_ALIAS_BULKINSERTACTION = "messages.alias.bulkInsertAction";
	public static final String MESSAGES_ALIAS_BULKCITYSEARCH = "messages.alias.bulkCitySearch";
	public static final String MESSAGES_ALIAS_BULKCITYCONFIRM = "messages.alias.bulkCityConfirm";
	public static final String MESSAGES_ALIAS_BULKDISTRICTSEARCH = "messages.alias.bulkDistrictSearch";
	public static final String MESSAGES_ALIAS_BULKDISTRICTCONFIRM = "messages.alias.bulkDistrictConfirm";
	public static final String MESSAGES_ALIAS_BULKSTREETSEARCH = "messages.alias.bulkStreetSearch";
	public static final String MESSAGES_ALIAS_BULKSTREETCONFIRM = "messages.alias.bulkStreetConfirm";
	public static final String MESSAGES_ALIAS_SPLITSTREETDIALOGTITLE = "messages.alias.splitStreetDialogTitle";
	public static final String MESSAGES_ALIASES = "messages.aliases";
	public static final String MESSAGES_ALIAS_PART = "messages.alias.part";
	public static final String MESSAGES_ALIASES_EXPORTSTREETALIAS = "messages.aliases.exportStreetAlias";
	/**
	 * sessionTimeout is a leading substring of sessionTimeoutBecauseOfInactivity. Equality, not
	 * prefix matching, tells these two admin keys apart.
	 */
	public static final String MESSAGES_ADMIN_SESSIONTIMEOUTBECAUSEOFINACTIVITY = "messages.admin.sessionTimeoutBecauseOfInactivity";
	public static final String MESSAGES_ADMIN_SESSIONTIMEOUT = "messages.admin.sessionTimeout";
	/**
	 * Four agency keys sit under messages.agency and interrupt the admin keys. Their position does
	 * not affect any value.
	 */
	public static final String MESSAGES_AGENCY_AGENCYNUMBER = "messages.agency.agencyNumber";
	public static final String MESSAGES_AGENCY_AGENCYNAME = "messages.agency.agencyName";
	public static final String MESSAGES_AGENCY_AGENCY = "messages.agency.agency";
	public static final String MESSAGES_AGENCY_AGENCIES = "messages.agency.agencies";
	public static final String MESSAGES_ADMIN_USERALREADYLOGGEDIN = "messages.admin.userAlreadyLoggedIn";
	/**
	 * kickUserAlreadyLoggedIn is not declared as a key. Only its confirm and kicked children are.
	 */
	public static final String MESSAGES_ADMIN_KICKUSERALREADYLOGGEDIN_CONFIRM = "messages.admin.kickUserAlreadyLoggedIn.confirm";
	public static final String MESSAGES_ADMIN_KICKUSERALREADYLOGGEDIN_KICKED = "messages.admin.kickUserAlreadyLoggedIn.kicked";
	public static final String MESSAGES_ADMIN_OTHERUSERLOGGED = "messages.admin.otherUserLogged";
	public static final String MESSAGES_ADMIN_USERBLOCKED = "messages.admin.userBlocked";
	public static final String MESSAGES_ADMIN_USEREXPIRED = "messages.admin.userExpired";
	public static final String MESSAGES_ADMIN_WRONGUSERORPASSWORD = "messages.admin.wrongUserOrPassword";
	// String constants

	public static final String MESSAGES_FILTER_NEWSETUP              = "messages.filter.newSetup";

	/**
	 * messages.filter.simple and messages.filter.name are direct children of messages.filter, like
	 * the newSetup key before them.
	 */
	public static final String MESSAGES_FILTER_SIMPLE                = "messages.filter.simple";
	public static final String MESSAGES_FILTER_NAME                  = "messages.filter.name";

	/**
	 * The poi filter group has five keys: legend, filterPatternTitle, filterPatternSetupTitle,
	 * filterConfigurationTitle and noFilterSetup. The letter, parcel and subscription groups
	 * repeat these five under their own path, twenty keys in all.
	 */
	public static final String MESSAGES_FILTER_POI_LEGEND            = "messages.filter.poi.legend";
	public static final String MESSAGES_FILTER_POI_FILTERPATTERNTITLE         = "messages.filter.poi.filterPatternTitle";
	public static final String MESSAGES_FILTER_POI_FILTERPATTERNSETUPTITLE    = "messages.filter.poi.filterPatternSetupTitle";
	public static final String MESSAGES_FILTER_POI_FILTERCONFIGURATIONTITLE         = "messages.filter.poi.filterConfigurationTitle";
	public static final String MESSAGES_FILTER_POI_NOFILTERSETUP     = "messages.filter.poi.noFilterSetup";

	public static final String MESSAGES_FILTER_LETTER_LEGEND         = "messages.filter.letter.legend";
	public static final String MESSAGES_FILTER_LETTER_FILTERPATTERNTITLE      = "messages.filter.letter.filterPatternTitle";
	public static final String MESSAGES_FILTER_LETTER_FILTERPATTERNSETUPTITLE = "messages.filter.letter.filterPatternSetupTitle";
	public static final String MESSAGES_FILTER_LETTER_FILTERCONFIGURATIONTITLE      = "messages.filter.letter.filterConfigurationTitle";
	public static final String MESSAGES_FILTER_LETTER_NOFILTERSETUP  = "messages.filter.letter.noFilterSetup";

	public static final String MESSAGES_FILTER_PARCEL_LEGEND         = "messages.filter.parcel.legend";
	public static final String MESSAGES_FILTER_PARCEL_FILTERPATTERNTITLE      = "messages.filter.parcel.filterPatternTitle";
	public static final String MESSAGES_FILTER_PARCEL_FILTERPATTERNSETUPTITLE = "messages.filter.parcel.filterPatternSetupTitle";
	public static final String MESSAGES_FILTER_PARCEL_FILTERCONFIGURATIONTITLE      = "messages.filter.parcel.filterConfigurationTitle";
	public static final String MESSAGES_FILTER_PARCEL_NOFILTERSETUP  = "messages.filter.parcel.noFilterSetup";

	public static final String MESSAGES_FILTER_SUBSCRIPTION_LEGEND      = "messages.filter.subscription.legend";
	public static final String MESSAGES_FILTER_SUBSCRIPTION_FILTERPATTERNTITLE       = "messages.filter.subscription.filterPatternTitle";
	public static final String MESSAGES_FILTER_SUBSCRIPTION_FILTERPATTERNSETUPTITLE  = "messages.filter.subscription.filterPatternSetupTitle";
	public static final String MESSAGES_FILTER_SUBSCRIPTION_FILTERCONFIGURATIONTITLE       = "messages.filter.subscription.filterConfigurationTitle";
	/**
	 * The missing space before the equals sign has no effect. Whitespace around = does not change
	 * the literal.
	 */
	public static final String MESSAGES_FILTER_SUBSCRIPTION_NOFILTERSETUP=  "messages.filter.subscription.noFilterSetup";

	/**
	 * disjunctClass.filters.settings nests three levels below messages.filter.
	 */
	public static final String MESSAGES_FILTER_DISJUNCTCLASS_FILTERS_SETTINGS = "messages.filter.disjunctClass.filters.settings";
	public static final String MESSAGES_FILTER_SHOWLEGEND             = "messages.filter.showLegend";
	public static final String MESSAGES_FILTER_SHORTCUTPATTERN       = "messages.filter.shortCutPattern";
	public static final String MESSAGES_FILTER_WEEK                  = "messages.filter.week";
	/**
	 * quick.disjunct.manualClasses is a key and the parent of manualClasses.notDisjunct.
	 */
	public static final String MESSAGES_FILTER_QUICK_DISJUNCT_AREA = "messages.filter.quick.disjunct.area";
	public static final String MESSAGES_FILTER_QUICK_DISJUNCT_MANUALCLASSES = "messages.filter.quick.disjunct.manualClasses";
	public static final String MESSAGES_FILTER_QUICK_DISJUNCT_MANUALCLASSES_NOTDISJUNCT = "messages.filter.quick.disjunct.manualClasses.notDisjunct";

	/**
	 * messages.format.dateMask is the only format key here. Its text is looked up like any other
	 * key.
	 */
	public static final String MESSAGES_FORMAT_DATEMASK              = "messages.format.dateMask";

	/**
	 * messages.import.success and messages.import.successfullyImported, declared later, are
	 * separate keys.
	 */
	public static final String MESSAGES_IMPORT_SUCCESS               = "messages.import.success";
	public static final String MESSAGES_IMPORT_APPLICATION           = "messages.import.application";

	/**
	 * noparcelscreated and followingaddressesnotimported are all lower case. A camel-case spelling
	 * would not match.
	 */
	public static final String MESSAGES_IMPORT_NOPARCELSCREATED      = "messages.import.noparcelscreated";
	public static final String MESSAGES_IMPORT_FOLLOWINGADDRESSESNOTIMPORTED = "messages.import.followingaddressesnotimported";

	/**
	 * importedLocation keys include newAdress, matched only as spelled, and
	 * moreObjectsAreAttached. Tabs inside the declarations change nothing.
	 */
	public static final String MESSAGES_IMPORTEDLOCATION_NEWADRESS   = "messages.importedLocation.newAdress";
	public static final String MESSAGES_IMPORTEDLOCATION_MOVEALL	 = "messages.importedLocation.moveAll";
	public static final String MESSAGES_IMPORTEDLOCATION_MOREOBJECTSAREATTACHED	 = "messages.importedLocation.moreObjectsAreAttached";

	/**
	 * import.area.layer nests under messages.import.area, a path shared with no other key in this
	 * group.
	 */
	public static final String MESSAGES_IMPORT_AREA_LAYER                    = "messages.import.area.layer";

	/**
	 * poi and pois are two keys. pois is also the parent of the newPois, rejectedPois and other
	 * keys declared later.
	 */
	public static final String MESSAGES_IMPORT_POI                   = "messages.import.poi";
	public static final String MESSAGES_IMPORT_POIS                  = "messages.import.pois";
	public static final String MESSAGES_IMPORT_SINGLESTOPCOUNT       = "messages.import.singleStopCount";
	public static final String MESSAGES_IMPORT_AREAWITHNAME          = "messages.import.areaWithName";

	/**
	 * Sixteen holiday keys sit under messages.holiday. This class only names them. Which dates
	 * they stand for is not decided here.
	 */
	public static final String MESSAGES_HOLIDAY_NEWYEAR              = "messages.holiday.newYear";
	public static final String MESSAGES_HOLIDAY_THREEHOLYKINGS       = "messages.holiday.threeHolyKings";
	public static final String MESSAGES_HOLIDAY_GOODFRIDAY           = "messages.holiday.goodFriday";
	public static final String MESSAGES_HOLIDAY_EASTERMONDAY         = "messages.holiday.easterMonday";
	public static final String MESSAGES_HOLIDAY_LABORDAY             = "messages.holiday.laborDay";
	public static final String MESSAGES_HOLIDAY_ASCENSIONDAY         = "messages.holiday.ascensionDay";
	public static final String MESSAGES_HOLIDAY_WHITMONDAY           = "messages.holiday.whitMonday";
	public static final String MESSAGES_HOLIDAY_CORPUSCHRISTI        = "messages.holiday.corpusChristi";
	public static final String MESSAGES_HOLIDAY_ASSUMPTIONDAY        = "messages.holiday.assumptionDay";
	public static final String MESSAGES_HOLIDAY_GERMANUNITYDAY       = "messages.holiday.germanUnityDay";
	public static final String MESSAGES_HOLIDAY_REFORMATIONDAY       = "messages.holiday.reformationDay";
	public static final String MESSAGES_HOLIDAY_ALLSAINTSDAY         = "messages.holiday.allSaintsDay";
	public static final String MESSAGES_HOLIDAY_PENANCEDAY           = "messages.holiday.penanceDay";
	public static final String MESSAGES_HOLIDAY_FIRSTCHRISTMASDAY    = "messages.holiday.firstChristmasDay";
	public static final String MESSAGES_HOLIDAY_SECONDCHRISTMASDAY   = "messages.holiday.secondChristmasDay";
	public static final String MESSAGES_HOLIDAY_PEACEPARTYDAY        = "messages.holiday.peacePartyDay";

	/**
	 * images and image are distinct keys. images.newImage hangs under images, and
	 * image.notReadable under image.
	 */
	public static final String MESSAGES_IMAGES                       = "messages.images";
	public static final String MESSAGES_IMAGES_NEWIMAGE              = "messages.images.newImage";
	public static final String MESSAGES_IMAGE_NOTREADABLE            = "messages.image.notReadable";
	public static final String MESSAGES_IMAGE                        = "messages.image";

	/**
	 * geocode.linesGeocoded is the only geocode key here.
	 */
	public static final String MESSAGES_GEOCODE_LINESGEOCODED        = "messages.geocode.linesGeocoded";

    /**
     * City, district and street aliases each get three keys: a base key, .imported and .prepare.
     * That makes nine keys in the same layout.
     */
    public static final String MESSAGES_IMPORT_CITYALIAS  					= "messages.import.cityAlias";
    public static final String MESSAGES_IMPORT_CITYALIAS_IMPORTED  			= "messages.import.cityAlias.imported";
    public static final String MESSAGES_IMPORT_CITYALIAS_PREPARE  			= "messages.import.cityAlias.prepare";
    public static final String MESSAGES_IMPORT_DISTRICTALIAS                = "messages.import.districtAlias";
    public static final String MESSAGES_IMPORT_DISTRICTALIAS_IMPORTED        = "messages.import.districtAlias.imported";
    public static final String MESSAGES_IMPORT_DISTRICTALIAS_PREPARE        = "messages.import.districtAlias.prepare";
    public static final String MESSAGES_IMPORT_STREETALIAS  				= "messages.import.streetAlias";
    public static final String MESSAGES_IMPORT_STREETALIAS_IMPORTED  		= "messages.import.streetAlias.imported";
    public static final String MESSAGES_IMPORT_STREETALIAS_PREPARE  		= "messages.import.streetAlias.prepare";

    /**
     * The subscription import keys include layerClear and its child layerClear.question.
     * subscriptionsNotFound sits directly under messages.import, not under subscription.
     */
    public static final String MESSAGES_IMPORT_SUBSCRIPTION_IMPORTED 		= "messages.import.subscription.imported";
    public static final String MESSAGES_IMPORT_SUBSCRIPTION_IMPORTING  		= "messages.import.subscription.importing";
    public static final String MESSAGES_IMPORT_SUBSCRIPTION_LAYERCLEAR  	= "messages.import.subscription.layerClear";
    public static final String MESSAGES_IMPORT_SUBSCRIPTION_LAYERCLEAR_QUESTION = "messages.import.subscription.layerClear.question";
    public static final String MESSAGES_IMPORT_SUBSCRIPTIONSNOTFOUND        = "messages.import.subscriptionsNotFound";
    /**
     * parcel.parcelStillUsed nests under messages.import.parcel next to imported and importing.
     */
    public static final String MESSAGES_IMPORT_PARCEL_IMPORTED              = "messages.import.parcel.imported";
    public static final String MESSAGES_IMPORT_PARCEL_IMPORTING             = "messages.import.parcel.importing";
    public static final String MESSAGES_IMPORT_PARCEL_PARCELSTILLUSED       = "messages.import.parcel.parcelStillUsed";
    public static final String MESSAGES_IMPORT_LETTER_IMPORTED              = "messages.import.letter.imported";
    public static final String MESSAGES_IMPORT_LETTER_IMPORTING             = "messages.import.letter.importing";
    /**
     * holiday.set.importing nests two levels under messages.import. The matching result key lives
     * under messages.importer, not messages.import.
     */
    public static final String MESSAGES_IMPORT_HOLIDAY_SET_IMPORTING        = "messages.import.holiday.set.importing";

    /**
     * geoTrackImport is a key and the parent of csv and gpx. geoTrack.importing and
     * geoTrack.imported hang under a different segment, geoTrack.
     */
    public static final String MESSAGES_IMPORT_GEOTRACKIMPORT                  = "messages.import.geoTrackImport";
    public static final String MESSAGES_IMPORT_GEOTRACK_IMPORTING 		        = "messages.import.geoTrack.importing";
    public static final String MESSAGES_IMPORT_GEOTRACK_IMPORTED 		        = "messages.import.geoTrack.imported";
    public static final String MESSAGES_IMPORT_GEOTRACKIMPORT_CSV 		        = "messages.import.geoTrackImport.csv";
    public static final String MESSAGES_IMPORT_GEOTRACKIMPORT_GPX 		        = "messages.import.geoTrackImport.gpx";

    /**
     * Six customer import keys sit under messages.import.customers. The plural customers is part
     * of the path.
     */
    public static final String MESSAGES_IMPORT_CUSTOMERS_IMPORTING = "messages.import.customers.importing";
	public static final String MESSAGES_IMPORT_CUSTOMERS_ATLEASTONETYPESET = "messages.import.customers.atLeastOneTypeSet";
	public static final String MESSAGES_IMPORT_CUSTOMERS_COMPANYORLASTNAME = "messages.import.customers.companyOrLastname";
	public static final String MESSAGES_IMPORT_CUSTOMERS_ONLYONECUSTOMERIDENTIFIER = "messages.import.customers.onlyOneCustomerIdentifier";
	public static final String MESSAGES_IMPORT_CUSTOMERS_IMPORTED = "messages.import.customers.imported";
	public static final String MESSAGES_IMPORT_CUSTOMERS_RESULT = "messages.import.customers.result";

	/**
	 * surveyCandidate keys include five under error. progress is both a key and the parent of
	 * progress.mainMessage.
	 */
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_IMPORTING = "messages.import.surveyCandidate.importing";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_ADDRESSDATAINCORRECT = "messages.import.surveyCandidate.error.addressDataIncorrect";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_ADDRESSNOTFOUND = "messages.import.surveyCandidate.error.addressNotFound";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_PHONENUMBERNOTVALID = "messages.import.surveyCandidate.error.phoneNumberNotValid";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_PHONEADDONCONTAINSFAX = "messages.import.surveyCandidate.error.phoneAddonContainsFax";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_DATAMISSING = "messages.import.surveyCandidate.error.dataMissing";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_RESULT = "messages.import.surveyCandidate.result";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_PROGRESS = "messages.import.surveyCandidate.progress";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_PROGRESS_MAINMESSAGE = "messages.import.surveyCandidate.progress.mainMessage";

	/**
	 * Five import*AttributeValues keys sit directly under messages.import, together with
	 * importCommonResult. The area, area deliverer and deliverer variants are declared further
	 * down.
	 */
	public static final String MESSAGES_IMPORT_IMPORTCUSTOMERATTRIBUTEVALUES = "messages.import.importCustomerAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTSUBSCRIPTIONATTRIBUTEVALUES = "messages.import.importSubscriptionAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTPARCELATTRIBUTEVALUES = "messages.import.importParcelAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTPOIATTRIBUTEVALUES = "messages.import.importPoiAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTLETTERATTRIBUTEVALUES = "messages.import.importLetterAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTCOMMONRESULT = "messages.import.importCommonResult";

    /**
     * messages.importer is a separate root from messages.import. The six deliverer and branch keys
     * here do not match a "messages.import." prefix, because importer continues with "er".
     */
    public static final String MESSAGES_IMPORTER_DELIVERERACCOUNT    = "messages.importer.delivererAccount";
    public static final String MESSAGES_IMPORTER_DELIVERERPASSWORD   = "messages.importer.delivererPassword";
    public static final String MESSAGES_IMPORTER_DELIVERERNAME       = "messages.importer.delivererName";
    public static final String MESSAGES_IMPORTER_DELIVERERNUMBER     = "messages.importer.delivererNumber";
    public static final String MESSAGES_IMPORTER_BRANCH              = "messages.importer.branch";
    public static final String MESSAGES_IMPORTER_CREATEMISSINGPARCELS = "messages.importer.createMissingParcels";

    /**
     * import.stop and import.tourImport are siblings. tourImport is not under the import.tour path
     * used by the keys below.
     */
    public static final String MESSAGES_IMPORT_STOP                = "messages.import.stop";
    public static final String MESSAGES_IMPORT_TOURIMPORT           = "messages.import.tourImport";

    /**
     * The import.tour keys keep the spellings incompleteAdress and stopAlreadyInWork. importing
     * and importing2 are two keys.
     */
    public static final String MESSAGES_IMPORT_TOUR_NOADDRESS        = "messages.import.tour.noAddress";
    public static final String MESSAGES_IMPORT_TOUR_INCOMPLETEADRESS = "messages.import.tour.incompleteAdress";
    public static final String MESSAGES_IMPORT_TOUR_ADDRESSNOTFOUND  = "messages.import.tour.addressNotFound";
    public static final String MESSAGES_IMPORT_TOUR_TOURDATELIMIT    = "messages.import.tour.tourDateLimit";
    public static final String MESSAGES_IMPORT_TOUR_STOPALREADYINWORK= "messages.import.tour.stopAlreadyInWork";
    public static final String MESSAGES_IMPORT_TOUR_TIMEWINDOWSTARTAFTERTIMEWINDOWEND= "messages.import.tour.timeWindowStartAfterTimeWindowEnd";
    public static final String MESSAGES_IMPORT_TOUR_IMPORTING        = "messages.import.tour.importing";
    public static final String MESSAGES_IMPORT_TOUR_IMPORTING2       = "messages.import.tour.importing2";
    public static final String MESSAGES_IMPORT_TOUR_INVALIDCONTACT   = "messages.import.tour.invalidContact";
    public static final String MESSAGES_IMPORT_TOUR_TOOMANYCONTACTS  = "messages.import.tour.tooManyContacts";
    public static final String MESSAGES_IMPORT_TOUR_NOTIMEWINDOW     = "messages.import.tour.noTimeWindow";
    public static final String MESSAGES_IMPORT_TOUR_UNKNOWNPARCELID  = "messages.import.tour.unknownParcelId";

    /**
     * Five unallowed*Value keys differ in the value type they name: time, date, integer, float and
     * static choice.
     */
    public static final String MESSAGES_IMPORT_TOUR_UNKNOWNSERVICENUMBER     	= "messages.import.tour.unknownServiceNumber";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDTIMEVALUE     		= "messages.import.tour.unallowedTimeValue";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDDATEVALUE     		= "messages.import.tour.unallowedDateValue";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDINTEGERVALUE     	= "messages.import.tour.unallowedIntegerValue";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDFLOATVALUE     	= "messages.import.tour.unallowedFloatValue";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDSTATICCHOICEVALUE  = "messages.import.tour.unallowedStaticChoiceValue";
    public static final String MESSAGES_IMPORT_TOUR_UNKNOWNSERVICEVALUEDESCRIPTOR = "messages.import.tour.unknownServiceValueDescriptor";
    public static final String MESSAGES_IMPORT_TOUR_UNKNOWNDELIVERER     		= "messages.import.tour.unknownDeliverer";

    /**
     * Three area importer title keys share the form messages.importer.area.<format>.title.
     * coordinateChain is camel case.
     */
    public static final String MESSAGES_IMPORTER_AREA_COORDINATECHAIN_TITLE	  = "messages.importer.area.coordinateChain.title";
    public static final String MESSAGES_IMPORTER_AREA_WKB_TITLE		          = "messages.importer.area.wkb.title";
    public static final String MESSAGES_IMPORTER_AREA_SHP_TITLE		          = "messages.importer.area.shp.title";
    /**
     * The area and area deliverer attribute value keys continue the import*AttributeValues family
     * under messages.import.
     */
    public static final String MESSAGES_IMPORT_IMPORTAREAATTRIBUTEVALUES  	  = "messages.import.importAreaAttributeValues";
    public static final String MESSAGES_IMPORT_IMPORTAREADELIVERERATTRIBUTEVALUES  	  = "messages.import.importAreaDelivererAttributeValues";

    /**
     * importDelivererAttributeValues is a key and the parent of numberOrExternalNumber.
     */
    public static final String MESSAGES_IMPORT_IMPORTDELIVERERATTRIBUTEVALUES      	  = "messages.import.importDelivererAttributeValues";
    public static final String MESSAGES_IMPORT_IMPORTDELIVERERATTRIBUTEVALUES_NUMBEROREXTERNALNUMBER  = "messages.import.importDelivererAttributeValues.numberOrExternalNumber";

    /**
     * importer.area.convexHull sits under messages.importer. The
     * messages.area.createAreaByConvexHull keys are a separate tree.
     */
    public static final String MESSAGES_IMPORTER_AREA_CONVEXHULL = "messages.importer.area.convexHull";
    public static final String MESSAGES_IMPORTER_PARCEL_GEO		 = "messages.importer.parcel.geo";
    public static final String MESSAGES_IMPORTER_PARCEL_SOURCE	 = "messages.importer.parcel.source";
    public static final String MESSAGES_IMPORTER_PARCEL_RESULT	 = "messages.importer.parcel.result";

	/**
	 * result.references extends the importer.parcel.result key above it by one segment.
	 */
	public static final String MESSAGES_IMPORTER_PARCEL_RESULT_REFERENCES = "messages.importer.parcel.result.references";

    /**
     * The letter importer keys mirror the parcel geo and result keys under their own path.
     */
    public static final String MESSAGES_IMPORTER_LETTER_GEO		 = "messages.importer.letter.geo";
    public static final String MESSAGES_IMPORTER_LETTER_RESULT	 = "messages.importer.letter.result";

	/**
	 * holiday.set.result sits under messages.importer, while the holiday set importing key is
	 * under messages.import.
	 */
	public static final String MESSAGES_IMPORTER_HOLIDAY_SET_RESULT 	= "messages.importer.holiday.set.result";

	/**
	 * deliverer and areaDeliverer are keys, and each has a result child declared beside it.
	 */
	public static final String MESSAGES_IMPORTER_DELIVERER   	= "messages.importer.deliverer";
	public static final String MESSAGES_IMPORTER_AREADELIVERER  = "messages.importer.areaDeliverer";
	public static final String MESSAGES_IMPORTER_AREADELIVERER_RESULT = "messages.importer.areaDeliverer.result";
	public static final String MESSAGES_IMPORTER_DELIVERER_RESULT = "messages.importer.deliverer.result";

    /**
     * parcelAreaRelQuestion, parcelAreaRelation and recalcAreaByParcelRel are distinct keys under
     * messages.importer.
     */
    public static final String MESSAGES_IMPORTER_PARCELAREARELQUESTION		 = "messages.importer.parcelAreaRelQuestion";
    public static final String MESSAGES_IMPORTER_PARCELAREARELATION		 	 = "messages.importer.parcelAreaRelation";
    public static final String MESSAGES_IMPORTER_RECALCAREABYPARCELREL		 = "messages.importer.recalcAreaByParcelRel";

    /**
     * Four alias importer keys sit under messages.importer.alias: name, parcelKey, result and
     * search.
     */
    public static final String MESSAGES_IMPORTER_ALIAS_NAME	 = "messages.importer.alias.name";
    public static final String MESSAGES_IMPORTER_ALIAS_PARCELKEY= "messages.importer.alias.parcelKey";
    public static final String MESSAGES_IMPORTER_ALIAS_RESULT	 = "messages.importer.alias.result";
    public static final String MESSAGES_IMPORTER_ALIAS_SEARCH	 = "messages.importer.alias.search";

    /**
     * parcelrelations is all lower case here, while the keys below use camel case
     * parcelAreaRelations. The two do not match each other.
     */
    public static final String MESSAGES_IMPORT_PARCELRELATIONS_IMPORTED 	= "messages.import.parcelrelations.imported";
    public static final String MESSAGES_IMPORT_PARCELRELATIONS_DELETED 		= "messages.import.parcelrelations.deleted";
    public static final String MESSAGES_IMPORT_PARCELRELATIONS_FUTURE_REMOVE= "messages.import.parcelrelations.future.remove";

	/**
	 * parcelAreaRelations holds three direct keys and warn.futureDeletion one level deeper.
	 */
	public static final String MESSAGES_IMPORT_PARCELAREARELATIONS_IMPORTING 		 		= "messages.import.parcelAreaRelations.importing";
	public static final String MESSAGES_IMPORT_PARCELAREARELATIONS_PARAMETERS 		 		= "messages.import.parcelAreaRelations.parameters";
	public static final String MESSAGES_IMPORT_PARCELAREARELATIONS_LAYERCLEAR 		 		= "messages.import.parcelAreaRelations.layerClear";
	public static final String MESSAGES_IMPORT_PARCELAREARELATIONS_WARN_FUTUREDELETION 		= "messages.import.parcelAreaRelations.warn.futureDeletion";
	/**
	 * areasImporterd is used exactly as written. areasNotFound and successfullyImported are its
	 * siblings.
	 */
	public static final String MESSAGES_IMPORT_AREASNOTFOUND 				= "messages.import.areasNotFound";
	public static final String MESSAGES_IMPORT_AREASIMPORTERD 				= "messages.import.areasImporterd";
	public static final String MESSAGES_IMPORT_SUCCESSFULLYIMPORTED			= "messages.import.successfullyImported";

	/**
	 * import.poiAttributeValues differs from import.importPoiAttributeValues above. The missing
	 * import prefix in the last segment makes it a different key.
	 */
	public static final String MESSAGES_IMPORT_POIATTRIBUTEVALUES 		= "messages.import.poiAttributeValues";

	/**
	 * Six keys under messages.import.pois cover new, rejected, updated and deleted pois, post work
	 * and an unknown poi type.
	 */
	public static final String MESSAGES_IMPORT_POIS_NEWPOIS 			= "messages.import.pois.newPois";
	public static final String MESSAGES_IMPORT_POIS_REJECTEDPOIS 		= "messages.import.pois.rejectedPois";
	public static final String MESSAGES_IMPORT_POIS_UPDATEDPOIS 		= "messages.import.pois.updatedPois";
	public static final String MESSAGES_IMPORT_POIS_DELETEDPOIS 		= "messages.import.pois.deletedPois";
	public static final String MESSAGES_IMPORT_POIS_POSTWORK			= "messages.import.pois.postWork";
	public static final String MESSAGES_IMPORT_POIS_POITYPEUNKNOWN		= "messages.import.pois.poiTypeUnknown";

	/**
	 * attribute.importing is the only key under messages.import.attribute.
	 */
	public static final String MESSAGES_IMPORT_ATTRIBUTE_IMPORTING 	= "messages.import.attribute.importing";

	
	/**
	 * The stop keys include search.combo two levels deep. withTour and withoutTour differ only by
	 * out.
	 */
	public static final String	MESSAGES_STOP_RECURRINGSTOPS										= "messages.stop.recurringStops";
	public static final String	MESSAGES_STOP_SEARCH_COMBO											= "messages.stop.search.combo";
	public static final String	MESSAGES_STOP_STOP													= "messages.stop.stop";
	public static final String	MESSAGES_STOP_STOPS													= "messages.stop.stops";
	public static final String	MESSAGES_STOP_WITHOUTTOUR											= "messages.stop.withoutTour";
	public static final String	MESSAGES_STOP_WITHTOUR												= "messages.stop.withTour";
	/**
	 * messages.stopcart is a key and the parent of moveToStopCart.
	 */
	public static final String	MESSAGES_STOPCART													= "messages.stopcart";
	public static final String	MESSAGES_STOPCART_MOVETOSTOPCART									= "messages.stopcart.moveToStopCart";
	/**
	 * street.alias and street.insertAliasQuestion sit under messages.street, apart from the
	 * messages.alias tree.
	 */
	public static final String	MESSAGES_STREET_ALIAS												= "messages.street.alias";
	public static final String	MESSAGES_STREET_INSERTALIASQUESTION									= "messages.street.insertAliasQuestion";

	/**
	 * Most of the forty-nine keys from here down to subscriptions.sum sit under
	 * messages.subscription. Variants of the same root follow: subscriptionManager,
	 * subscriptionTimeDataType, subscriptions.sum.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_ACQUISITIONPERIOD								= "messages.subscription.acquisitionPeriod";
	public static final String	MESSAGES_SUBSCRIPTION_ADDRESS										= "messages.subscription.address";
	public static final String	MESSAGES_SUBSCRIPTION_ATTRIBUTES									= "messages.subscription.attributes";
	public static final String	MESSAGES_SUBSCRIPTION_ATTRIBUTESCHANGED								= "messages.subscription.attributesChanged";
	public static final String	MESSAGES_SUBSCRIPTION_ATTRIBUTEVALUEDESCRIPTOR_TITLE				= "messages.subscription.attributevaluedescriptor.title";
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIME										= "messages.subscription.breakTime";
	/**
	 * breakTime is a key and the parent of end, lendSubscription and start. breakTimes and
	 * realBreakTime are separate keys.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIME_END									= "messages.subscription.breakTime.end";
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIME_LENDSUBSCRIPTION					= "messages.subscription.breakTime.lendSubscription";
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIME_START								= "messages.subscription.breakTime.start";
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIMES									= "messages.subscription.breakTimes";
	/**
	 * cancel.question nests under cancel. cancelExtraordinary does not, yet
	 * startsWith("messages.subscription.cancel") is true for all three.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_CANCEL										= "messages.subscription.cancel";
	public static final String	MESSAGES_SUBSCRIPTION_CANCEL_QUESTION								= "messages.subscription.cancel.question";
	
	public static final String	MESSAGES_SUBSCRIPTION_CANCELEXTRAORDINARY							= "messages.subscription.cancelExtraordinary";

	public static final String	MESSAGES_SUBSCRIPTION_COMMON										= "messages.subscription.common";
	/**
	 * costPerSubscription.short, perSubscription.short and subscriptionCount.short each add a
	 * short child to a stem that is not itself declared as a key.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_COSTPERSUBSCRIPTION_SHORT						= "messages.subscription.costPerSubscription.short";
	public static final String	MESSAGES_SUBSCRIPTION_DELETE										= "messages.subscription.delete";
	public static final String	MESSAGES_SUBSCRIPTION_DELETED										= "messages.subscription.deleted";
	/**
	 * error.endDateBeforeStartDate is the only error key under messages.subscription here.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_ERROR_ENDDATEBEFORESTARTDATE					= "messages.subscription.error.endDateBeforeStartDate";
	public static final String	MESSAGES_SUBSCRIPTION_EXPORT_QUESTION								= "messages.subscription.export.question";
	public static final String	MESSAGES_SUBSCRIPTION_EXPORTED										= "messages.subscription.exported";
	public static final String	MESSAGES_SUBSCRIPTION_MOVED											= "messages.subscription.moved";
	public static final String	MESSAGES_SUBSCRIPTION_NEW											= "messages.subscription.new";
	/**
	 * numberOfDigitalSubscriptions and numberOfPhysicalSubscriptions differ by one word.
	 * numberOfSubscriptions is a third, separate key.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_NUMBEROFDIGITALSUBSCRIPTIONS					= "messages.subscription.numberOfDigitalSubscriptions";
	public static final String	MESSAGES_SUBSCRIPTION_NUMBEROFPHYSICALSUBSCRIPTIONS					= "messages.subscription.numberOfPhysicalSubscriptions";

	public static final String	MESSAGES_SUBSCRIPTION_NUMBEROFSUBSCRIPTIONS							= "messages.subscription.numberOfSubscriptions";
	public static final String	MESSAGES_SUBSCRIPTION_PERSUBSCRIPTION_SHORT							= "messages.subscription.perSubscription.short";
	/**
	 * Three question.* keys include saveAtWichDate, matched only as spelled.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_QUESTION_DELETETIMEDATASFROMENDDATE			= "messages.subscription.question.deleteTimeDatasFromEndDate";
	public static final String	MESSAGES_SUBSCRIPTION_QUESTION_REMOVEFUTURETIMEDATAENTRIES			= "messages.subscription.question.removeFutureTimedataEntries";
	public static final String	MESSAGES_SUBSCRIPTION_QUESTION_SAVEATWICHDATE						= "messages.subscription.question.saveAtWichDate";
	public static final String	MESSAGES_SUBSCRIPTION_REALBREAKTIME									= "messages.subscription.realBreakTime";
	public static final String	MESSAGES_SUBSCRIPTION_REVISE										= "messages.subscription.revise";
	
	public static final String	MESSAGES_SUBSCRIPTION_RIGHTOFRESCISSIONTILL							= "messages.subscription.rightOfRescissionTill";
	
	public static final String	MESSAGES_SUBSCRIPTION_SEARCH										= "messages.subscription.search";
	public static final String	MESSAGES_SUBSCRIPTION_STATUS										= "messages.subscription.status";
	public static final String	MESSAGES_SUBSCRIPTION_SUBSCRIPTION									= "messages.subscription.subscription";
	public static final String	MESSAGES_SUBSCRIPTION_SUBSCRIPTIONATTRIBUTES						= "messages.subscription.subscriptionAttributes";
	public static final String	MESSAGES_SUBSCRIPTION_SUBSCRIPTIONCOUNT_SHORT						= "messages.subscription.subscriptionCount.short";
	public static final String	MESSAGES_SUBSCRIPTION_SUBSCRIPTIONNUMBER							= "messages.subscription.subscriptionNumber";
	public static final String	MESSAGES_SUBSCRIPTION_SUBSCRIPTIONS									= "messages.subscription.subscriptions";
	/**
	 * subscriptions is a key and the parent of active and inactive. The extra spaces before the
	 * name change nothing.
	 */
	public static final String 	MESSAGES_SUBSCRIPTION_SUBSCRIPTIONS_ACTIVE                 		 	= "messages.subscription.subscriptions.active";
	public static final String 	MESSAGES_SUBSCRIPTION_SUBSCRIPTIONS_INACTIVE                 		= "messages.subscription.subscriptions.inactive";
	public static final String	MESSAGES_SUBSCRIPTION_VALIDATIONTIME								= "messages.subscription.validationTime";
	public static final String	MESSAGES_SUBSCRIPTION_VALIDITYEND									= "messages.subscription.validityEnd";
	public static final String	MESSAGES_SUBSCRIPTION_VALIDITYSTART									= "messages.subscription.validityStart";
	public static final String	MESSAGES_SUBSCRIPTION_VALIDITYTIME									= "messages.subscription.validityTime";
	public static final String	MESSAGES_SUBSCRIPTION_WEEKDAYS										= "messages.subscription.weekdays";
	public static final String	MESSAGES_SUBSCRIPTION_WITHBREAKTIMES								= "messages.subscription.withBreakTimes";
	public static final String	MESSAGES_SUBSCRIPTION_WITHOUTWEEKDAYS								= "messages.subscription.withoutWeekdays";
	/**
	 * subscriptionManager and subscriptionTimeDataType sit directly under messages, outside the
	 * messages.subscription path. startsWith("messages.subscription.") does not match them.
	 */
	public static final String	MESSAGES_SUBSCRIPTIONMANAGER										= "messages.subscriptionManager";
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPE									= "messages.subscriptionTimeDataType";
	/**
	 * Seven child keys hang under subscriptionTimeDataType. subscriptionTimeDataTypes, the plural,
	 * is a separate key.
	 */
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPE_BREAKTIMEINSERTED					= "messages.subscriptionTimeDataType.breakTimeInserted";
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPE_CHANGEDELIVERYTYPE				= "messages.subscriptionTimeDataType.changeDeliveryType";
	
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPE_CHANGEENDDATEFORCED				= "messages.subscriptionTimeDataType.changeEndDateForced";
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPE_CHANGELOCATIONFORCED				= "messages.subscriptionTimeDataType.changeLocationForced";
	
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPE_CHOOSETYPE						= "messages.subscriptionTimeDataType.chooseType";
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPE_NOTYPESDEFINED					= "messages.subscriptionTimeDataType.noTypesDefined";
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPE_NOTDELIVERABLE					= "messages.subscriptionTimeDataType.notDeliverable";
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPES									= "messages.subscriptionTimeDataTypes";
	/**
	 * messages.subscriptions.sum.selectedSubscriptions uses the plural root subscriptions, unlike
	 * the singular subscription keys above.
	 */
	public static final String	MESSAGES_SUBSCRIPTIONS_SUM_SELECTEDSUBSCRIPTIONS					= "messages.subscriptions.sum.selectedSubscriptions";
	public static final String	MESSAGES_SURVEYCANDIDATES											= "messages.surveyCandidates";
		/**
		 * The deeper indentation of this line changes nothing. taskForUser and tasksForUser differ
		 * by one letter.
		 */
		public static final String	MESSAGES_TASK_RUNNING												= "messages.task.running";
	public static final String	MESSAGES_TASK_TASKFORUSER											= "messages.task.taskForUser";
	public static final String	MESSAGES_TASK_TASKSFORUSER											= "messages.task.tasksForUser";
	/**
	 * tempAreaParcelRel.process and tenants sit directly under messages and are unrelated despite
	 * their position.
	 */
	public static final String	MESSAGES_TEMPAREAPARCELREL_PROCESS									= "messages.tempAreaParcelRel.process";
	public static final String	MESSAGES_TENANTS													= "messages.tenants";
	/**
	 * The text, textBricks and time keys share no parent beyond messages. textBricks is not under
	 * text.
	 */
	public static final String  MESSAGES_TEXT_STARTTEXT 											= "messages.text.startText";
	public static final String	MESSAGES_TEXTBRICKS													= "messages.textBricks";
	public static final String	MESSAGES_TIME_BREAKTIME												= "messages.time.breakTime";
	public static final String	MESSAGES_TIME_TOTALTIME												= "messages.time.totalTime";
	/**
	 * timeWindow.conflict and timeWindow.resolveConflict differ in their last segment, so
	 * endsWith("Conflict") matches both.
	 */
	public static final String	MESSAGES_TIMEWINDOW_CONFLICT										= "messages.timeWindow.conflict";
	public static final String	MESSAGES_TIMEWINDOW_RESOLVECONFLICT									= "messages.timeWindow.resolveConflict";
	
	/**
	 * createDeliveryTours is a key and the root of over forty deeper keys. A prefix test on it
	 * covers the whole family, including the error, progress and report branches.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS							= "messages.tour.action.createDeliveryTours";
	/**
	 * Two keys for areas without an area deliverer differ only by the WillBeDoneByPartner tail.
	 * The shorter key is a leading substring of the longer one.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_AREAWITHNOAREADELIVERERFOUND 					  = "messages.tour.action.createDeliveryTours.areaWithNoAreaDelivererFound";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_AREAWITHNOAREADELIVERERFOUNDWILLBEDONEBYPARTNER  = "messages.tour.action.createDeliveryTours.areaWithNoAreaDelivererFoundWillBeDoneByPartner";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_CONTINUEQUESTION							      = "messages.tour.action.createDeliveryTours.continueQuestion";
	
	/**
	 * dry is a single-segment child of createDeliveryTours.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_DRY						= "messages.tour.action.createDeliveryTours.dry";
	/**
	 * Five error.cannotAddTo* keys cover final, planning and regular tours. cannotAddToPlanning is
	 * itself a key and the parent of differentPoi and poiConflict.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOFINAL							  = "messages.tour.action.createDeliveryTours.error.cannotAddToFinal";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOPLANNING 						  = "messages.tour.action.createDeliveryTours.error.cannotAddToPlanning";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOPLANNING_DIFFERENTPOI 			  = "messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.differentPoi";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOPLANNING_POICONFLICT 			  = "messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.poiConflict";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOREGULAR							  = "messages.tour.action.createDeliveryTours.error.cannotAddToRegular";
	
	/**
	 * These six keys spell the segment progressbar. The later group spells it progessbar. Each key
	 * is matched only with the spelling its literal uses.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_CALCULATETOURS			      = "messages.tour.action.createDeliveryTours.ferag.progressbar.calculateTours";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_COLLECTDATA				      = "messages.tour.action.createDeliveryTours.ferag.progressbar.collectData";
	
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_CREATEFERAGDATA				      = "messages.tour.action.createDeliveryTours.ferag.progressbar.createFeragData";
	/**
	 * createFeragData and createFeragData2 are two keys, distinct because of the digit.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_CREATEFERAGDATA2				   = "messages.tour.action.createDeliveryTours.ferag.progressbar.createFeragData2";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_CREATEHISTORYAREATOURS = "messages.tour.action.createDeliveryTours.ferag.progressbar.createHistoryAreaTours";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_SAVESPOILAGE			= "messages.tour.action.createDeliveryTours.ferag.progressbar.saveSpoilage";
	
	/**
	 * forEachObjets is used exactly as spelled. ignoreObjects and mainRunning are its siblings.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FOREACHOBJETS								= "messages.tour.action.createDeliveryTours.forEachObjets";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_IGNOREOBJECTS								= "messages.tour.action.createDeliveryTours.ignoreObjects";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_MAINRUNNING								= "messages.tour.action.createDeliveryTours.mainRunning";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_OBJECTMIXEDTOURS						 	 = "messages.tour.action.createDeliveryTours.objectMixedTours";
	/**
	 * partnerDocumentsRunning and partnerDocumentsStarted differ only in their final word, as do
	 * the two streetRangePrinting keys further down.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PARTNERDOCUMENTSRUNNING					= "messages.tour.action.createDeliveryTours.partnerDocumentsRunning";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PARTNERDOCUMENTSSTARTED					= "messages.tour.action.createDeliveryTours.partnerDocumentsStarted";
	
	/**
	 * planningTour and planningTours are two keys.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PLANNINGTOUR								= "messages.tour.action.createDeliveryTours.planningTour";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PLANNINGTOURS								= "messages.tour.action.createDeliveryTours.planningTours";
	/**
	 * Thirteen progessbar keys follow. They are a separate branch from the progressbar keys above
	 * because the spelling differs by one letter.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_APPENDSPECIALSTOPS 			= "messages.tour.action.createDeliveryTours.progessbar.appendSpecialStops";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_CREATESERVICEPROVIDERTOURS 			  = "messages.tour.action.createDeliveryTours.progessbar.createServiceProviderTours";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_CREATESTOPS 						  = "messages.tour.action.createDeliveryTours.progessbar.createStops";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_CREATETOURS 						  = "messages.tour.action.createDeliveryTours.progessbar.createTours";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_DELETEOLDTOURS 			= "messages.tour.action.createDeliveryTours.progessbar.deleteOldTours";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_FINISHED					= "messages.tour.action.createDeliveryTours.progessbar.finished";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_SELECTAREAS 			= "messages.tour.action.createDeliveryTours.progessbar.selectAreas";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_SELECTDISTRIBUTIONORDERS 			  = "messages.tour.action.createDeliveryTours.progessbar.selectDistributionOrders";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_SELECTLOCATIONS 			  = "messages.tour.action.createDeliveryTours.progessbar.selectLocations";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_UPDATESERVICEPROVIDERRELATIONS 			  = "messages.tour.action.createDeliveryTours.progessbar.updateServiceProviderRelations";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_VALIDATEDISTRIBUTIONORDERLOCATION 			  = "messages.tour.action.createDeliveryTours.progessbar.validateDistributionOrderLocation";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_WAITINGFOROTHERTASKSTOCOMPLETE 			  = "messages.tour.action.createDeliveryTours.progessbar.waitingForOtherTasksToComplete";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PROGESSBAR_WRITESTATICAREAPOILOCATIONS 			  = "messages.tour.action.createDeliveryTours.progessbar.writeStaticAreaPoiLocations";
	/**
	 * report is a key and the parent of the report keys that follow, including missingSchedule.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT										= "messages.tour.action.createDeliveryTours.report";
	
	/**
	 * The report keys form a grid of final and planning times complete, incomplete and
	 * nothingFound: six keys with the same layout under report.<kind>.created.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_FINAL_CREATED_COMPLETE 			  = "messages.tour.action.createDeliveryTours.report.final.created.complete";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_FINAL_CREATED_INCOMPLETE 		= "messages.tour.action.createDeliveryTours.report.final.created.incomplete";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_FINAL_CREATED_NOTHINGFOUND 		= "messages.tour.action.createDeliveryTours.report.final.created.nothingFound";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_MISSINGSCHEDULE 			  = "messages.tour.action.createDeliveryTours.report.missingSchedule";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_PLANNING_CREATED_COMPLETE 			  = "messages.tour.action.createDeliveryTours.report.planning.created.complete";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_PLANNING_CREATED_INCOMPLETE 		= "messages.tour.action.createDeliveryTours.report.planning.created.incomplete";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_PLANNING_CREATED_NOTHINGFOUND 		= "messages.tour.action.createDeliveryTours.report.planning.created.nothingFound";
	/**
	 * runningTasks and skipWithoutAddress are direct children of createDeliveryTours.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_RUNNINGTASKS 			  = "messages.tour.action.createDeliveryTours.runningTasks";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_SKIPWITHOUTADDRESS 			  = "messages.tour.action.createDeliveryTours.skipWithoutAddress";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_STREETRANGEPRINTINGRUNNING					= "messages.tour.action.createDeliveryTours.streetRangePrintingRunning";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_STREETRANGEPRINTINGSTARTED					= "messages.tour.action.createDeliveryTours.streetRangePrintingStarted";
		/**
		 * exportAreaTours sits under messages.tour.action beside createDeliveryTours. The extra
		 * leading tab changes nothing.
		 */
		public static final String	MESSAGES_TOUR_ACTION_EXPORTAREATOURS								= "messages.tour.action.exportAreaTours";
	/**
	 * overtakePlanningTours is a key. error is both a key and the parent of noObject,
	 * toursWithMultipleObjects and toursWithoutDeliverer.
	 */
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS							= "messages.tour.action.overtakePlanningTours";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_ERROR					= "messages.tour.action.overtakePlanningTours.error";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_ERROR_NOOBJECT			= "messages.tour.action.overtakePlanningTours.error.noObject";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_ERROR_TOURSWITHMULTIPLEOBJECTS			  = "messages.tour.action.overtakePlanningTours.error.toursWithMultipleObjects";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_ERROR_TOURSWITHOUTDELIVERER			  = "messages.tour.action.overtakePlanningTours.error.toursWithoutDeliverer";
	
	/**
	 * question, successfull and three warning.* keys complete the overtakePlanningTours family.
	 * successfull is matched only as written.
	 */
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_QUESTION						= "messages.tour.action.overtakePlanningTours.question";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_SUCCESSFULL				= "messages.tour.action.overtakePlanningTours.successfull";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_WARNING_CONTINUEANYWAY				= "messages.tour.action.overtakePlanningTours.warning.continueAnyway";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_WARNING_DELIVERYTOURWOULDNOTBECREATED				= "messages.tour.action.overtakePlanningTours.warning.deliveryTourWouldNotBeCreated";
	/**
	 * warning.noPoi is the last key declared. A new key can go in any position, since no value
	 * depends on declaration order.
	 */
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_WARNING_NOPOI				= "messages.tour.action.overtakePlanningTours.warning.noPoi";

}
