/*
 * Holds a map segment: its line geometry, type, status, street, attributes and three separate
 * parcel lists, each a nullable field stored as given. Nothing here derives one field from
 * another. Identity is passed at construction to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.SegmentStatus;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

/**
 * Full form of a segment, with the values and relations its client model reads and writes.
 */
public class SegmentFullDto extends AbstractSpecificDto implements SegmentDto {
	private static final long serialVersionUID = -7926159452067653832L;

	private ImmutableLineStringDto geom;
	private SegmentType segmentType;
	/**
	 * Elements may be SegmentAttributeFullDto or SegmentAttributeProxyDto; only the full form
	 * carries key and value, so test with instanceof before casting.
	 */
	private SegmentAttributeDto[] attributes;
	/**
	 * A StreetFullDto lists its segments, so a street and its segments can reference each other.
	 */
	private StreetDto street;
	/**
	 * A Long kept apart from the id given to the constructor; nothing here relates the two.
	 */
	private Long idImportRef;
	private SegmentStatus segmentStatus;
	/**
	 * The three parcel arrays are independent and kept by reference, and no check here stops a
	 * parcel from appearing in more than one of them or twice in one.
	 */
	private ParcelDto[] footParcels;
	private ParcelDto[] motorParcels;
	private ParcelDto[] bikeParcels;

	public SegmentFullDto(Long id, Long version) {
		super(id, version);
	}

	public SegmentFullDto(Long replaceId) {
		super(replaceId);
	}

	public ImmutableLineStringDto getGeom() {
		return geom;
	}

	public void setGeom(ImmutableLineStringDto geom) {
		this.geom = geom;
	}

	public SegmentType getSegmentType() {
		return segmentType;
	}

	public void setSegmentType(SegmentType segmentType) {
		this.segmentType = segmentType;
	}

	public SegmentAttributeDto[] getAttributes() {
		return attributes;
	}

	public void setAttributes(SegmentAttributeDto[] attributes) {
		this.attributes = attributes;
	}

	public StreetDto getStreet() {
		return street;
	}

	public void setStreet(StreetDto street) {
		this.street = street;
	}

	public Long getIdImportRef() {
		return idImportRef;
	}

	public void setIdImportRef(Long idImportRef) {
		this.idImportRef = idImportRef;
	}

	public SegmentStatus getSegmentStatus() {
		return segmentStatus;
	}

	public void setSegmentStatus(SegmentStatus segmentStatus) {
		this.segmentStatus = segmentStatus;
	}

	public ParcelDto[] getFootParcels() {
		return footParcels;
	}

	public void setFootParcels(ParcelDto[] footParcels) {
		this.footParcels = footParcels;
	}

	public ParcelDto[] getMotorParcels() {
		return motorParcels;
	}

	public void setMotorParcels(ParcelDto[] motorParcels) {
		this.motorParcels = motorParcels;
	}

	public ParcelDto[] getBikeParcels() {
		return bikeParcels;
	}

	public void setBikeParcels(ParcelDto[] bikeParcels) {
		this.bikeParcels = bikeParcels;
	}
}
