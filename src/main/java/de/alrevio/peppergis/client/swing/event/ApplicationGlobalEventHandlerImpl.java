/*
 * Reacts to application-wide messages by first opening or raising the internal frame a message
 * needs, then handing the message to every open frame. fireApplicationMessage calls beforeFire,
 * which dispatches on the message type to one of the open helpers. Most helpers scan the
 * application's window map (id to frame) for a frame of one class, focus it if found, and
 * otherwise call the matching action's actionPerformed(null) to create it. The payload is then
 * consumed by the frames themselves, not by the helpers. Every lookup goes through the application
 * passed to the constructor.
 */
package de.alrevio.peppergis.client.swing.event;

import com.google.common.collect.Maps;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.event.OpenMarketMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.areaadministration.AreaAdministrationAction;
import de.alrevio.peppergis.client.swing.areaadministration.AreaAdministrationInternalFrame;
import de.alrevio.peppergis.client.swing.areamanager.AreaManagerAction;
import de.alrevio.peppergis.client.swing.areapoimanager.AreaPoiManagerAction;
import de.alrevio.peppergis.client.swing.baselayer.OpenBaseLayerEditorForAreasAction;
import de.alrevio.peppergis.client.swing.baselayer.OpenBaseLayerEditorForObjectionsAction;
import de.alrevio.peppergis.client.swing.lettermanager.LetterManagerAction;
import de.alrevio.peppergis.client.swing.lettermanager.LetterManagerInternalFrame;
import de.alrevio.peppergis.client.swing.market2.Market2CustomerInternalFrame;
import de.alrevio.peppergis.client.swing.market2.Market2StopInternalFrame;
import de.alrevio.peppergis.client.swing.market2.OpenMarket2CustomerAction;
import de.alrevio.peppergis.client.swing.market2.OpenMarket2DistributionOrderAction;
import de.alrevio.peppergis.client.swing.market2.OpenMarket2StopAction;
import de.alrevio.peppergis.client.swing.objection.ObjectionAction;
import de.alrevio.peppergis.client.swing.objection.ObjectionInternalFrame;
import de.alrevio.peppergis.client.swing.stopcart.OpenStopCartAction;
import de.alrevio.peppergis.client.swing.stopcart.StopCartInternalFrame;
import de.alrevio.peppergis.client.swing.subscriptionmanager.SubscriptionManagerAction;
import de.alrevio.peppergis.client.swing.subscriptionmanager.SubscriptionManagerInternalFrame;
import de.alrevio.peppergis.client.swing.tourmanager.OpenTourPlanningAction;
import de.alrevio.peppergis.client.swing.tourmanager.TourPlanningInternalFrame;
import de.alrevio.peppergis.client.swing.tourplanning.MultiTourAction;
import de.alrevio.peppergis.client.swing.tourplanning.MutliTourInternalFrame;
import de.alrevio.peppergis.client.swing.wage.OpenWageAction;
import de.alrevio.peppergis.client.swing.wage.WageInternalFrame;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.ralsarix.util.datatypes.Tripel;

public class ApplicationGlobalEventHandlerImpl implements ApplicationGlobalEventHandler {
	
	/**
	 * Source of the window map that every helper reads, and of focusWindow, which raises a frame
	 * by its map key.
	 */
	private PepperGisDesktopApplication application = null;
	
	public ApplicationGlobalEventHandlerImpl(PepperGisDesktopApplication application) {
		this.application = application;
	}
	
	/**
	 * Runs beforeFire first so that a frame opened for this message is already in the window map
	 * when the snapshot is taken, and so receives the message too.
	 */
	public boolean fireApplicationMessage(ApplicationMessage<?> applicationMessage) {
		beforeFire(applicationMessage);
		// Copies the window map and loops over the copy, so frames that open or close while
		// consuming the message do not change the loop.
		Collection<AbstractPepperGisInternalFrame> allWindows = Maps.newHashMap(this.application.getAllWindows()).values();
		// Starts at true, so with no open windows the message counts as consumed.
		boolean messageConsumed = true;
		for (AbstractPepperGisInternalFrame abstractPepperGisInternalFrame : allWindows) {
			// The non-short-circuit & still delivers the message to every frame after one returns
			// false; the result is true only if all frames return true.
			messageConsumed = messageConsumed & abstractPepperGisInternalFrame.consumeApplicationMessage(applicationMessage);
		}
		return messageConsumed;
	}
	
