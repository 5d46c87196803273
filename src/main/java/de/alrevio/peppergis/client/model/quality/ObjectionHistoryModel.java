/*
 * Declares a history-entry model with a date, an ObjectionStatus, description and comment text, a
 * String named multiple, and references to other models: the objection, an
 * ObjectionCauseStaticChoiceValueModel cause, an ObjectionReactionModel reaction and an
 * ObjectionDataSourceModel data source, each readable and writable.
 */
package de.alrevio.peppergis.client.model.quality;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.Date;

public interface ObjectionHistoryModel extends Model {

	Date getDate();

	void setDate(Date date);

	ObjectionModel getObjection();

	void setObjection(ObjectionModel objection);

	ObjectionCauseStaticChoiceValueModel getCause();

	void setCause(ObjectionCauseStaticChoiceValueModel cause);

	ObjectionReactionModel getReaction();

	void setReaction(ObjectionReactionModel reaction);

	ObjectionStatus getStatus();

	void setStatus(ObjectionStatus status);

	String getDescription();

	void setDescription(String description);

	String getComment();

	void setComment(String comment);

	ObjectionDataSourceModel getDataSource();

	void setDataSource(ObjectionDataSourceModel dataSource);

	String getMultiple();

	void setMultiple(String multiple);
}
