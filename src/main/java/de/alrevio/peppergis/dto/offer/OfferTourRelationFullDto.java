/*
 * Links one offer to one tour, mirroring OfferAreaRelationFullDto. The offer end accepts
 * OfferFullDto or OfferProxyDto; setters store references as given, both stay null until set, and
 * constructors forward to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.TourDto;

public class OfferTourRelationFullDto extends AbstractSpecificDto implements OfferTourRelationDto {

	private static final long serialVersionUID = -4049634597105290941L;
	
	private OfferDto offer;
	private TourDto tour;

	public OfferTourRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public OfferTourRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public OfferDto getOffer() {
		return offer;
	}

	public void setOffer(OfferDto offer) {
		this.offer = offer;
	}

	public TourDto getTour() {
		return tour;
	}

	public void setTour(TourDto tour) {
		this.tour = tour;
	}

}
