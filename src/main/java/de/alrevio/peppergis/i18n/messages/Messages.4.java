package de.alrevio.peppergis.i18n.messages;

/**
 * Message key constants for the GIS, GUI and importer texts.
 */
public class Messages {

    // Coordinate factories
    public final static String GIS_COORDINATE_FACTORY_GEODECIMAL100_NAME = "gis.coordinate_factory.GeoDecimal100.name";
    /**
     * A field name is its key upper-cased with dots turned into underscores. For example,
     * "gis.coordinate_factory.Mercator.name" becomes GIS_COORDINATE_FACTORY_MERCATOR_NAME. An
     * underscore inside the key also stays "_", so the name cannot tell a dot from an underscore;
     * always read the string.
     */
    public final static String GIS_COORDINATE_FACTORY_MERCATOR_NAME = "gis.coordinate_factory.Mercator.name";
    public final static String GIS_COORDINATE_FACTORY_OPENSTREETMAPVIEW_NAME = "gis.coordinate_factory.OpenStreetmapView.name";
    public final static String GIS_COORDINATE_FACTORY_WGS84_NAME = "gis.coordinate_factory.Wgs84.name";
    public final static String GIS_COORDINATE_FACTORY_NAME = "gis.coordinate_factory.name";

    /**
     * These are compile-time String constants, so javac copies each value into every class that
     * reads it. After changing a value, recompile all users, or they keep looking up the old key.
     */
    public final static String GUI_ACTION_DELETEEMPTYAREAS = "gui.action.deleteEmptyAreas";
    /**
     * Camel case in the key is lost in the name, so "parcelAreaMapping" becomes PARCELAREAMAPPING.
     * Take the exact case from the string, never from the field name.
     */
    public final static String GUI_ACTION_PARCELAREAMAPPING = "gui.action.parcelAreaMapping";

    public final static String GUI_AREA_AREAOBJECT = "gui.area.areaObject";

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

    public final static String GUI_FILTER_EXISTINGFILTER = "gui.filter.existingFilter";
    public final static String GUI_FILTER_FILTER = "gui.filter.filter";
    /**
     * This key is all lower case where its neighbours use camel case. It is looked up exactly as
     * written.
     */
    public final static String GUI_FILTER_REMOVEFROMMAP = "gui.filter.removefrommap";

    public final static String GUI_MAP_MESSAGE_MAPINACTIVE = "gui.map.message.mapInactive";
    public final static String GUI_MAP_MESSAGE_MAPTOOBIG = "gui.map.message.mapTooBig";
    public final static String GUI_MAP_MESSAGE_WARNTOOMUCH = "gui.map.message.warnTooMuch";

    public final static String GUI_MOBILE_ACTIVE = "gui.mobile.active";
    public final static String GUI_MOBILE_SYNC = "gui.mobile.sync";

    public final static String GUI_PARCEL_APPENDACCESS = "gui.parcel.appendaccess";
    public final static String GUI_PARCEL_PARCEL = "gui.parcel.parcel";
    /**
     * This key extends the GUI_PARCEL_PARCEL key by one more segment. The two are separate
     * entries, and each one has to be present in its own right.
     */
    public final static String GUI_PARCEL_PARCEL_WITHOUTSUBSCRIPTION = "gui.parcel.parcel.withoutSubscription";
    public final static String GUI_PARCEL_PARCELS = "gui.parcel.parcels";
    public final static String GUI_PARCEL_RELATION = "gui.parcel.relation";

    public final static String GUI_PRINT_ERROR_CREATEPDF = "gui.print.error.createpdf";

