/*
 * Binds the enum search unit to Country, adding no members of its own.
 */
package de.alrevio.peppergis.dto.search;

import de.alrevio.util.international.country.Country;

public class CountrySearchUnitDto extends EnumSearchUnitDto<Country> {

	private static final long serialVersionUID = -5153856076277310936L;

}
