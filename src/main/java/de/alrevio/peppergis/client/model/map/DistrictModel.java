/*
 * Contract for a client-side district model: a name, an owning city, and two collections, postcode
 * relations and district aliases. Each collection has count, iterate, add, remove, clear, empty
 * and contains operations, plus a check for whether it has been initialized.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface DistrictModel extends Model {
	

	public String getName();

	public void setName(String name);

	public CityModel getCity();

	public void setCity(CityModel city);


	public int countPostcodes();

	public Iterator<PostcodeDistrictRelationModel> iteratePostcodes();

	public Iterable<PostcodeDistrictRelationModel> iterablePostcodes();

	public void addPostcode(PostcodeDistrictRelationModel postcode);

	public void removePostcode(PostcodeDistrictRelationModel postcode);

	public void clearPostcodes();

	public boolean isPostcodesEmpty();

	public boolean containsPostcode(PostcodeDistrictRelationModel postcode);

	/**
	 * @return false if not initialized. true otherwise
	 */
	public boolean isPostcodesInitialized();


	public int countAlias();

	public Iterator<DistrictAliasModel> iterateAlias();

	public Iterable<DistrictAliasModel> iterableAlias();

	/**
	 * DistrictAliasModelImpl.setDistrict calls removeAlia on the old district and addAlia on the
	 * new one to keep both sides of the link in step.
	 */
	public void addAlia(DistrictAliasModel districtAlias);

	public void removeAlia(DistrictAliasModel districtAlias);

	public void clearAlias();

	public boolean isAliasEmpty();

	public boolean containsAlia(DistrictAliasModel districtAlias);

	/**
	 * @return false if not initialized. true otherwise
	 */
	public boolean isAliasInitialized();

}
