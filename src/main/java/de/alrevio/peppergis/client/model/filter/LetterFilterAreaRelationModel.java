/*
 * Contract for a link between one area object and one letter filter, with a getter and setter for
 * each end.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

public interface LetterFilterAreaRelationModel extends Model {


	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

	LetterFilterModel getLetterFilter();

	void setLetterFilter(LetterFilterModel letterFilter);

}
