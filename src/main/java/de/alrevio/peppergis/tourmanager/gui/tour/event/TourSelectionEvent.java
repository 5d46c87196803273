/*
 * Carries a tour selection change as two maps, before and after, each keyed by tour with a pair of
 * integers. Both maps are stored as given and returned by the getters without copying.
 */
package de.alrevio.peppergis.tourmanager.gui.tour.event;

import de.alrevio.peppergis.client.model.tour.TourModel;

import java.util.EventObject;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class TourSelectionEvent extends EventObject {

	private static final long serialVersionUID = -6430680506828058200L;
	private Map<TourModel, Tupel<Integer, Integer>> oldSelection;
	private Map<TourModel, Tupel<Integer, Integer>> newSelection;

	public TourSelectionEvent(Object source, Map<TourModel, Tupel<Integer, Integer>> oldSelection, Map<TourModel, Tupel<Integer, Integer>> newSelection) {
		super(source);
		this.oldSelection = oldSelection;
		this.newSelection = newSelection;
	}

	public Map<TourModel, Tupel<Integer, Integer>> getOldSelection() {
		return oldSelection;
	}

	public Map<TourModel, Tupel<Integer, Integer>> getNewSelection() {
		return newSelection;
	}

}
