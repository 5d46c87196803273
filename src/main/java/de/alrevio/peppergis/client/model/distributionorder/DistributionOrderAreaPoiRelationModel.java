/*
 * Client-side contract for the link between an area relation of a distribution order and a POI. It
 * carries amounts, weight, length, width and height, delivery amount, palette amount, price
 * figures, a discount flag, a delivery or production type and a collection of attachments. The
 * attachment operations let callers read and change that collection. The attachment model's
 * setAreaPoi calls addAttachment on the new relation and removeAttachment on the old one, so both
 * sides of the link agree.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;

import java.util.Iterator;

public interface DistributionOrderAreaPoiRelationModel extends Model
{

	PoiModel getPoi();

	void setPoi(PoiModel poi);

	DistributionOrderAreaRelationModel getDistributionOrderAreaRelation();

	void setDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation);

	Integer getAmount();

	void setAmount(Integer amount);

	Integer getWeight();

	void setWeight(Integer weight);

	DistributionOrderDeliveryProductionPoiType getType();

	void setType(DistributionOrderDeliveryProductionPoiType type);

	Integer getDeliveryAmount();

	void setDeliveryAmount(Integer deliveryAmount);

	Integer getLength();

	void setLength(Integer length);

	Integer getWidth();

	void setWidth(Integer width);

	Integer getHeight();

	void setHeight(Integer height);

	int countAttachments();

	Iterator<DistributionOrderAreaPoiAttachmentModel> iterateAttachments();

	Iterable<DistributionOrderAreaPoiAttachmentModel> iterableAttachments();

	/**
	 * Called by the attachment model's setAreaPoi after its field points at this relation;
	 * removeAttachment is called on the relation it leaves.
	 */
	void addAttachment(DistributionOrderAreaPoiAttachmentModel attachment);

	void removeAttachment(DistributionOrderAreaPoiAttachmentModel attachment);

	void clearAttachments();

	boolean isAttachmentsEmpty();

	boolean containsAttachment(DistributionOrderAreaPoiAttachmentModel attachment);

	boolean isAttachmentsInitialized();

	Integer getPaletteAmount();

	void setPaletteAmount(Integer paletteAmount);

	Integer getExceededBasePrice();

	void setExceededBasePrice(Integer exceededBasePrice);

	Integer getRealBasePrice();

	void setRealBasePrice(Integer realBasePrice);

	Boolean getConsiderExceededDiscount();

	void setConsiderExceededDiscount(Boolean considerExceededDiscount);

}
