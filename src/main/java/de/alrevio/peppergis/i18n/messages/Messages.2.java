package de.alrevio.peppergis.i18n.messages;

/**
 * Declares string constants that hold fully qualified names of print, tour,
 * type and renderer enums and their values.
 */
public class Messages {
    /**
     * Each value is a string literal that repeats a fully qualified type or value name. Nothing is
     * derived from the class, so renaming or moving an enum, a nested class or a constant leaves
     * these keys unchanged and stale. Because these are compile-time constants, Java inlines them
     * into classes that use them. Changing a value here takes effect in those classes only after
     * they are recompiled.
     */
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE_NONE = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType.NONE";
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE_HEAD = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType.HEAD";
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE_BOTH = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType.BOTH";
    public static final String DE_ALREVIO_PEPPERGIS_SIMPLEBASEAREA_PRINT_AREANAMEPRINTTYPE_ON_IMAGE = "de.alrevio.peppergis.simplebasearea.print.AreaNamePrintType.ON_IMAGE";

    /**
     * The '$' in these values is the form Class.getName returns for a nested class, so these keys
     * match a name built from StopListPanel$Sort.class. The '$' is legal in a Java identifier, so
     * the constant names keep it. That is what keeps them apart from the two dot-form constants
     * below: "...STOPLISTPANEL$SORT_NAME" versus "...STOPLISTPANEL_SORT_NAME".
     */
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_STOPLISTPANEL$SORT_ADDRESS = "de.alrevio.peppergis.tourmanager.gui.stop.StopListPanel$Sort.ADDRESS";
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_STOPLISTPANEL$SORT_NAME = "de.alrevio.peppergis.tourmanager.gui.stop.StopListPanel$Sort.NAME";

