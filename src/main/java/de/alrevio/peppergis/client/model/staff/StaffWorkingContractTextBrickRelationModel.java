/*
 * Model linking a text element to a text brick with a sort order. The brick model calls
 * setTextBrick when relations are added, removed or cleared, and groups bulk-loaded children by
 * getTextBrick.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;

public interface StaffWorkingContractTextBrickRelationModel
		extends
			Model {

	public StaffWorkingContractTextElementModel getStaffWorkingContractTextElement();

	public void setStaffWorkingContractTextElement(StaffWorkingContractTextElementModel staffWorkingContractTextElement);

	public Integer getSortOrder();

	public void setSortOrder(Integer sortOrder);

	public StaffWorkingContractTextBrickModel getTextBrick();

	public void setTextBrick(StaffWorkingContractTextBrickModel textBrick);

}
