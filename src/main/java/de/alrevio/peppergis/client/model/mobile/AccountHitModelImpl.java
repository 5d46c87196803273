/*
 * Client model of one account hit, holding an account and a date. When the model is still a proxy,
 * each getter asks commonCaller to fetch it before returning the field. Each public setter marks
 * the model dirty, makes the assignment inside a ChangeSet change and fires a value-changed event.
 * Setting the account also moves the hit from the old account's collection to the new one's.
 * updateByDto fills the fields from a full DTO without these side effects, and createDto and
 * createProxy build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.mobile.AccountHitFullDto;
import de.alrevio.peppergis.dto.mobile.AccountHitProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AccountHitModelImpl extends
	AbstractModel<AccountHitFullDto, AccountHitProxyDto> implements
	AccountHitModel
{
	/**
	 * Property keys for this model: the string goes to ChangeSet.startChange and the constant
	 * itself to fireValueChanged.
	 */
	public static enum AccountHitModelEnum
	{
		ACCOUNT("account"), DATE("date");
		private String propertyName;

		private AccountHitModelEnum(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public String getPropertyName()
		{
			return propertyName;
		}
	}
	private AccountModel account;
	private Date date;

	public AccountHitModelImpl()
	{
		// Only Dummy Change for marking the Model as NEW
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AccountHitModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

	@Override
	public AccountModel getAccount()
	{
		if (this.isProxy())
			commonCaller.fetchModel(this);
		return account;
	}

	@Override
	public void setAccount(AccountModel account)
	{
		setAccount(account, true);
	}

	private void setAccount(AccountModel account, boolean setDirty)
	{
		// Reads through the getter rather than the field, so a proxy is fetched first and the
		// comparison and removal use the loaded account.
		AccountModel oldAccount = getAccount();

		// Compares by reference, so an equal but distinct AccountModel instance still counts as a
		// change.
		if (oldAccount == account)
		{
			return;
		}

		if (oldAccount != null)
		{
			oldAccount.removeAccountHit(this);
		}

		if (setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this,
				AccountHitModelEnum.ACCOUNT.getPropertyName());
		}
		// The assignment sits between startChange and finishChange, so it falls inside the change
		// opened for the account property.
		this.account = account;
		if (setDirty)
			ChangeSet.finishChange();

		fireValueChanged(AccountHitModelEnum.ACCOUNT, account, oldAccount);

		if (this.account != null)
		{
			this.account.addAccountHit(this);
		}
	}

	@Override
	public Date getDate()
	{
		if (this.isProxy())
			commonCaller.fetchModel(this);
		return date;
	}

	@Override
	public void setDate(Date date)
	{
		setDate(date, true);
	}

	private void setDate(Date date, boolean setDirty)
	{
		Date oldDate = getDate();

		// EqualsBuilder compares null-safely with equals: null against null, or two Dates with the
		// same millisecond value, returns before anything is marked or fired.
		if (new EqualsBuilder().append(oldDate, date).isEquals())
		{
			return;
		}

		if (setDirty)
		{
			this.setDirty(true);
			ChangeSet.startChange(this,
				AccountHitModelEnum.DATE.getPropertyName());
		}
		this.date = date;
		if (setDirty)
			ChangeSet.finishChange();

		fireValueChanged(AccountHitModelEnum.DATE, date, oldDate);
	}

	@Override
	protected void updateByDto(AccountHitFullDto accountHitDto)
	{
		// Writes the fields directly, bypassing the setters, so here no dirty flag is set, no
		// ChangeSet change is made, no event fires and no account collection is updated.
		account = (AccountModel) getModelCache().getModel(
			accountHitDto.getAccount());
		date = accountHitDto.getDate();
	}

	@Override
	protected void updateMasterRelationsByDto(AccountHitFullDto accountHitDto)
	{

	}

	@Override
	protected void checkStaleByDto(AccountHitFullDto accountHitDto)
		throws StaleStateException
	{
		AccountDto accountDto = accountHitDto.getAccount();
		// Only an account already in the model cache is checked; a null DTO, a null id or an
		// uncached model skips the check.
		if (accountDto != null && accountDto.getId() != null)
		{
			AccountModelImpl accountModel = (AccountModelImpl) getModelCache()
				.getModel(AccountModel.class, accountDto.getId());
			if (accountModel != null)
			{
				accountModel.checkStaleState(accountDto);
			}
		}
	}

	@Override
	public AccountHitFullDto createDto()
	{
		AccountHitFullDto accountHitDto;
		Long id = getId();
		// A model with no id yet is identified by its temporary UUID; otherwise the id and version
		// go into the DTO.
		if (id == null)
		{
			accountHitDto = new AccountHitFullDto(getTempUUID());
		} else
		{
			accountHitDto = new AccountHitFullDto(id, getVersion());
		}

		AccountModelImpl account = (AccountModelImpl) getAccount();
		// The account is embedded only as its proxy DTO, with its identity but not its fields.
		if (account != null)
			accountHitDto.setAccount(account.createProxy());
		accountHitDto.setDate(getDate());
		return accountHitDto;
	}

	@Override
	public AccountHitProxyDto createProxy()
	{
		AccountHitProxyDto accountHitDto;
		Long id = getId();
		if (id == null)
		{
			accountHitDto = new AccountHitProxyDto(getTempUUID());
		} else
		{
			accountHitDto = new AccountHitProxyDto(id, getVersion());
		}
		return accountHitDto;
	}

}
