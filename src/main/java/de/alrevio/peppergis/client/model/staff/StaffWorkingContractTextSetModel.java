/*
 * Contract text set model: a named set of header and employer/employee short strings that owns an
 * ordered, index-addressable list of text elements. The list operations mirror those of the
 * element model's text brick list.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface StaffWorkingContractTextSetModel extends Model {

	String getName();

	void setName(String name);

	String getTopHeader();

	void setTopHeader(String topHeader);

	String getHeaderLeft();

	void setHeaderLeft(String headerLeft);

	String getHeaderRight();

	void setHeaderRight(String headerRight);

	String getEmployer();

	void setEmployer(String employer);

	String getEmployerShort();

	void setEmployerShort(String employerShort);

	String getEmployeeShort();

	void setEmployeeShort(String employeeShort);

	/**
	 * The element list offers count, iteration, add/remove by value or index, insert, replace,
	 * clear, lookup and an initialization check, matching the element model's text brick
	 * operations name for name.
	 */
	int countElements();

	Iterator<StaffWorkingContractTextElementModel> iterateElements();

	Iterable<StaffWorkingContractTextElementModel> iterableElements();

	void addElement(StaffWorkingContractTextElementModel staffWorkingContractTextElement);

	void removeElement(StaffWorkingContractTextElementModel staffWorkingContractTextElement);

	StaffWorkingContractTextElementModel getElementAt(int index);

	void insertElement(StaffWorkingContractTextElementModel staffWorkingContractTextElement, int index);

	void removeElementAt(int index);

	void setElementAt(StaffWorkingContractTextElementModel staffWorkingContractTextElement, int index);

	void clearElements();

	boolean isElementsEmpty();

	boolean containsElement(StaffWorkingContractTextElementModel staffWorkingContractTextElement);

	int indexOfElement(StaffWorkingContractTextElementModel staffWorkingContractTextElement);

	boolean isElementsInitialized();

}