    public final static String GUI_PRINT_MESSAGE_HORIZONTALFORMAT = "gui.print.message.horizontalFormat";
    public final static String GUI_PRINT_MESSAGE_NODELIVERYROUTE = "gui.print.message.nodeliveryroute";
    public final static String GUI_PRINT_MESSAGE_SELECTFORMAT = "gui.print.message.selectFormat";
    public final static String GUI_PRINT_MESSAGE_VERTICALFORMAT = "gui.print.message.verticalFormat";
    public final static String GUI_PRINT_PRINT = "gui.print.print";
    public final static String GUI_PRINT_SCREENSHOT = "gui.print.screenshot";
    public final static String GUI_PRINT_SELECTEDROUTES = "gui.print.selectedroutes";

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
    public final static String GUI_ROUTE_MESSAGE_ADDSTOP = "gui.route.message.addStop";
    public final static String GUI_ROUTE_MESSAGE_AFTERROUTING = "gui.route.message.afterRouting";
    public final static String GUI_ROUTE_MESSAGE_BEFOREDISPLAY = "gui.route.message.beforeDisplay";
    public final static String GUI_ROUTE_MESSAGE_BEFOREROUTING = "gui.route.message.beforeRouting";
    public final static String GUI_ROUTE_MESSAGE_CALCULATE = "gui.route.message.calculate";
    public final static String GUI_ROUTE_MESSAGE_NODEPOT = "gui.route.message.nodepot";
    public final static String GUI_ROUTE_MESSAGE_OPTIMISE = "gui.route.message.optimise";
    public final static String GUI_ROUTE_MESSAGE_REMOVESTOP = "gui.route.message.removeStop";
    public final static String GUI_ROUTE_MESSAGE_RESET = "gui.route.message.reset";
    public final static String GUI_ROUTE_MOTORCAR = "gui.route.motorcar";
    public final static String GUI_ROUTE_NOLIMIT = "gui.route.noLimit";
    public final static String GUI_ROUTE_OPTIMISE = "gui.route.optimise";
    public final static String GUI_ROUTE_PICKUPROUTE = "gui.route.pickuproute";
    public final static String GUI_ROUTE_PREFERENCE = "gui.route.preference";
    public final static String GUI_ROUTE_PREFERENCE_FASTEST = "gui.route.preference.fastest";
    public final static String GUI_ROUTE_PREFERENCE_SHORTEST = "gui.route.preference.shortest";
    public final static String GUI_ROUTE_PREFERENCE_WITHSIDE = "gui.route.preference.withSide";
    public final static String GUI_ROUTE_PREFERENCE_WITHOUTSIDE = "gui.route.preference.withoutSide";
    public final static String GUI_ROUTE_RESET = "gui.route.reset";
    public final static String GUI_ROUTE_ROUTELEGEND = "gui.route.routeLegend";
    public final static String GUI_ROUTE_TYPE = "gui.route.type";
    public final static String GUI_ROUTE_UPDATE = "gui.route.update";
    public final static String GUI_ROUTE_UPDATE_ALLROUTE = "gui.route.update.allRoute";

    public final static String GUI_SERVICETICKET_INCOMINGTIME = "gui.serviceticket.incomingTime";
    public final static String GUI_SERVICETICKET_NEWTICKET = "gui.serviceticket.newTicket";
    public final static String GUI_SERVICETICKET_VALUE = "gui.serviceticket.value";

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

