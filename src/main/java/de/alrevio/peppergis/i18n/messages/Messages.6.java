package de.alrevio.peppergis.i18n.messages;

/**
 * Message key constants for filters, holidays, imports and importers.
 */
public class Messages {
	// String constants

	public static final String MESSAGES_FILTER_NEWSETUP              = "messages.filter.newSetup";

	/**
	 * Every value here is a compile-time constant, so javac copies the literal into each class
	 * that reads it. A changed value reaches the callers only after they are recompiled as well.
	 * Rebuilding this file alone leaves the old key text in every class that uses it.
	 */
	public static final String MESSAGES_FILTER_SIMPLE                = "messages.filter.simple";
	public static final String MESSAGES_FILTER_NAME                  = "messages.filter.name";

	/**
	 * The four filter kinds (poi, letter, parcel, subscription) each have the same five keys:
	 * legend, filterPatternTitle, filterPatternSetupTitle, filterConfigurationTitle and
	 * noFilterSetup. The values differ only in the kind segment. For example,
	 * messages.filter.letter.legend and messages.filter.parcel.legend differ only in "letter"
	 * versus "parcel".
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
	public static final String MESSAGES_FILTER_SUBSCRIPTION_NOFILTERSETUP=  "messages.filter.subscription.noFilterSetup";

	public static final String MESSAGES_FILTER_DISJUNCTCLASS_FILTERS_SETTINGS = "messages.filter.disjunctClass.filters.settings";
	public static final String MESSAGES_FILTER_SHOWLEGEND             = "messages.filter.showLegend";
	public static final String MESSAGES_FILTER_SHORTCUTPATTERN       = "messages.filter.shortCutPattern";
	public static final String MESSAGES_FILTER_WEEK                  = "messages.filter.week";
	public static final String MESSAGES_FILTER_QUICK_DISJUNCT_AREA = "messages.filter.quick.disjunct.area";
	public static final String MESSAGES_FILTER_QUICK_DISJUNCT_MANUALCLASSES = "messages.filter.quick.disjunct.manualClasses";
	public static final String MESSAGES_FILTER_QUICK_DISJUNCT_MANUALCLASSES_NOTDISJUNCT = "messages.filter.quick.disjunct.manualClasses.notDisjunct";

	public static final String MESSAGES_FORMAT_DATEMASK              = "messages.format.dateMask";

	public static final String MESSAGES_IMPORT_SUCCESS               = "messages.import.success";
	public static final String MESSAGES_IMPORT_APPLICATION           = "messages.import.application";

	/**
	 * Unlike most keys here, these two values are all lower case. They match only in exactly this
	 * form, not in a camel-case spelling such as noParcelsCreated.
	 */
	public static final String MESSAGES_IMPORT_NOPARCELSCREATED      = "messages.import.noparcelscreated";
	public static final String MESSAGES_IMPORT_FOLLOWINGADDRESSESNOTIMPORTED = "messages.import.followingaddressesnotimported";

	public static final String MESSAGES_IMPORTEDLOCATION_NEWADRESS   = "messages.importedLocation.newAdress";
	public static final String MESSAGES_IMPORTEDLOCATION_MOVEALL	 = "messages.importedLocation.moveAll";
	public static final String MESSAGES_IMPORTEDLOCATION_MOREOBJECTSAREATTACHED	 = "messages.importedLocation.moreObjectsAreAttached";

	public static final String MESSAGES_IMPORT_AREA_LAYER                    = "messages.import.area.layer";

	public static final String MESSAGES_IMPORT_POI                   = "messages.import.poi";
	public static final String MESSAGES_IMPORT_POIS                  = "messages.import.pois";
	public static final String MESSAGES_IMPORT_SINGLESTOPCOUNT       = "messages.import.singleStopCount";
	public static final String MESSAGES_IMPORT_AREAWITHNAME          = "messages.import.areaWithName";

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

	public static final String MESSAGES_IMAGES                       = "messages.images";
	public static final String MESSAGES_IMAGES_NEWIMAGE              = "messages.images.newImage";
	public static final String MESSAGES_IMAGE_NOTREADABLE            = "messages.image.notReadable";
	public static final String MESSAGES_IMAGE                        = "messages.image";

	public static final String MESSAGES_GEOCODE_LINESGEOCODED        = "messages.geocode.linesGeocoded";

