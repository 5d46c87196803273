/*
 * Model contract linking an area layer to a distribution order text brick, with six separate
 * integer sort positions for offers, confirmations and cancelations, each in a single and a
 * recurring variant.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;

public interface AreaLayerTextBrickRelationModel extends Model
{

	public AreaLayerModel getAreaLayer();

	public void setAreaLayer(AreaLayerModel areaLayer);

	public DistributionOrderTextBrickModel getTextBrick();

	public void setTextBrick(DistributionOrderTextBrickModel textBrick);

	/**
	 * The sort positions are boxed Integers, so a getter may return null, and callers must not
	 * unbox the result without checking it.
	 */
	public Integer getOfferSortOrder();

	public void setOfferSortOrder(Integer offerSortOrder);

	public Integer getConfirmationSortOrder();

	public void setConfirmationSortOrder(Integer confirmationSortOrder);

	public Integer getRecurringOfferSortOrder();

	public void setRecurringOfferSortOrder(Integer recurringOfferSortOrder);

	public Integer getRecurringConfirmationSortOrder();

	public void setRecurringConfirmationSortOrder(Integer recurringConfirmationSortOrder);

	public Integer getCancelationSortOrder();
	
	public void setCancelationSortOrder(Integer cancelationSortOrder);

	public Integer getRecurringCancelationSortOrder();

	public void setRecurringCancelationSortOrder(Integer recurringCancelationSortOrder);


}