    public final static String GUI_TOUR_ACTUALENDTIME = "gui.tour.actualEndTime";
    public final static String GUI_TOUR_ACTUALSTARTTIME = "gui.tour.actualStartTime";
    public final static String GUI_TOUR_ALLTOUR = "gui.tour.allTour";
    public final static String GUI_TOUR_DURATION = "gui.tour.duration";
    public final static String GUI_TOUR_LENGTH = "gui.tour.length";
    public final static String GUI_TOUR_LIST = "gui.tour.list";
    public final static String GUI_TOUR_MESSAGE_ADDDELIVERER = "gui.tour.message.addDeliverer";
    public final static String GUI_TOUR_MESSAGE_DROPERRORDELIVERER = "gui.tour.message.dropErrorDeliverer";
    public final static String GUI_TOUR_MESSAGE_DROPERRORTOUR = "gui.tour.message.dropErrorTour";
    public final static String GUI_TOUR_MESSAGE_DROPHASDELIVERER = "gui.tour.message.dropHasDeliverer";
    public final static String GUI_TOUR_MESSAGE_DROPHASTOUR = "gui.tour.message.dropHasTour";
    public final static String GUI_TOUR_MESSAGE_HASDELIVERER = "gui.tour.message.hasDeliverer";
    public final static String GUI_TOUR_MESSAGE_NOTOUR = "gui.tour.message.noTour";
    public final static String GUI_TOUR_MESSAGE_TOURUPDATE = "gui.tour.message.tourUpdate";
    public final static String GUI_TOUR_NEWTOUR = "gui.tour.newTour";
    public final static String GUI_TOUR_NUMBEROFAREASTOPS = "gui.tour.numberOfAreaStops";
    public final static String GUI_TOUR_NUMBEROFSERVICES = "gui.tour.numberOfServices";
    public final static String GUI_TOUR_NUMBEROFSTOPS = "gui.tour.numberOfStops";
    public final static String GUI_TOUR_NUMBEROFTOURPARTS = "gui.tour.numberOfTourparts";
    public final static String GUI_TOUR_NUMBEROFTOURS = "gui.tour.numberOfTours";
    /**
     * The key is spelled "origianl" and the field name copies that spelling, so a search for
     * "original" will not find either.
     */
    public final static String GUI_TOUR_ORIGIANLTOOPTIMISED = "gui.tour.origianlToOptimised";
    public final static String GUI_TOUR_PLAN = "gui.tour.plan";
    public final static String GUI_TOUR_PLANNEDSTARTTIME = "gui.tour.plannedStartTime";
    public final static String GUI_TOUR_PROCESS = "gui.tour.process";
    public final static String GUI_TOUR_REMOVETOURSONMAP = "gui.tour.removeToursOnMap";
    public final static String GUI_TOUR_SELECTTOUR = "gui.tour.selectTour";
    public final static String GUI_TOUR_SELECTEDTOURS = "gui.tour.selectedTours";
    public final static String GUI_TOUR_SUMOVERSELECTION = "gui.tour.sumOverSelection";
    /**
     * The upper-case K at the end is part of the key. The upper-cased field name cannot show it,
     * so copy the string rather than rebuilding it from the name.
     */
    public final static String GUI_TOUR_SUMOVERWEEK = "gui.tour.sumOverWeeK";
    public final static String GUI_TOUR_TOUR = "gui.tour.tour";
    public final static String GUI_TOUR_TOURPART = "gui.tour.tourPart";

