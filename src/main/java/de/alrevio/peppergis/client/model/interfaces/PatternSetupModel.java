/*
 * Declares a named setup with a modifiable flag and a delete operation; it does not extend Model.
 */
package de.alrevio.peppergis.client.model.interfaces;

/**
 * This interface specifies a PatternSetupModel.
 * 
 */
public interface PatternSetupModel {

	public String getName();

	public void setName(String name);

	public Boolean getModifiable();

	public void setModifiable(Boolean modifiable);

	public void delete();
}
