package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a tour time difference attachment: the fields its client model reads and writes,
 * each a plain nullable slot with a getter and a setter.
 */
public class TourTimeDifferenceAttachmentFullDto extends AbstractSpecificDto implements TourTimeDifferenceAttachmentDto {

	private static final long serialVersionUID = 5380216612172730470L;

	private String name;
	private String data;
	private String type;
	private TourTimeDifferenceDto difference;

	public TourTimeDifferenceAttachmentFullDto(Long id, Long version) {
		super(id, version);
	}

	public TourTimeDifferenceAttachmentFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public TourTimeDifferenceDto getDifference() {
		return difference;
	}

	public void setDifference(TourTimeDifferenceDto difference) {
		this.difference = difference;
	}
}
