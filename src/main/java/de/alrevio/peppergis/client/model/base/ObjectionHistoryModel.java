/*
 * Declares the getters and setters of a history entry for an objection: its date, the owning
 * ObjectionModel, a cause and a sub-cause taken from ObjectionCauseStaticChoiceValueModel, an
 * ObjectionStatus, and a free-text description.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.ObjectionStatus;

import java.util.Date;

public interface ObjectionHistoryModel extends Model {

	public Date getDate();

	public void setDate(final Date value);

	public ObjectionModel getObjection();

	public void setObjection(final ObjectionModel value);

	public ObjectionCauseStaticChoiceValueModel getCause();

	public void setCause(final ObjectionCauseStaticChoiceValueModel value);

	public ObjectionCauseStaticChoiceValueModel getSubCause();

	public void setSubCause(final ObjectionCauseStaticChoiceValueModel value);

	public ObjectionStatus getStatus();

	public void setStatus(final ObjectionStatus value);

	public String getDescription();

	public void setDescription(final String value);

}
