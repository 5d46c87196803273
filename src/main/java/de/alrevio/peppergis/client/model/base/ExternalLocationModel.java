package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.type.ImportedLocationProcess;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;

import java.util.Iterator;

/**
 * ExternalLocation
 */
public interface ExternalLocationModel extends Model {
    
    /**
     * Returns information
     *
     * @return information
     */
    public String getInformation();
    
    /**
     * Sets information
     *
     * @param  information Information
     */
    public void setInformation(String information);
    
    /**
     * Returns country
     *
     * @return country
     */
    public Country getCountry();
    
    /**
     * Sets country
     *
     * @param  country Country
     */
    public void setCountry(Country country);
    
    /**
     * Returns city
     *
     * @return city
     */
    public String getCity();
    
    /**
     * Sets city
     *
     * @param  city City
     */
    public void setCity(String city);
    
    /**
     * Returns district
     *
     * @return district
     */
    public String getDistrict();
    
    /**
     * Sets district
     *
     * @param  district District
     */
    public void setDistrict(String district);
    
    /**
     * Returns postcode
     *
     * @return postcode
     */
    public String getPostcode();
    
    /**
     * Sets postcode
     *
     * @param  postcode Postcode
     */
    public void setPostcode(String postcode);
    
    /**
     * Returns street
     *
     * @return street
     */
    public String getStreet();
    
    /**
     * Sets street
     *
     * @param  street Street
     */
    public void setStreet(String street);
    
    /**
     * Returns housenumber
     *
     * @return housenumber
     */
    public String getHousenumber();
    
    /**
     * Sets housenumber
     *
     * @param  housenumber Housenumber
     */
    public void setHousenumber(String housenumber);
    
    /**
     * Returns housenumberExtension
     *
     * @return housenumberExtension
     */
    public String getHousenumberExtension();
    
    /**
     * Sets housenumberExtension
     *
     * @param  housenumberExtension HousenumberExtension
     */
    public void setHousenumberExtension(String housenumberExtension);
    
    /**
     * Returns geoLocation
     *
     * @return geoLocation
     */
    public ImmutablePoint getGeoLocation();
    
    /**
     * Sets geoLocation
     *
     * @param  geoLocation GeoLocation
     */
    public void setGeoLocation(ImmutablePoint geoLocation);
    
    /**
     * Returns location.
     *
     * @return location
     */
    public int countLocation();
    
    /**
     * Iterate location.
     *
     * @return location
     */
    public Iterator<LocationModel> iterateLocation();

    /**
     * Iterable location.
     *
     * @return location
     */
    public Iterable<LocationModel> iterableLocation();

    /**
     * Adds an item to location.
     *
     * @param  location Location 
     */
    public void addALocation(LocationModel location);
    
    /**
     * Remove the item to location.
     *
     * @param  location Location 
     */
    public void removeALocation(LocationModel location);
    
    /**
     * Clear location.
     */
    public void clearLocation();
    
    /**
     * Location is empty?.
     *
     * @return location is empty
     */
    public boolean isLocationEmpty();
    
    /**
     * Contains location?.
     *
     * @param  location Location to use.
     * @return location is contained
     */
    public boolean containsALocation(LocationModel location);
    
    /**
     * Is the collection location initialized?
     *
     * @return The flag
     */
    public boolean isLocationInitialized();
    
    /**
     * Returns status
     *
     * @return status
     */
    public ImportedLocationStatus getStatus();
    
    /**
     * Sets status
     *
     * @param  status Status
     */
    public void setStatus(ImportedLocationStatus status);
    
    /**
     * Returns process
     *
     * @return process
     */
    public ImportedLocationProcess getProcess();
    
    /**
     * Sets process
     *
     * @param  process Process
     */
    public void setProcess(ImportedLocationProcess process);
    
    /**
     * Returns editorUser
     *
     * @return editorUser
     */
    public UserModel getEditorUser();
    
    /**
     * Sets editorUser
     *
     * @param  editorUser EditorUser
     */
    public void setEditorUser(UserModel editorUser);
    
    /**
     * Returns loginUser
     *
     * @return loginUser
     */
    public UserModel getLoginUser();
    
    /**
     * Sets loginUser
     *
     * @param  loginUser LoginUser
     */
    public void setLoginUser(UserModel loginUser);
    
   
}
