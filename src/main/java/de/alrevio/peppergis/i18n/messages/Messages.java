package de.alrevio.peppergis.i18n.messages;

/**
 * Holds one string constant per key. Each constant's name is its value in upper case with dots
 * turned into underscores, so "de.alrevio.peppergis.dto.task.TaskStatus.ERROR" becomes
 * DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_ERROR. The values are plain literals: renaming or
 * moving a type they spell out does not change them, and refactoring tools will not update them.
 * They are also compile-time constants, so Java copies them into every class that reads them.
 * Changing a value therefore means recompiling all of those classes, or they keep the old string.
 */
public class Messages {

    /**
     * The importer keys follow the form type name, then Columns, then member. Keys of one type
     * stay grouped and roughly alphabetical by member.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_LETTERIMPORTDTO_COLUMNS_LAST_NAME = "de.alrevio.peppergis.dto.importer.LetterImportDto.Columns.LAST_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_LETTERIMPORTDTO_COLUMNS_LETTER_NUMBER = "de.alrevio.peppergis.dto.importer.LetterImportDto.Columns.LETTER_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_LETTERIMPORTDTO_COLUMNS_PARCEL_ID = "de.alrevio.peppergis.dto.importer.LetterImportDto.Columns.PARCEL_ID";

    /**
     * Unlike its neighbours, this key has no Columns segment: the member follows the type name
     * directly.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELAREARELATIONFIELDS_OPTIMAL_SORT_ORDER = "de.alrevio.peppergis.dto.importer.ParcelAreaRelationFields.OPTIMAL_SORT_ORDER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_DELETE = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.DELETE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_ID = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.ID";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_MATCHING = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.MATCHING";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_SEGMENTEVALUATION = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.SEGMENTEVALUATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_STATUS = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.STATUS";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PARCELIMPORTDTO_COLUMNS_TYPE = "de.alrevio.peppergis.dto.importer.ParcelImportDto.Columns.TYPE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_AREAOBJECT_FIRST_PICK_POINT = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.AREAOBJECT_FIRST_PICK_POINT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_AREAOBJECT_LAST_PICK_POINT = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.AREAOBJECT_LAST_PICK_POINT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_DELETE = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.DELETE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_DELIVERER_INFORMATION = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.DELIVERER_INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_IMAGE_NAME = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.IMAGE_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_INFORMATION = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_NAME = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_PARKING_INFORMATION = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.PARKING_INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_POI_NUMBER = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.POI_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_POICSVIMPORTDTO_COLUMNS_POI_TYPE = "de.alrevio.peppergis.dto.importer.PoiCsvImportDto.Columns.POI_TYPE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_AREA_LAYER_NAME = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.AREA_LAYER_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_AREA_SHORTCUT = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.AREA_SHORTCUT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_COMPANY_NAME = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.COMPANY_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_CUSTOMER_NUMBER = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.CUSTOMER_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_DELETE = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.DELETE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_FIRST_NAME = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.FIRST_NAME";

    /**
     * This ends in LAST_NAME like the LetterImportDto key at the top. The type segment in the
     * middle keeps the two strings, and the two constant names, from colliding.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_LAST_NAME = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.LAST_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_PARCEL_ID = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.PARCEL_ID";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_STATUS = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.STATUS";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SUBSCRIPTIONIMPORTDTO_COLUMNS_SUBSCRIPTION_NUMBER = "de.alrevio.peppergis.dto.importer.SubscriptionImportDto.Columns.SUBSCRIPTION_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_BRANCH_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.BRANCH_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_COMPANY_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_COMPANY_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_FIRST_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_FIRST_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_LAST_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_LAST_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_DELIVERER_INFORMATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.DELIVERER_INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_DELIVERER_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.DELIVERER_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_FIRST_NAME_PHONE_NUMBER_1 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_1";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_FIRST_NAME_PHONE_NUMBER_2 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_2";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_IMPORT_ORDER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.IMPORT_ORDER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_INFORMATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_LAST_NAME_PHONE_NUMBER_1 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_1";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_LAST_NAME_PHONE_NUMBER_2 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_2";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_MOBILE = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.MOBILE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_PARKING_INFORMATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PARKING_INFORMATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_PHONE_NUMBER_1 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PHONE_NUMBER_1";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_PHONE_NUMBER_2 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PHONE_NUMBER_2";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_PP_NR = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.PP_NR";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_SERVICE_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.SERVICE_NUMBER";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_START_WEIGHT = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.START_WEIGHT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_STOP_DURATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.STOP_DURATION";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_STOP_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.STOP_NAME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_STOP_TIME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.STOP_TIME";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_TIME_WINDOW_END = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.TIME_WINDOW_END";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_TIME_WINDOW_START = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.TIME_WINDOW_START";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_TOUR_DATE = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.TOUR_DATE";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_TOUR_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.TOUR_NUMBER";

    /**
     * Here the type sits one package deeper, in dto.importer.area, so the extra AREA segment
     * appears in both the value and the constant name.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_AREA_AREACSVOBJECTIMPORTDTO_COLUMNS_AREA_SHORTCUT = "de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto.Columns.AREA_SHORTCUT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_AREA_AREACSVOBJECTIMPORTDTO_COLUMNS_DISPLAY_NAME = "de.alrevio.peppergis.dto.importer.area.AreaCsvObjectImportDto.Columns.DISPLAY_NAME";

    /**
     * There is one constant per AddressSearchType member listed here. A member without a constant
     * in this class has no key in it.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_SEARCH_ADDRESSSEARCHTYPE_EXACT_WITH_ALIASES = "de.alrevio.peppergis.dto.search.AddressSearchType.EXACT_WITH_ALIASES";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_SEARCH_ADDRESSSEARCHTYPE_EXACT = "de.alrevio.peppergis.dto.search.AddressSearchType.EXACT";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_SEARCH_ADDRESSSEARCHTYPE_FUZZY = "de.alrevio.peppergis.dto.search.AddressSearchType.FUZZY";

    /**
     * This key is the bare type name with no member suffix. It sits beside the per-member
     * TaskStatus keys below as its own distinct string.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS = "de.alrevio.peppergis.dto.task.TaskStatus";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_ERROR = "de.alrevio.peppergis.dto.task.TaskStatus.ERROR";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_READY = "de.alrevio.peppergis.dto.task.TaskStatus.READY";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_RUNNING = "de.alrevio.peppergis.dto.task.TaskStatus.RUNNING";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKSTATUS_TERMINATED = "de.alrevio.peppergis.dto.task.TaskStatus.TERMINATED";

    /**
     * Like the TaskStatus key above, this is the bare type name. It is kept apart from the
     * per-member TaskType keys that follow.
     */
    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKTYPE = "de.alrevio.peppergis.dto.task.TaskType";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKTYPE_CALCULATE_HISTORY_TOUR = "de.alrevio.peppergis.dto.task.TaskType.CALCULATE_HISTORY_TOUR";

