package de.alrevio.peppergis.dto.area;

import java.io.Serializable;
import java.util.Date;

/**
 * What an area search finds out about one area besides the area itself: its validity and how many
 * parcels it holds.
 */
public class AreaObjectResultDto implements Serializable {

	private static final long serialVersionUID = 1281065586596675229L;

	private Date validFrom;
	private Date validTo;
	private Long parcelCount;

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

	public Long getParcelCount() {
		return parcelCount;
	}

	public void setParcelCount(Long parcelCount) {
		this.parcelCount = parcelCount;
	}
}
