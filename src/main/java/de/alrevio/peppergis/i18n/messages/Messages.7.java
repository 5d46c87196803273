package de.alrevio.peppergis.i18n.messages;

/**
 * Every field is a compile-time constant String, so the compiler copies its value into each class
 * that uses it. Changing a value here takes effect in another class only after that class is
 * recompiled too. Because they are constants, the fields can also serve as case labels in a switch
 * on a String and as annotation values. The constants are ordered alphabetically by name, which
 * keeps the keys of one area (stop, subscription, tour action) together. A new constant goes in
 * its alphabetical slot.
 */
public class Messages {

	
	/**
	 * Each name is its value in upper case with dots turned into underscores. For example,
	 * "messages.stop.recurringStops" becomes MESSAGES_STOP_RECURRINGSTOPS. The name drops the
	 * camel case of the value, so always copy the value, not a lower-cased name. Equal Strings
	 * must match case exactly.
	 */
	public static final String	MESSAGES_STOP_RECURRINGSTOPS										= "messages.stop.recurringStops";
	public static final String	MESSAGES_STOP_SEARCH_COMBO											= "messages.stop.search.combo";
	/**
	 * Singular and plural are separate keys here and again for tasks and planning tours. Choosing
	 * one by count is left to the code that uses the constant.
	 */
	public static final String	MESSAGES_STOP_STOP													= "messages.stop.stop";
	public static final String	MESSAGES_STOP_STOPS													= "messages.stop.stops";
	public static final String	MESSAGES_STOP_WITHOUTTOUR											= "messages.stop.withoutTour";
	public static final String	MESSAGES_STOP_WITHTOUR												= "messages.stop.withTour";
	/**
	 * "messages.stopcart" is a whole key on its own, even though the next key starts with it. A
	 * key that is a prefix of another is not a group that holds it.
	 */
	public static final String	MESSAGES_STOPCART													= "messages.stopcart";
	public static final String	MESSAGES_STOPCART_MOVETOSTOPCART									= "messages.stopcart.moveToStopCart";
	public static final String	MESSAGES_STREET_ALIAS												= "messages.street.alias";
	public static final String	MESSAGES_STREET_INSERTALIASQUESTION									= "messages.street.insertAliasQuestion";

	public static final String	MESSAGES_SUBSCRIPTION_ACQUISITIONPERIOD								= "messages.subscription.acquisitionPeriod";
	public static final String	MESSAGES_SUBSCRIPTION_ADDRESS										= "messages.subscription.address";
	public static final String	MESSAGES_SUBSCRIPTION_ATTRIBUTES									= "messages.subscription.attributes";
	public static final String	MESSAGES_SUBSCRIPTION_ATTRIBUTESCHANGED								= "messages.subscription.attributesChanged";
	public static final String	MESSAGES_SUBSCRIPTION_ATTRIBUTEVALUEDESCRIPTOR_TITLE				= "messages.subscription.attributevaluedescriptor.title";
	/**
	 * As with the stop cart, "breakTime" and its ".start", ".end" and ".lendSubscription" keys are
	 * four separate Strings. Each one must be matched in full.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIME										= "messages.subscription.breakTime";
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIME_END									= "messages.subscription.breakTime.end";
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIME_LENDSUBSCRIPTION					= "messages.subscription.breakTime.lendSubscription";
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIME_START								= "messages.subscription.breakTime.start";
	public static final String	MESSAGES_SUBSCRIPTION_BREAKTIMES									= "messages.subscription.breakTimes";
	public static final String	MESSAGES_SUBSCRIPTION_CANCEL										= "messages.subscription.cancel";
	public static final String	MESSAGES_SUBSCRIPTION_CANCEL_QUESTION								= "messages.subscription.cancel.question";
	
	public static final String	MESSAGES_SUBSCRIPTION_CANCELEXTRAORDINARY							= "messages.subscription.cancelExtraordinary";

	public static final String	MESSAGES_SUBSCRIPTION_COMMON										= "messages.subscription.common";
	/**
	 * The ".short" suffix is part of the key, so the short and long forms are distinct values. The
	 * same holds for the other "short" constants below.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_COSTPERSUBSCRIPTION_SHORT						= "messages.subscription.costPerSubscription.short";
	/**
	 * DELETE and DELETED differ by one letter but are different keys. The same goes for
	 * EXPORT_QUESTION and EXPORTED.
	 */
	public static final String	MESSAGES_SUBSCRIPTION_DELETE										= "messages.subscription.delete";
	public static final String	MESSAGES_SUBSCRIPTION_DELETED										= "messages.subscription.deleted";
	public static final String	MESSAGES_SUBSCRIPTION_ERROR_ENDDATEBEFORESTARTDATE					= "messages.subscription.error.endDateBeforeStartDate";
	public static final String	MESSAGES_SUBSCRIPTION_EXPORT_QUESTION								= "messages.subscription.export.question";
	public static final String	MESSAGES_SUBSCRIPTION_EXPORTED										= "messages.subscription.exported";
	public static final String	MESSAGES_SUBSCRIPTION_MOVED											= "messages.subscription.moved";
	public static final String	MESSAGES_SUBSCRIPTION_NEW											= "messages.subscription.new";
	public static final String	MESSAGES_SUBSCRIPTION_NUMBEROFDIGITALSUBSCRIPTIONS					= "messages.subscription.numberOfDigitalSubscriptions";
	public static final String	MESSAGES_SUBSCRIPTION_NUMBEROFPHYSICALSUBSCRIPTIONS					= "messages.subscription.numberOfPhysicalSubscriptions";

