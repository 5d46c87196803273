package de.alrevio.peppergis.i18n.messages;

/**
 * Holds only public static final String constants that name message keys, so callers refer to a
 * key by symbol instead of by literal. Each initializer is a string literal, which makes it a
 * compile-time constant: Java copies the value into every class that uses it. Changing a value
 * therefore takes effect only after those classes are recompiled too. Renaming a constant changes
 * no key at all.
 */
public class Messages {

	// ///////////////////////////////////////////////////////////////
	// Keys
	// ///////////////////////////////////////////////////////////////

	public static final String IMPORTER_PARCEL_PAGE_FILE_TITLE = "importer.parcel.page.file.title";
	/**
	 * Each value is a dotted key, and every constant must keep a value of its own. If two
	 * constants shared a string, both would stand for the same key and could not carry different
	 * texts.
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
	 * The last segment of these column keys is upper case, like the constant's suffix. String keys
	 * compare case-sensitively, so "ID" and "id" would be different keys.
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
	 * This key sits with the parcel importer constants but uses its own "importer.parcelarearel"
	 * prefix. It does not share the "importer.parcel." namespace of the keys above.
	 */
	public static final String IMPORTER_PARCELAREAREL_RESULTMESSAGE = "importer.parcelarearel.resultMessage";

	/**
	 * The importer keys follow the pattern importer.<kind>.<suffix>. Adding a kind means adding
	 * its own title, editor.list or check key here; none of these is built from another.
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
	 * These keys start with the singular "message." prefix, while those below start with
	 * "messages.". The two prefixes are separate namespaces, and moving a key between them changes
	 * its value.
	 */
	public static final String MESSAGE_PAGE_NULLATTRIBUTE = "message.page.nullAttribute";
	public static final String MESSAGE_EXPORT_PARCEL_CHANGESSINCE = "message.export.parcel.changesSince";
	public static final String MESSAGE_EXPORT_PARCEL_TARGETLAYER = "message.export.parcel.targetLayer";
	public static final String MESSAGE_CONFIRM_FREESTREET = "message.confirm.freestreet";

	/**
	 * From here on, keys are grouped under "messages." by subject, such as address, area, alias,
	 * admin and agency.
	 */
	public static final String MESSAGES_ADDRESS_ADD = "messages.address.add";
	public static final String MESSAGES_ADDRESS_PREPARE = "messages.address.prepare";
	public static final String MESSAGES_ADDRESS_PROCESS = "messages.address.process";

