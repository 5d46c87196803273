/*
 * Contract for a city model: a name plus two lazily loaded to-many relations, districts and
 * aliases, each with count, iteration, add, remove, clear, emptiness and membership queries.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface CityModel extends Model {

	public String getName();
	public void setName(String name);

	//district
	public int countDistrict();
	public Iterator<DistrictModel> iterateDistrict();
	public Iterable<DistrictModel> iterableDistrict();
	public void addADistrict(DistrictModel aDistrict);
	public void removeADistrict(DistrictModel aDistrict);
	public void clearDistrict();
	public boolean isDistrictEmpty();
	public boolean containsADistrict(DistrictModel aDistrict);
	public boolean isDistrictInitialized();
	//alias
	public int countAlias();
	public Iterator<CityAliasModel> iterateAlias();
	public Iterable<CityAliasModel> iterableAlias();
	/**
	 * Adding or removing an alias is meant to keep the alias's own city reference in step;
	 * CityModelImpl does so by calling setCity on it.
	 */
	public void addAlia(CityAliasModel alia);
	public void removeAlia(CityAliasModel alia);
	public void clearAlias();
	public boolean isAliasEmpty();
	public boolean containsAlia(CityAliasModel alia);
	public boolean isAliasInitialized();
	 

}