    /**
     * These hold the same enum values as the two '$' constants above, written in the dotted form
     * that Class.getCanonicalName returns for a nested class. The two spellings are different map
     * keys. Keep both unless every lookup is known to build only one form.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_STOPLISTPANEL_SORT_NAME = "de.alrevio.peppergis.tourmanager.gui.stop.StopListPanel.Sort.NAME";
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_STOPLISTPANEL_SORT_ADDRESS = "de.alrevio.peppergis.tourmanager.gui.stop.StopListPanel.Sort.ADDRESS";
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_UNSORTEDSTOPPANE_SORT_NAME = "de.alrevio.peppergis.tourmanager.gui.stop.UnsortedStopPane.Sort.NAME";
    public static final String DE_ALREVIO_PEPPERGIS_TOURMANAGER_GUI_STOP_UNSORTEDSTOPPANE_SORT_ADDRESS = "de.alrevio.peppergis.tourmanager.gui.stop.UnsortedStopPane.Sort.ADDRESS";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERSTATUS_ACTIVE = "de.alrevio.peppergis.type.DelivererStatus.ACTIVE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERSTATUS_VACATION = "de.alrevio.peppergis.type.DelivererStatus.VACATION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERSTATUS_ILLNESS = "de.alrevio.peppergis.type.DelivererStatus.ILLNESS";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERSTATUS_INACTIVE = "de.alrevio.peppergis.type.DelivererStatus.INACTIVE";


    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DATASOURCETYPE_PHONE = "de.alrevio.peppergis.type.DataSourceType.PHONE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DATASOURCETYPE_TRACK_WATCH = "de.alrevio.peppergis.type.DataSourceType.TRACK_WATCH";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DATASOURCETYPE_ZEPO = "de.alrevio.peppergis.type.DataSourceType.ZEPO";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DATASOURCETYPE_INTERNET = "de.alrevio.peppergis.type.DataSourceType.INTERNET";


    /**
     * Keys that end at the type name, with no value suffix, stand for the type itself. They are
     * distinct strings from every value key of that type, so a lookup of the type name never
     * returns a value entry.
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

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILEGPSSTATUS = "de.alrevio.peppergis.type.MobileGpsStatus";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILEGPSSTATUS_NONE = "de.alrevio.peppergis.type.MobileGpsStatus.NONE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILEGPSSTATUS_OK = "de.alrevio.peppergis.type.MobileGpsStatus.OK";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILEGPSSTATUS_DONE = "de.alrevio.peppergis.type.MobileGpsStatus.DONE";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_APPLICANT = "de.alrevio.peppergis.type.DelivererType.APPLICANT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_APPLICANT_TOUR = "de.alrevio.peppergis.type.DelivererType.APPLICANT_TOUR";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_APPLICANT_AREA = "de.alrevio.peppergis.type.DelivererType.APPLICANT_AREA";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_REGULAR_TOUR_DELIVERER = "de.alrevio.peppergis.type.DelivererType.REGULAR_TOUR_DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE_AREA_TOUR_DELIVERER = "de.alrevio.peppergis.type.DelivererType.AREA_TOUR_DELIVERER";
    /**
     * BranchType reuses value names that also occur in DelivererType. The keys stay distinct only
     * through the class segment, so merging or renaming either type must keep those segments
     * apart.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_BRANCHTYPE_REGULAR_TOUR_DELIVERER = "de.alrevio.peppergis.type.BranchType.REGULAR_TOUR_DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_BRANCHTYPE_AREA_TOUR_DELIVERER = "de.alrevio.peppergis.type.BranchType.AREA_TOUR_DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_BRANCHTYPE_REGULAR_TOUR = "de.alrevio.peppergis.type.BranchType.REGULAR_TOUR";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILECHANGESOURCE_USER = "de.alrevio.peppergis.type.MobileChangeSource.USER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILECHANGESOURCE_ACCOUNT = "de.alrevio.peppergis.type.MobileChangeSource.ACCOUNT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_MOBILECHANGESOURCE_IMPORT = "de.alrevio.peppergis.type.MobileChangeSource.IMPORT";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_FREEHAND = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_SIDE = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_SIDE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_REAL_FREEHAND = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_STREET = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_STREET";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_AREA_OBJECT = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_AREA_OBJECT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_GEN_UNMODIFYABLE = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_MACRO_CELL = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_MACRO_CELL";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREAOBJECTGENINFODISCRIMINATOR_AREA_OBJECT_MICRO_CELL = "de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator.AREA_OBJECT_MICRO_CELL";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PRODUCT_LETTER = "de.alrevio.peppergis.type.Product.LETTER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PRODUCT_WEEKLY_PAPER = "de.alrevio.peppergis.type.Product.WEEKLY_PAPER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PRODUCT_SUBSCRIPTION = "de.alrevio.peppergis.type.Product.SUBSCRIPTION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PRODUCT_LEAFLET = "de.alrevio.peppergis.type.Product.LEAFLET";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_STRING = "de.alrevio.peppergis.type.AttributeValueType.STRING";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_TEXT = "de.alrevio.peppergis.type.AttributeValueType.TEXT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_INTEGER = "de.alrevio.peppergis.type.AttributeValueType.INTEGER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_MULTI_INTEGER = "de.alrevio.peppergis.type.AttributeValueType.MULTI_INTEGER";
    /**
     * Unlike its neighbours, this key does not end at an enum value name. It adds a lower-case
     * segment under MULTI_INTEGER, so it cannot be produced by joining a type name and a value
     * name. Any code that strips or parses the last segment must allow for the extra level.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_MULTI_INTEGER_INVISIBLEONZERO = "de.alrevio.peppergis.type.AttributeValueType.MULTI_INTEGER.invisibleOnZero";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_FLOAT = "de.alrevio.peppergis.type.AttributeValueType.FLOAT";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_BOOLEAN = "de.alrevio.peppergis.type.AttributeValueType.BOOLEAN";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_DATE = "de.alrevio.peppergis.type.AttributeValueType.DATE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_TIME = "de.alrevio.peppergis.type.AttributeValueType.TIME";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_DATEDAY = "de.alrevio.peppergis.type.AttributeValueType.DATEDAY";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_IMAGE = "de.alrevio.peppergis.type.AttributeValueType.IMAGE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_STATIC_CHOICE = "de.alrevio.peppergis.type.AttributeValueType.STATIC_CHOICE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_PDF_DOWN = "de.alrevio.peppergis.type.AttributeValueType.PDF_DOWN";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEVALUETYPE_DISTRIBUTION_QUALITY = "de.alrevio.peppergis.type.AttributeValueType.DISTRIBUTION_QUALITY";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_AREA = "de.alrevio.peppergis.type.AttributeGroupType.AREA";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_AREA_DELIVERER = "de.alrevio.peppergis.type.AttributeGroupType.AREA_DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_DELIVERER = "de.alrevio.peppergis.type.AttributeGroupType.DELIVERER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_SERVICE = "de.alrevio.peppergis.type.AttributeGroupType.SERVICE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_CUSTOMER = "de.alrevio.peppergis.type.AttributeGroupType.CUSTOMER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_SUBSCRIPTION = "de.alrevio.peppergis.type.AttributeGroupType.SUBSCRIPTION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_PARCEL = "de.alrevio.peppergis.type.AttributeGroupType.PARCEL";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_LETTER = "de.alrevio.peppergis.type.AttributeGroupType.LETTER";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ATTRIBUTEGROUPTYPE_POI = "de.alrevio.peppergis.type.AttributeGroupType.POI";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE = "de.alrevio.peppergis.type.AggregateType";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_SUM = "de.alrevio.peppergis.type.AggregateType.SUM";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_MIN = "de.alrevio.peppergis.type.AggregateType.MIN";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_MAX = "de.alrevio.peppergis.type.AggregateType.MAX";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_AVG = "de.alrevio.peppergis.type.AggregateType.AVG";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AGGREGATETYPE_COUNT = "de.alrevio.peppergis.type.AggregateType.COUNT";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_RENDERERTYPE_CIRCLE = "de.alrevio.peppergis.type.RendererType.CIRCLE";
    /**
     * These two keys sit one level below the CIRCLE value key. They are sub-keys of that value,
     * not values of RendererType. Renaming CIRCLE means renaming all three together, or the
     * sub-keys no longer share its prefix.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_RENDERERTYPE_CIRCLE_ALPHA = "de.alrevio.peppergis.type.RendererType.CIRCLE.ALPHA";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_RENDERERTYPE_CIRCLE_COLOR = "de.alrevio.peppergis.type.RendererType.CIRCLE.COLOR";
    /**
     * This is the type-level key for DelivererType. It has no value suffix and sits apart from the
     * DelivererType value keys. Its place here has no effect on lookup, since only the string
     * matters.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERERTYPE = "de.alrevio.peppergis.type.DelivererType";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_LETTERDELIVERYTYPE = "de.alrevio.peppergis.type.LetterDeliveryType";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_LETTERDELIVERYTYPE_ALL = "de.alrevio.peppergis.type.LetterDeliveryType.ALL";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_LETTERDELIVERYTYPE_OWN = "de.alrevio.peppergis.type.LetterDeliveryType.OWN";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_LETTERDELIVERYTYPE_THIRD_PARTY = "de.alrevio.peppergis.type.LetterDeliveryType.THIRD_PARTY";

    public static final String DE_ALREVIO_PEPPERGIS_TYPE_OFFERTYPE_CONFIRMATION = "de.alrevio.peppergis.type.OfferType.CONFIRMATION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_OFFERTYPE_OFFER = "de.alrevio.peppergis.type.OfferType.OFFER";

    /**
     * These three keys end directly under the type package with no enum class segment. Unlike the
     * rest of this file, they cannot be rebuilt from an enum's class name plus its value name.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_NOT_DONE = "de.alrevio.peppergis.type.NOT_DONE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_PARTIALLY_DONE = "de.alrevio.peppergis.type.PARTIALLY_DONE";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_ALL_DONE = "de.alrevio.peppergis.type.ALL_DONE";

    /**
     * These value segments keep their mixed case and underscores. Java string comparison is
     * case-sensitive, so an upper-cased or reformatted name will not match these keys.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERYTYPE_BEILAGEN_PZ_EXTRA = "de.alrevio.peppergis.type.DeliveryType.Beilagen_PZ_Extra";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERYTYPE_BEILAGE_RHH_DIE_WOCHE = "de.alrevio.peppergis.type.DeliveryType.Beilage_RHH_Die_Woche";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERYTYPE_BEILAGEN_PFORZHEIMER_ZEITUNG = "de.alrevio.peppergis.type.DeliveryType.Beilagen_Pforzheimer_Zeitung";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_DELIVERYTYPE_DIREKTVERTEILUNG = "de.alrevio.peppergis.type.DeliveryType.Direktverteilung";

    /**
     * The O-prefixed values are separate keys from the names without the prefix. For example,
     * OSUBSCRIPTION does not match SUBSCRIPTION, even though the rest of the name is the same.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_SUBSCRIPTION = "de.alrevio.peppergis.type.AreaTourType.SUBSCRIPTION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_PARCELWITHSUB = "de.alrevio.peppergis.type.AreaTourType.PARCELWITHSUB";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_PARCELWITHOUTSUB = "de.alrevio.peppergis.type.AreaTourType.PARCELWITHOUTSUB";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_OSUBSCRIPTION = "de.alrevio.peppergis.type.AreaTourType.OSUBSCRIPTION";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_OPARCELWITHSUB = "de.alrevio.peppergis.type.AreaTourType.OPARCELWITHSUB";
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE_OPARCELWITHOUTSUB = "de.alrevio.peppergis.type.AreaTourType.OPARCELWITHOUTSUB";
    /**
     * The type-level key for AreaTourType follows its value keys rather than preceding them. As
     * with the other type keys, the order of declarations has no effect on any lookup.
     */
    public static final String DE_ALREVIO_PEPPERGIS_TYPE_AREATOURTYPE = "de.alrevio.peppergis.type.AreaTourType";
}
