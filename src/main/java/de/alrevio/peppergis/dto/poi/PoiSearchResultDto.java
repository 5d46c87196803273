/*
 * Wraps a collection of entries. Each entry holds one PoiDto, at most one of a branch, deliverer
 * or area deliverer, and a main flag. Which constructor built the entry decides which of these is
 * filled, and entries have no setters. The outer collection stays null until setEntries is called,
 * and it is stored and returned as given.
 */
package de.alrevio.peppergis.dto.poi;

import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;

import java.io.Serializable;
import java.util.Collection;

public class PoiSearchResultDto implements Serializable {

	private static final long															serialVersionUID	= -2436309303709176568L;

	private Collection<PoiSearchResultDto.PoiSearchResultEntryDto>	entries;

	public void setEntries(Collection<PoiSearchResultEntryDto> entries) {
		this.entries = entries;
	}

	public Collection<PoiSearchResultEntryDto> getEntries() {
		return this.entries;
	}

	public static class PoiSearchResultEntryDto
		implements
			Serializable {

		private static final long	serialVersionUID	= 7796147041013265991L;

		private PoiDto						poi;
		private BranchDto					branch;
		private DelivererDto			deliverer;
		private AreaDelivererDto	areaDeliverer;
		/**
		 * Stays false unless the (PoiDto, boolean) constructor passes true.
		 */
		private boolean						main							= false;

		public PoiSearchResultEntryDto(PoiDto poi) {
			this.poi = poi;
		}

		/**
		 * This is the only constructor that sets main, so an entry flagged as main never also
		 * carries a branch, deliverer or area deliverer.
		 */
		public PoiSearchResultEntryDto(PoiDto poi, boolean main) {
			this.poi = poi;
			this.main = main;
		}

		/**
		 * Delegates to the one-argument constructor, leaving main false, then adds the branch. The
		 * deliverer and area deliverer constructors below follow the same pattern.
		 */
		public PoiSearchResultEntryDto(PoiDto poi, BranchDto branch) {
			this(poi);
			this.branch = branch;
		}

		public PoiSearchResultEntryDto(PoiDto poi, DelivererDto deliverer) {
			this(poi);
			this.deliverer = deliverer;
		}

		public PoiSearchResultEntryDto(PoiDto poi, AreaDelivererDto areaDeliverer) {
			this(poi);
			this.areaDeliverer = areaDeliverer;
		}

		public PoiDto getPoi() {
			return this.poi;
		}

		public BranchDto getBranch() {
			return this.branch;
		}

		public DelivererDto getDeliverer() {
			return this.deliverer;
		}

		public AreaDelivererDto getAreaDeliverer() {
			return this.areaDeliverer;
		}

		public boolean isMain() {
			return this.main;
		}

	}

}
