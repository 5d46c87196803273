/*
 * Links one offer to one area object. The offer end is typed as OfferDto, so an OfferFullDto or a
 * lightweight OfferProxyDto can be set; setters store references as given and both ends stay null
 * until set.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;

public class OfferAreaRelationFullDto extends AbstractSpecificDto implements OfferAreaRelationDto {

	private static final long serialVersionUID = -7923773242647235042L;
	
	private OfferDto offer;
	private AreaObjectDto area;

	public OfferAreaRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public OfferAreaRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public OfferDto getOffer() {
		return offer;
	}

	public void setOffer(OfferDto offer) {
		this.offer = offer;
	}

	public AreaObjectDto getArea() {
		return area;
	}

	public void setArea(AreaObjectDto area) {
		this.area = area;
	}

}
