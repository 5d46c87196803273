package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserRolePostcodeRelationModel;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.international.country.Country;

import java.util.Iterator;

/**
 * Client model of a postcode. Its districts are PostcodeDistrictRelationModel instances, not
 * DistrictModel. PostcodeDistrictRelationModelImpl.setPostcode calls removeDistrict on the
 * previous postcode before its own field changes, and addDistrict on the new one afterwards. So
 * during addDistrict the relation's getPostcode already returns this postcode, while during
 * removeDistrict it still does. Both the districts and the user relations offer the same
 * operations as the relation's streets: count, iterate, iterable, add, remove, clear, empty check,
 * containment and an initialization check. Name, geometry and country are plain values.
 */
public interface PostcodeModel extends Model {

	// --------------------------- Name --------------------------------

	/**
	 * Get Name
	 * 
	 * @return Value of Name
	 */
	public String getName();

	/**
	 * Set Name
	 * 
	 * @param name
	 */
	public void setName(String name);

	// --------------------------- Districts ---------------------------------

	/**
	 * Count Districts
	 * 
	 * @return Number of Districts
	 */
	public int countDistricts();

	/**
	 * Iterate over Districts
	 * 
	 * @return Iterator over all Districts
	 */
	public Iterator<PostcodeDistrictRelationModel> iterateDistricts();

	/**
	 * Iterable over Districts
	 * 
	 * @return Iterable over all Districts
	 */
	public Iterable<PostcodeDistrictRelationModel> iterableDistricts();

	/**
	 * Add PostcodeDistrictRelation
	 * 
	 * @param postcodeDistrictRelationModel
	 */
	public void addDistrict(PostcodeDistrictRelationModel postcodeDistrictRelationModel);

	/**
	 * Remove PostcodeDistrictRelation
	 * 
	 * @param postcodeDistrictRelationModel
	 */
	public void removeDistrict(PostcodeDistrictRelationModel postcodeDistrictRelationModel);

	/**
	 * Remove all PostcodeDistrictRelations
	 */
	public void clearDistricts();

	/**
	 * Is no PostcodeDistrictRelation present?
	 * 
	 * @return Is no PostcodeDistrictRelation present?
	 */
	public boolean isDistrictsEmpty();

	/**
	 * Checks if element is contained in Districts.
	 * 
	 * @param postcodeDistrictRelationModel
	 * @return is element contained in Districts
	 */
	public boolean containsDistrict(PostcodeDistrictRelationModel postcodeDistrictRelationModel);

	/**
	 * Returns true if the Districts collection has been initialized
	 */
	public boolean isDistrictsInitialized();

	/**
	 * Geom
	 * 
	 * @return Value of Geom
	 */
	public ImmutablePolygonKind getGeom();

	/**
	 * Set Geom
	 * 
	 * @param geom
	 */
	public void setGeom(ImmutablePolygonKind geom);

	/**
	 * Country
	 * 
	 * @return Value of Country
	 */
	public Country getCountry();

	/**
	 * Set Country
	 * 
	 * @param country
	 */
	public void setCountry(Country country);

	// --------------------------- UserPostcodeRelations --------------------------------

	/**
	 * Count UserRolePostcodeRelations
	 * 
	 * @return Number of UserRolePostcodeRelations
	 */
	public int countUserPostcodeRelations();

	/**
	 * Iterate over UserRolePostcodeRelations
	 * 
	 * @return Iterator over all UserRolePostcodeRelations
	 */
	public Iterator<UserRolePostcodeRelationModel> iterateUserPostcodeRelations();

	/**
	 * Iterable over UserRolePostcodeRelations
	 * 
	 * @return Iterable over all UserRolePostcodeRelations
	 */
	public Iterable<UserRolePostcodeRelationModel> iterableUserPostcodeRelations();

	/**
	 * Add UserRolePostcodeRelation
	 * 
	 * @param userPostcodeRelationModel
	 */
	public void addUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelationModel);

	/**
	 * Remove UserRolePostcodeRelation
	 * 
	 * @param userPostcodeRelationModel
	 */
	public void removeUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelationModel);

	/**
	 * Remove all UserRolePostcodeRelations
	 */
	public void clearUserPostcodeRelations();

	/**
	 * Is no UserRolePostcodeRelation present?
	 * 
	 * @return Is no UserRolePostcodeRelation present?
	 */
	public boolean isUserPostcodeRelationsEmpty();

	/**
	 * Checks if element is contained in UserPostcodeRelations.
	 * 
	 * @param userPostcodeRelationModel
	 * @return is element contained in UserPostcodeRelations
	 */
	public boolean containsUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelationModel);

	/**
	 * Returns true if the UserPostcodeRelations collection has been initialized
	 */
	public boolean isUserPostcodeRelationsInitialized();

}
