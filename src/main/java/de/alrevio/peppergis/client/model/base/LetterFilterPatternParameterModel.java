/*
 * Declares a parameter of a letter filter pattern: a key string and a value string, a sort order,
 * and links to its LetterFilterPatternRelationModel and to a LetterFilterModel.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;

public interface LetterFilterPatternParameterModel
    extends Model
{
    public LetterFilterPatternRelationModel getRelation();

    public void setRelation(LetterFilterPatternRelationModel relation);

    public String getParameterKey();

    public void setParameterKey(String parameterKey);

    public LetterFilterModel getLetterFilter();

    public void setLetterFilter(LetterFilterModel letterFilter);

    public Integer getSortOrder();

    public void setSortOrder(Integer sortOrder);

    public String getParameterValue();

    public void setParameterValue(String parameterValue);
}
