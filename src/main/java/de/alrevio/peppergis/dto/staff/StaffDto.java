/*
 * Groups the deliverers and area deliverers of a staff view together with tour applicants and area
 * applicants. The two member lists are plain fields that stay null until they are set. The two
 * applicant collections have no setter; their getters create them lazily, so callers fill them by
 * adding to the collection they get back.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class StaffDto implements Serializable {
	
	private static final long serialVersionUID = -6895186473562344825L;

	private List<DelivererDto> deliverers;
	
	private Collection<DelivererDto> tourApplicants;
	
	private List<AreaDelivererDto> areaDeliverers;
	
	private Collection<AreaDelivererDto> areaApplicants;

	public List<DelivererDto> getDeliverers() {
		return deliverers;
	}

	public void setDeliverers(List<DelivererDto> deliverer) {
		this.deliverers = deliverer;
	}

	public List<AreaDelivererDto> getAreaDeliverers() {
		return areaDeliverers;
	}

	public void setAreaDeliverers(List<AreaDelivererDto> areaDeliverer) {
		this.areaDeliverers = areaDeliverer;
	}

	public Collection<AreaDelivererDto> getAreaApplicants() {
		// The first call creates a HashSet, so the result is never null and repeated calls return
		// the same set; duplicates are dropped by AreaDelivererDto equality.
		if (areaApplicants == null)
			areaApplicants = new HashSet<>();
		return areaApplicants;
	}

	public Collection<DelivererDto> getTourApplicants() {
		if (tourApplicants == null)
			tourApplicants = new HashSet<>();
		return tourApplicants;
	}
	
}
