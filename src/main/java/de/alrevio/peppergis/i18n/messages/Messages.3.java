package de.alrevio.peppergis.i18n.messages;

// Keys of the localized messages.
public class Messages
{
	/**
	 * Every field here is a compile-time constant, so javac copies the string into each class that
	 * reads it. After changing a value, recompile every user, or it keeps the old key. The value,
	 * not the field name, is the key, and it is case-sensitive. These five keys spell out a class
	 * path plus an enum-style constant name as plain text, so renaming or moving that class
	 * changes none of them.
	 */
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_BOTTOM_LEFT = "de.alrevio.util.swing.ImagePosition.BOTTOM_LEFT";
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_BOTTOM_RIGHT = "de.alrevio.util.swing.ImagePosition.BOTTOM_RIGHT";
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_NONE = "de.alrevio.util.swing.ImagePosition.NONE";
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_TOP_LEFT = "de.alrevio.util.swing.ImagePosition.TOP_LEFT";
	public static final String DE_ALREVIO_UTIL_SWING_IMAGEPOSITION_TOP_RIGHT = "de.alrevio.util.swing.ImagePosition.TOP_RIGHT";
	/**
	 * Field names follow the key in upper case with dots turned into underscores, e.g.
	 * "default.distributionDay.last" becomes DEFAULT_DISTRIBUTIONDAY_LAST. Keeping that pattern
	 * lets the key be read off the name.
	 */
	public static final String DEFAULT_DISTRIBUTIONDAY_LAST = "default.distributionDay.last";
	/**
	 * Keys starting with "error." and with "errors." are separate families. A key moved from one
	 * prefix to the other is a different key.
	 */
	public static final String ERROR_AUTHORIZATION_NEEDADMIN = "error.authorization.needAdmin";

	public static final String ERROR_HTTP_RESPONSE_FAILED = "error.http.response.failed";
	public static final String ERROR_MAPUPDATER_UPDATERDOESNOTEXIST = "error.mapUpdater.updaterDoesNotExist";
	public static final String ERROR_MAPUPDATER_VERSIONCONFLICT = "error.mapUpdater.versionConflict";
	public static final String ERROR_PARTITIONSPACE_LACK = "error.partitionSpace.lack";

