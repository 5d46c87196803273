package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

/**
 * 
 * <p>Java Bean for ClassOfBusiness.<br/>
 * An object contains information about a class of business entry.
 * </p>
 * 
 * <p><b>Note:</b><br/>
 * How to use a Model? See {@link ClassOfBusinessModelImpl}
 * </p> 
 * 
 * <p><b>key</b><br/>
 * The key identifier of a class of business
 * </p> 
 * 
 * <p><b>name</b><br/>
 * The name of a class of business 
 * </p> 
 * 
 * <p><b>information</b><br/>
 * Additional information about a class of business 
 * </p> 
 * 
 */
public interface ClassOfBusinessModel extends Model {
	
    /**
     * Get the key identifier of a class of business
	 *
     * @return The key identifier of a class of business
     *
     */
    public String getKey();

    /**
     * Set the key identifier of a class of business
     * @param key The key identifier of a class of business
     */
    public void setKey(String key);

    /**
     * Get the name of a class of business
	 *
     * @return The name of a class of business
     *
     */
    public String getName();

    /**
     * Set the name of a class of business
     * @param name The name of a class of business
     */
    public void setName(String name);

    /**
     * Get the information about a class of business
	 *
     * @return The information about a class of business
     *
     */
    public String getInformation();

    /**
     * Set the information about a class of business
     * @param information The information about a class of business
     */
    public void setInformation(String information);

	
}