    /**
     * "messages.import.cityAlias" is a key on its own and also the start of the ".imported" and
     * ".prepare" keys below it. The same holds for districtAlias, streetAlias,
     * subscription.layerClear, geoTrackImport, manualClasses, surveyCandidate.progress,
     * importDelivererAttributeValues, importer.parcel.result and importer.areaDeliverer. Whatever
     * resolves these keys must therefore accept a key that is also the prefix of other keys.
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

    public static final String MESSAGES_IMPORT_SUBSCRIPTION_IMPORTED 		= "messages.import.subscription.imported";
    public static final String MESSAGES_IMPORT_SUBSCRIPTION_IMPORTING  		= "messages.import.subscription.importing";
    public static final String MESSAGES_IMPORT_SUBSCRIPTION_LAYERCLEAR  	= "messages.import.subscription.layerClear";
    public static final String MESSAGES_IMPORT_SUBSCRIPTION_LAYERCLEAR_QUESTION = "messages.import.subscription.layerClear.question";
    public static final String MESSAGES_IMPORT_SUBSCRIPTIONSNOTFOUND        = "messages.import.subscriptionsNotFound";
    public static final String MESSAGES_IMPORT_PARCEL_IMPORTED              = "messages.import.parcel.imported";
    public static final String MESSAGES_IMPORT_PARCEL_IMPORTING             = "messages.import.parcel.importing";
    public static final String MESSAGES_IMPORT_PARCEL_PARCELSTILLUSED       = "messages.import.parcel.parcelStillUsed";
    public static final String MESSAGES_IMPORT_LETTER_IMPORTED              = "messages.import.letter.imported";
    public static final String MESSAGES_IMPORT_LETTER_IMPORTING             = "messages.import.letter.importing";
    public static final String MESSAGES_IMPORT_HOLIDAY_SET_IMPORTING        = "messages.import.holiday.set.importing";

    public static final String MESSAGES_IMPORT_GEOTRACKIMPORT                  = "messages.import.geoTrackImport";
    public static final String MESSAGES_IMPORT_GEOTRACK_IMPORTING 		        = "messages.import.geoTrack.importing";
    public static final String MESSAGES_IMPORT_GEOTRACK_IMPORTED 		        = "messages.import.geoTrack.imported";
    public static final String MESSAGES_IMPORT_GEOTRACKIMPORT_CSV 		        = "messages.import.geoTrackImport.csv";
    public static final String MESSAGES_IMPORT_GEOTRACKIMPORT_GPX 		        = "messages.import.geoTrackImport.gpx";

    public static final String MESSAGES_IMPORT_CUSTOMERS_IMPORTING = "messages.import.customers.importing";
	public static final String MESSAGES_IMPORT_CUSTOMERS_ATLEASTONETYPESET = "messages.import.customers.atLeastOneTypeSet";
	public static final String MESSAGES_IMPORT_CUSTOMERS_COMPANYORLASTNAME = "messages.import.customers.companyOrLastname";
	public static final String MESSAGES_IMPORT_CUSTOMERS_ONLYONECUSTOMERIDENTIFIER = "messages.import.customers.onlyOneCustomerIdentifier";
	public static final String MESSAGES_IMPORT_CUSTOMERS_IMPORTED = "messages.import.customers.imported";
	public static final String MESSAGES_IMPORT_CUSTOMERS_RESULT = "messages.import.customers.result";

	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_IMPORTING = "messages.import.surveyCandidate.importing";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_ADDRESSDATAINCORRECT = "messages.import.surveyCandidate.error.addressDataIncorrect";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_ADDRESSNOTFOUND = "messages.import.surveyCandidate.error.addressNotFound";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_PHONENUMBERNOTVALID = "messages.import.surveyCandidate.error.phoneNumberNotValid";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_PHONEADDONCONTAINSFAX = "messages.import.surveyCandidate.error.phoneAddonContainsFax";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_ERROR_DATAMISSING = "messages.import.surveyCandidate.error.dataMissing";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_RESULT = "messages.import.surveyCandidate.result";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_PROGRESS = "messages.import.surveyCandidate.progress";
	public static final String MESSAGES_IMPORT_SURVEYCANDIDATE_PROGRESS_MAINMESSAGE = "messages.import.surveyCandidate.progress.mainMessage";

	public static final String MESSAGES_IMPORT_IMPORTCUSTOMERATTRIBUTEVALUES = "messages.import.importCustomerAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTSUBSCRIPTIONATTRIBUTEVALUES = "messages.import.importSubscriptionAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTPARCELATTRIBUTEVALUES = "messages.import.importParcelAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTPOIATTRIBUTEVALUES = "messages.import.importPoiAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTLETTERATTRIBUTEVALUES = "messages.import.importLetterAttributeValues";
	public static final String MESSAGES_IMPORT_IMPORTCOMMONRESULT = "messages.import.importCommonResult";

    /**
     * Keys under "messages.importer." and keys under "messages.import." are separate families, and
     * the IMPORTER_ or IMPORT_ part of a constant name shows which one its value uses. For
     * example, MESSAGES_IMPORT_IMPORTAREAATTRIBUTEVALUES sits among importer keys below but
     * resolves under messages.import.
     */
    public static final String MESSAGES_IMPORTER_DELIVERERACCOUNT    = "messages.importer.delivererAccount";
    /**
     * This value is only the key of a message text. The constant holds no password itself.
     */
    public static final String MESSAGES_IMPORTER_DELIVERERPASSWORD   = "messages.importer.delivererPassword";
    public static final String MESSAGES_IMPORTER_DELIVERERNAME       = "messages.importer.delivererName";
    public static final String MESSAGES_IMPORTER_DELIVERERNUMBER     = "messages.importer.delivererNumber";
    public static final String MESSAGES_IMPORTER_BRANCH              = "messages.importer.branch";
    public static final String MESSAGES_IMPORTER_CREATEMISSINGPARCELS = "messages.importer.createMissingParcels";

