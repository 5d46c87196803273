package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;

/**
 * Adds no members to Model and serves only as a type marker.
 */
public interface CommonDelivererFactorModel extends Model{

}
