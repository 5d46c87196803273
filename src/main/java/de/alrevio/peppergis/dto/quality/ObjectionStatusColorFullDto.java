package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.ObjectionStatus;

/**
 * Pairs an ObjectionStatus with a color value; both stay null until their setters run.
 */
public class ObjectionStatusColorFullDto extends AbstractSpecificDto implements ObjectionStatusColorDto{


	private static final long	serialVersionUID	= -5574152553016578410L;

  private ObjectionStatus status;
  /**
   * An Integer that may be null. Unboxing it to int while unset throws NullPointerException.
   */
  private Integer color;
  public ObjectionStatusColorFullDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionStatusColorFullDto(Long replaceId) {
		super(replaceId);
	}

  /**
   * @return the status
   */
  public ObjectionStatus getStatus() {
    return this.status;
  }

  /**
   * @param status the status to set
   */
  public void setStatus(ObjectionStatus status) {
    this.status = status;
  }

  /**
   * @return the color
   */
  public Integer getColor() {
    return this.color;
  }

  /**
   * @param color the color to set
   */
  public void setColor(Integer color) {
    this.color = color;
  }

} /* ENDCLASS */
