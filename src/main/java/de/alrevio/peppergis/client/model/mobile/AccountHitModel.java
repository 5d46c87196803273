/*
 * Contract for a model that pairs one account with a date, through a getter and setter for each.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface AccountHitModel extends Model
{

	public AccountModel getAccount();
	public void setAccount(AccountModel account);

	public Date getDate();
	public void setDate(Date date);

}