	/**
	 * The four "...ValueAlreadyExists" keys differ only in the object kind (area, parcel, POI,
	 * subscription), one key per kind.
	 */
	public static final String ERROR_VALIDATE_ATTRIBUTE_AREAATTRIBUTEVALUEALREADYEXISTS = "error.validate.attribute.areaAttributeValueAlreadyExists";
	public static final String ERROR_VALIDATE_ATTRIBUTE_PARCELATTRIBUTEVALUEALREADYEXISTS = "error.validate.attribute.parcelAttributeValueAlreadyExists";
	public static final String ERROR_VALIDATE_ATTRIBUTE_POIATTRIBUTEVALUEALREADYEXISTS = "error.validate.attribute.poiAttributeValueAlreadyExists";
	public static final String ERROR_VALIDATE_ATTRIBUTE_SUBSCRIPTIONATTRIBUTEVALUEALREADYEXISTS = "error.validate.attribute.subscriptionAttributeValueAlreadyExists";
	public static final String ERROR_VALIDATE_DELIVERERNUMBER_EMPTY = "error.validate.deliverernumber_empty";
	public static final String ERRORS_AREADELIVERER_NOMAINBRANCH = "errors.areaDeliverer.noMainBranch";
	/**
	 * "errors.branch.areaDelivererConflict" is a key on its own and also the stem of the three
	 * longer keys below. Each of the four is a distinct entry.
	 */
	public static final String ERRORS_BRANCH_AREADELIVERERCONFLICT = "errors.branch.areaDelivererConflict";
	public static final String ERRORS_BRANCH_AREADELIVERERCONFLICT_CHANGEAREADELIVERERS = "errors.branch.areaDelivererConflict.changeAreaDeliverers";
	public static final String ERRORS_BRANCH_AREADELIVERERCONFLICT_CHANGEAREADELIVERERS_MULTIAREAS = "errors.branch.areaDelivererConflict.changeAreaDeliverers.multiAreas";
	public static final String ERRORS_BRANCH_AREADELIVERERCONFLICT_CHANGEAREADELIVERERS_NULLAREAS = "errors.branch.areaDelivererConflict.changeAreaDeliverers.nullAreas";
	public static final String ERRORS_BRANCH_EMPTYNAME = "errors.branch.emptyName";
	public static final String ERRORS_BRANCH_EMPTYTYPE = "errors.branch.emptyType";
	public static final String ERRORS_BRANCH_MULTIPLENAME = "errors.branch.multipleName";
	public static final String ERRORS_CLIENT_INVALID_COMMTYPE = "errors.client.invalid_commtype";
	public static final String ERRORS_DELIVERER_DELMAINBRANCH = "errors.deliverer.delMainBranch";
	public static final String ERRORS_DELIVERER_NOMAINBRANCH = "errors.deliverer.noMainBranch";
	public static final String ERRORS_DELIVERER_NOPARCEL = "errors.deliverer.noParcel";
	/**
	 * The deliverer import keys use camelCase after "errors.delivererimport.", while the general
	 * import keys further down use underscores, e.g. "noParsableDate" here versus
	 * "no_parsable_date" there. Both spellings exist, so copy a key exactly rather than rebuild it
	 * from the other family.
	 */
	public static final String ERRORS_DELIVERERIMPORT_INVALIDADDRESS = "errors.delivererimport.invalidAddress";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDAREALAYER = "errors.delivererimport.invalidAreaLayer";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDAREAOBJECT = "errors.delivererimport.invalidAreaObject";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDLOANOBJECT = "errors.delivererimport.invalidLoanObject";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDMAILADDRESS = "errors.delivererimport.invalidMailAddress";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDMAILADDRESS2 = "errors.delivererimport.invalidMailAddress2";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDMOBILEPHONENUMBER = "errors.delivererimport.invalidMobilePhoneNumber";
	public static final String ERRORS_DELIVERERIMPORT_INVALIDPARCELNUMBER = "errors.delivererimport.invalidParcelNumber";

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
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLENIGHTSURCHARGEENDMINUTES = "errors.delivererimport.noParsableNightSurchargeEndMinutes";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLENIGHTSURCHARGEMINMINUTES = "errors.delivererimport.noParsableNightSurchargeMinMinutes";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLENIGHTSURCHARGESTARTMINUTES = "errors.delivererimport.noParsableNightSurchargeStartMinutes";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEPASSWORD = "errors.delivererimport.noParsablePassword";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLESTREETFACTOR = "errors.delivererimport.noParsableStreetFactor";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLESURCHARGE = "errors.delivererimport.noParsableSurcharge";
	public static final String ERRORS_DELIVERERIMPORT_NOPARSABLEWEEKWORKINGHOURS = "errors.delivererimport.noParsableWeekWorkingHours";
	public static final String ERRORS_IMPORT_ADDRESSMUSTBECHOSEN = "errors.import.addressMustBeChosen";
	public static final String ERRORS_IMPORT_APPENDING_FAILED_DELIVERES_UNEQUAL = "errors.import.appending_failed_deliveres_unequal";
	public static final String ERRORS_IMPORT_COORDSNOTVALID = "errors.import.coordsNotValid";
	public static final String ERRORS_IMPORT_DACO_NO_VALID_SERVICETYPE = "errors.import.daco.no_valid_servicetype";
	public static final String ERRORS_IMPORT_DEFAULTERROR = "errors.import.defaultError";
	public static final String ERRORS_IMPORT_DELIVERERUNDERAGEFORVEHICLE = "errors.import.delivererUnderageForVehicle";
	public static final String ERRORS_IMPORT_EMPTY_DELIVERERNUMBER = "errors.import.empty_deliverernumber";
	public static final String ERRORS_IMPORT_ENDWORKINGDATEFORTEMPORARY = "errors.import.endWorkingDateForTemporary";
	public static final String ERRORS_IMPORT_ERROR = "errors.import.error";
	/**
	 * "errors.import.error" is both a key and the stem of "errors.import.error.furtherErrors"; the
	 * two are distinct entries.
	 */
	public static final String ERRORS_IMPORT_ERROR_FURTHERERRORS = "errors.import.error.furtherErrors";
	public static final String ERRORS_IMPORT_FILE = "errors.import.file";
	public static final String ERRORS_IMPORT_INVALID_SALUTATION = "errors.import_invalid_salutation";

	public static final String ERRORS_IMPORT_LINE_COORDINATE_NOVALIDNUMBER = "errors.import.line.coordinate.noValidNumber";
	public static final String ERRORS_IMPORT_LINE_COORDINATE_OUTOFBOUNDS = "errors.import.line.coordinate.outOfBounds";
	public static final String ERRORS_IMPORT_LOGIN_ALREADY_USED = "errors.import.login_already_used";
	public static final String ERRORS_IMPORT_MAXWORKINGDAYS = "errors.import.maxWorkingDays";
	public static final String ERRORS_IMPORT_NO_COORDINATE_FOUND_FOR_ADDRESS = "errors.import.no_coordinate_found_for_address";
	public static final String ERRORS_IMPORT_NO_TOUR_WITH_NAME_EXISTS = "errors.import.no_tour_with_name_exists";
	public static final String ERRORS_IMPORT_NO_VALID_STATIC_CHOICE_VALUE = "errors.import.no_valid_static_choice_value";

