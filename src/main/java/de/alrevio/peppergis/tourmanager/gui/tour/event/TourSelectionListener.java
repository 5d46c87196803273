/*
 * Callback contract for receiving tour selection change events.
 */
package de.alrevio.peppergis.tourmanager.gui.tour.event;

import java.util.EventListener;

public interface TourSelectionListener extends EventListener {
	void selectionChanged(TourSelectionEvent ev);
}