    public static final String DE_ALREVIO_PEPPERGIS_DTO_TASK_TASKTYPE_REVIEW_AREA_TOUR = "de.alrevio.peppergis.dto.task.TaskType.REVIEW_AREA_TOUR";

    /**
     * This key names a type in the importer.area package rather than dto.importer. Its constant
     * name follows the same derivation and so carries no DTO segment.
     */
    public static final String DE_ALREVIO_PEPPERGIS_IMPORTER_AREA_ABSTRACTAREAFROMSTRINGCSVIMPORTER_COLUMNS_COORDINATE_STRING = "de.alrevio.peppergis.importer.area.AbstractAreaFromStringCsvImporter.Columns.COORDINATE_STRING";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_AREANAMEPRINTTYPE_NONE = "de.alrevio.peppergis.print.AreaNamePrintType.NONE";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_AREANAMEPRINTTYPE_HEAD = "de.alrevio.peppergis.print.AreaNamePrintType.HEAD";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_AREANAMEPRINTTYPE_ON_IMAGE = "de.alrevio.peppergis.print.AreaNamePrintType.ON_IMAGE";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_AREANAMEPRINTTYPE_BOTH = "de.alrevio.peppergis.print.AreaNamePrintType.BOTH";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_NONE = "de.alrevio.peppergis.print.TourInfoPrintType.NONE";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_ONLY_LIST = "de.alrevio.peppergis.print.TourInfoPrintType.ONLY_LIST";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_TOP = "de.alrevio.peppergis.print.TourInfoPrintType.TOP";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_DOWN = "de.alrevio.peppergis.print.TourInfoPrintType.DOWN";

    public static final String DE_ALREVIO_PEPPERGIS_PRINT_TOURINFOPRINTTYPE_NO_LIST = "de.alrevio.peppergis.print.TourInfoPrintType.NO_LIST";

    /**
     * This key is a whole class name with no member part. It is the only key here from the
     * server.bl package.
     */
    public static final String DE_ALREVIO_PEPPERGIS_SERVER_BL_WAGE_MODIFY_JWPARCELLOCATIONHISTORYAREATOURMODIFIER = "de.alrevio.peppergis.server.bl.wage.modify.JwParcelLocationHistoryAreaTourModifier";

    /**
     * These keys use a singular Column segment, while the importer keys use Columns. The spelling
     * has to be kept exactly, because a key only matches by string equality.
     */
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_ATTRIBUTES = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.ATTRIBUTES";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_DISPLAYNAME = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.DISPLAYNAME";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_PARCELS = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.PARCELS";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_POI = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.POI";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_SHORTCUT = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.SHORTCUT";

    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_ACTION_EXPORTAREALEGENDACTION_COLUMN_SUBSCRIPTIONS = "de.alrevio.peppergis.simplebasearea.action.ExportAreaLegendAction.Column.SUBSCRIPTIONS";

    /**
     * This key names AreaNamePrintType in the simplebasearea.print package. The NONE, HEAD,
     * ON_IMAGE and BOTH keys above use the print package instead. The two strings differ, so they
     * are separate keys; editing one does not affect the other.
     */
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType";

}
