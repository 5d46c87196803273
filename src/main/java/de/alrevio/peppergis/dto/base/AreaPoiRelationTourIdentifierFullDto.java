/*
 * Full form of the tour identifier relation: besides the id and version handled by
 * AbstractSpecificDto it holds a name, a gap, a type, a deliverer, and arrays of area relations
 * and tours. Each setter stores its value as given, arrays included by reference, so a caller who
 * edits an array afterwards changes this object too.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.type.AreaPoiRelationTourIdentifierType;

public class AreaPoiRelationTourIdentifierFullDto extends AbstractSpecificDto implements
		AreaPoiRelationTourIdentifierDto {

	private static final long serialVersionUID = -7780005875800075319L;

	/**
	 * Both constructors only forward to AbstractSpecificDto and set no field here, so every field
	 * starts as null.
	 */
	public AreaPoiRelationTourIdentifierFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaPoiRelationTourIdentifierFullDto(final Long replaceId) {
		super(replaceId);
	}

	private String name;

	/**
	 * A boxed Integer, so an unset gap is null rather than zero.
	 */
	private Integer gap;

	private DelivererDto deliverer;

	private AreaTourIdentifierRelationDto[] areaTourIdentifierRelations;

	private TourDto[] tours;

	private AreaPoiRelationTourIdentifierType type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getGap() {
		return gap;
	}

	public void setGap(Integer gap) {
		this.gap = gap;
	}

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public AreaTourIdentifierRelationDto[] getAreaTourIdentifierRelations() {
		return areaTourIdentifierRelations;
	}

	public void setAreaTourIdentifierRelations(
			AreaTourIdentifierRelationDto[] areaTourIdentifierRelations) {
		this.areaTourIdentifierRelations = areaTourIdentifierRelations;
	}

	public TourDto[] getTours() {
		return tours;
	}

	public void setTours(TourDto[] tours) {
		this.tours = tours;
	}

	public AreaPoiRelationTourIdentifierType getType() {
		return type;
	}

	public void setType(AreaPoiRelationTourIdentifierType type) {
		this.type = type;
	}

}
