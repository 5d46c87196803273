/*
 * Contract for a tour difficulty level: a value, a lower and an upper limit, and a type, each with
 * a getter and a setter.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.TourDifficultyLevelType;

@SuppressWarnings("nls")
public interface TourDifficultyLevelModel extends Model
{
	Double getValue();

	void setValue(Double value);

	Double getLowerLimit();

	void setLowerLimit(Double lowerLimit);

	Double getUpperLimit();

	void setUpperLimit(Double upperLimit);

	TourDifficultyLevelType getType();

	void setType(TourDifficultyLevelType type);
}
