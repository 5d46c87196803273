package de.alrevio.peppergis.client.model.interfaces;

import de.alrevio.peppergis.client.model.Model;

/**
 * This interfaces defines the functionality of a FilterModel.
 * 
 */
public interface FilterModel extends Model {

}
