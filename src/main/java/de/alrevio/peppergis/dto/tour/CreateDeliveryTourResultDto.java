/*
 * Collects the outcome of a delivery tour creation run, and callers fill it by mutating the
 * collections its getters return, because each getter hands out the live field rather than a copy.
 * Areas are split across three TreeSets of AreaDescriptor ordered by compareTo, while plain
 * strings go into a sorted set and further entries into a HashMap keyed by Object. AreaDescriptor
 * is fixed once constructed and uses the same four fields for ordering, equality and hashing.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.util.comparator.ComparatorBuilder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class CreateDeliveryTourResultDto implements Serializable {

	/**
	 * Element type of the three area sets; a TreeSet treats two descriptors as duplicates whenever
	 * compareTo returns 0, so these four fields decide what the sets keep.
	 */
	public static class AreaDescriptor implements Serializable,
			Comparable<AreaDescriptor> {
		private static final long serialVersionUID = 6933081170535063562L;

		private String layerName;
		private String shortcut;
		private String deliveryRoundName;
		private Long areaId;

		public AreaDescriptor(String layerName, String shortcut,
				String deliveryRoundName, Long areaId) {
			super();
			this.layerName = layerName;
			this.shortcut = shortcut;
			this.deliveryRoundName = deliveryRoundName;
			this.areaId = areaId;
		}

		public String getLayerName() {
			return layerName;
		}

		public String getShortcut() {
			return shortcut;
		}

		public String getDeliveryRoundName() {
			return deliveryRoundName;
		}

		public Long getAreaId() {
			return areaId;
		}

		@Override
		public int compareTo(AreaDescriptor o) {
			// Feeds layerName, shortcut, deliveryRoundName and areaId to ComparatorBuilder in that
			// order; equals and hashCode use the same four fields, which keeps the sorted sets
			// consistent with equals.
			return new ComparatorBuilder()
					.append(getLayerName(), o.getLayerName())
					.append(getShortcut(), o.getShortcut())
					.append(getDeliveryRoundName(), o.getDeliveryRoundName())
					.append(getAreaId(), o.getAreaId()).compare();

		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof AreaDescriptor) {
				AreaDescriptor other = (AreaDescriptor) obj;
				// EqualsBuilder compares each pair with equals and treats two nulls as equal, so
				// two descriptors whose fields are null in the same places can still be equal.
				return new EqualsBuilder()
						.append(getLayerName(), other.getLayerName())
						.append(getShortcut(), other.getShortcut())
						.append(getDeliveryRoundName(),
								other.getDeliveryRoundName())
						.append(getAreaId(), other.getAreaId()).isEquals();
			}

			return false;
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder().append(getLayerName())
					.append(getShortcut()).append(getDeliveryRoundName())
					.append(getAreaId()).toHashCode();
		}

	}

	private static final long serialVersionUID = -2259090495595877926L;

	private SortedSet<AreaDescriptor> validAreas = new TreeSet<AreaDescriptor>();
	private SortedSet<AreaDescriptor> invalidAreas = new TreeSet<AreaDescriptor>();
	private SortedSet<AreaDescriptor> noScheduleFound = new TreeSet<AreaDescriptor>();
	private SortedSet<String> mixedObjectTours = new TreeSet<String>();
	private Map<Object, Tupel<String, Set<Tupel<Long, String>>>> notObjectCleanTours = new HashMap<Object, Tupel<String, Set<Tupel<Long, String>>>>();

	public SortedSet<AreaDescriptor> getValidAreas() {
		return validAreas;
	}

	public SortedSet<AreaDescriptor> getInvalidAreas() {
		return invalidAreas;
	}

	public SortedSet<AreaDescriptor> getNoScheduleFound() {
		return noScheduleFound;
	}

	public SortedSet<String> getMixedObjectTours() {
		return mixedObjectTours;
	}

	public Map<Object, Tupel<String, Set<Tupel<Long, String>>>> getNotObjectCleanTours() {
		return notObjectCleanTours;
	}

}