	public static final String MESSAGES_AREA_CLEARPARCELSELECTION = "messages.area.clearParcelSelection";
	public static final String MESSAGES_AREA_MARKPARCELS = "messages.area.markParcels";
	public static final String MESSAGES_AREA_MARKPARCELSBYSELECTEDAREA = "messages.area.markParcelsBySelectedArea";
	public static final String MESSAGES_AREA_ADDRESS = "messages.area.address";
	public static final String MESSAGES_AREA_CHOOSEAREAONMAP = "messages.area.chooseAreaOnMap";
	public static final String MESSAGES_AREA_AREAS = "messages.area.areas";
	public static final String MESSAGES_AREA_DROPMARK = "messages.area.dropMark";
	public static final String MESSAGES_AREA_NEWLAYER = "messages.area.newLayer";
	public static final String MESSAGES_AREA_COPYTOCLIPBOARD = "messages.area.copyToClipboard";
	public static final String MESSAGES_AREA_COPYALLTOCLIPBOARD = "messages.area.copyAllToClipboard";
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
	/**
	 * MESSAGES_AREA_AREA and MESSAGES_AREA_AREAS differ only by a trailing "s" in both name and
	 * value. They are two distinct keys.
	 */
	public static final String MESSAGES_AREA_AREA = "messages.area.area";
	public static final String MESSAGES_AREA_AREASELECTION = "messages.area.areaSelection";
	public static final String MESSAGES_AREA_AREACREATED = "messages.area.areaCreated";
	public static final String MESSAGES_AREA_NOAREASSELECTED = "messages.area.noAreasSelected";
	/**
	 * The pmd keys nest one level deeper, as messages.area.pmd.*. Each value is written out in
	 * full rather than derived from the constant name, so a value's spelling can differ from its
	 * name.
	 */
	public static final String MESSAGES_AREA_PMD_INTERNALKEY = "messages.area.pmd.internalKey";
	public static final String MESSAGES_AREA_PMD_KEY = "messages.area.pmd.key";
	public static final String MESSAGES_AREA_PMD_DOWNLOADED = "messages.area.pmd.downloaded";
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
	public static final String MESSAGES_AREA_CONFIGURATION_ATTRIBUTES = "messages.area.configuration.attributes";
	public static final String MESSAGES_AREA_DETAILLESS_CONFIGURATION = "messages.area.detailless.configuration";
	public static final String MESSAGES_AREA_CONFIGURATION = "messages.area.configuration";
	public static final String MESSAGES_AREA_LAYER_CONFIGURATION = "messages.area.layer.configuration";
	/**
	 * These error keys extend the layer configuration key of the line above with ".error.". Keys
	 * with and without that segment are separate, and neither replaces the other.
	 */
	public static final String MESSAGES_AREA_LAYER_CONFIGURATION_ERROR_EMPTYAREALAYERNAMES = "messages.area.layer.configuration.error.emptyAreaLayerNames";
	public static final String MESSAGES_AREA_LAYER_CONFIGURATION_ERROR_MULTIPLEAREALAYERNAMES = "messages.area.layer.configuration.error.multipleAreaLayerNames";
	public static final String MESSAGES_AREA_LAYER = "messages.area.layer";
	public static final String MESSAGES_AREA_ATTRIBUTEVALUEDESCRIPTOR_TITLE = "messages.area.attributevaluedescriptor.title";
	public static final String MESSAGES_AREA_NEW = "messages.area.new";
	public static final String MESSAGES_AREA_NEW_ADDTODISTRIBUTIONORDER_QUESTION = "messages.area.new.addToDistributionOrder.question";
	public static final String MESSAGES_AREA_NEW_ERROR_AREADELIVERERTIMENOTVALID = "messages.area.new.error.areaDelivererTimeNotValid";
	public static final String MESSAGES_AREA_ERROR_MULTIPLEAREADELIVERERNUMBER = "messages.area.error.multipleAreaDelivererNumber";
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
	public static final String MESSAGES_AREA_ATTRIBUTES_CHANGED_ORDER = "messages.area.attributes.changed.order";
	public static final String MESSAGES_AREA_ATTRIBUTES_CHANGED = "messages.area.attributes.changed";
	public static final String MESSAGES_AREA_AREACHANGED = "messages.area.areaChanged";
	/**
	 * A ".order" key is a separate full key whose value begins with the value of its base key,
	 * here MESSAGES_AREA_AREACHANGED. Both have to exist on their own; the ".order" variant is
	 * never produced by appending to the base value in this class.
	 */
	public static final String MESSAGES_AREA_AREACHANGED_ORDER = "messages.area.areaChanged.order";
	public static final String MESSAGES_AREA_AREACREATED_ORDER = "messages.area.areaCreated.order";
	public static final String MESSAGES_AREA_AREAKEY = "messages.area.areaKey";
	public static final String MESSAGES_AREA_AREAKEY_ORDER = "messages.area.areaKey.order";
	/**
	 * These "1" variants are their own keys, not aliases of MESSAGES_AREA_AREASELECTION and
	 * MESSAGES_AREA_AREA above. Changing one leaves the other as it is.
	 */
	public static final String MESSAGES_AREA_AREASELECTION1 = "messages.area.areaSelection1";
	public static final String MESSAGES_AREA_AREA1 = "messages.area.area1";
	public static final String MESSAGES_AREA_NEW_DISTRIBUTIONORDERLOCATIONMISSING = "messages.area.new.distributionOrderLocationMissing";
	public static final String MESSAGES_AREA_DELETED = "messages.area.deleted";

	/**
	 * The source and target descriptor keys and their error keys extend the base aggregate key
	 * with further segments. All five values must stay distinct.
	 */
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE = "messages.area.aggregateAreaAttributeValue";
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE_SOURCEDESCRIPTOR = "messages.area.aggregateAreaAttributeValue.sourceDescriptor";
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE_TARGETDESCRIPTOR = "messages.area.aggregateAreaAttributeValue.targetDescriptor";
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE_ERROR_NOSOURCEDESCRIPTORSELECTED = "messages.area.aggregateAreaAttributeValue.error.noSourceDescriptorSelected";
	public static final String MESSAGES_AREA_AGGREGATEAREAATTRIBUTEVALUE_ERROR_NOTARGETDESCRIPTORSELECTED = "messages.area.aggregateAreaAttributeValue.error.noTargetDescriptorSelected";
	public static final String MESSAGES_AREA_CENTERAREAOBJECT = "messages.area.centerAreaObject";
	public static final String MESSAGES_AREA_CENTERAREAOBJECTS = "messages.area.centerAreaObjects";
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL = "messages.area.createAreaByConvexHull";
	/**
	 * The four include options extend the convex hull key with one segment each. They are separate
	 * keys, so each needs its own entry wherever keys are resolved.
	 */
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL_INCLUDEFOOT = "messages.area.createAreaByConvexHull.includeFoot";
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL_INCLUDECAR = "messages.area.createAreaByConvexHull.includeCar";
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL_INCLUDESEGMENT = "messages.area.createAreaByConvexHull.includeSegment";
	public static final String MESSAGES_AREA_CREATEAREABYCONVEXHULL_INCLUDELOGICAL = "messages.area.createAreaByConvexHull.includeLogical";
	public static final String MESSAGES_AREA_CREATEAREARELBYGEOMETRY_KEEPSETPARCELRELATIONS = "messages.area.createAreaRelByGeometry.keepSetParcelRelations";
	public static final String MESSAGES_AREA_PRESELECTAREAS = "messages.area.preselectAreas";
	public static final String MESSAGES_AREA_PRESELECTAREAS_ORDER = "messages.area.preselectAreas.order";
	public static final String MESSAGES_AREA_CENTERAREAOBJECTS_ORDER = "messages.area.centerAreaObjects.order";
	public static final String MESSAGES_AREA_PARCELSTOAREAADDED = "messages.area.parcelsToAreaAdded";
	public static final String MESSAGES_AREA_PARCELSTOAREAREMOVED = "messages.area.parcelsToAreaRemoved";
	public static final String MESSAGES_AREA_PARCELSTOAREA_MOVESUBSCRIPTIONS = "messages.area.parcelsToArea.moveSubscriptions";
	public static final String MESSAGES_AREA_PARCELSTOAREA_MOVELETTERS = "messages.area.parcelsToArea.moveLetters";
	public static final String MESSAGES_AREA_NEW_ORDER = "messages.area.new.order";
	public static final String MESSAGES_AREA_CHOOSEAREA_ORDER = "messages.area.chooseArea.order";
	public static final String MESSAGES_AREA_NOAREASSELECTED_ORDER = "messages.area.noAreasSelected.order";

