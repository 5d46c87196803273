/*
 * Declares a client-side text block for staff working contracts: the name, title and text
 * redeclared from CommonTextBrickModel, plus a collection of
 * StaffWorkingContractTextBrickRelationModel entries that can be counted, iterated, changed and
 * queried.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.base.CommonTextBrickModel;

import java.util.Iterator;

public interface StaffWorkingContractTextBrickModel extends Model, CommonTextBrickModel {

	/**
	 * Redeclared with the same signatures as in CommonTextBrickModel, so one implementation
	 * satisfies both interfaces.
	 */
	@Override
	public String getName();

	@Override
	public void setName(String name);

	@Override
	public String getTitle();

	@Override
	public void setTitle(String title);

	@Override
	public String getText();

	@Override
	public void setText(String text);

	public int countStaffWorkingContractTextBrickRelation();

	public Iterator<StaffWorkingContractTextBrickRelationModel> iterateStaffWorkingContractTextBrickRelation();

	public Iterable<StaffWorkingContractTextBrickRelationModel> iterableStaffWorkingContractTextBrickRelation();

	public void addAStaffWorkingContractTextBrickRelation(StaffWorkingContractTextBrickRelationModel staffWorkingContractTextBrickRelation);

	public void removeAStaffWorkingContractTextBrickRelation(StaffWorkingContractTextBrickRelationModel staffWorkingContractTextBrickRelation);

	public void clearStaffWorkingContractTextBrickRelation();

	public boolean isStaffWorkingContractTextBrickRelationEmpty();

	public boolean containsAStaffWorkingContractTextBrickRelation(StaffWorkingContractTextBrickRelationModel staffWorkingContractTextBrickRelation);

	/**
	 * Asked apart from the emptiness query, so callers can tell an empty collection from one not
	 * yet initialized.
	 */
	public boolean isStaffWorkingContractTextBrickRelationInitialized();

}