	private void beforeFire(ApplicationMessage<?> applicationMessage) {
		// Each case casts the payload to the type its helper expects, so a message whose payload
		// has another type fails here with a ClassCastException; types without a case open
		// nothing.
		switch (applicationMessage.getMessage()) {
		case STOPS_TO_CORRIDOR_PLANNING:
		case STOPS_TO_MULTITOUR_PLANNING:
		case STOPS_TO_TOUR_PLANNING:
			openResourcePlanningIfNotOpen((Collection<Long>) applicationMessage.getPayload());
			break;
		
		case AREA_POI_PLAN:
			openAreaPoiPlanning((Map<String, Object>) applicationMessage.getPayload());
			break;
		
		case MARKET_LOAD_AREAS:
			openMarket(applicationMessage);
			break;
		
		case OPEN_IN_DISTRIBUTION_ORDER:
		case DISTRIBUTION_ORDER_NEW:
			openDistributionOrder((Map<String, Object>) applicationMessage.getPayload());
			break;
			
		case MARKET_2_LOAD_STOPS:
			openStopsIfNotOpen();
			break;
		case OPEN_IN_WAGE:
			openWageIfNotOpen();
			break;
		case CREATE_NEW_OBJECTION:
		case OPEN_OBJECTIONS:
			openObjectionGuiIfNotOpen(applicationMessage.getPayload());
			
			break;

		case OPEN_CUSTOMER:
			openMarket2CutomerIfNotOpen((Tripel<List<Long>, Long, String>) applicationMessage.getPayload());
			break;
		case OPEN_IN_LETTERMANAGER:
			openLetterManagerIfNotOpen(applicationMessage.getPayload());
			break;
		case AREA_SCHEDULE:
			openAreaResourcePlanning((Map<String, Object>) applicationMessage.getPayload());
			break;
		case OPEN_IN_AREAADMINISTRATION:
			openAreaAdministrationIfNotOpen(applicationMessage.getPayload());
			break;
		case OPEN_IN_SUBSCRIPTIONMANAGER:
			openSubscriptionManagerIfNotOpen(applicationMessage.getPayload());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Looks up the first customer frame in map order and, if none exists, runs the open action and
	 * searches the map again for the newly registered frame. If neither search finds one, the
	 * selection is dropped silently.
	 */
	private void openMarket2CutomerIfNotOpen(Tripel<List<Long>, Long, String> tripel) {
		if (tripel == null) {
			return;
		}
		Map<String, AbstractPepperGisInternalFrame> allWindows = this.application.getAllWindows();
		Market2CustomerInternalFrame frame = null;
		String windowId = null;
		for (Entry<String, AbstractPepperGisInternalFrame> entry : allWindows.entrySet()) {
			if (entry.getValue() instanceof Market2CustomerInternalFrame) {
				frame = (Market2CustomerInternalFrame) entry.getValue();
				windowId = entry.getKey();
				break;
			}
		}
		
		if (frame == null) {
			new OpenMarket2CustomerAction(this.application).actionPerformed(null);
			allWindows = this.application.getAllWindows();
			for (Entry<String, AbstractPepperGisInternalFrame> entry : allWindows.entrySet()) {
				if (entry.getValue() instanceof Market2CustomerInternalFrame) {
					frame = (Market2CustomerInternalFrame) entry.getValue();
					windowId = entry.getKey();
					break;
				}
			}
		}
		
		if (frame != null) {
			// Focuses before applying the selection, so the customer view is in front when it
			// changes.
			this.application.focusWindow(windowId);
			// The triple's three elements are passed in order: the id list, the single id and the
			// string.
			frame.setCustomerSelection(tripel.getElement1(), tripel.getElement2(), tripel.getElement3());
		}
	}
	
	private void openTourPlanningIfNotOpen(Object payload) {
		if (payload == null) {
			return;
		}
		Map<String, AbstractPepperGisInternalFrame> allWindows = this.application.getAllWindows();
		boolean found = false;
		for (Entry<String, AbstractPepperGisInternalFrame> entry : allWindows.entrySet()) {
			if (entry.getValue() instanceof MutliTourInternalFrame) {
				found = true;
				application.focusWindow(entry.getKey());
				break;
			}
		}
		if (!found) {
			new MultiTourAction(this.application).actionPerformed(null);
		}
	}
	
	/**
	 * The payload only gates the call; a null payload leaves the windows unchanged.
	 */
	private void openAreaAdministrationIfNotOpen(Object payload) {
		if (payload == null) {
			return;
		}
		Map<String, AbstractPepperGisInternalFrame> allWindows = this.application.getAllWindows();
		boolean found = false;
		for (Entry<String, AbstractPepperGisInternalFrame> entry : allWindows.entrySet()) {
			if (entry.getValue() instanceof AreaAdministrationInternalFrame) {
				found = true;
				application.focusWindow(entry.getKey());
				break;
			}
		}
		if (!found) {
			new AreaAdministrationAction(this.application).actionPerformed(null);
		}
	}
	
	private void openWageIfNotOpen() {
		Map<String, AbstractPepperGisInternalFrame> allWindows = this.application.getAllWindows();
		boolean found = false;
		for (Entry<String, AbstractPepperGisInternalFrame> entry : allWindows.entrySet()) {
			if (entry.getValue() instanceof WageInternalFrame) {
				found = true;
				application.focusWindow(entry.getKey());
				break;
			}
		}
		if (!found) {
			new OpenWageAction(this.application).actionPerformed(null);
		}
	}
	
	/**
	 * A null or empty selection opens nothing. The ids are not passed on; the planning frame
	 * receives them later as the message itself.
	 */
	private void openResourcePlanningIfNotOpen(Collection<Long> selectedEntries) {
		if (selectedEntries == null || selectedEntries.isEmpty()) {
			return;
		}
		Map<String, AbstractPepperGisInternalFrame> allWindows = this.application.getAllWindows();
		AbstractPepperGisInternalFrame planningFrame = null;
		for (AbstractPepperGisInternalFrame frame : allWindows.values()) {
			if (frame instanceof TourPlanningInternalFrame) {
				planningFrame = frame;
				break;
			}
		}
		if (planningFrame == null) {
			new OpenTourPlanningAction(this.application).actionPerformed(null);
		} else {
			// An existing frame is hidden and shown again before toFront, rather than being
			// focused through the application.
			planningFrame.setVisible(false);
			planningFrame.setVisible(true);
			planningFrame.toFront();
		}
	}
	
	private void openMarket(ApplicationMessage<?> applicationMessage) {
		// MARKET_LOAD_AREAS messages must be OpenMarketMessage instances, or this cast throws.
		OpenMarketMessage msg = (OpenMarketMessage) applicationMessage;
		OpenMarketMessage.OpenMarketPayload payload = msg.getPayload();
		Collection<Long> areaIds = payload.getAreaIds();
		// Area and objection editors are opened independently: a payload carrying both id
		// collections opens both editors, and an empty but non-null collection still opens its
		// editor.
		if (areaIds != null) {
			OpenBaseLayerEditorForAreasAction action = new OpenBaseLayerEditorForAreasAction(this.application, payload.getLayer(), areaIds,
					payload.getDate());
			action.actionPerformed(null);
		}
		Collection<Long> objectionIds = payload.getObjectionIds();
		if (objectionIds != null) {
			OpenBaseLayerEditorForObjectionsAction action = new OpenBaseLayerEditorForObjectionsAction(this.application, payload.getLayer(), objectionIds,
					payload.getDate());
			action.actionPerformed(null);
		}
	}
	
	/**
	 * Unlike the other helpers, an existing stop frame is neither focused nor raised; only a
	 * missing one is opened.
	 */
	private void openStopsIfNotOpen() {
		Map<String, AbstractPepperGisInternalFrame> allWindows = this.application.getAllWindows();
		boolean hasFrame = false;
		for (AbstractPepperGisInternalFrame frame : allWindows.values()) {
			if (frame instanceof Market2StopInternalFrame) {
				hasFrame = true;
				break;
			}
		}
		if (!hasFrame) {
			new OpenMarket2StopAction(this.application).actionPerformed(null);
		}
	}
	
	/**
	 * The stop cart frame is only hidden when closed, so an existing one is shown again and
	 * focused; without one the cart is opened.
	 */
	public void openStopCartIfNotOpen() {
		for (Entry<String, AbstractPepperGisInternalFrame> entry : this.application.getAllWindows().entrySet()) {
			if (entry.getValue() instanceof StopCartInternalFrame) {
				entry.getValue().setVisible(true);
				application.focusWindow(entry.getKey());
				return;
			}
		}
		new OpenStopCartAction(this.application, false).actionPerformed(null);
	}
	
	private void openObjectionGuiIfNotOpen(Object payload) {
		if (payload == null) {
			return;
		}
		Map<String, AbstractPepperGisInternalFrame> allWindows = this.application.getAllWindows();
		boolean found = false;
		for (Entry<String, AbstractPepperGisInternalFrame> entry : allWindows.entrySet()) {
			if (entry.getValue() instanceof ObjectionInternalFrame) {
				found = true;
				// Uses the two-argument focusWindow overload, unlike the other helpers.
				application.focusWindow(entry.getKey(), false);
				break;
			}
		}
		if (!found) {
			new ObjectionAction(this.application).actionPerformed(null);
		}
	}
	
	private void openSubscriptionManagerIfNotOpen(Object payload) {
		if (payload == null) {
			return;
		}
		Map<String, AbstractPepperGisInternalFrame> allWindows = this.application.getAllWindows();
		boolean found = false;
		for (Entry<String, AbstractPepperGisInternalFrame> entry : allWindows.entrySet()) {
			if (entry.getValue() instanceof SubscriptionManagerInternalFrame) {
				found = true;
				application.focusWindow(entry.getKey());
				break;
			}
		}
		if (!found) {
			new SubscriptionManagerAction(this.application).actionPerformed(null);
		}
	}
	
	private void openLetterManagerIfNotOpen(Object payload) {
		if (payload == null) {
			return;
		}
		Map<String, AbstractPepperGisInternalFrame> allWindows = this.application.getAllWindows();
		boolean found = false;
		for (Entry<String, AbstractPepperGisInternalFrame> entry : allWindows.entrySet()) {
			if (entry.getValue() instanceof LetterManagerInternalFrame) {
				found = true;
				application.focusWindow(entry.getKey());
				break;
			}
		}
		if (!found) {
			new LetterManagerAction(this.application).actionPerformed(null);
		}
	}
	
	private void openAreaResourcePlanning(Map<String, Object> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// Subclasses the action so its layer comes from the message map rather than from the
		// action's own choice.
		AreaManagerAction action = new AreaManagerAction(application) {
			
			private static final long serialVersionUID = -3063639648913175L;
			
			@Override
			protected AreaLayerModel getLayer(ModelEnviroment modelEnviroment) {
				// Reads areaLayerId through toString, so an Integer 42 or the string "42" both
				// yield layer 42L. A missing key throws a NullPointerException and non-numeric
				// text throws a NumberFormatException, both only when the action asks for its
				// layer.
				Object object = data.get("areaLayerId");
				return modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(Long.parseLong(object.toString()));
			}
			
		};
		action.actionPerformed(null);
	}
	
	private void openAreaPoiPlanning(Map<String, Object> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		// Same layer override as openAreaResourcePlanning, here for the area POI manager.
		AreaPoiManagerAction action = new AreaPoiManagerAction(application) {
			
			private static final long serialVersionUID = -2123448128038288267L;
			
			@Override
			protected AreaLayerModel getLayer(ModelEnviroment modelEnviroment) {
				Object object = data.get("areaLayerId");
				return modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(Long.parseLong(object.toString()));
			}
			
		};
		action.actionPerformed(null);
	}
	
	private void openDistributionOrder(Map<String, Object> data) {
		// Only a non-empty map opens the distribution order view; the map's entries are not read
		// here.
		if (data == null || data.isEmpty()) {
			return;
		}
		OpenMarket2DistributionOrderAction action = new OpenMarket2DistributionOrderAction(application);
		action.actionPerformed(null);
	}
	
}
