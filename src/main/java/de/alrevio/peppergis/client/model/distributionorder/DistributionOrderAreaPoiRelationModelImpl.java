/*
 * Holds the client-side state of one link between a distribution order area relation and a POI:
 * amounts, weight, dimensions, prices, a discount flag and a lazily loaded set of attachments.
 * Every getter and collection method first asks the CommonCaller to fetch the full state while the
 * model is a proxy. Every public setter compares against the old value, marks the model dirty,
 * records the write in ChangeSet under the property name from the nested enum, and then notifies
 * listeners. The parent relation and the attachments have their back-references updated through
 * the other side's add, remove and setAreaPoi calls. Server data enters through updateByDto,
 * updateMasterRelationsByDto and checkStaleByDto, and leaves through createDto and createProxy,
 * which send references as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaPoiAttachmentDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaPoiRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaPoiRelationProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderDeliveryProductionPoiType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model of a delivery or production POI of a distribution order area relation, with its
 * amounts, sizes, prices and attachments.
 */
public class DistributionOrderAreaPoiRelationModelImpl extends AbstractModel<DistributionOrderAreaPoiRelationFullDto, DistributionOrderAreaPoiRelationProxyDto> implements DistributionOrderAreaPoiRelationModel {

	/**
	 * Gives each persisted property the name string used as the ChangeSet property key and as the
	 * child-collection key for fetchChildren and fetchChildrenByParents; the enum constant itself
	 * identifies the property in fireValueChanged events.
	 */
	public enum DistributionOrderAreaPoiRelationModelEnum {
		POI("poi"), DISTRIBUTION_ORDER_AREA_RELATION("distributionOrderAreaRelation"), AMOUNT("amount"), WEIGHT("weight"), TYPE("type"), DELIVERY_AMOUNT("deliveryAmount"), LENGTH("length"), WIDTH("width"), HEIGHT("height"), PALETTE_AMOUNT("paletteAmount"), EXCEEDED_BASE_PRICE("exceededBasePrice"), REAL_BASE_PRICE("realBasePrice"), CONSIDER_EXCEEDED_DISCOUNT("considerExceededDiscount"), ATTACHMENTS("attachments");

		private String propertyName;

		private DistributionOrderAreaPoiRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Reference fields are filled from the model cache in updateByDto and compared by identity in
	 * their setters.
	 */
	private PoiModel poi;
	private DistributionOrderAreaRelationModel distributionOrderAreaRelation;
	/**
	 * All scalar properties are nullable wrappers, and null is a value of its own here, so
	 * replacing 0 or false with null counts as a change and fires an event.
	 */
	private Integer amount;
	private Integer weight;
	private DistributionOrderDeliveryProductionPoiType type;
	private Integer deliveryAmount;
	private Integer length;
	private Integer width;
	private Integer height;
	private Integer paletteAmount;
	private Integer exceededBasePrice;
	private Integer realBasePrice;
	private Boolean considerExceededDiscount;
	/**
	 * Null means the attachments are not loaded yet; the first collection access loads them,
	 * setProxy(true) and a DTO without an attachment array reset it to null, and LinkedHashSet
	 * keeps load or insertion order without duplicates.
	 */
	private Set<DistributionOrderAreaPoiAttachmentModel> attachments = null;

	/**
	 * For a model created on the client: opens and at once closes a ChangeSet change with a null
	 * property name for this instance, before any field is set.
	 */
	public DistributionOrderAreaPoiRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * For a model known by id: passes id and CommonCaller to AbstractModel and records no
	 * ChangeSet change here.
	 */
	public DistributionOrderAreaPoiRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public PoiModel getPoi() {
		// While isProxy() holds, fetchModel is asked to fill the fields before the value is read;
		// every getter and collection method in this class starts this way.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return poi;
	}

	@Override
	public void setPoi(PoiModel poi) {
		// Public setters always mark the model dirty and record the change; the private overload
		// with setDirty false only writes the field and fires the event.
		setPoi(poi, true);
	}

