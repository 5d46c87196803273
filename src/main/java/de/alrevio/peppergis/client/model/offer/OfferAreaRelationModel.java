package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

/**
 * Definition of OfferAreaRelationModel interface.
 */
public interface OfferAreaRelationModel extends Model{
	
	/**
	 * Returns the OfferModel side of the relation.
	 * @return OfferModel instance of the relation.
	 */
	public OfferModel getOffer();
	
	/**
	 * Sets the OfferModel side of the relation.
	 * @param offer model object of OfferModel type.
	 */
	public void setOffer(OfferModel offer);
	
	/**
	 * Returns the AreaObjectModel side of the relation.
	 * @return AreaObjectModel instance of the relation.
	 */
	public AreaObjectModel getArea();
	
	/**
	 * Sets the AreaObjectModel side of the relation.
	 * @param area model object of AreaObjectModel type.
	 */
	public void setArea(AreaObjectModel area);
}
