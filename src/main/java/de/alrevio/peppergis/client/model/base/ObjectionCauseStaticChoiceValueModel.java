/*
 * Describes a choice value with a name, description, value and sort order that can form a tree of
 * values of the same type, through one parent reference and an ordered, index-addressed list of
 * children. The name, value and sort order getters are the ones the extended interfaces also
 * declare.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

import java.util.Iterator;

public interface ObjectionCauseStaticChoiceValueModel extends Model, StaticChoiceAttributeModel {

	@Override
	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	@Override
	public String getValue();

	public void setValue(String value);

	@Override
	public Integer getSortOrder();

	public void setSortOrder(Integer sortOrder);

	/**
	 * The parent has the same type as its children, so a value can be both a child and a parent.
	 */
	public ObjectionCauseStaticChoiceValueModel getParent();

	public void setParent(ObjectionCauseStaticChoiceValueModel parent);

	/**
	 * The child methods address one ordered list, both by position and by object.
	 */
	public int countChild();

	public Iterator<ObjectionCauseStaticChoiceValueModel> iterateChild();

	public Iterable<ObjectionCauseStaticChoiceValueModel> iterableChild();

	public void addAChild(ObjectionCauseStaticChoiceValueModel objectionCauseStaticChoiceValue);

	public void removeAChild(ObjectionCauseStaticChoiceValueModel objectionCauseStaticChoiceValue);

	public ObjectionCauseStaticChoiceValueModel getAChildAt(int index);

	public void insertAChild(ObjectionCauseStaticChoiceValueModel objectionCauseStaticChoiceValue, int index);
	
	public void removeAChildAt(int index);
		
	public void setAChildAt(ObjectionCauseStaticChoiceValueModel objectionCauseStaticChoiceValue, int index);
	
	public void clearChild();

	public boolean isChildEmpty();

	public boolean containsAChild(ObjectionCauseStaticChoiceValueModel objectionCauseStaticChoiceValue);

	public int indexOfAChild(ObjectionCauseStaticChoiceValueModel objectionCauseStaticChoiceValue);

	/**
	 * This is a separate check from isChildEmpty.
	 */
	public boolean isChildInitialized();

}
