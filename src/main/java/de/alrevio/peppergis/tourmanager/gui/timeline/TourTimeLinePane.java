/*
 * Draws each tour's chart row as tracking bars and per-stop service bars, and lets the user edit
 * tours from the chart. createTimeBarList joins two lazily built caches: tracking bars keyed by
 * TourTrackingResult and service bars keyed by TourModel. Drag-and-drop, the popup's insert
 * actions and stop removal each follow the same order: startTransaction, model edits, afterUpdate,
 * finishTransaction, storeTransactions. afterUpdate recalculates the changed tours and then calls
 * clearCache, which drops their cached bars and stop colours so the next paint rebuilds them.
 */
package de.alrevio.peppergis.tourmanager.gui.timeline;

import de.alrevio.logistic.LogisticException;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.SimpleTourRoutingContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.timeline.TimeAxis;
import de.alrevio.peppergis.client.gui.timeline.TimeBarChartPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.tourmanager.gui.stop.AddAndUpdateStopDialog;
import de.alrevio.peppergis.tourmanager.gui.tracking.TourTrackingResult;
import de.alrevio.peppergis.tourmanager.handler.action.stop.SearchStopAction2;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

public class TourTimeLinePane extends TimeBarChartPane<TourTrackingResult> {
	
	
	private static final long serialVersionUID = -4008768281339357834L;

	private TourTimeLineGui tourTimeLineGui;
	
	private ModelEnviroment modelEnviroment;
	
	/**
	 * Tracking bars per tracking result; a cached list is reused only while the result's interval
	 * equals the GUI's current tracking interval.
	 */
	private Map<TourTrackingResult,List<TimeBar>> trackingBarMap = new HashMap<TourTrackingResult,List<TimeBar>>();
	/**
	 * Service bars per tour; a list is kept until afterUpdate or clearCache removes that tour.
	 */
	private Map<TourModel,List<TimeBar>> serviceBarMap = new HashMap<TourModel,List<TimeBar>>();
	
	/**
	 * Shared with StopModelUtil.getColorOfStatus across all service bars; clearCache drops the
	 * entries of every stop of an updated tour.
	 */
	private Map<StopModel, Color> stopColorCache = new HashMap<StopModel, Color>();

	public TourTimeLinePane(final TourTimeLineGui tourTimeLineGui, final TimeAxis timeAxis, final ModelEnviroment modelEnviroment) {
		super(timeAxis);
		this.tourTimeLineGui = tourTimeLineGui;
		this.modelEnviroment = modelEnviroment;
	}

	@Override
	protected List<TimeBar> createTimeBarList(final TourTrackingResult o) {
		final List<TimeBar> list = new ArrayList<TimeBar>();
		
		list.addAll(getTrackingBars(o));
		list.addAll(getServiceBars(o.getTour()));

		return list;
	}

	private List<TimeBar> getTrackingBars(final TourTrackingResult o) {	
		if (!tourTimeLineGui.trackingTimeline) {
			return Collections.emptyList();
		}
		List<TimeBar> list = trackingBarMap.get(o);
		// A change of the tracking interval falls through and rebuilds the list for this result.
		if (list != null && o.getIntervall() == tourTimeLineGui.trackingIntervall.intValue()) {
			return list;
		}
		Date barStart = o.getTour().getPlannedStartTime();
		Date barEnd = TourModelUtil.getPlannedEndTime(o.getTour());
		// Without a planned start or end, an older cached list is returned as it stands, or an
		// empty list if there is none.
		if (barStart == null || barEnd == null) {
			return list == null ? Collections.<TimeBar>emptyList() : list;
		}

		list = new ArrayList<TimeBar>();
		
		// Regenerates the tracking objects for the current interval before they are read below.
		o.createTourTrackingList(Collections.emptySet(), tourTimeLineGui.trackingIntervall);
		
		// Tracking bars are half a row high, lower than the two-thirds used for service bars.
		int barHeight = this.tourTimeLineGui.tourTable.getRowHeight() / 2;
		for (TourTrackingResult.TourTrackingObject object:o.getTourTrackingList()) {
			if (object.getStartTime() == null || object.getEndTime() == null) {
				continue;
			}
			// Duration in whole seconds, e.g. 10:00:00 to 10:02:30 gives 150; leftover
			// milliseconds are dropped by the division.
			int duration = (int) ((object.getEndTime().getTime() - object.getStartTime().getTime()) / 1000);
			TimeBar timeBar = new TimeBar(object, object.getStartTime(), duration, object.getColor(), barHeight);
			list.add(timeBar);
		}
		// Marks the first and last bar as the start and end of the track; with a single bar, that
		// bar gets both marks.
		if (!list.isEmpty()) {
			list.get(0).addStart();
			list.get(list.size() - 1).addEnd();
		}
		
		trackingBarMap.put(o, list);
		
		return list;
	}

