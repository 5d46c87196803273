/*
 * Holds one public string constant for each message key, all grouped by a shared dotted prefix.
 * Each value is a fully qualified dotted path made of package, class, nested type and member. Each
 * field name is derived from its value by upper-casing it and turning every dot into an
 * underscore. Nothing here holds state or needs calls in any order, because the class has only
 * constant fields and no methods. As compile-time constants, the values are copied into any class
 * that uses them when that class is compiled.
 */
package de.alrevio.peppergis.i18n.messages;

/**
 * I18N messages for java Enumerations
 */
@SuppressWarnings({"java:S1192", "java:S6548"})
public class Enums {
    // The seven groups below share the prefix de.alrevio.peppergis.dto.importer and differ in the
    // class segment that follows it. Worked example of how a name is built: take the value
    // ...ProductionImportDto.Column.PVA, upper-case it to ...PRODUCTIONIMPORTDTO.COLUMN.PVA, then
    // replace each dot with an underscore to get this field's name. Because the value is a
    // compile-time constant, changing the literal only reaches other classes once they are
    // recompiled.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PRODUCTIONIMPORTDTO_COLUMN_PVA = "de.alrevio.peppergis.dto.importer.ProductionImportDto.Column.PVA";
    // The last segment, PACKAGE_SPLITTER, already contains an underscore, so the mapping runs only
    // from value to name. Reading the field name alone, you cannot tell which underscores came
    // from dots. Always copy the value text itself rather than rebuilding it from the field name.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PRODUCTIONIMPORTDTO_COLUMN_PACKAGE_SPLITTER = "de.alrevio.peppergis.dto.importer.ProductionImportDto.Column.PACKAGE_SPLITTER";
    // In this group the segment before the member is the singular Column, while every other group
    // uses Columns. A key built with the other spelling is a different string and will not equal
    // this one.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PRODUCTIONIMPORTDTO_COLUMN_DS_WEIGHT = "de.alrevio.peppergis.dto.importer.ProductionImportDto.Column.DS_WEIGHT";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PRODUCTIONIMPORTDTO_COLUMN_ROUTE = "de.alrevio.peppergis.dto.importer.ProductionImportDto.Column.ROUTE";
    // The same last segment, DATE, also appears under ObjectionImportDto. The full path keeps the
    // two values distinct, so each class segment gets its own key.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_PRODUCTIONIMPORTDTO_COLUMN_DATE = "de.alrevio.peppergis.dto.importer.ProductionImportDto.Column.DATE";
    // This group has a single key. Its final segment, CUSTOMER_NUMBER, also occurs under
    // TourCsvImportDto, yet the two full strings differ because of the class segment.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_LETTERIMPORTDTO_COLUMNS_CUSTOMER_NUMBER = "de.alrevio.peppergis.dto.importer.LetterImportDto.Columns.CUSTOMER_NUMBER";
    // From here through INFORMATION, each key uses the TourCsvImport2Dto class segment. Note that
    // this segment contains a digit, which stays unchanged when the field name is derived.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_STOP_TIME = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.STOP_TIME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_STOP_DURATION = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.STOP_DURATION";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_TOUR_DATE = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.TOUR_DATE";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_DELIVERER_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.DELIVERER_NUMBER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_DELIVERY_ROUND = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.DELIVERY_ROUND";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_TOUR_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.TOUR_NUMBER";
    // AREA_LAYER and AREA_KEY appear both here and in the TourCsvImportDto group further down.
    // Keep the two pairs apart by their class segment when choosing a constant.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_AREA_LAYER = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.AREA_LAYER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_AREA_KEY = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.AREA_KEY";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_START_WEIGHT = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.START_WEIGHT";
    // Like every value here, this literal is written out in full rather than concatenated from a
    // shared prefix. A plain text search for any key therefore finds exactly its declaring field.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_EXTERNAL_PREFIX = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.EXTERNAL_PREFIX";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_EXTERNAL_STOP_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.EXTERNAL_STOP_NUMBER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_MOBILE = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.MOBILE";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_TIME_WINDOW_START = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.TIME_WINDOW_START";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_TIME_WINDOW_END = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.TIME_WINDOW_END";
    // IMPORT_ORDER and INFORMATION are repeated in the TourCsvImportDto group below. The constant
    // names differ only in TOURCSVIMPORT2DTO versus TOURCSVIMPORTDTO, which makes the two easy to
    // confuse when picking one.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_IMPORT_ORDER = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.IMPORT_ORDER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORT2DTO_COLUMNS_INFORMATION = "de.alrevio.peppergis.dto.importer.TourCsvImport2Dto.Columns.INFORMATION";
    // From here through BRANCH_NAME, each key uses the TourCsvImportDto class segment. These share
    // the member names DELIVERER_NUMBER, DELIVERY_ROUND, AREA_LAYER, AREA_KEY, IMPORT_ORDER and
    // INFORMATION with the group above, but none of their values are equal.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_DELIVERER_INFORMATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.DELIVERER_INFORMATION";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_NUMBER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_FIRST_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_FIRST_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_LAST_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_LAST_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_CUSTOMER_COMPANY_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.CUSTOMER_COMPANY_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_IMPORT_ORDER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.IMPORT_ORDER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_INFORMATION = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.INFORMATION";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_DELIVERER_NUMBER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.DELIVERER_NUMBER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_DELIVERY_ROUND = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.DELIVERY_ROUND";
    // The trailing digits in this key and the next are part of the member segment. They are kept
    // unchanged in both the value and the derived field name.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_FIRST_NAME_PHONE_NUMBER_1 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_1";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_FIRST_NAME_PHONE_NUMBER_2 = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_2";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_AREA_LAYER = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.AREA_LAYER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_AREA_KEY = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.AREA_KEY";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_TOURCSVIMPORTDTO_COLUMNS_BRANCH_NAME = "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.BRANCH_NAME";
    // From here through INFORMATION, each key uses the CustomerImportDto class segment. Note that
    // SALUTATION, FIRST_NAME and LAST_NAME recur in the SurveyCandidateImportDto and
    // ObjectionImportDto groups, each with its own full path.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_TYPE = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.TYPE";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_EXTERNAL_CUSTOMER_NUMBER = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.EXTERNAL_CUSTOMER_NUMBER";
    // The four IS_ keys that follow keep the IS_ prefix as part of the member segment. That prefix
    // is therefore also present in the field names.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_IS_CONSIGNEE = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.IS_CONSIGNEE";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_IS_AGENCY = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.IS_AGENCY";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_IS_PRINCIPAL = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.IS_PRINCIPAL";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_IS_SERVICE_PROVIDER = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.IS_SERVICE_PROVIDER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_LOCATION_PREFIX = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.LOCATION_PREFIX";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_PRIORITY = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.PRIORITY";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_LEGAL_FORM = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.LEGAL_FORM";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_SALUTATION = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.SALUTATION";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_POTENTIAL = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.POTENTIAL";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_URL = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.URL";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_FIRST_NAME = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.FIRST_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_LAST_NAME = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.LAST_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_CUSTOMERIMPORTDTO_COLUMNS_INFORMATION = "de.alrevio.peppergis.dto.importer.CustomerImportDto.Columns.INFORMATION";
    // From here through PHONE_ADDON, each key uses the SurveyCandidateImportDto class segment.
    // PRESELECTION also appears under ObjectionImportDto, where it has a different full value.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_COUNTRY = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.COUNTRY";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_DISTRICT = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.DISTRICT";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_ROBINSON = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.ROBINSON";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_PRESELECTION = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.PRESELECTION";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_SALUTATION = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.SALUTATION";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_FIRST_NAME = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.FIRST_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_LAST_NAME = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.LAST_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_POSTCODE = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.POSTCODE";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_CITY = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.CITY";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_STREET = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.STREET";
    // HOUSENUMBER and PHONENUMBER are written as single words with no underscore. Any code
    // comparing against them must use the exact spelling, because an underscore form would be a
    // different string.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_HOUSENUMBER = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.HOUSENUMBER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_NAME_ADDON = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.NAME_ADDON";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_PHONENUMBER = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.PHONENUMBER";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_SURVEYCANDIDATEIMPORTDTO_COLUMNS_PHONE_ADDON = "de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto.Columns.PHONE_ADDON";
    // From here to the end of the class, each key uses the ObjectionImportDto class segment.
    // Fourteen constants share this prefix, the most of any group apart from TourCsvImport2Dto and
    // CustomerImportDto.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_EMAIL = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.EMAIL";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_PHONE = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.PHONE";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_FIRST_NAME = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.FIRST_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_LAST_NAME = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.LAST_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_SALUTATION = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.SALUTATION";
    // As with every field here, this is public, static and final with a constant initializer. That
    // means it can serve as a case label in a switch on a String or as an annotation attribute
    // value.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_MULTIPLE = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.MULTIPLE";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_DESCRIPTION = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.DESCRIPTION";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_CAUSE_NAME = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.CAUSE_NAME";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_CAUSE_KEY = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.CAUSE_KEY";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_DATA_SOURCE = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.DATA_SOURCE";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_DATE = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.DATE";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_STATUS = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.STATUS";
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_PRESELECTION = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.PRESELECTION";
    // This is the last constant; the class declares nothing after it. When you add a new key,
    // follow the same pattern: write the full dotted value, then derive the field name by
    // upper-casing the value and replacing each dot with an underscore.
    public final static String DE_ALREVIO_PEPPERGIS_DTO_IMPORTER_OBJECTIONIMPORTDTO_COLUMNS_VRM_ID = "de.alrevio.peppergis.dto.importer.ObjectionImportDto.Columns.VRM_ID";
}
