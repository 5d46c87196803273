package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of an account hit: the fields its client model reads and writes, each a plain nullable
 * slot with a getter and a setter.
 */
public class AccountHitFullDto extends AbstractSpecificDto implements AccountHitDto {

	private static final long serialVersionUID = -130082033919542924L;

	private AccountDto account;
	private Date date;

	public AccountHitFullDto(Long id, Long version) {
		super(id, version);
	}

	public AccountHitFullDto(Long replaceId) {
		super(replaceId);
	}

	public AccountDto getAccount() {
		return account;
	}

	public void setAccount(AccountDto account) {
		this.account = account;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
