/*
 * Collects ScheduleBlock entries in two lists, one for created stops and one for blocks where no
 * poi was found. The getters return the live lists, so callers add to them directly. ScheduleBlock
 * is an immutable triple of strings that is set once in its constructor.
 */
package de.alrevio.peppergis.dto.tour;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class CreateStopsForAreaLayerAndDateDto implements Serializable {

	public static class ScheduleBlock implements Serializable {
		private static final long serialVersionUID = -8825288545971479804L;

		private String shortcut;

		private String deliveryRound;

		private String delivererNumber;

		public ScheduleBlock(String shortcut, String deliveryRound,
				String delivererNumber) {
			super();
			this.shortcut = shortcut;
			this.deliveryRound = deliveryRound;
			this.delivererNumber = delivererNumber;
		}

		public String getShortcut() {
			return shortcut;
		}

		public String getDeliveryRound() {
			return deliveryRound;
		}

		public String getDelivererNumber() {
			return delivererNumber;
		}

	}

	private static final long serialVersionUID = 8414724406928830820L;

	/**
	 * LinkedList keeps insertion order and allows duplicates, so the same block can appear twice.
	 */
	private List<ScheduleBlock> createdStops = new LinkedList<ScheduleBlock>();

	private List<ScheduleBlock> noPoiFound = new LinkedList<ScheduleBlock>();

	public List<ScheduleBlock> getCreatedStops() {
		return createdStops;
	}

	public List<ScheduleBlock> getNoPoiFound() {
		return noPoiFound;
	}

}
