/*
 * Three export kinds, each bound to a fixed accounting group number from 1 to 3.
 */
package de.alrevio.peppergis.export;

public enum PersonalExportType
{
	AREA_TOUR_DELIVERER(1),
	FIELD_WORKER(2),
	REGULAR_TOUR_DELIVERER(3);

	private int accountingGroup;

	private PersonalExportType(int accountingGroup)
	{
		this.accountingGroup = accountingGroup;
	}

	public int getAccountingGroup()
	{
		return accountingGroup;
	}
}
