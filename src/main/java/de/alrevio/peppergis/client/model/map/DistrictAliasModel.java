/*
 * Contract for a district alias: a name, a search string and the district model it points to.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;

public interface DistrictAliasModel extends Model {

	public String getName();
	public void setName(String name);
	public String getSearch();
	public void setSearch(String search);
	public DistrictModel getDistrict();
	public void setDistrict(DistrictModel district);
	 

}