    public static final String MESSAGES_IMPORT_STOP                = "messages.import.stop";
    public static final String MESSAGES_IMPORT_TOURIMPORT           = "messages.import.tourImport";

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

    public static final String MESSAGES_IMPORT_TOUR_UNKNOWNSERVICENUMBER     	= "messages.import.tour.unknownServiceNumber";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDTIMEVALUE     		= "messages.import.tour.unallowedTimeValue";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDDATEVALUE     		= "messages.import.tour.unallowedDateValue";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDINTEGERVALUE     	= "messages.import.tour.unallowedIntegerValue";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDFLOATVALUE     	= "messages.import.tour.unallowedFloatValue";
    public static final String MESSAGES_IMPORT_TOUR_UNALLOWEDSTATICCHOICEVALUE  = "messages.import.tour.unallowedStaticChoiceValue";
    public static final String MESSAGES_IMPORT_TOUR_UNKNOWNSERVICEVALUEDESCRIPTOR = "messages.import.tour.unknownServiceValueDescriptor";
    public static final String MESSAGES_IMPORT_TOUR_UNKNOWNDELIVERER     		= "messages.import.tour.unknownDeliverer";

    public static final String MESSAGES_IMPORTER_AREA_COORDINATECHAIN_TITLE	  = "messages.importer.area.coordinateChain.title";
    public static final String MESSAGES_IMPORTER_AREA_WKB_TITLE		          = "messages.importer.area.wkb.title";
    public static final String MESSAGES_IMPORTER_AREA_SHP_TITLE		          = "messages.importer.area.shp.title";
    public static final String MESSAGES_IMPORT_IMPORTAREAATTRIBUTEVALUES  	  = "messages.import.importAreaAttributeValues";
    public static final String MESSAGES_IMPORT_IMPORTAREADELIVERERATTRIBUTEVALUES  	  = "messages.import.importAreaDelivererAttributeValues";

    public static final String MESSAGES_IMPORT_IMPORTDELIVERERATTRIBUTEVALUES      	  = "messages.import.importDelivererAttributeValues";
    public static final String MESSAGES_IMPORT_IMPORTDELIVERERATTRIBUTEVALUES_NUMBEROREXTERNALNUMBER  = "messages.import.importDelivererAttributeValues.numberOrExternalNumber";

    public static final String MESSAGES_IMPORTER_AREA_CONVEXHULL = "messages.importer.area.convexHull";
    public static final String MESSAGES_IMPORTER_PARCEL_GEO		 = "messages.importer.parcel.geo";
    public static final String MESSAGES_IMPORTER_PARCEL_SOURCE	 = "messages.importer.parcel.source";
    public static final String MESSAGES_IMPORTER_PARCEL_RESULT	 = "messages.importer.parcel.result";

	public static final String MESSAGES_IMPORTER_PARCEL_RESULT_REFERENCES = "messages.importer.parcel.result.references";