	public static final String ERRORS_IMPORT_SERVICENUMBER_DOES_NOT_EXIST = "errors.import.servicenumber_does_not_exist";
	public static final String ERRORS_IMPORT_SUBSCRIPTION_IDREPETITION = "errors.import.subscription.idRepetition";
	public static final String ERRORS_IMPORT_TOUR_ALREADY_EXISTS = "errors.import.tour_already_exists";
	public static final String ERRORS_IMPORT_TOUR_ALREADY_EXISTS_FOR_DELIVERER_AND_DAY = "errors.import.tour_already_exists_for_deliverer_and_day";

	public static final String ERRORS_IMPORT_UNKNOWN_DELIVERERNUMBER = "errors.import.unknown_deliverernumber";
	public static final String ERRORS_KEYEXISTS = "errors.keyExists";
	public static final String ERRORS_NAMEEXISTS = "errors.nameExists";
	public static final String ERRORS_POI_MULTIPLENAME = "errors.poi.multipleName";
	public static final String ERRORS_STRING_TOOLONG = "errors.string.tooLong";

	/**
	 * "ferag" is a key in its own right as well as the prefix shared by the keys below it.
	 */
	public static final String FERAG = "ferag";
	public static final String FERAG_LAYERCOUNT = "ferag.layerCount";
	public static final String FERAG_MAXWEIGHTPERPACKAGE = "ferag.maxWeightPerPackage";
	public static final String FERAG_PACKAGENOTVISIBLE = "ferag.packageNotVisible";
	public static final String FERAG_PACKAGESIZETOPADDON = "ferag.packageSizeTopAddOn";
	/**
	 * This key sits under "ferag.packageSizeTopAddOn", next to its ".addOn" and ".toPackageSize"
	 * siblings; all four are distinct entries.
	 */
	public static final String FERAG_PACKAGESIZETOPADDON_ERROR_TOPACKAGESIZEALREADYEXISTS = "ferag.packageSizeTopAddOn.error.toPackageSizeAlreadyExists";
	public static final String FERAG_PACKAGESIZETOPADDON_ADDON = "ferag.packageSizeTopAddOn.addOn";
	public static final String FERAG_PACKAGESIZETOPADDON_TOPACKAGESIZE = "ferag.packageSizeTopAddOn.toPackageSize";

	public static final String FERAG_PACKAGINGLIMIT = "ferag.packagingLimit";
	public static final String FERAG_REFERENCENUMBER = "ferag.referenceNumber";

	public static final String GIS_COORDINATE = "gis.coordinate";
	public static final String GIS_COORDINATE_FORMATE = "gis.coordinate.formate";
	public static final String GIS_COORDINATE_LATITUDE = "gis.coordinate.latitude";
	public static final String GIS_COORDINATE_LONGITUDE = "gis.coordinate.longitude";
	public static final String GIS_COORDINATE_X = "gis.coordinate.x";
	public static final String GIS_COORDINATE_Y = "gis.coordinate.y";
	/**
	 * "public final static" and "public static final" mean the same in Java; modifier order does
	 * not change the constant. The segments "GaussKrueger", "GeoDecimal10" and "GeoDecimal" are
	 * case-sensitive parts of the key.
	 */
	public final static String GIS_COORDINATE_FACTORY_GAUSSKRUEGER_NAME = "gis.coordinate_factory.GaussKrueger.name";
	public final static String GIS_COORDINATE_FACTORY_GEODECIMAL10_NAME = "gis.coordinate_factory.GeoDecimal10.name";
	public final static String GIS_COORDINATE_FACTORY_GEODECIMAL_NAME = "gis.coordinate_factory.GeoDecimal.name";

