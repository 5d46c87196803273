/*
 * Groups the tours of one multi-tour plan with its input, and tracks which tours are shown and
 * which are marked for saving or removal. filteredtourDtolist is derived: the add, remove and
 * clear methods for displaySet each rebuild it from tourDtolist, keeping tourDtolist's order.
 * Changing displaySet directly bypasses this, so filterTours must be called afterwards. displaySet
 * starts empty, so the filtered list is empty until tours are added to it.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.helper.PointEntityId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JCheckBox;

import org.ralsarix.util.datatypes.Tripel;

public class MultiTourWrapper {
	List<LogisticTourDto<PointEntityId>> tourDtolist;
	HashMap<LogisticTourDto<PointEntityId>, Tripel<JCheckBox, JCheckBox, JCheckBox>> displayCheckBoxMap;
	HashSet<LogisticTourDto<PointEntityId>> displaySet;
	List<LogisticTourDto<PointEntityId>> filteredtourDtolist;

	// input parameters
	MultiTourInput input;

	// gui-elements
	JCheckBox displayInMap;

	// which tours have been modified?
	HashSet<LogisticTourDto<PointEntityId>> tourDtosToSave;
	HashSet<LogisticTourDto<PointEntityId>> tourDtosToRemove;

	public MultiTourWrapper(Collection<LogisticTourDto<PointEntityId>> dtos, MultiTourInput input) {
		tourDtolist = new ArrayList<>(dtos);
		displayCheckBoxMap = new HashMap<>();
		displaySet = new HashSet<>();
		// Starts empty and is only sized for all tours; filterTours fills it.
		filteredtourDtolist = new ArrayList<>(tourDtolist.size());
		
		tourDtosToSave = new HashSet<>();
		tourDtosToRemove = new HashSet<>();

		this.input = input;
	}
	
	/**
	 * Removes the tour from every per-tour collection, so no check box, display flag or
	 * save/remove mark outlives it.
	 */
	public void removeTourDto(LogisticTourDto<PointEntityId> dto) {
		tourDtolist.remove(dto);
		displayCheckBoxMap.remove(dto);
		displaySet.remove(dto);
		filteredtourDtolist.remove(dto);
		tourDtosToRemove.remove(dto);
		tourDtosToSave.remove(dto);
	}

	public void filterTours() {
		// Example: tours [A, B, C] with displaySet {C, A} give [A, C], following tourDtolist
		// rather than the set.
		filteredtourDtolist.clear();
		for (LogisticTourDto<PointEntityId> dto : tourDtolist) {
			if (displaySet.contains(dto)) {
				filteredtourDtolist.add(dto);
			}
		}
	}

	public void addToDisplaySet(LogisticTourDto<PointEntityId> e) {
		displaySet.add(e);
		filterTours();
	}

	public void addAllToDisplaySet(Collection<? extends LogisticTourDto<PointEntityId>> c) {
		displaySet.addAll(c);
		filterTours();
	}

	public void removeFromDisplaySet(Object o) {
		displaySet.remove(o);
		filterTours();
	}

	public void clearDisplaySet() {
		displaySet.clear();
		filterTours();
	}
	
	
	public List<LogisticTourDto<PointEntityId>> getTourDtoList(){
		return tourDtolist;
	}

	public List<LogisticTourDto<PointEntityId>> getFilteredTourDtoList() {
		return filteredtourDtolist;
	}
	
	/**
	 * Counts every tour, not just the displayed ones.
	 */
	public int getNumberOfTours() {
		return tourDtolist.size();
	}
	
	public MultiTourInput getInput() {
		return input;
	}

	public void setInput(MultiTourInput input) {
		this.input = input;
	}
	
}
