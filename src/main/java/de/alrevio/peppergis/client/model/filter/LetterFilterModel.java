/*
 * Contract for a letter filter. It holds a name, a letter number, an area-enabled flag, a delivery
 * type, start and end dates, an attribute value filter and a modifiable flag. It also owns a
 * collection of area relations with count, iterate, add, remove, clear, empty, contains and
 * initialized queries.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.LetterDeliveryType;

import java.util.Date;
import java.util.Iterator;

public interface LetterFilterModel extends Model {


	String getName();

	void setName(String name);

	String getLetterNumber();

	void setLetterNumber(String letterNumber);

	Boolean getLetterFilterAreaEnabled();

	void setLetterFilterAreaEnabled(Boolean letterFilterAreaEnabled);

	/**
	 * LetterFilterAreaRelationModelImpl calls removeA on its old filter and addA on its new one
	 * from setLetterFilter, so this collection follows those links.
	 */
	int countLetterFilterAreaRelation();

	Iterator<LetterFilterAreaRelationModel> iterateLetterFilterAreaRelation();

	Iterable<LetterFilterAreaRelationModel> iterableLetterFilterAreaRelation();

	void addALetterFilterAreaRelation(LetterFilterAreaRelationModel letterFilterAreaRelation);

	void removeALetterFilterAreaRelation(LetterFilterAreaRelationModel letterFilterAreaRelation);

	void clearLetterFilterAreaRelation();

	boolean isLetterFilterAreaRelationEmpty();

	boolean containsALetterFilterAreaRelation(LetterFilterAreaRelationModel letterFilterAreaRelation);

	boolean isLetterFilterAreaRelationInitialized();

	LetterDeliveryType getDeliveryType();

	void setDeliveryType(LetterDeliveryType deliveryType);

	/**
	 * Two separate Date values; the interface sets no order between start and end.
	 */
	Date getStartDate();

	void setStartDate(Date startDate);

	Date getEndDate();

	void setEndDate(Date endDate);

	AttributeValueFilterModel getAttributeValueFilter();

	void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter);

	Boolean getModifiable();

	void setModifiable(Boolean modifiable);

}