	public static final String	MESSAGES_SUBSCRIPTION_NUMBEROFSUBSCRIPTIONS							= "messages.subscription.numberOfSubscriptions";
	public static final String	MESSAGES_SUBSCRIPTION_PERSUBSCRIPTION_SHORT							= "messages.subscription.perSubscription.short";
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
	 * These two keys extend "messages.subscription.subscriptions" with ".active" and ".inactive".
	 * The shorter key still stands as a constant of its own.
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
	public static final String	MESSAGES_SUBSCRIPTIONMANAGER										= "messages.subscriptionManager";
	public static final String	MESSAGES_SUBSCRIPTIONTIMEDATATYPE									= "messages.subscriptionTimeDataType";
	/**
	 * Keys under "messages.subscriptionTimeDataType" sit next to the bare
	 * "messages.subscriptionTimeDataType" key. The plural "messages.subscriptionTimeDataTypes"
	 * further down is a separate key, not derived from this one.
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
	 * "messages.subscriptions" with an s is a different prefix from "messages.subscription". A key
	 * under one is never found by searching for the other.
	 */
	public static final String	MESSAGES_SUBSCRIPTIONS_SUM_SELECTEDSUBSCRIPTIONS					= "messages.subscriptions.sum.selectedSubscriptions";
	public static final String	MESSAGES_SURVEYCANDIDATES											= "messages.surveyCandidates";
		public static final String	MESSAGES_TASK_RUNNING												= "messages.task.running";
	public static final String	MESSAGES_TASK_TASKFORUSER											= "messages.task.taskForUser";
	public static final String	MESSAGES_TASK_TASKSFORUSER											= "messages.task.tasksForUser";
	public static final String	MESSAGES_TEMPAREAPARCELREL_PROCESS									= "messages.tempAreaParcelRel.process";
	public static final String	MESSAGES_TENANTS													= "messages.tenants";
	public static final String  MESSAGES_TEXT_STARTTEXT 											= "messages.text.startText";
	public static final String	MESSAGES_TEXTBRICKS													= "messages.textBricks";
	public static final String	MESSAGES_TIME_BREAKTIME												= "messages.time.breakTime";
	public static final String	MESSAGES_TIME_TOTALTIME												= "messages.time.totalTime";
	public static final String	MESSAGES_TIMEWINDOW_CONFLICT										= "messages.timeWindow.conflict";
	public static final String	MESSAGES_TIMEWINDOW_RESOLVECONFLICT									= "messages.timeWindow.resolveConflict";
	
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS							= "messages.tour.action.createDeliveryTours";
	/**
	 * The next key begins with this whole key and then carries on. The two values are still
	 * distinct Strings, and nothing in this class links them, so each one is matched on its own.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_AREAWITHNOAREADELIVERERFOUND 					  = "messages.tour.action.createDeliveryTours.areaWithNoAreaDelivererFound";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_AREAWITHNOAREADELIVERERFOUNDWILLBEDONEBYPARTNER  = "messages.tour.action.createDeliveryTours.areaWithNoAreaDelivererFoundWillBeDoneByPartner";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_CONTINUEQUESTION							      = "messages.tour.action.createDeliveryTours.continueQuestion";
	
	/**
	 * ".dry" is a single segment appended to the action key. It is matched as a whole String like
	 * every other value in this class.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_DRY						= "messages.tour.action.createDeliveryTours.dry";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOFINAL							  = "messages.tour.action.createDeliveryTours.error.cannotAddToFinal";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOPLANNING 						  = "messages.tour.action.createDeliveryTours.error.cannotAddToPlanning";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOPLANNING_DIFFERENTPOI 			  = "messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.differentPoi";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOPLANNING_POICONFLICT 			  = "messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.poiConflict";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_ERROR_CANNOTADDTOREGULAR							  = "messages.tour.action.createDeliveryTours.error.cannotAddToRegular";
	
	/**
	 * These steps use the segment "progressbar", while the steps further down use "progessbar".
	 * Any key assembled from a prefix string must use the segment exactly as it is written in the
	 * group it belongs to.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_CALCULATETOURS			      = "messages.tour.action.createDeliveryTours.ferag.progressbar.calculateTours";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_COLLECTDATA				      = "messages.tour.action.createDeliveryTours.ferag.progressbar.collectData";
	
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_CREATEFERAGDATA				      = "messages.tour.action.createDeliveryTours.ferag.progressbar.createFeragData";
	/**
	 * The trailing "2" belongs to the key value. This constant and the one above are different
	 * keys and cannot be swapped.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_CREATEFERAGDATA2				   = "messages.tour.action.createDeliveryTours.ferag.progressbar.createFeragData2";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_CREATEHISTORYAREATOURS = "messages.tour.action.createDeliveryTours.ferag.progressbar.createHistoryAreaTours";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FERAG_PROGRESSBAR_SAVESPOILAGE			= "messages.tour.action.createDeliveryTours.ferag.progressbar.saveSpoilage";
	
	/**
	 * The value is written "forEachObjets". Code that looks the key up must use it exactly as
	 * written.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_FOREACHOBJETS								= "messages.tour.action.createDeliveryTours.forEachObjets";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_IGNOREOBJECTS								= "messages.tour.action.createDeliveryTours.ignoreObjects";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_MAINRUNNING								= "messages.tour.action.createDeliveryTours.mainRunning";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_OBJECTMIXEDTOURS						 	 = "messages.tour.action.createDeliveryTours.objectMixedTours";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PARTNERDOCUMENTSRUNNING					= "messages.tour.action.createDeliveryTours.partnerDocumentsRunning";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PARTNERDOCUMENTSSTARTED					= "messages.tour.action.createDeliveryTours.partnerDocumentsStarted";
	
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PLANNINGTOUR								= "messages.tour.action.createDeliveryTours.planningTour";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_PLANNINGTOURS								= "messages.tour.action.createDeliveryTours.planningTours";
	/**
	 * This group of steps sits under "createDeliveryTours.progessbar". The spelling of each value
	 * is the key itself, and the constant name repeats it letter for letter, so a text search for
	 * either one finds both.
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
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT										= "messages.tour.action.createDeliveryTours.report";
	
	/**
	 * Final and planning reports each get the same three outcomes: complete, incomplete and
	 * nothingFound. The sets run in parallel, so an outcome added to one report needs a matching
	 * key in the other.
	 */
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_FINAL_CREATED_COMPLETE 			  = "messages.tour.action.createDeliveryTours.report.final.created.complete";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_FINAL_CREATED_INCOMPLETE 		= "messages.tour.action.createDeliveryTours.report.final.created.incomplete";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_FINAL_CREATED_NOTHINGFOUND 		= "messages.tour.action.createDeliveryTours.report.final.created.nothingFound";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_MISSINGSCHEDULE 			  = "messages.tour.action.createDeliveryTours.report.missingSchedule";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_PLANNING_CREATED_COMPLETE 			  = "messages.tour.action.createDeliveryTours.report.planning.created.complete";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_PLANNING_CREATED_INCOMPLETE 		= "messages.tour.action.createDeliveryTours.report.planning.created.incomplete";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_REPORT_PLANNING_CREATED_NOTHINGFOUND 		= "messages.tour.action.createDeliveryTours.report.planning.created.nothingFound";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_RUNNINGTASKS 			  = "messages.tour.action.createDeliveryTours.runningTasks";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_SKIPWITHOUTADDRESS 			  = "messages.tour.action.createDeliveryTours.skipWithoutAddress";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_STREETRANGEPRINTINGRUNNING					= "messages.tour.action.createDeliveryTours.streetRangePrintingRunning";
	public static final String	MESSAGES_TOUR_ACTION_CREATEDELIVERYTOURS_STREETRANGEPRINTINGSTARTED					= "messages.tour.action.createDeliveryTours.streetRangePrintingStarted";
		public static final String	MESSAGES_TOUR_ACTION_EXPORTAREATOURS								= "messages.tour.action.exportAreaTours";
	/**
	 * The overtake action keys split into error, warning and question groups, named by the segment
	 * after the action name. Error keys that give a cause extend the bare ".error" key.
	 */
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS							= "messages.tour.action.overtakePlanningTours";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_ERROR					= "messages.tour.action.overtakePlanningTours.error";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_ERROR_NOOBJECT			= "messages.tour.action.overtakePlanningTours.error.noObject";
	/**
	 * Like the other error keys here, this one extends "overtakePlanningTours.error". The plain
	 * error key above remains its own constant.
	 */
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_ERROR_TOURSWITHMULTIPLEOBJECTS			  = "messages.tour.action.overtakePlanningTours.error.toursWithMultipleObjects";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_ERROR_TOURSWITHOUTDELIVERER			  = "messages.tour.action.overtakePlanningTours.error.toursWithoutDeliverer";
	
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_QUESTION						= "messages.tour.action.overtakePlanningTours.question";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_SUCCESSFULL				= "messages.tour.action.overtakePlanningTours.successfull";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_WARNING_CONTINUEANYWAY				= "messages.tour.action.overtakePlanningTours.warning.continueAnyway";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_WARNING_DELIVERYTOURWOULDNOTBECREATED				= "messages.tour.action.overtakePlanningTours.warning.deliveryTourWouldNotBeCreated";
	public static final String	MESSAGES_TOUR_ACTION_OVERTAKEPLANNINGTOURS_WARNING_NOPOI				= "messages.tour.action.overtakePlanningTours.warning.noPoi";

}