	/**
	 * MESSAGES_AREA_DELETE and MESSAGES_AREA_DELETED (above) differ only by the final "d". The
	 * same pairing holds for their ".order" variants.
	 */
	public static final String MESSAGES_AREA_DELETE = "messages.area.delete";
	public static final String MESSAGES_AREA_DELETE_CONFIRMDELETEALERT = "messages.area.delete.confirmDeleteAlert";
	public static final String MESSAGES_AREA_DELETE_ORDER = "messages.area.delete.order";
	public static final String MESSAGES_AREA_DELETED_ORDER = "messages.area.deleted.order";
	public static final String MESSAGES_AREA_CLONING = "messages.area.cloning";

	public static final String MESSAGES_AREA_DEACTIVATE = "messages.area.deactivate";
	public static final String MESSAGES_AREA_DEACTIVATE_AFFECTEDDISTRIBUTIONORDERS = "messages.area.deactivate.affectedDistributionOrders";
	public static final String MESSAGES_AREA_ACTION_CREATEREDUCEDGEOMS = "messages.area.action.createReducedGeoms";
	public static final String MESSAGES_AREA_ACTION_COPYANDREDUCELAYER = "messages.area.action.copyAndReduceLayer";
	public static final String MESSAGES_AREA_ACTION_MARKCOVEREDPOIS = "messages.area.action.markCoveredPois";
	public static final String MESSAGES_AREA_ACTION_MARKCOVEREDPARCELS = "messages.area.action.markCoveredParcels";
	public static final String MESSAGES_AREA_ACTION_MARKCOVEREDSUBSCRIPTIONS = "messages.area.action.markCoveredSubscriptions";
	public static final String MESSAGES_AREA_ACTION_CLEARCOVER = "messages.area.action.clearCover";
	public static final String MESSAGES_AREA_ACTION_CREATECOVER = "messages.area.action.createCover";
	public static final String MESSAGES_AREA_ACTION_CREATECOVER_NOCOVEREDAREASFOUND = "messages.area.action.createCover.noCoveredAreasFound";
	public static final String MESSAGES_AREA_ACTION_CREATENEWAREAFROMCOVER = "messages.area.action.createNewAreaFromCover";
	public static final String MESSAGES_AREA_DUPLICATE_SOURCELAYER = "messages.area.duplicate.sourceLayer";
	public static final String MESSAGES_AREA_DUPLICATE_TARGETLAYER = "messages.area.duplicate.targetLayer";
	public static final String MESSAGES_AREA_DUPLICATE_OBJECTQUESTION = "messages.area.duplicate.objectQuestion";
	public static final String MESSAGES_AREA_DUPLICATE_NOTEXTATTRIBUTE = "messages.area.duplicate.noTextAttribute";
	public static final String MESSAGES_AREA_DUPLICATE_MISSINGLAYERS = "messages.area.duplicate.missingLayers";
	public static final String MESSAGES_AREA_DUPLICATE_INSERTNEWNAMES = "messages.area.duplicate.insertNewNames";
	public static final String MESSAGES_AREA_LAYER_DELETE_NOTALLOWED = "messages.area.layer.delete.notAllowed";
	public static final String MESSAGES_AREA_LAYER_DELETE_LIVETOURSTOPSEXISTS = "messages.area.layer.delete.liveTourStopsExists";
	/**
	 * Alias keys use the singular "messages.alias." prefix. MESSAGES_ALIASES further down uses
	 * "messages.aliases", which is a different prefix and not a parent of these keys.
	 */
	public static final String MESSAGES_ALIAS_PARCEL_REMOVEUNMARKED = "messages.alias.parcel.removeUnmarked";
	/**
	 * The upper and lower house number keys both nest under the rangesplit key, which is itself a
	 * key in its own right.
	 */
	public static final String MESSAGES_ALIAS_RANGESPLIT_UPPERHOUSENUMBER = "messages.alias.rangesplit.upperHousenumber";
	public static final String MESSAGES_ALIAS_RANGESPLIT_LOWERHOUSENUMBER = "messages.alias.rangesplit.lowerHousenumber";
	public static final String MESSAGES_ALIAS_RANGESPLIT = "messages.alias.rangesplit";
	public static final String MESSAGES_ALIAS_REPLACEMENT = "messages.alias.replacement";
	public static final String MESSAGES_ALIAS_POSTCODETORENAME = "messages.alias.postcodeToRename";
	public static final String MESSAGES_ALIAS_EMPTYDISTRICT = "messages.alias.emptyDistrict";
	public static final String MESSAGES_ALIAS_EMPTYCITY = "messages.alias.emptyCity";
	public static final String MESSAGES_ALIAS_BULKINSERTACTION = "messages.alias.bulkInsertAction";
	public static final String MESSAGES_ALIAS_BULKCITYSEARCH = "messages.alias.bulkCitySearch";
	public static final String MESSAGES_ALIAS_BULKCITYCONFIRM = "messages.alias.bulkCityConfirm";
	public static final String MESSAGES_ALIAS_BULKDISTRICTSEARCH = "messages.alias.bulkDistrictSearch";
	public static final String MESSAGES_ALIAS_BULKDISTRICTCONFIRM = "messages.alias.bulkDistrictConfirm";
	public static final String MESSAGES_ALIAS_BULKSTREETSEARCH = "messages.alias.bulkStreetSearch";
	public static final String MESSAGES_ALIAS_BULKSTREETCONFIRM = "messages.alias.bulkStreetConfirm";
	public static final String MESSAGES_ALIAS_SPLITSTREETDIALOGTITLE = "messages.alias.splitStreetDialogTitle";
	/**
	 * "messages.aliases" is a key of its own and also the prefix of the export key below it. A
	 * prefix match on "messages.alias" would catch both families.
	 */
	public static final String MESSAGES_ALIASES = "messages.aliases";
	public static final String MESSAGES_ALIAS_PART = "messages.alias.part";
	public static final String MESSAGES_ALIASES_EXPORTSTREETALIAS = "messages.aliases.exportStreetAlias";
	/**
	 * Admin keys mix plain keys with ".confirm" and ".kicked" variants under
	 * kickUserAlreadyLoggedIn. The base segment alone is not defined as a key here.
	 */
	public static final String MESSAGES_ADMIN_SESSIONTIMEOUTBECAUSEOFINACTIVITY = "messages.admin.sessionTimeoutBecauseOfInactivity";
	public static final String MESSAGES_ADMIN_SESSIONTIMEOUT = "messages.admin.sessionTimeout";
	/**
	 * The agency keys repeat the subject inside the last segment, as in agency.agencyNumber. The
	 * values must keep that full form to stay the same keys.
	 */
	public static final String MESSAGES_AGENCY_AGENCYNUMBER = "messages.agency.agencyNumber";
	public static final String MESSAGES_AGENCY_AGENCYNAME = "messages.agency.agencyName";
	public static final String MESSAGES_AGENCY_AGENCY = "messages.agency.agency";
	public static final String MESSAGES_AGENCY_AGENCIES = "messages.agency.agencies";
	public static final String MESSAGES_ADMIN_USERALREADYLOGGEDIN = "messages.admin.userAlreadyLoggedIn";
	public static final String MESSAGES_ADMIN_KICKUSERALREADYLOGGEDIN_CONFIRM = "messages.admin.kickUserAlreadyLoggedIn.confirm";
	public static final String MESSAGES_ADMIN_KICKUSERALREADYLOGGEDIN_KICKED = "messages.admin.kickUserAlreadyLoggedIn.kicked";
	public static final String MESSAGES_ADMIN_OTHERUSERLOGGED = "messages.admin.otherUserLogged";
	public static final String MESSAGES_ADMIN_USERBLOCKED = "messages.admin.userBlocked";
	public static final String MESSAGES_ADMIN_USEREXPIRED = "messages.admin.userExpired";
	public static final String MESSAGES_ADMIN_WRONGUSERORPASSWORD = "messages.admin.wrongUserOrPassword";

}