	public final static String ERRORS_DELIVERERIMPORT_NOADDRESS = "errors.delivererimport.noAddress";
	public final static String ERROR_AUTHORIZATION_NOTAUTHORIZED = "error.authorization.notAuthorized";
	/**
	 * Like the ImagePosition keys, these spell a path of class, "Parameters" and parameter name as
	 * text. There is one key per renderer parameter, so renderers sharing a parameter name still
	 * each have their own key, e.g. WIDTH exists for the HatchLine, DashLine and SolidLine
	 * renderers.
	 */
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_PLAINAREARENDERER_PARAMETERS_COLOR = "de.alrevio.util.geo.swing.renderer.PlainAreaRenderer.Parameters.COLOR";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_PLAINAREARENDERER_PARAMETERS_ALPHA = "de.alrevio.util.geo.swing.renderer.PlainAreaRenderer.Parameters.ALPHA";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_RANDOMAREARENDERER_PARAMETERS_ALPHA = "de.alrevio.util.geo.swing.renderer.RandomAreaRenderer.Parameters.ALPHA";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_COLOR_1 = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.COLOR_1";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_COLOR_2 = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.COLOR_2";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_ALPHA_1 = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.ALPHA_1";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_ALPHA_2 = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.ALPHA_2";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_HATCHQUADAREARENDERER_PARAMETERS_QUAD_SIZE = "de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer.Parameters.QUAD_SIZE";

	/**
	 * Four keys, one per direction value, followed by the key for the direction parameter itself.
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
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_DASHLINERENDERER_PARAMETERS_WIDTH = "de.alrevio.util.geo.swing.renderer.DashLineRenderer.Parameters.WIDTH";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_SOLIDLINERENDERER_PARAMETERS_WIDTH = "de.alrevio.util.geo.swing.renderer.SolidLineRenderer.Parameters.WIDTH";
	public final static String DE_ALREVIO_UTIL_GEO_SWING_RENDERER_SOLIDLINERENDERER_PARAMETERS_COLOR = "de.alrevio.util.geo.swing.renderer.SolidLineRenderer.Parameters.COLOR";

	public static final String ERRORS_IMPORT_SERVICE_KEY_DOES_NOT_EXIST = "errors.import.service_key_does_not_exist";

	public static final String ERRORS_IMPORT_LETTER_IDREPETITION = "errors.import.letter.idRepetition";

	public static final String ERRORS_IMPORT_UNKNOWN_BRANCHNAME = "errors.import.unknown_branchname";

	/**
	 * Each parse-failure key names the expected type (integer, bigint, date, clock or double).
	 * They are separate keys, not one key with a type argument.
	 */
	public static final String ERRORS_IMPORT_NO_PARSABLE_INTEGER = "errors.import.no_parsable_integer";
	public static final String ERRORS_IMPORT_NO_PARSABLE_BIGINT = "errors.import.no_parsable_bigint";
	public static final String ERRORS_IMPORT_NO_TIME_FOR_GEOTRACK_EXISTS = "errors.import.no_time_for_geotrack_exists";
	public static final String ERRORS_IMPORT_NO_CUSTOMER_INFORMATION = "errors.import.no_customer_information";

	public static final String ERRORS_IMPORT_NO_CUSTOMER_WITH_NUMBER = "errors.import.no_customer_with_number";
	public static final String ERRORS_IMPORT_NO_ACCOUNT_WITH_NAME_EXISTS = "errors.import.no_account_with_name_exists";

	public static final String ERRORS_IMPORT_NO_GEOTRACKINGTYPE_EXISTS = "errors.import.no_geotrackingtype_exists";
	public static final String ERRORS_IMPORT_NO_PARSABLE_DATE = "errors.import.no_parsable_date";
	public static final String ERRORS_IMPORT_NO_PARSABLE_CLOCK = "errors.import.no_parsable_clock";

	public static final String ERRORS_IMPORT_NO_PARSABLE_DOUBLE = "errors.import.no_parsable_double";

	/**
	 * This key sits under "exception.wrapper.", a prefix used by no other constant here.
	 */
	public final static String EXCEPTION_WRAPPER_ARRAYINDEXOUTOFBOUNDS = "exception.wrapper.arrayIndexOutOfBounds";
	public static final String ERRORS_IMPORT_TIME_WINDOW_MUST_HAVE_START = "errors.import.time_window_must_have_start";
	public static final String ERRORS_IMPORT_TIME_WINDOW_MUST_HAVE_END = "errors.import.time_window_must_have_end";

	public static final String ERROR_VALIDATE_ACCOUNT_LOGIN_ALREADY_EXISTS = "error.validate.account_login_already_exists";

	public static final String ERRORS_IMPORT_NO_SERVICETICKET = "errors.import.no_serviceticket";
	public static final String ERRORS_IMPORT_NOT_ENOUGH_COLUMNS = "errors.import.not_enough_columns";

	public final static String ERRORS_IMPORT_NO_VALID_COORDINATEFACTORY = "errors.import.no_valid_coordinatefactory";

	public static final String ERRORS_IMPORT_PARCEL_KEY_NOT_EXIT = "errors.import.parcel_key_not_exit";

}
