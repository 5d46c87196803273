package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.Date;

/**
 * One history entry of an objection. All fields are null until set, and setters store their
 * arguments by reference without checks.
 */
public class ObjectionHistoryFullDto extends AbstractSpecificDto implements ObjectionHistoryDto {


	private static final long	serialVersionUID	= 1407652917854395594L;
	
  /**
   * A mutable Date kept by reference; later changes to the passed object show through getDate.
   */
  private Date date;
  /**
   * Typed by ObjectionDto, so this can hold either an ObjectionProxyDto or an ObjectionFullDto.
   */
  private ObjectionDto objection;
  /**
   * Cause, reaction and dataSource are declared against their marker interfaces, so any
   * implementation fits, including the proxy classes.
   */
  private ObjectionCauseStaticChoiceValueDto cause;
  private ObjectionReactionDto reaction;
  private ObjectionStatus status;
  private String description;
  private String comment;
  private ObjectionDataSourceDto dataSource;
  private String multiple;
	public ObjectionHistoryFullDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionHistoryFullDto(Long replaceId) {
		super(replaceId);
	}

  /**
   * @return the date
   */
  public Date getDate() {
    return this.date;
  }

  /**
   * @param date the date to set
   */
  public void setDate(Date date) {
    this.date = date;
  }

  /**
   * @return the objection
   */
  public ObjectionDto getObjection() {
    return this.objection;
  }

  /**
   * @param objection the objection to set
   */
  public void setObjection(ObjectionDto objection) {
    this.objection = objection;
  }

  /**
   * @return the cause
   */
  public ObjectionCauseStaticChoiceValueDto getCause() {
    return this.cause;
  }

  /**
   * @param cause the cause to set
   */
  public void setCause(ObjectionCauseStaticChoiceValueDto cause) {
    this.cause = cause;
  }

  /**
   * @return the reaction
   */
  public ObjectionReactionDto getReaction() {
    return this.reaction;
  }

  /**
   * @param reaction the reaction to set
   */
  public void setReaction(ObjectionReactionDto reaction) {
    this.reaction = reaction;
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
   * @return the description
   */
  public String getDescription() {
    return this.description;
  }

  /**
   * @param description the description to set
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * @return the comment
   */
  public String getComment() {
    return this.comment;
  }

  /**
   * @param comment the comment to set
   */
  public void setComment(String comment) {
    this.comment = comment;
  }

  /**
   * @return the dataSource
   */
  public ObjectionDataSourceDto getDataSource() {
    return this.dataSource;
  }

  /**
   * @param dataSource the dataSource to set
   */
  public void setDataSource(ObjectionDataSourceDto dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * @return the multiple
   */
  public String getMultiple() {
    return this.multiple;
  }

  /**
   * @param multiple the multiple to set
   */
  public void setMultiple(String multiple) {
    this.multiple = multiple;
  }
} /* ENDCLASS */