	private List<TimeBar> getServiceBars(final TourModel tour) {		
		
		
		if(!tourTimeLineGui.serviceTimeline){
			return Collections.emptyList();
		}
			// Built once per tour from every stop of every tour part; stops rejected by
			// addServiceTimeBar leave no bar.
			List<TimeBar> list = serviceBarMap.get(tour);
			if (list == null) {
				list = new ArrayList<>();
				
				for (TourPartModel part:tour.iterableTourParts()) {
					for (StopModel stop:part.iterableStops()) {
						addServiceTimeBar(stop,list);
					}
				}
				serviceBarMap.put(tour, list);
			}
			
			return list;
	}
	
	private void addServiceTimeBar(final StopModel stop, List<TimeBar> list) {
		final Date arrival = stop.getEstimatedTimeOfArrival();
		final int duration = TourModelUtil.getEstimatedDuration(stop);
		// A stop with no estimated arrival or with a zero duration gets no bar.
		if (arrival == null || duration == 0) {
			return;
		}
		
		int barHeight = this.tourTimeLineGui.tourTable.getRowHeight() * 2 / 3;
		TimeBar timeBar = new TimeBar(stop, arrival, duration, Color.BLACK, barHeight) {

			@Override
			protected Color getColor(Date date) {
				Color color = StopModelUtil.getColorOfStatus(stop, stopColorCache, modelEnviroment);
				Set<MobileGpsStatus> ss = StopModelUtil.getGpsStatuses(stop);
				if (color.equals(PeppergisConstants.SERVICE_NOT_DONE_COLOR)) {
					Date arrival = stop.getEstimatedTimeOfArrival();
					if (date.before(arrival)) {
						color = PeppergisConstants.SERVICE_OPEN_COLOR;
					}
				}
				if(ss.contains(MobileGpsStatus.OK)){
					color = PeppergisConstants.SERVICE_NOT_DONE_COLOR;
					setRendererType(RendererType.HATCH_LINE);
				}else{
					setRendererType(RendererType.PLAIN);
				}
				return color;
			}
			
		};
		timeBar.setType(TimeBarType.LISTENER_LINK);

		list.add(timeBar);
	}

	@Override
	protected List<String> getObjectInfos(final Collection<TimeBar> os) {
		final List<String> infos = new ArrayList<String>();
		for (final TimeBar o:os) {
			if (o.getBarObject() instanceof TourTrackingResult.TourTrackingObject) {
				for (final Map.Entry<TourTrackingResult, List<TimeBar>> entry:trackingBarMap.entrySet()) {
					if (!entry.getValue().contains(o)) {
						continue;
					}
					final TourModel tour = entry.getKey().getTour();
					infos.add(tour.getName());
					infos.add(ClientFormUtil.dateToString(tour.getPlannedStartTime()) + " - " + ClientFormUtil.dateToString(TourModelUtil.getPlannedEndTime(tour)));
					break;
				}
			}
		}
		return infos;
	}
	
	@Override
	protected void handleDoubleClicked(final Collection<TimeBar> os) {
		List<StopModel> list = new ArrayList<StopModel>();
		for (TimeBar o:os) {
			if (o.getBarObject() instanceof StopModel) {
				list.add((StopModel) o.getBarObject());
			}
		}
		Collections.sort(list, new StringComparator<StopModel>(false) {
			@Override
			protected String getString(final StopModel o) {
				return o.getName();
			}});
		
		final AddAndUpdateStopDialog stopDialog = new AddAndUpdateStopDialog(modelEnviroment, true, null, true);
		stopDialog.showDialog(list, true, tourTimeLineGui);
	}
	