    /**
     * This key has a comma after "userdialog" where its neighbours have a dot, so it is a
     * different key from GUI_USERDIALOG_USERROLE_AREAADMIN_0's
     * "gui.userdialog.userrole.areaadmin". The comma also turns into "_" in the field name, so the
     * two names look alike while the strings differ.
     */
    public final static String GUI_USERDIALOG_USERROLE_AREAADMIN = "gui.userdialog,userrole.areaadmin";
    /**
     * Same comma form as the line above. Three separate post-work keys exist: this one,
     * GUI_USERDIALOG_USERROLE_POST_WORK ("...userrole.POST_WORK") and
     * GUI_USERDIALOG_USERROLE_POSTWORK_0 ("...userrole.postwork"). None of them can stand in for
     * another.
     */
    public final static String GUI_USERDIALOG_USERROLE_POSTWORK = "gui.userdialog,userrole.postwork";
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
     * The upper-case role keys from here on and the lower-case ones from
     * GUI_USERDIALOG_USERROLE_ADMIN_0 on are distinct strings. For example,
     * "gui.userdialog.userrole.ADMIN" and "gui.userdialog.userrole.admin" differ only in case.
     */
    public final static String GUI_USERDIALOG_USERROLE_ADMIN = "gui.userdialog.userrole.ADMIN";
    /**
     * This name keeps the underscore from the key segment "AREA_ADMIN". Compare
     * GUI_USERDIALOG_USERROLE_AREAADMIN_0, whose key segment "areaadmin" has none.
     */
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
     * A trailing _0 marks a field whose name would otherwise clash with an earlier one.
     * Upper-casing "gui.userdialog.userrole.admin" gives the same name as the "ADMIN" key above,
     * so this field gets the suffix.
     */
    public final static String GUI_USERDIALOG_USERROLE_ADMIN_0 = "gui.userdialog.userrole.admin";
    /**
     * Without the _0 suffix, this name would clash with the field for the comma-form key
     * "gui.userdialog,userrole.areaadmin" above.
     */
    public final static String GUI_USERDIALOG_USERROLE_AREAADMIN_0 = "gui.userdialog.userrole.areaadmin";
    public final static String GUI_USERDIALOG_USERROLE_AREAEDITOR = "gui.userdialog.userrole.areaeditor";
    public final static String GUI_USERDIALOG_USERROLE_AREAVIEWER = "gui.userdialog.userrole.areaviewer";
    /**
     * Without the _0 suffix, this name would clash with the field for
     * "gui.userdialog.userrole.DELIVERER".
     */
    public final static String GUI_USERDIALOG_USERROLE_DELIVERER_0 = "gui.userdialog.userrole.deliverer";
    public final static String GUI_USERDIALOG_USERROLE_DELIVERERACTIVE = "gui.userdialog.userrole.delivereractive";
    /**
     * The key ends in "passiv", not "passive", and the field name follows the key. It is a
     * separate string from "gui.userdialog.userrole.DELIVERER_PASSIVE".
     */
    public final static String GUI_USERDIALOG_USERROLE_DELIVERERPASSIV = "gui.userdialog.userrole.delivererpassiv";
    /**
     * Without the _0 suffix, this name would clash with the field for
     * "gui.userdialog.userrole.DISPONENT".
     */
    public final static String GUI_USERDIALOG_USERROLE_DISPONENT_0 = "gui.userdialog.userrole.disponent";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENTLOCALACTIVE = "gui.userdialog.userrole.disponentlocalactive";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENTLOCALPASSIVE = "gui.userdialog.userrole.disponentlocalpassive";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENTSUPER = "gui.userdialog.userrole.disponentsuper";
    public final static String GUI_USERDIALOG_USERROLE_DISPONENTUSER = "gui.userdialog.userrole.disponentuser";
    public final static String GUI_USERDIALOG_USERROLE_LAYERREFERENCE = "gui.userdialog.userrole.layerreference";
    public final static String GUI_USERDIALOG_USERROLE_OBJECTIONUSER = "gui.userdialog.userrole.objectionuser";
    public final static String GUI_USERDIALOG_USERROLE_POSTWORK_0 = "gui.userdialog.userrole.postwork";

    public final static String IMPORTER_CSV_COLUMNS_TITLE = "importer.csv.columns.title";
    public final static String IMPORTER_CSV_PARAMETER_CSVPARAMS_TITLE = "importer.csv.parameter.csvparams.title";
    public final static String IMPORTER_CSV_PARAMETER_DELIMITER = "importer.csv.parameter.delimiter";
    public final static String IMPORTER_CSV_PARAMETER_ENCODING = "importer.csv.parameter.encoding";
    public final static String IMPORTER_CSV_PARAMETER_FILE = "importer.csv.parameter.file";
    /**
     * This key extends IMPORTER_CSV_PARAMETER_FILE's key by ".title", and both are kept as
     * separate entries.
     */
    public final static String IMPORTER_CSV_PARAMETER_FILE_TITLE = "importer.csv.parameter.file.title";
    public final static String IMPORTER_CSV_PARAMETER_TEXTQUOTE = "importer.csv.parameter.textquote";
    public final static String IMPORTER_CUSTOMER_TITLE = "importer.customer.title";
    public final static String IMPORTER_DELIVERER_RESULTMESSAGE = "importer.deliverer.resultMessage";

    public final static String IMPORTER_LETTER_TITLE = "importer.letter.title";
    public final static String IMPORTER_PARCEL_CHECK = "importer.parcel.check";

    public final static String IMPORTER_PARCEL_COLUMN_CITY = "importer.parcel.column.CITY";
    public final static String IMPORTER_PARCEL_COLUMN_COUNTRY = "importer.parcel.column.COUNTRY";
    public final static String IMPORTER_PARCEL_COLUMN_DISTRICT = "importer.parcel.column.DISTRICT";

}
