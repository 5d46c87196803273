/*
 * Contract for an alias entry: a name, a search string and the city model it belongs to.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;

public interface CityAliasModel extends Model {

	public String getName();
	public void setName(String name);
	public String getSearch();
	public void setSearch(String search);
	public CityModel getCity();
	public void setCity(CityModel city);
	 

}
