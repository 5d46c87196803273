/*
 * Contract for a model that links one distribution-order format to one medium, with getters and
 * setters for both ends.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;

public interface DistributionOrderFormatMediumRelationModel extends Model
{

	public DistributionOrderFormatModel getFormat();
	public void setFormat(DistributionOrderFormatModel format);

	public DistributionOrderMediumModel getMedium();
	public void setMedium(DistributionOrderMediumModel medium);

}
