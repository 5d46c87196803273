/*
 * Tracks the tours of the tour manager in two places: a time bucket for tours that have both a
 * planned start time and a deliverer, and an unplanned list shown in a JList through a
 * TourListModel. createTourGui must run first, because it creates the bucket, fetches the tours
 * and builds the list that every other method uses. createTourList moves tours between the two
 * places, and the day and week queries search only the bucket.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.tourmanager.gui.main.TourManagerCalendarGui;
import de.alrevio.peppergis.tourmanager.util.TourTimeBucketModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.ralsarix.util.datatypes.Tupel;

public class TourListGui {

	private JList tourGuiJList;
 
	private List<TourModel> unplannedTours;
	
	private TourListModel tourListModel;

	private TourTimeBucketModel tourBucket;

	public JScrollPane createTourGui(TourManagerCalendarGui tourManagerCalendarGui) {
		ModelEnviroment modelEnviroment = tourManagerCalendarGui.getModelEnviroment();

		tourBucket = new TourTimeBucketModel(new TimeDimension(5, 7), modelEnviroment, tourManagerCalendarGui.getBusyHandler(),
				CollectionUtil.buildHashSet(new Class[0]));
		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		// Every fetched tour starts out as unplanned. The list model receives a copy, so
		// unplannedTours and the displayed list are separate lists kept in step by createTourList,
		// addNewTour and remove.
		unplannedTours = tourCaller.fetchTours(new HashMap<>());
		tourListModel = new TourListModel(new ArrayList<TourModel>(unplannedTours));
		tourGuiJList = new JList(tourListModel);
		tourGuiJList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		JScrollPane listView = new JScrollPane(tourGuiJList);
		listView.setPreferredSize(FormUtil.SIZEOFLISTANDTREE);
		return listView;
	}
	
	/**
	 * Compares against the screen position of the list with strict bounds, so location must be in
	 * screen coordinates and a point on the border counts as outside.
	 */
	public boolean isInList(Point location){
		Point rectangleList = tourGuiJList.getLocationOnScreen();
		int width = tourGuiJList.getWidth();
		int height = tourGuiJList.getHeight();
		if(location.x > rectangleList.x && location.x < rectangleList.x+width && location.y > rectangleList.y && location.y < rectangleList.y+height){
			return true;
		}
		return false;
	}

	/**
	 * Takes the union of the week buckets for all given dates, and the set collapses duplicates
	 * when two dates fall in the same week.
	 */
	public Set<TourModel> getPlannedToursInWeek(Date ...plannedTimes) {
		Set<TourModel> plannedToursInWeek = new HashSet<TourModel>();
		for (Date plannedTime : plannedTimes)
			plannedToursInWeek.addAll(getToursInSameWeek(plannedTime));
		return plannedToursInWeek;
	}
	
	public Set<TourModel> getPlannedToursInDay(Date ...plannedTimes) {
		Set<TourModel> plannedToursInDay = new HashSet<TourModel>();
		for (Date plannedTime : plannedTimes) {
			Date start = TimeUtil.normalize(plannedTime);
			// Each day is searched from the normalized date through 23:59:59 of the same day.
			Date end = TimeUtil.setTime(plannedTime, 23, 59, 59);
			plannedToursInDay.addAll(tourBucket.findObjects(start, end));
		}
		return plannedToursInDay;
	}
	
	public JList getTourJList() {
		return tourGuiJList;
	}
	
	public List<TourModel> getToursForTable(){
		return tourListModel.getData();
	}
	
	public TourListModel getTourListModel() {
		return tourListModel;
	}
	
	/**
	 * Tours that are in both the bucket and the unplanned list appear once.
	 */
	public Set<TourModel> getAllTours() {
		Set<TourModel> allTours = new HashSet<TourModel>();
		allTours.addAll(tourBucket.getAllObject());
		allTours.addAll(unplannedTours);
		return allTours;
	}
	
	public TourModel getSelTour() {
		// With no selection the index is -1, which getObjectAt turns into null.
		int selIndex = tourGuiJList.getSelectedIndex();
		return tourListModel.getObjectAt(selIndex);
	}

	public void setEnabled(Boolean enabled) {
		tourGuiJList.setEnabled(enabled);
	}

	/**
	 * First pass: bucket tours that lack a start time or a deliverer are added to the unplanned
	 * list.
	 */
	public void createTourList() {
		for (TourModel tour : tourBucket.getAllObject()) {
			if ((tour.getPlannedStartTime() == null || tour.getDeliverer() == null) && !unplannedTours.contains(tour))
				unplannedTours.add(tour);
		}
		
		// remove deleted tours and put planned ones to bucket
		Set<TourModel> deleted = new HashSet<TourModel>();
		// Second pass: tours are collected into a set and removed after the loop, so the list
		// being iterated is not modified. Null and deleted tours are dropped, and fully planned
		// tours go into the bucket before the model is refreshed.
		for(TourModel tour:unplannedTours) {
			if (tour == null || tour.isDeleted()) {
				deleted.add(tour);
				continue;
			}
			if (tour.getPlannedStartTime() != null	&& tour.getDeliverer() != null) {
				tourBucket.addObject(tour);
				deleted.add(tour);
			}
		}
		unplannedTours.removeAll(deleted);
		
		tourListModel.setData(unplannedTours);
	}

	public void clearTourList() {
		tourListModel.clear();
	}

	public void addNewTour(TourModel newTour) {
		// Unlike createTourList, only the start time decides here, so a tour with a start time but
		// no deliverer goes to the bucket.
		if(newTour.getPlannedStartTime() == null && !unplannedTours.contains( newTour)){
			unplannedTours.add(newTour);
			tourListModel.addElement(newTour);
		} else { 
			tourBucket.addObject(newTour);
		}
		
		tourGuiJList.clearSelection();
	}

	private Collection<TourModel> getToursInSameWeek(Date date) {
		Tupel<Date, Date> weekTupel = TimeUtil.getWeekTupel(date);
		return tourBucket.findObjects(weekTupel.getElement1(), weekTupel.getElement2());
	}
	
	/**
	 * Removes the tour from the bucket, the unplanned list and the displayed model.
	 */
	public void remove(TourModel tour) {
		tourBucket.removeObject(tour);
		unplannedTours.remove(tour);
		getTourListModel().removeElement(tour);
	}

	public TourTimeBucketModel getTourBucket() {
		return tourBucket;
	}
}
