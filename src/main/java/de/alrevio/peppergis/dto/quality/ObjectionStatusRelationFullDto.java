package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.ObjectionStatus;

/**
 * Pairs an ObjectionStatus with a showFor string. Both stay null until set, and neither setter
 * checks its argument.
 */
public class ObjectionStatusRelationFullDto extends AbstractSpecificDto implements ObjectionStatusRelationDto{


	private static final long	serialVersionUID	= 7777019264437570970L;
	

  private ObjectionStatus status;
  private String showFor;

	public ObjectionStatusRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionStatusRelationFullDto(Long replaceId) {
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
   * @return the showFor
   */
  public String getShowFor() {
    return this.showFor;
  }

  /**
   * @param showFor the showFor to set
   */
  public void setShowFor(String showFor) {
    this.showFor = showFor;
  }
  
  
} /* ENDCLASS */
