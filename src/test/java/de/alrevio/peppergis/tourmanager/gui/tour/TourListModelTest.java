/*
 * Checks that emptying the tour list model removes its rows and informs listeners with one removal
 * event that spans all of them.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.model.tour.TourModel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * The tour manager lists the tours that are not planned yet.
 */
public class TourListModelTest {

	/**
	 * A proxy tour with equals by identity and null from every other method, so the two tours stay
	 * distinct.
	 */
	private static TourModel tour() {
		return (TourModel) Proxy.newProxyInstance(TourModel.class.getClassLoader(), new Class<?>[] { TourModel.class },
				(proxy, method, args) -> "equals".equals(method.getName()) ? proxy == args[0] : null);
	}

	@Test
	public void whenNoTourIsLeftUnplannedTheListIsToldItsRowsAreGone() {
		TourListModel model = new TourListModel(new ArrayList<TourModel>(Arrays.asList(tour(), tour())));
		List<Integer> removedUpTo = new ArrayList<>();
		model.addListDataListener(new ListDataListener() {
			public void intervalRemoved(ListDataEvent e) {
				// Records the last index of each removed interval.
				removedUpTo.add(e.getIndex1());
			}

			public void intervalAdded(ListDataEvent e) {
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});

		model.setData(new ArrayList<TourModel>());

		assertEquals(0, model.getSize());
		// One event with last index 1 means rows 0 to 1, the two tours, went at once.
		assertEquals(Arrays.asList(1), removedUpTo);
	}
}