	private void setPoi(PoiModel poi, boolean setDirty) {
		// Reads the old value through getPoi, so a proxy is fetched before comparing; the
		// comparison is by identity, so an equal but different PoiModel instance still counts as a
		// change.
		PoiModel oldPoi = getPoi();
		if (oldPoi == poi) {
			return;
		}
		// Marking dirty and opening the change come before the assignment and finishing comes
		// after it, so the write happens between startChange and finishChange for this property.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.POI.getPropertyName());
		}
		this.poi = poi;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified after the ChangeSet change is finished, with the new value first
		// and the old one second.
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.POI, poi, oldPoi);
	}

	@Override
	public DistributionOrderAreaRelationModel getDistributionOrderAreaRelation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return distributionOrderAreaRelation;
	}

	@Override
	public void setDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation) {
		setDistributionOrderAreaRelation(distributionOrderAreaRelation, true);
	}

	private void setDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation, boolean setDirty) {
		DistributionOrderAreaRelationModel oldDistributionOrderAreaRelation = getDistributionOrderAreaRelation();
		// Returns early when this exact parent is already set; if the parent's add or remove
		// method calls back into this setter, that call ends here.
		if (oldDistributionOrderAreaRelation == distributionOrderAreaRelation) {
			return;
		}
		// The previous parent is told to drop this relation before the field changes, and the new
		// parent is told to add it only after the event has fired.
		if (oldDistributionOrderAreaRelation != null) {
			oldDistributionOrderAreaRelation.removeDistributionOrderAreaPoiRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.DISTRIBUTION_ORDER_AREA_RELATION.getPropertyName());
		}
		this.distributionOrderAreaRelation = distributionOrderAreaRelation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.DISTRIBUTION_ORDER_AREA_RELATION, distributionOrderAreaRelation, oldDistributionOrderAreaRelation);
		// Reads the field rather than the parameter and skips the call for a null parent, so
		// setting null only detaches.
		if (this.distributionOrderAreaRelation != null) {
			this.distributionOrderAreaRelation.addDistributionOrderAreaPoiRelation(this);
		}
	}

	@Override
	public Integer getAmount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return amount;
	}

	@Override
	public void setAmount(Integer amount) {
		setAmount(amount, true);
	}

	private void setAmount(Integer amount, boolean setDirty) {
		Integer oldAmount = getAmount();
		// EqualsBuilder compares with equals and treats two nulls as equal, so 1000 replacing a
		// different Integer object holding 1000 fires nothing, while 0 replacing null is a change.
		if (new EqualsBuilder().append(oldAmount, amount).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.AMOUNT.getPropertyName());
		}
		this.amount = amount;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.AMOUNT, amount, oldAmount);
	}

	@Override
	public Integer getWeight() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return weight;
	}

	@Override
	public void setWeight(Integer weight) {
		setWeight(weight, true);
	}

	private void setWeight(Integer weight, boolean setDirty) {
		Integer oldWeight = getWeight();
		if (new EqualsBuilder().append(oldWeight, weight).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.WEIGHT.getPropertyName());
		}
		this.weight = weight;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.WEIGHT, weight, oldWeight);
	}

	@Override
	public DistributionOrderDeliveryProductionPoiType getType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return type;
	}

	@Override
	public void setType(DistributionOrderDeliveryProductionPoiType type) {
		setType(type, true);
	}

	private void setType(DistributionOrderDeliveryProductionPoiType type, boolean setDirty) {
		DistributionOrderDeliveryProductionPoiType oldType = getType();
		// Enum constants are equal only to themselves, so this check passes only when the same
		// type constant is set again.
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.TYPE, type, oldType);
	}

	@Override
	public Integer getDeliveryAmount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryAmount;
	}

	@Override
	public void setDeliveryAmount(Integer deliveryAmount) {
		setDeliveryAmount(deliveryAmount, true);
	}

	private void setDeliveryAmount(Integer deliveryAmount, boolean setDirty) {
		Integer oldDeliveryAmount = getDeliveryAmount();
		if (new EqualsBuilder().append(oldDeliveryAmount, deliveryAmount).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.DELIVERY_AMOUNT.getPropertyName());
		}
		this.deliveryAmount = deliveryAmount;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.DELIVERY_AMOUNT, deliveryAmount, oldDeliveryAmount);
	}

	@Override
	public Integer getLength() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return length;
	}

	@Override
	public void setLength(Integer length) {
		setLength(length, true);
	}

	private void setLength(Integer length, boolean setDirty) {
		Integer oldLength = getLength();
		if (new EqualsBuilder().append(oldLength, length).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.LENGTH.getPropertyName());
		}
		this.length = length;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.LENGTH, length, oldLength);
	}

	@Override
	public Integer getWidth() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return width;
	}

	@Override
	public void setWidth(Integer width) {
		setWidth(width, true);
	}

	private void setWidth(Integer width, boolean setDirty) {
		Integer oldWidth = getWidth();
		if (new EqualsBuilder().append(oldWidth, width).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.WIDTH.getPropertyName());
		}
		this.width = width;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.WIDTH, width, oldWidth);
	}

	@Override
	public Integer getHeight() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return height;
	}

	@Override
	public void setHeight(Integer height) {
		setHeight(height, true);
	}

	private void setHeight(Integer height, boolean setDirty) {
		Integer oldHeight = getHeight();
		if (new EqualsBuilder().append(oldHeight, height).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.HEIGHT.getPropertyName());
		}
		this.height = height;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.HEIGHT, height, oldHeight);
	}

	@Override
	public Integer getPaletteAmount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return paletteAmount;
	}

	@Override
	public void setPaletteAmount(Integer paletteAmount) {
		setPaletteAmount(paletteAmount, true);
	}

	private void setPaletteAmount(Integer paletteAmount, boolean setDirty) {
		Integer oldPaletteAmount = getPaletteAmount();
		if (new EqualsBuilder().append(oldPaletteAmount, paletteAmount).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.PALETTE_AMOUNT.getPropertyName());
		}
		this.paletteAmount = paletteAmount;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.PALETTE_AMOUNT, paletteAmount, oldPaletteAmount);
	}

	@Override
	public Integer getExceededBasePrice() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return exceededBasePrice;
	}

	@Override
	public void setExceededBasePrice(Integer exceededBasePrice) {
		setExceededBasePrice(exceededBasePrice, true);
	}

	private void setExceededBasePrice(Integer exceededBasePrice, boolean setDirty) {
		Integer oldExceededBasePrice = getExceededBasePrice();
		if (new EqualsBuilder().append(oldExceededBasePrice, exceededBasePrice).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.EXCEEDED_BASE_PRICE.getPropertyName());
		}
		this.exceededBasePrice = exceededBasePrice;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.EXCEEDED_BASE_PRICE, exceededBasePrice, oldExceededBasePrice);
	}

	@Override
	public Integer getRealBasePrice() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return realBasePrice;
	}

	@Override
	public void setRealBasePrice(Integer realBasePrice) {
		setRealBasePrice(realBasePrice, true);
	}

	private void setRealBasePrice(Integer realBasePrice, boolean setDirty) {
		Integer oldRealBasePrice = getRealBasePrice();
		if (new EqualsBuilder().append(oldRealBasePrice, realBasePrice).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.REAL_BASE_PRICE.getPropertyName());
		}
		this.realBasePrice = realBasePrice;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.REAL_BASE_PRICE, realBasePrice, oldRealBasePrice);
	}

	@Override
	public Boolean getConsiderExceededDiscount() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return considerExceededDiscount;
	}

	@Override
	public void setConsiderExceededDiscount(Boolean considerExceededDiscount) {
		setConsiderExceededDiscount(considerExceededDiscount, true);
	}

	private void setConsiderExceededDiscount(Boolean considerExceededDiscount, boolean setDirty) {
		Boolean oldConsiderExceededDiscount = getConsiderExceededDiscount();
		// Boolean.FALSE and null are distinct here, so setting the flag to null fires an event
		// even when it was false.
		if (new EqualsBuilder().append(oldConsiderExceededDiscount, considerExceededDiscount).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderAreaPoiRelationModelEnum.CONSIDER_EXCEEDED_DISCOUNT.getPropertyName());
		}
		this.considerExceededDiscount = considerExceededDiscount;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.CONSIDER_EXCEEDED_DISCOUNT, considerExceededDiscount, oldConsiderExceededDiscount);
	}

	@Override
	public int countAttachments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load: the set is created empty and filled by fetchChildren under the attachments
		// name only when getId() is non-null, so a model without an id never asks the server and
		// starts with no attachments; the same block repeats in every attachment accessor below.
		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaPoiAttachmentModel> attachmentsCollection = commonCaller.fetchChildren(this, DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}
		}
		return attachments.size();
	}

	@Override
	public Iterator<DistributionOrderAreaPoiAttachmentModel> iterateAttachments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaPoiAttachmentModel> attachmentsCollection = commonCaller.fetchChildren(this, DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderAreaPoiAttachmentModel>(attachments);
	}

	@Override
	public Iterable<DistributionOrderAreaPoiAttachmentModel> iterableAttachments() {
		// Builds the Iterable from a single iterator taken at call time, loading the attachments
		// through iterateAttachments first if needed.
		return new IteratorIterable<DistributionOrderAreaPoiAttachmentModel>(iterateAttachments());
	}

	@Override
	public void addAttachment(DistributionOrderAreaPoiAttachmentModel attachment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaPoiAttachmentModel> attachmentsCollection = commonCaller.fetchChildren(this, DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}
		}
		// An attachment already in the set, by its equals and hashCode, returns without an event
		// or back-reference update.
		if (attachments.contains(attachment)) {
			return;
		}
		attachments.add(attachment);
		// Unlike the scalar setters, attachment changes fire an event but do not call setDirty or
		// ChangeSet here; the event carries the added attachment as the new value and null as the
		// old one.
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS, attachment, null);
		// A null attachment can be stored in the set but gets no back-reference; a non-null one is
		// pointed at this relation through setAreaPoi.
		if (attachment != null) {
			attachment.setAreaPoi(this);
		}
	}

	@Override
	public void removeAttachment(DistributionOrderAreaPoiAttachmentModel attachment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaPoiAttachmentModel> attachmentsCollection = commonCaller.fetchChildren(this, DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}
		}
		// Removing an attachment that is not in the loaded set does nothing and fires no event.
		if (!attachments.contains(attachment)) {
			return;
		}
		attachments.remove(attachment);
		// Fires with the removed attachment as the new value and null as the old one, the same
		// argument pattern as addAttachment.
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS, attachment, null);
		if (attachment != null) {
			// The attachment's back-reference is cleared only after it has left the set.
			attachment.setAreaPoi(null);
		}
	}

	@Override
	public void clearAttachments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaPoiAttachmentModel> attachmentsCollection = commonCaller.fetchChildren(this, DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}
		}
		// Copies the members before clearing so their back-references can be reset afterwards; on
		// a persisted model that was never loaded, the fetch above runs first, so clearing reaches
		// every fetched attachment.
		ArrayList<DistributionOrderAreaPoiAttachmentModel> oldAttachments = new ArrayList<>(attachments);
		attachments.clear();
		// One event with null new and old values stands for the whole clear, even when the set was
		// already empty.
		fireValueChanged(DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS, null, null);
		for (DistributionOrderAreaPoiAttachmentModel old : oldAttachments) {
			if (old != null) {
				old.setAreaPoi(null);
			}
		}
	}

	@Override
	public boolean isAttachmentsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaPoiAttachmentModel> attachmentsCollection = commonCaller.fetchChildren(this, DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}
		}
		return attachments.isEmpty();
	}

	@Override
	public boolean containsAttachment(DistributionOrderAreaPoiAttachmentModel attachment) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (attachments == null) {
			attachments = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<DistributionOrderAreaPoiAttachmentModel> attachmentsCollection = commonCaller.fetchChildren(this, DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS.getPropertyName());
				attachments.addAll(attachmentsCollection);
			}
		}
		return attachments.contains(attachment);
	}

	@Override
	public boolean isAttachmentsInitialized() {
		// Does not fetch; it only reports whether the set is held, so it is false for a new
		// instance before first access and after setProxy(true).
		return attachments != null;
	}

	/**
	 * Loads the attachments of many parents with one fetch. Parents that are loaded already or have
	 * no id are left as they are.
	 */
	public static void attachAttachments(Collection<? extends DistributionOrderAreaPoiRelationModel> parents) {
		Set<DistributionOrderAreaPoiRelationModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (DistributionOrderAreaPoiRelationModel parent : parents) {
			// Only non-null models of this class that have an id take part, and a proxy parent is
			// fetched before its attachment field is checked.
			if (parent != null && parent.getId() != null && parent instanceof DistributionOrderAreaPoiRelationModelImpl) {
				DistributionOrderAreaPoiRelationModelImpl parentImpl = (DistributionOrderAreaPoiRelationModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (parentImpl.attachments == null) {
					filteredParents.add(parentImpl);
					// All selected parents must share one CommonCaller instance, because a single
					// fetchChildrenByParents call serves them; a second, different caller throws a
					// RuntimeException with no message.
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else if (commonCaller != parentImpl.commonCaller) {
						throw new RuntimeException();
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			// commonCaller is non-null here because it is set whenever a parent is selected.
			// Example: for parents A (id, not loaded), B (no id) and C (id, loaded), only A is
			// selected and one fetch is made; for B and C alone, no fetch happens.
			Collection<DistributionOrderAreaPoiAttachmentModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderAreaPoiRelationModelEnum.ATTACHMENTS.getPropertyName());
			// Every selected parent gets an empty set first, so a parent with no children ends up
			// loaded and empty instead of null.
			filteredParents.forEach(parent -> parent.attachments = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child is placed in the parent it reports through getAreaPoi; a child whose
				// parent is null or has no set is dropped.
				DistributionOrderAreaPoiRelationModelImpl parent = (DistributionOrderAreaPoiRelationModelImpl) child.getAreaPoi();
				if (parent != null && parent.attachments != null) {
					parent.attachments.add(child);
				}
			});
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			// Turning the model into a proxy drops the loaded attachments, so the next collection
			// access fetches them again; turning it back does not restore them.
			attachments = null;
		}
	}

	@Override
	protected void updateByDto(DistributionOrderAreaPoiRelationFullDto distributionOrderAreaPoiRelationDto) {
		// Overwrites fields directly, without setDirty, ChangeSet or events; each reference is
		// looked up in the model cache from the DTO's nested reference.
		poi = (PoiModel) getModelCache().getModel(distributionOrderAreaPoiRelationDto.getPoi());
		distributionOrderAreaRelation = (DistributionOrderAreaRelationModel) getModelCache().getModel(distributionOrderAreaPoiRelationDto.getDistributionOrderAreaRelation());
		amount = distributionOrderAreaPoiRelationDto.getAmount();
		weight = distributionOrderAreaPoiRelationDto.getWeight();
		type = distributionOrderAreaPoiRelationDto.getType();
		deliveryAmount = distributionOrderAreaPoiRelationDto.getDeliveryAmount();
		length = distributionOrderAreaPoiRelationDto.getLength();
		width = distributionOrderAreaPoiRelationDto.getWidth();
		height = distributionOrderAreaPoiRelationDto.getHeight();
		paletteAmount = distributionOrderAreaPoiRelationDto.getPaletteAmount();
		exceededBasePrice = distributionOrderAreaPoiRelationDto.getExceededBasePrice();
		realBasePrice = distributionOrderAreaPoiRelationDto.getRealBasePrice();
		considerExceededDiscount = distributionOrderAreaPoiRelationDto.getConsiderExceededDiscount();
		// When the DTO carries an attachment array, the set is made empty here and filled in
		// updateMasterRelationsByDto; a DTO with no array leaves the set untouched in this method.
		if (distributionOrderAreaPoiRelationDto.getAttachments() != null) {
			if (this.attachments == null) {
				this.attachments = new LinkedHashSet<>();
			} else {
				this.attachments.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(DistributionOrderAreaPoiRelationFullDto distributionOrderAreaPoiRelationDto) {
		DistributionOrderAreaPoiAttachmentDto[] attachments = distributionOrderAreaPoiRelationDto.getAttachments();
		// A null array sets attachments back to null, so the next access fetches them, while an
		// empty array yields a loaded, empty set.
		if (attachments != null) {
			if (this.attachments == null) {
				this.attachments = new LinkedHashSet<>();
			} else {
				this.attachments.clear();
			}
			for (DistributionOrderAreaPoiAttachmentDto childDto : attachments) {
				// Each child DTO becomes its model through the model cache, in array order, with
				// LinkedHashSet dropping repeats; no back-reference is set here.
				this.attachments.add((DistributionOrderAreaPoiAttachmentModel) getModelCache().getModel(childDto));
			}
		} else {
			this.attachments = null;
		}
	}

	@Override
	protected void checkStaleByDto(DistributionOrderAreaPoiRelationFullDto distributionOrderAreaPoiRelationDto) throws StaleStateException {
		{
			// Checks referenced models that are already cached against the incoming DTO; a
			// reference that is null, has no id or is not cached is skipped, and any
			// StaleStateException from checkStaleState propagates.
			PoiDto poiDto = distributionOrderAreaPoiRelationDto.getPoi();
			if (poiDto != null && poiDto.getId() != null) {
				PoiModelImpl model = (PoiModelImpl) getModelCache().getModel(PoiModel.class, poiDto.getId());
				if (model != null) {
					model.checkStaleState(poiDto);
				}
			}
		}
		{
			DistributionOrderAreaRelationDto distributionOrderAreaRelationDto = distributionOrderAreaPoiRelationDto.getDistributionOrderAreaRelation();
			if (distributionOrderAreaRelationDto != null && distributionOrderAreaRelationDto.getId() != null) {
				DistributionOrderAreaRelationModelImpl model = (DistributionOrderAreaRelationModelImpl) getModelCache().getModel(DistributionOrderAreaRelationModel.class, distributionOrderAreaRelationDto.getId());
				if (model != null) {
					model.checkStaleState(distributionOrderAreaRelationDto);
				}
			}
		}
		if (distributionOrderAreaPoiRelationDto.getAttachments() != null) {
			// Each attachment DTO is looked up by its id, and only attachments present in the
			// cache are checked.
			for (DistributionOrderAreaPoiAttachmentDto childDto : distributionOrderAreaPoiRelationDto.getAttachments()) {
				DistributionOrderAreaPoiAttachmentModelImpl model = (DistributionOrderAreaPoiAttachmentModelImpl) getModelCache().getModel(DistributionOrderAreaPoiAttachmentModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

	@Override
	public DistributionOrderAreaPoiRelationFullDto createDto() {
		Long id = getId();
		DistributionOrderAreaPoiRelationFullDto distributionOrderAreaPoiRelationDto;
		// Without an id, the DTO is keyed by the temporary UUID; with an id, it carries the id and
		// the version.
		if (id == null) {
			distributionOrderAreaPoiRelationDto = new DistributionOrderAreaPoiRelationFullDto(getTempUUID());
		} else {
			distributionOrderAreaPoiRelationDto = new DistributionOrderAreaPoiRelationFullDto(id, getVersion());
		}
		// References go out as proxy DTOs built by the referenced models, and values are read
		// through the getters, so a proxy is fetched before it is serialized; attachments are not
		// written to the DTO.
		PoiModelImpl poi = (PoiModelImpl) getPoi();
		if (poi != null) {
			distributionOrderAreaPoiRelationDto.setPoi(poi.createProxy());
		}
		DistributionOrderAreaRelationModelImpl distributionOrderAreaRelation = (DistributionOrderAreaRelationModelImpl) getDistributionOrderAreaRelation();
		if (distributionOrderAreaRelation != null) {
			distributionOrderAreaPoiRelationDto.setDistributionOrderAreaRelation(distributionOrderAreaRelation.createProxy());
		}
		distributionOrderAreaPoiRelationDto.setAmount(getAmount());
		distributionOrderAreaPoiRelationDto.setWeight(getWeight());
		distributionOrderAreaPoiRelationDto.setType(getType());
		distributionOrderAreaPoiRelationDto.setDeliveryAmount(getDeliveryAmount());
		distributionOrderAreaPoiRelationDto.setLength(getLength());
		distributionOrderAreaPoiRelationDto.setWidth(getWidth());
		distributionOrderAreaPoiRelationDto.setHeight(getHeight());
		distributionOrderAreaPoiRelationDto.setPaletteAmount(getPaletteAmount());
		distributionOrderAreaPoiRelationDto.setExceededBasePrice(getExceededBasePrice());
		distributionOrderAreaPoiRelationDto.setRealBasePrice(getRealBasePrice());
		distributionOrderAreaPoiRelationDto.setConsiderExceededDiscount(getConsiderExceededDiscount());
		return distributionOrderAreaPoiRelationDto;
	}

	@Override
	public DistributionOrderAreaPoiRelationProxyDto createProxy() {
		// Carries only identity, the temporary UUID for a model without an id and otherwise id and
		// version, with no property values.
		Long id = getId();
		DistributionOrderAreaPoiRelationProxyDto distributionOrderAreaPoiRelationDto;
		if (id == null) {
			distributionOrderAreaPoiRelationDto = new DistributionOrderAreaPoiRelationProxyDto(getTempUUID());
		} else {
			distributionOrderAreaPoiRelationDto = new DistributionOrderAreaPoiRelationProxyDto(id, getVersion());
		}
		return distributionOrderAreaPoiRelationDto;
	}

}
