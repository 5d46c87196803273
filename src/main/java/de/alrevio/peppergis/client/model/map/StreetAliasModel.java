/*
 * Contract for a street alias model with a name, a search string and a link to its street.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;

public interface StreetAliasModel extends Model {

	public String getName();

	public void setName(String newVal);

	public String getSearch();

	public void setSearch(String newVal);

	public StreetModel getStreet();

	public void setStreet(StreetModel newVal);

}