    public static final String MESSAGES_IMPORTER_LETTER_GEO		 = "messages.importer.letter.geo";
    public static final String MESSAGES_IMPORTER_LETTER_RESULT	 = "messages.importer.letter.result";

	public static final String MESSAGES_IMPORTER_HOLIDAY_SET_RESULT 	= "messages.importer.holiday.set.result";

	public static final String MESSAGES_IMPORTER_DELIVERER   	= "messages.importer.deliverer";
	public static final String MESSAGES_IMPORTER_AREADELIVERER  = "messages.importer.areaDeliverer";
	public static final String MESSAGES_IMPORTER_AREADELIVERER_RESULT = "messages.importer.areaDeliverer.result";
	public static final String MESSAGES_IMPORTER_DELIVERER_RESULT = "messages.importer.deliverer.result";

    public static final String MESSAGES_IMPORTER_PARCELAREARELQUESTION		 = "messages.importer.parcelAreaRelQuestion";
    public static final String MESSAGES_IMPORTER_PARCELAREARELATION		 	 = "messages.importer.parcelAreaRelation";
    public static final String MESSAGES_IMPORTER_RECALCAREABYPARCELREL		 = "messages.importer.recalcAreaByParcelRel";

    public static final String MESSAGES_IMPORTER_ALIAS_NAME	 = "messages.importer.alias.name";
    public static final String MESSAGES_IMPORTER_ALIAS_PARCELKEY= "messages.importer.alias.parcelKey";
    public static final String MESSAGES_IMPORTER_ALIAS_RESULT	 = "messages.importer.alias.result";
    public static final String MESSAGES_IMPORTER_ALIAS_SEARCH	 = "messages.importer.alias.search";

    /**
     * These keys spell "parcelrelations" in lower case, while the keys below use
     * "parcelAreaRelations". String matching is case-sensitive, so each family must keep its own
     * spelling wherever the key is looked up.
     */
    public static final String MESSAGES_IMPORT_PARCELRELATIONS_IMPORTED 	= "messages.import.parcelrelations.imported";
    public static final String MESSAGES_IMPORT_PARCELRELATIONS_DELETED 		= "messages.import.parcelrelations.deleted";
    public static final String MESSAGES_IMPORT_PARCELRELATIONS_FUTURE_REMOVE= "messages.import.parcelrelations.future.remove";

	public static final String MESSAGES_IMPORT_PARCELAREARELATIONS_IMPORTING 		 		= "messages.import.parcelAreaRelations.importing";
	public static final String MESSAGES_IMPORT_PARCELAREARELATIONS_PARAMETERS 		 		= "messages.import.parcelAreaRelations.parameters";
	public static final String MESSAGES_IMPORT_PARCELAREARELATIONS_LAYERCLEAR 		 		= "messages.import.parcelAreaRelations.layerClear";
	public static final String MESSAGES_IMPORT_PARCELAREARELATIONS_WARN_FUTUREDELETION 		= "messages.import.parcelAreaRelations.warn.futureDeletion";
	public static final String MESSAGES_IMPORT_AREASNOTFOUND 				= "messages.import.areasNotFound";
	public static final String MESSAGES_IMPORT_AREASIMPORTERD 				= "messages.import.areasImporterd";
	public static final String MESSAGES_IMPORT_SUCCESSFULLYIMPORTED			= "messages.import.successfullyImported";

	public static final String MESSAGES_IMPORT_POIATTRIBUTEVALUES 		= "messages.import.poiAttributeValues";

	public static final String MESSAGES_IMPORT_POIS_NEWPOIS 			= "messages.import.pois.newPois";
	public static final String MESSAGES_IMPORT_POIS_REJECTEDPOIS 		= "messages.import.pois.rejectedPois";
	public static final String MESSAGES_IMPORT_POIS_UPDATEDPOIS 		= "messages.import.pois.updatedPois";
	public static final String MESSAGES_IMPORT_POIS_DELETEDPOIS 		= "messages.import.pois.deletedPois";
	public static final String MESSAGES_IMPORT_POIS_POSTWORK			= "messages.import.pois.postWork";
	public static final String MESSAGES_IMPORT_POIS_POITYPEUNKNOWN		= "messages.import.pois.poiTypeUnknown";

	public static final String MESSAGES_IMPORT_ATTRIBUTE_IMPORTING 	= "messages.import.attribute.importing";

}
