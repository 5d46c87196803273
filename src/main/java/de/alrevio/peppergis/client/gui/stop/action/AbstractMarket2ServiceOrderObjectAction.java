/*
 * Base Swing action for a selection of market-2 objects. The constructor sorts the objects into
 * three groups: stops on a tour, stops without a tour, and service orders without a stop. The
 * configured StopCheckType values then decide popup availability, the validity warning and the
 * confirmation filters. actionPerformed runs beforeAction and shows a warning and ends if any
 * object is invalid. Otherwise it passes the three groups through each confirmation filter in turn
 * and calls the subclass's fire on their union inside an undo transaction, committing and calling
 * afterSuccess when fire returns true and rolling back otherwise.
 */
package de.alrevio.peppergis.client.gui.stop.action;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2ServiceOrderModelObject;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.ServiceOrderModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.ServiceQualityType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractMarket2ServiceOrderObjectAction extends AbstractAction implements Market2ServiceOrderObjectAction {
    private static final long serialVersionUID = 2750365110564045235L;

    /**
     * The three groups are filled once in the constructor and not changed afterwards; they are
     * disjoint because each object goes into at most one of them.
     */
    private Collection<Market2ServiceOrderModelObject> tourStops;
    private Collection<Market2ServiceOrderModelObject> stops;
    private Collection<Market2ServiceOrderModelObject> plainServiceOrders;

    /**
     * Check types in the order given; every check loop walks them in this order, so a repeated
     * CONFIRM type adds a second filter and a second dialog.
     */
    private StopCheckType[] checkType;

    protected ModelEnviroment modelEnviroment;

    protected Component parent;

    public AbstractMarket2ServiceOrderObjectAction(String messageKey, Component parent, ModelEnviroment modelEnviroment, Collection<Market2ServiceOrderModelObject> market2ServiceOrderModelObjects,
	    StopCheckType... sortType) {
	super(ModelEnviroment.getMessageResolver().resolveMessage(messageKey));
	this.parent = parent;
	this.modelEnviroment = modelEnviroment;
	tourStops = new HashSet<Market2ServiceOrderModelObject>();
	stops = new HashSet<Market2ServiceOrderModelObject>();
	plainServiceOrders = new HashSet<Market2ServiceOrderModelObject>();

	// A null collection leaves all three groups empty, so the action is not allowed for popups and
	// actionPerformed reaches no fire call.
	if (market2ServiceOrderModelObjects != null) {
	    market2ServiceOrderModelObjects.forEach( (m) -> {		
		if (m != null) {
		    StopModel stop = m.getStop();
		
		    if (stop != null) {
			PoiModel poi = stop.getPoi();
			// Stops at a DELIVERER_LOCATION POI are left out of every group; a stop with no POI is
			// kept.
			if (poi == null || poi.getPoiType() != PoiType.DELIVERER_LOCATION) {
			    TourPartModel tp = stop.getTourPart();
			    // A stop counts as sorted only when its tour part exists and belongs to a tour;
			    // otherwise it goes to the unsorted group.
			    if (tp != null && tp.getTour() != null) {
				tourStops.add(m);
			    }
			    else {
				stops.add(m);
			    }
			}
		    }
		    else {
			// Without a stop, the object is kept only when it has a service order; objects with
			// neither are dropped.
			ServiceOrderModel serviceOrder = m.getServiceOrder();
			if (serviceOrder != null) {
			    plainServiceOrders.add(m);
			}
		    }
		}
	    });
	    
	}

	checkType = sortType;
    }

    protected StopCheckType[] getCheckType() {
	return checkType;
    }

    protected abstract boolean fire(Collection<Market2ServiceOrderModelObject> stops, MoveMarket2ServiceOrderObjectActionContext moveStopActionContext);

    protected abstract void afterSuccess(Collection<Market2ServiceOrderModelObject> stops);

    /**
     * Hook run first in actionPerformed, before any check; the base version does nothing.
     */
    protected void beforeAction(ActionEvent e) {

    }

    @Override
    public void actionPerformed(ActionEvent e) {

	beforeAction(e);

	MessageResolver mr = ModelEnviroment.getMessageResolver();
	Container window = SwingUtils.findWindowOrInternalFrameParent(parent);

	// A non-null result is a panel listing the invalid objects; the action then ends without
	// opening a transaction.
	Object message = getNoValidStopMessage(tourStops, stops, plainServiceOrders);
	if (message != null) {

	    JOptionPane.showMessageDialog(window, message,

	    mr.resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);
	    return;
	}

	// Each CONFIRM_SORT or CONFIRM_UNSORT whose group is non-empty yields a filter that opens its
	// dialog when applied below.
	List<Market2ServiceOrderStopFilter> stopFilters = getConfirmMessage(tourStops, stops, plainServiceOrders);

	MoveMarket2ServiceOrderObjectActionContext moveStopActionContext = new MoveMarket2ServiceOrderObjectActionContext();

	Tripel<Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>> tripel = new Tripel<Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>>(
		tourStops, stops, plainServiceOrders);

	// Filters are chained, each receiving the groups left by the previous one, so cancel in any
	// dialog empties all groups; later dialogs still appear but get empty groups.
	for (Market2ServiceOrderStopFilter stopFilter : stopFilters) {
	    tripel = stopFilter.filterStops(tripel.getElement1(), tripel.getElement2(), tripel.getElement3(), moveStopActionContext);
	}

	// Union of the remaining groups; since the groups are disjoint, this is the whole selection
	// when every dialog kept all.
	Collection<Market2ServiceOrderModelObject> filtered = new HashSet<Market2ServiceOrderModelObject>();
	filtered.addAll(tripel.getElement1());
	filtered.addAll(tripel.getElement2());
	filtered.addAll(tripel.getElement3());

	if (!filtered.isEmpty()) {

	    UndoManager um = modelEnviroment.getUndoManager();
	    // fire runs inside this transaction so its model changes are committed or rolled back
	    // together.
	    um.startTransaction();
	    if (fire(filtered, moveStopActionContext)) {
		
		um.finishTransaction("");
		// A ValidateException from storing goes to the undo manager, and afterSuccess is still
		// called.
		try {
		    um.storeTransactions();
		}
		catch (ValidateException e1) {
		    um.handleValidateException(e1);
		}
		
		afterSuccess(filtered);
	    }
	    else {
		// fire returning false discards the model changes it made in this transaction.
		um.rollbackTransaction();
	    }
	}
    }

    @Override
    public boolean isAllowedForPopup() {
	// At least one stop, sorted or unsorted, is required, so a selection of only plain service
	// orders is never allowed; each check type can only narrow this with a logical AND.
	boolean allowed = !tourStops.isEmpty() || !stops.isEmpty();
	for (StopCheckType sct : checkType) {
	    switch (sct) {
	    case NEED_SORTED:
		allowed &= !tourStops.isEmpty();
		break;
	    case NEED_UNSORTED:
		allowed &= !stops.isEmpty();
		break;
	    case SORTED_ONLY:
		allowed &= stops.isEmpty();
		break;
	    case UNSORTED_ONLY:
		allowed &= tourStops.isEmpty();
		break;
	    case SURVEY_FORBIDDEN:
	    	// Only the unsorted group is searched for survey service orders.
	    	allowed &= !stops.stream().anyMatch( o -> {
	    	    ServiceOrderModel so = o.getServiceOrder();
	    	    return so != null && so.getService() != null && so.getService().getQualityType() == ServiceQualityType.SURVEY;
		});
		break;
	    // These types do not affect popup availability.
	    case CONFIRM_SORT:
	    case CONFIRM_UNSORT:
	    case NONE:
	    case DELIVERY_TOUR:
	    }
	}

	return allowed;
    }

    /**
     * Builds one confirmation filter per matching CONFIRM type. SORTED_ONLY or UNSORTED_ONLY with
     * a wrong group throws; with the base getNoValidStopMessage, actionPerformed has already
     * warned and returned for those cases.
     */
    protected List<Market2ServiceOrderStopFilter> getConfirmMessage(Collection<Market2ServiceOrderModelObject> tourStops, Collection<Market2ServiceOrderModelObject> stops,
	    Collection<Market2ServiceOrderModelObject> plainServiceOrders) {
	List<Market2ServiceOrderStopFilter> result = new LinkedList<Market2ServiceOrderStopFilter>();
	for (StopCheckType sct : checkType) {
	    switch (sct) {
	    case CONFIRM_SORT:
	    
		if (!tourStops.isEmpty()) {
		    // Parameters are the sorted count and the count of all stops, so 3 tour stops and 2
		    // unsorted stops give 3 and 5; plain service orders are not counted.
		    result.add(new Market2ServiceOrderStopFilter((Object) ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.move.warning", tourStops.size(), tourStops.size() + stops.size())));
		}
		break;
	    case CONFIRM_UNSORT:
	    
		if (!stops.isEmpty()) {
		    // Same message and parameters as CONFIRM_SORT, but added only when unsorted stops
		    // exist.
		    result.add(new Market2ServiceOrderStopFilter((Object) ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.move.warning", tourStops.size(), tourStops.size() + stops.size())));
		}
		break;
	    case SORTED_ONLY:
		if (!stops.isEmpty()) {
		    throw new RuntimeException("selection is invalid");
		}
		break;
	    case UNSORTED_ONLY:
		if (!tourStops.isEmpty()) {
		    throw new RuntimeException("selection is invalid");
		}
		break;
	    case NEED_SORTED:
		break;
	    case NEED_UNSORTED:
		break;
	    case DELIVERY_TOUR:
		break;
	    case NONE:
		break;
	    case SURVEY_FORBIDDEN:
	    	break;
	    }
	}

	return result;
    }

    /**
     * Collects the invalid objects for the first check type that finds any and returns a panel
     * listing them, or null when none are found.
     */
    protected Object getNoValidStopMessage(Collection<Market2ServiceOrderModelObject> tourStops, Collection<Market2ServiceOrderModelObject> stops, Collection<Market2ServiceOrderModelObject> plainServiceOrders) {
	Collection<Tupel<Market2ServiceOrderModelObject, String>> invalid = new ArrayList<Tupel<Market2ServiceOrderModelObject, String>>();

	String messageKey = null;

	for (StopCheckType sct : checkType) {
	    switch (sct) {
	    case SORTED_ONLY: {
		// For SORTED_ONLY, every unsorted stop and plain service order is invalid; the empty
		// second element means each line shows only the name.
		invalid.addAll(Arrays.asList(stops, plainServiceOrders).stream().flatMap(c -> c.stream()).map(s -> new Tupel<Market2ServiceOrderModelObject, String>(s, ""))
			.collect(Collectors.toList()));
		messageKey = "messages.properties.notAllowed";
	    
		break;
	    }
	    case UNSORTED_ONLY: {

		// For UNSORTED_ONLY, stops on a tour and plain service orders are invalid.
		invalid.addAll(Arrays.asList(tourStops, plainServiceOrders).stream().flatMap(c -> c.stream()).map(s -> new Tupel<Market2ServiceOrderModelObject, String>(s, ""))
			.collect(Collectors.toList()));
		messageKey = "messages.default.createNewTour.stopsAlreadyInTour";

		break;
	    }
	    case SURVEY_FORBIDDEN: {
	    
	    }
	    case NONE:
		break;
	    case CONFIRM_SORT:
		break;
	    case CONFIRM_UNSORT:
		break;
	    case NEED_SORTED:
		break;
	    case NEED_UNSORTED:
		break;
	    case DELIVERY_TOUR:
		break;
	    default:
		break;
	    }
	    // Stops at the first check type that found invalid objects, so messageKey belongs to those
	    // objects.
	    if (!invalid.isEmpty()) {
		break;
	    }
	}

	// With no invalid objects this returns null, whatever messageKey was set.
	return createStopMessagePane(invalid, messageKey);
    }

    /**
     * Returns null for a null or empty collection; otherwise a panel with the resolved message
     * above a read-only scrolling list, one object per line.
     */
    protected JPanel createStopMessagePane(Collection<Tupel<Market2ServiceOrderModelObject, String>> stops, String messageKey, Serializable... messageParams) {

	if (stops != null && !stops.isEmpty()) {
	    JPanel p = new JPanel(new BorderLayout());

	    p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(messageKey, messageParams)), BorderLayout.NORTH);

	    JTextArea textArea = new JTextArea(30, 30);
	    textArea.setEditable(false);
	    // Lines are ordered by display string, the service order's when present and the stop's
	    // otherwise; each line shows the name plus the tuple's second element when that is not
	    // blank.
	    textArea.setText(StringUtil.implode(CollectionUtil.transform(stops.stream().sorted(new StringComparator<Tupel<Market2ServiceOrderModelObject, String>>(true) {

		@Override
		protected String getString(Tupel<Market2ServiceOrderModelObject, String> o) {
		    Market2ServiceOrderModelObject mo = o.getElement1();
		    ServiceOrderModel serviceOrder = mo.getServiceOrder();
		    return serviceOrder == null ? StopModelUtil.getDisplayString(mo.getStop()) : ServiceOrderModelUtil.getDisplayString(serviceOrder);
		}
	    }).collect(Collectors.toList()), (s) -> {
		Market2ServiceOrderModelObject mo = s.getElement1();
		ServiceOrderModel serviceOrder = mo.getServiceOrder();
		String result = serviceOrder == null ? mo.getStop().getName() : serviceOrder.getName();
		String add = s.getElement2();
		if (!StringUtil.isBlank(add)) {
		    result += " " + add;
		}
		return result;
	    }), "\n"));
	    // Moves the caret back to the start so the list is shown from its top.
	    textArea.setCaretPosition(0);
	    p.add(new JScrollPane(textArea), BorderLayout.CENTER);

	    return p;
	}

	return null;
    }

    /**
     * Sends the message with the objects' id pairs and returns the handler's result. It returns
     * false without sending when there is no global handler, the collection is empty, or the user
     * declines saving pending changes.
     */
    protected boolean sumbitApplicationMessage(Collection<Market2ServiceOrderModelObject> stops, ApplicationMessage.Message message) {
	boolean sent = false;
	if (ModelEnviroment.getApplicationGlobalEventHandler() != null && !stops.isEmpty() && checkForSave()) {
	    Collection<Tupel<Long, Long>> ids = new HashSet<Tupel<Long, Long>>();
	    for (Market2ServiceOrderModelObject mo : stops) {
		ServiceOrderModel serviceOrder = mo.getServiceOrder();
		StopModel stop = mo.getStop();
		// Each pair holds the service order id and the stop id, either one null when that part is
		// missing.
		ids.add(new Tupel<Long, Long>(serviceOrder == null ? null : serviceOrder.getId(), stop == null ? null : stop.getId()));
	    }
	    sent = ModelEnviroment.getApplicationGlobalEventHandler().fireApplicationMessage(new ApplicationMessage<>(message, ids));
	}

	return sent;

    }

    /**
     * Returns true when the current transaction has no changes. With changes, it asks the user
     * only if they can be undone, and a No answer returns false without saving. Otherwise the
     * transaction is finished and stored, with validation errors handed to the undo manager.
     */
    private boolean checkForSave() {
	boolean proceed = true;

	UndoManager undoManager = modelEnviroment.getUndoManager();

	boolean hasCurrentTransactionChanges = undoManager.hasCurrentTransactionChanges();
	if (hasCurrentTransactionChanges) {
	    if (undoManager.canUndo()) {

		int answer = JOptionPane.showConfirmDialog(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pendingChangesNecessaryToProceed"),
			ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		switch (answer) {
		case JOptionPane.YES_OPTION:
		    break;
		// Closing the dialog matches neither case, so proceed stays true and the changes are
		// stored.
		case JOptionPane.NO_OPTION:
		    proceed = false;
		    break;
		}
	    }
	    if (proceed) {
		if (hasCurrentTransactionChanges) {
		    undoManager.finishTransaction("");
		}
		try {
		    undoManager.storeTransactions();
		}
		catch (ValidateException e) {
		    undoManager.handleValidateException(e);
		}
	    }
	}

	return proceed;
    }

    /**
     * Returns the first stop's delivery date as the common date, or null for an empty collection
     * or all-null dates. Throws if the dates differ in nullness or day: two stops on one day at
     * different times pass, stops on two days throw.
     */
    protected Date getDeliveryDate(Collection<StopModel> stops) {
	if (stops.isEmpty()) {
	    return null;
	}
	Iterator<StopModel> iter = stops.iterator();
	Date deliveryDate = iter.next().getDeliveryDate();
	while (iter.hasNext()) {
	    Date sDeliveryDate = iter.next().getDeliveryDate();

	    if ((sDeliveryDate == null && deliveryDate != null) || (sDeliveryDate != null && deliveryDate == null)
		    || (deliveryDate != null && sDeliveryDate != null && !TimeUtil.isSameDay(deliveryDate, sDeliveryDate))) {
		throw new RuntimeException();
	    }
	}
	return deliveryDate;
    }

    /**
     * Checks that all stops map to one production delivery POI for their service order's area and
     * delivery date, starting from the given poi or the first one found; stops with no such POI
     * are skipped. On a conflict, or when ok is passed as false, it shows an error dialog and
     * returns false.
     */
    protected boolean checkDistributionOrderPoi(Collection<StopModel> stops, PoiModel poi, boolean ok) {
	String message = null;
	boolean noOrigPoi = poi == null;
	if (ok) {
	    for (StopModel s : stops) {
		AreaObjectModel area = s.getServiceOrder() == null ? null : s.getServiceOrder().getAreaObject();
		PoiModel nPoi = DistributionOrderModelUtil.getProductionDeliveryPoiForArea(area, s.getDeliveryDate(), new ModelBucket(modelEnviroment));
		if (nPoi != null) {
		    if (poi == null) {
			poi = nPoi;
		    }
		    else if (!new EqualsBuilder().append(poi, nPoi).isEquals()) {
			ok = false;
			break;
		    }
		}
	    }
	}
	else {
	    message = ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.poiConflict", PoiModelUtil.getName(poi));
	}
	if (!ok) {
	    // The conflict message names a POI only when one was passed in; if it came from a stop,
	    // the generic different-POI message is shown.
	    if (noOrigPoi) {
		message = ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.differentPoi");
	    }
	    else {
		message = ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.error.cannotAddToPlanning.poiConflict", PoiModelUtil.getName(poi));
	    }
	    JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), message, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
	}
	return ok;
    }

    /**
     * One filter step: takes the three groups and returns the groups to keep.
     */
    protected interface Market2ServiceOrderObjectFilter {
	Tripel<Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>> filterStops(
		Collection<Market2ServiceOrderModelObject> tourStops, Collection<Market2ServiceOrderModelObject> stops, Collection<Market2ServiceOrderModelObject> plainServiceOrders,
		MoveMarket2ServiceOrderObjectActionContext moveStopActionContext);
    }

    protected class Market2ServiceOrderStopFilter implements Market2ServiceOrderObjectFilter {

	/**
	 * Dialog body, the resolved confirmation text built in getConfirmMessage.
	 */
	private Object message;

	public Market2ServiceOrderStopFilter(Object message) {
	    this.message = message;
	}

    
	@Override
	public Tripel<Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>> filterStops(
		Collection<Market2ServiceOrderModelObject> tourStops, Collection<Market2ServiceOrderModelObject> stops, Collection<Market2ServiceOrderModelObject> plainServiceOrders,
		MoveMarket2ServiceOrderObjectActionContext moveStopActionContext) {
	    MessageResolver mr = ModelEnviroment.getMessageResolver();

	    Container window = SwingUtils.findWindowOrInternalFrameParent(parent);

	    // Option indices: 0 keeps all groups, 1 keeps only the unsorted stops, 2 cancels.
	    Object[] options = { mr.resolveMessage("messages.default.allMark"), mr.resolveMessage("gui.stop.unsortedStops.only"), mr.resolveMessage("buttons.cancel") };
	    int option = JOptionPane.showOptionDialog(window, message, mr.resolveMessage("messages.default.warning"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
		    options[0]);

	    switch (option) {
	    case 0:
		return new Tripel<Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>>(tourStops, stops, plainServiceOrders);
	    case 1:
		return new Tripel<Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>>(Collections.emptyList(), stops, Collections.emptyList());
	    case 2:
	    // Cancel and a closed dialog (CLOSED_OPTION, -1) both empty every group, so
	    // actionPerformed finds nothing to fire.
	    default:
		return new Tripel<Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>, Collection<Market2ServiceOrderModelObject>>(Collections.emptyList(),
			Collections.emptyList(), Collections.emptyList());
	    }
	}

    }
}
