/*
 * Declares the client-side minimum wage entry: Integer adult and youth wage amounts, the Date from
 * which they apply, and the owning branch, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchModel;

import java.util.Date;

public interface MinimumWageModel extends Model {

	public Integer getAdultMinimumWage();

	public void setAdultMinimumWage(Integer adultMinimumWage);

	public Integer getYouthMinimumWage();

	public void setYouthMinimumWage(Integer youthMinimumWage);

	public Date getValidFrom();

	public void setValidFrom(Date validFrom);

	public BranchModel getBranch();

	public void setBranch(BranchModel branch);


}