	@Override
	protected void fireDragAndDrop(final Date time, final Collection<Object> os) {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.startTransaction();			
		Set<TourModel> updatedTours = new HashSet<TourModel>();
		
		// behandle die gedraggten objekte
		for (Object o:os) {
			if (o instanceof StopModel) {
				StopModel stop = (StopModel) o;
				if (tourTimeLineGui.updateStopSortOrder(time, stop)){
					updatedTours.add(stop.getTourPart().getTour());
				}
			}
			else if (o instanceof TourModel) {
				TourModel tour = (TourModel) o;
				tour.setPlannedStartTime(time);
				updatedTours.add(tour);
			}
		}
					
		afterUpdate(updatedTours);
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.afterRouting", updatedTours.size()));

		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			throw new RuntimeException(e);
		}			 		
	}

	@Override
	protected JPopupMenu createPopupMenu(final Date time, final Collection<TimeBar> os) {
		
		StopModel stop = null;
		for (TimeBar bar:os) {
			if (!(bar.getBarObject() instanceof StopModel)) {
				continue;
			}
			stop = (StopModel) bar.getBarObject();
			break;
		}
		if (stop == null) {
			return null;
		}
		
		// Final copy of the anchor, so the anonymous actions below can capture it.
		final StopModel middle = stop;
		
		JPopupMenu popupMenu;
		
		popupMenu = new JPopupMenu();

		popupMenu.add(new SearchStopAction2(modelEnviroment, this, ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.insert.before")){
			private static final long serialVersionUID = -3881225579673531543L;

			@Override
			protected void fireSelection(final List<StopModel> stops) {
				TourTimeLinePane.this.insertStops(stops, middle, true);
			}
		});

		popupMenu.add(new SearchStopAction2(modelEnviroment, this, ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.insert.after")){
			private static final long serialVersionUID = -3881225579673531543L;

			@Override
			protected void fireSelection(final List<StopModel> stops) {
				TourTimeLinePane.this.insertStops(stops, middle, false);
			}
		});
		
		popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.removefromroute")) {
			
			private static final long serialVersionUID = 1263603028851487966L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				UndoManager undoManager = modelEnviroment.getUndoManager();
				undoManager.startTransaction();
				Set<TourModel> updatedTours = new HashSet<TourModel>();
				// Removal acts on every stop bar in the clicked set, not just the anchor.
				for (TimeBar bar:os) {
					Object o = bar.getBarObject();
					if (o instanceof StopModel) {
						StopModel s = (StopModel) o;
						// The part is read before removal so its tour can still be reached
						// afterwards for recalculation.
						TourPartModel tp = s.getTourPart();
						tp.removeStop(s);
						
						
						updatedTours.add(tp.getTour());
					}
				}
				afterUpdate(updatedTours);
				undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.afterRouting", updatedTours.size()));					
				
				try {
					undoManager.storeTransactions();
				} catch (ValidateException ex) {
					throw new RuntimeException(ex);
				}	
			}});
		
		return popupMenu;
	}
	
	/**
	 * Recalculates each changed tour with the vehicle and route type of its first tour part. A
	 * LogisticException is logged and shown in a dialog, and the loop goes on with the remaining
	 * tours. Null tours are skipped.
	 */
	private void afterUpdate(final Set<TourModel> updatedTours) {
		// berechne die touren neu, die sich veraendert haben
		
		TourCaller  tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		
		for(TourModel tour:updatedTours){
			if(tour == null)
			{
				continue;
			}
			TourPartModel tp = tour.getTourPartAt(0);
			try {
				tourCaller.calculateTour(
						tour,
						tp.getRouteVehicleType(), 
						tp.getRouteType(),
						false, 
						null, 
						modelEnviroment, 
						null ,
						true,SimpleTourRoutingContext.INSTANCE );
			} catch (LogisticException e) {
				TourTimeLineGui.LOGGER.error("",e);
				ExceptionMessageDialog dialog = new ExceptionMessageDialog(SwingUtils.findWindowParent(this), e, ClientSwingUtil.PEPPER_IMAGE);
				dialog.setVisible(true);
			}
			// the timebars of the service in the servicestimeline have
			// been invalid ->
			// remove from memory so they will be recreated
			serviceBarMap.remove(tour);
		}
		// Also drops tracking bars and stop colours of these tours and schedules a repaint.
		clearCache(updatedTours);
	}
	
	/**
	 * Only the first tracking result whose tour equals the given tour is removed; if none matches,
	 * removing the null key leaves the map unchanged. Every stop of the tour, as returned by
	 * getAllStops with true, loses its cached colour.
	 */
	protected void clearCache(final Collection<TourModel> tours) {
		for (TourModel tour:tours) {
			if (tour == null) {
				continue;
			}
			TourTrackingResult foundTracking = null;
			for (TourTrackingResult tracking:trackingBarMap.keySet()) {
				if (tracking.getTour().equals(tour)) {
					foundTracking = tracking;
					break;
				}
			}
			trackingBarMap.remove(foundTracking);
			serviceBarMap.remove(tour);
			for (StopModel stop:TourModelUtil.getAllStops(tour, true)) {
				stopColorCache.remove(stop);
			}
		}
		// Asks for a repaint within 10 ms instead of painting immediately.
		repaint(10);
	}
	
	/**
	 * Every selected stop is inserted with the same sort order, taken from the anchor: with an
	 * anchor sort order of 4, before gives 4 and after gives 5.
	 */
	private void insertStops(final Collection<StopModel> stops, final StopModel middle, final boolean before) {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		undoManager.startTransaction();				
		Set<TourModel> updatedTours = new HashSet<TourModel>();
		// +1 -> insert after the selected stop
		TourPartModel tourPart = middle.getTourPart();
		updatedTours.add(tourPart.getTour());
		int sortOrder = middle.getSortOrder() + (before ? 0 : 1);
		for (StopModel stop:stops) {
			TourPartModel oldPart = stop.getTourPart();
			// The tour a stop is taken from is recalculated as well, since it loses that stop.
			if (oldPart != null) {
				updatedTours.add(oldPart.getTour());
			}
			tourPart.insertStop(stop, sortOrder);               	
		}
		afterUpdate(updatedTours);
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.message.afterRouting", updatedTours.size()));

		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			throw new RuntimeException(e);
		}			 		
	}
}
