/*
 * Client-side model of a link between an area layer model and a distribution-order text brick
 * model, carrying six nullable Integer sort positions. Every getter first lets the common caller
 * fetch the full state while the instance is still a proxy. Every public setter ignores an
 * unchanged value; otherwise it marks the model dirty, brackets the field write in a ChangeSet
 * change named after the property, and fires a value-changed event. The two association setters
 * also move this relation out of the old partner's list and into the new one's. updateByDto loads
 * fields from a full DTO, while createDto and createProxy build the outgoing full and reference
 * forms.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaLayerTextBrickRelationFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerTextBrickRelationProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderTextBrickDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class AreaLayerTextBrickRelationModelImpl extends
		
		AbstractModel<AreaLayerTextBrickRelationFullDto, AreaLayerTextBrickRelationProxyDto> implements
		
		AreaLayerTextBrickRelationModel {
	
	
	/**
	 * Each constant pairs a tracked property with the name handed to ChangeSet.startChange; the
	 * constant itself is what fireValueChanged receives.
	 */
	public enum AreaLayerTextBrickRelationModelEnum {
		
		AREA_LAYER("areaLayer"),
		TEXT_BRICK("textBrick"),
		OFFER_SORT_ORDER("offerSortOrder"),
		CONFIRMATION_SORT_ORDER("confirmationSortOrder"),
		RECURRING_OFFER_SORT_ORDER("recurringOfferSortOrder"),
		RECURRING_CONFIRMATION_SORT_ORDER("recurringConfirmationSortOrder"),
		CANCELATION_SORT_ORDER("cancelationSortOrder"),
		RECURRING_CANCELATION_SORT_ORDER("recurringCancelationSortOrder");
		
		private String propertyName;
		
		private AreaLayerTextBrickRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
		
	}
	
	private AreaLayerModel areaLayer;
	private DistributionOrderTextBrickModel textBrick;
	private Integer offerSortOrder;
	private Integer confirmationSortOrder;
	private Integer recurringOfferSortOrder;
	private Integer recurringConfirmationSortOrder;
	private Integer cancelationSortOrder;
	private Integer recurringCancelationSortOrder;
	
	
	/**
	 * Constructor for a new relation: it opens and closes a ChangeSet change with a null property
	 * name at once, so the ChangeSet sees this instance before any setter runs.
	 */
	public AreaLayerTextBrickRelationModelImpl() {
		ChangeSet.startChange(this,null);
		ChangeSet.finishChange();
	}
	
	
	/**
	 * Constructor for a relation that already has an id: id and caller go to the superclass, and
	 * the fields stay null here, so the getters' proxy check is what fills them.
	 */
	public AreaLayerTextBrickRelationModelImpl(Long id,CommonCaller commonCaller) {
		super(id,commonCaller);
	}
	
	@Override
	public AreaLayerModel getAreaLayer() {
		// While only the proxy state is held, fetchModel is asked for the full state before the
		// field is read; the same guard opens every getter in this class.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}
	
	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		// Public setters always pass true; the flag decides whether the change marks the model
		// dirty and is recorded in the ChangeSet.
		setAreaLayer(areaLayer,true);
	}
	private void setAreaLayer(AreaLayerModel areaLayer,boolean setDirty) {
		// Read through the getter, not the field, so a proxy loads first and the old value
		// compared and unlinked below is the real one.
		AreaLayerModel oldAreaLayer = getAreaLayer();
		
		// Nur wenn sich die Association ändert, müssen die Back-Referenzen und das Dirty Flag gesetzt werden
		if(oldAreaLayer==areaLayer) {
			// The check is by reference: passing the same instance returns here with no dirty
			// flag, ChangeSet entry, event or back-reference call.
			return;
		}
		
		// Sicherstellen, das dieses Child aus der alten Liste entfernt wird
		if(oldAreaLayer!=null) {
			// The old area layer is unlinked before the field changes, so the relation never sits
			// in two layers' lists.
			oldAreaLayer.removeAreaLayerTextBrickRelation(this);
		}
		
		if(setDirty) {
			setDirty(true);
			// The dirty flag is set first, then startChange and finishChange bracket only the
			// field assignment.
			ChangeSet.startChange(this, AreaLayerTextBrickRelationModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the ChangeSet change is closed, with the new value before the old one.
		fireValueChanged(AreaLayerTextBrickRelationModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
		
		if(this.areaLayer!=null) {
			// The back-reference is added last, once the field already holds the new layer;
			// setting null only unlinks the old layer and adds nothing.
			this.areaLayer.addAreaLayerTextBrickRelation(this);
		}
	}
	
	@Override
	public DistributionOrderTextBrickModel getTextBrick() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return textBrick;
	}
	
	@Override
	public void setTextBrick(DistributionOrderTextBrickModel textBrick) {
		setTextBrick(textBrick,true);
	}
	private void setTextBrick(DistributionOrderTextBrickModel textBrick,boolean setDirty) {
		// Same order as the area layer setter: the getter loads a proxy, an identical instance
		// returns early, the old text brick is unlinked, the field is written inside the ChangeSet
		// bracket, the event fires, and the new text brick links back.
		DistributionOrderTextBrickModel oldTextBrick = getTextBrick();
		
		// Nur wenn sich die Association ändert, müssen die Back-Referenzen und das Dirty Flag gesetzt werden
		if(oldTextBrick==textBrick) {
			return;
		}
		
		// Sicherstellen, das dieses Child aus der alten Liste entfernt wird
		if(oldTextBrick!=null) {
			oldTextBrick.removeAreaLayerTextBrickRelation(this);
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerTextBrickRelationModelEnum.TEXT_BRICK.getPropertyName());
		}
		this.textBrick = textBrick;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerTextBrickRelationModelEnum.TEXT_BRICK, textBrick, oldTextBrick);
		
		if(this.textBrick!=null) {
			// A null text brick leaves the relation without a back-reference on either side.
			this.textBrick.addAreaLayerTextBrickRelation(this);
		}
	}
	
	@Override
	public Integer getOfferSortOrder() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return offerSortOrder;
	}
	
	@Override
	public void setOfferSortOrder(Integer offerSortOrder) {
		setOfferSortOrder(offerSortOrder, true);
	}
	private void setOfferSortOrder(Integer offerSortOrder, boolean setDirty) {
		Integer oldOfferSortOrder = getOfferSortOrder();
		// EqualsBuilder compares with equals and handles nulls, so null against null and two
		// distinct Integer objects both holding 5 count as unchanged and return with no dirty flag
		// or event, while null against 5 counts as a change.
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldOfferSortOrder,offerSortOrder).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			// The property name recorded here comes from OFFER_SORT_ORDER, so the ChangeSet entry
			// and the event refer to the same property.
			ChangeSet.startChange(this, AreaLayerTextBrickRelationModelEnum.OFFER_SORT_ORDER.getPropertyName());
		}
		this.offerSortOrder = offerSortOrder;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerTextBrickRelationModelEnum.OFFER_SORT_ORDER, offerSortOrder, oldOfferSortOrder);
	}
	
	@Override
	public Integer getConfirmationSortOrder() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return confirmationSortOrder;
	}
	
	@Override
	public void setConfirmationSortOrder(Integer confirmationSortOrder) {
		setConfirmationSortOrder(confirmationSortOrder, true);
	}
	private void setConfirmationSortOrder(Integer confirmationSortOrder, boolean setDirty) {
		Integer oldConfirmationSortOrder = getConfirmationSortOrder();
		// Same equality rule as the offer sort order: assigning the value already held is a no-op.
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldConfirmationSortOrder,confirmationSortOrder).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerTextBrickRelationModelEnum.CONFIRMATION_SORT_ORDER.getPropertyName());
		}
		this.confirmationSortOrder = confirmationSortOrder;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerTextBrickRelationModelEnum.CONFIRMATION_SORT_ORDER, confirmationSortOrder, oldConfirmationSortOrder);
	}
	
	@Override
	public Integer getRecurringOfferSortOrder() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return recurringOfferSortOrder;
	}
	
	@Override
	public void setRecurringOfferSortOrder(Integer recurringOfferSortOrder) {
		setRecurringOfferSortOrder(recurringOfferSortOrder, true);
	}
	private void setRecurringOfferSortOrder(Integer recurringOfferSortOrder, boolean setDirty) {
		Integer oldRecurringOfferSortOrder = getRecurringOfferSortOrder();
		// The old value is read through the getter so that a proxy is loaded before the
		// comparison.
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldRecurringOfferSortOrder,recurringOfferSortOrder).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerTextBrickRelationModelEnum.RECURRING_OFFER_SORT_ORDER.getPropertyName());
		}
		this.recurringOfferSortOrder = recurringOfferSortOrder;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerTextBrickRelationModelEnum.RECURRING_OFFER_SORT_ORDER, recurringOfferSortOrder, oldRecurringOfferSortOrder);
	}
	
	@Override
	public Integer getRecurringConfirmationSortOrder() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return recurringConfirmationSortOrder;
	}
	
	@Override
	public void setRecurringConfirmationSortOrder(Integer recurringConfirmationSortOrder) {
		setRecurringConfirmationSortOrder(recurringConfirmationSortOrder, true);
	}
	private void setRecurringConfirmationSortOrder(Integer recurringConfirmationSortOrder, boolean setDirty) {
		Integer oldRecurringConfirmationSortOrder = getRecurringConfirmationSortOrder();
		// The equality check and the ChangeSet bracket match the other sort-order setters; only
		// the enum constant differs.
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldRecurringConfirmationSortOrder,recurringConfirmationSortOrder).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerTextBrickRelationModelEnum.RECURRING_CONFIRMATION_SORT_ORDER.getPropertyName());
		}
		this.recurringConfirmationSortOrder = recurringConfirmationSortOrder;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerTextBrickRelationModelEnum.RECURRING_CONFIRMATION_SORT_ORDER, recurringConfirmationSortOrder, oldRecurringConfirmationSortOrder);
	}
	
	@Override
	public Integer getCancelationSortOrder() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return cancelationSortOrder;
	}
	
	@Override
	public void setCancelationSortOrder(Integer cancelationSortOrder) {
		setCancelationSortOrder(cancelationSortOrder, true);
	}
	private void setCancelationSortOrder(Integer cancelationSortOrder, boolean setDirty) {
		Integer oldCancelationSortOrder = getCancelationSortOrder();
		// A change from 3 to null passes this check and is recorded like any other value.
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldCancelationSortOrder,cancelationSortOrder).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerTextBrickRelationModelEnum.CANCELATION_SORT_ORDER.getPropertyName());
		}
		this.cancelationSortOrder = cancelationSortOrder;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerTextBrickRelationModelEnum.CANCELATION_SORT_ORDER, cancelationSortOrder, oldCancelationSortOrder);
	}
	
	@Override
	public Integer getRecurringCancelationSortOrder() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return recurringCancelationSortOrder;
	}
	
	@Override
	public void setRecurringCancelationSortOrder(Integer recurringCancelationSortOrder) {
		setRecurringCancelationSortOrder(recurringCancelationSortOrder, true);
	}
	private void setRecurringCancelationSortOrder(Integer recurringCancelationSortOrder, boolean setDirty) {
		Integer oldRecurringCancelationSortOrder = getRecurringCancelationSortOrder();
		// Same pattern as the other sort-order setters; a caller changing several orders gets one
		// ChangeSet change and one event per property.
		if(new org.apache.commons.lang.builder.EqualsBuilder().append(oldRecurringCancelationSortOrder,recurringCancelationSortOrder).isEquals()) {
			return;
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaLayerTextBrickRelationModelEnum.RECURRING_CANCELATION_SORT_ORDER.getPropertyName());
		}
		this.recurringCancelationSortOrder = recurringCancelationSortOrder;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaLayerTextBrickRelationModelEnum.RECURRING_CANCELATION_SORT_ORDER, recurringCancelationSortOrder, oldRecurringCancelationSortOrder);
	}
	
	
	@Override
	protected void updateByDto(AreaLayerTextBrickRelationFullDto areaLayerTextBrickRelationDto) {
		// Fields are assigned directly rather than through the setters, so loading from a DTO sets
		// no dirty flag, records no ChangeSet change, fires no event and adds no back-reference;
		// associations are resolved through the model cache from the nested DTOs.
		this.areaLayer = (AreaLayerModel) getModelCache().getModel(areaLayerTextBrickRelationDto.getAreaLayer());
		this.textBrick = (DistributionOrderTextBrickModel) getModelCache().getModel(areaLayerTextBrickRelationDto.getTextBrick());
		this.offerSortOrder = areaLayerTextBrickRelationDto.getOfferSortOrder();
		this.confirmationSortOrder = areaLayerTextBrickRelationDto.getConfirmationSortOrder();
		this.recurringOfferSortOrder = areaLayerTextBrickRelationDto.getRecurringOfferSortOrder();
		this.recurringConfirmationSortOrder = areaLayerTextBrickRelationDto.getRecurringConfirmationSortOrder();
		this.cancelationSortOrder = areaLayerTextBrickRelationDto.getCancelationSortOrder();
		this.recurringCancelationSortOrder = areaLayerTextBrickRelationDto.getRecurringCancelationSortOrder();
	}
	
	@Override
	protected void updateMasterRelationsByDto(AreaLayerTextBrickRelationFullDto areaLayerTextBrickRelationDto) {
	}
	
	@Override
	protected void checkStaleByDto(AreaLayerTextBrickRelationFullDto areaLayerTextBrickRelationDto) throws StaleStateException {
		{
			// For each associated DTO that carries an id, the cached model of that type, if
			// present, checks its own stale state against it; a StaleStateException from
			// checkStaleState leaves this method. DTOs without an id and models missing from the
			// cache are skipped.
			AreaLayerDto areaLayerDto = areaLayerTextBrickRelationDto.getAreaLayer();
			if (areaLayerDto!=null && areaLayerDto.getId()!=null) {
				AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
				if(areaLayerModel!=null) {
					areaLayerModel.checkStaleState(areaLayerDto);
				}
			}
		}
		{
			DistributionOrderTextBrickDto textBrickDto = areaLayerTextBrickRelationDto.getTextBrick();
			if (textBrickDto!=null && textBrickDto.getId()!=null) {
				DistributionOrderTextBrickModelImpl textBrickModel = (DistributionOrderTextBrickModelImpl) getModelCache().getModel(DistributionOrderTextBrickModel.class, textBrickDto.getId());
				if(textBrickModel!=null) {
					textBrickModel.checkStaleState(textBrickDto);
				}
			}
		}
	}
	
	@Override
	public AreaLayerTextBrickRelationFullDto createDto() {
		AreaLayerTextBrickRelationFullDto areaLayerTextBrickRelationDto;
		Long id = getId();
		// A relation that has not been saved has no id, so the DTO is keyed by the temporary UUID;
		// a saved one carries id and version.
		if(id==null) {
			areaLayerTextBrickRelationDto = new AreaLayerTextBrickRelationFullDto(getTempUUID());
		} else {
			areaLayerTextBrickRelationDto = new AreaLayerTextBrickRelationFullDto(id, getVersion());
		}
		{
			// The getter loads a proxy first; the cast to the implementation gives access to
			// createProxy, so associations travel as proxy DTOs, not full ones.
			AreaLayerModelImpl areaLayerMaster = (AreaLayerModelImpl) getAreaLayer();
			if(areaLayerMaster!=null) {
				areaLayerTextBrickRelationDto.setAreaLayer( areaLayerMaster.createProxy() );
			}
		}
		{
			DistributionOrderTextBrickModelImpl textBrickMaster = (DistributionOrderTextBrickModelImpl) getTextBrick();
			if(textBrickMaster!=null) {
				areaLayerTextBrickRelationDto.setTextBrick( textBrickMaster.createProxy() );
			}
		}
		// Values are copied through the getters, which load a proxy before reading.
		areaLayerTextBrickRelationDto.setOfferSortOrder(this.getOfferSortOrder());
		areaLayerTextBrickRelationDto.setConfirmationSortOrder(this.getConfirmationSortOrder());
		areaLayerTextBrickRelationDto.setRecurringOfferSortOrder(this.getRecurringOfferSortOrder());
		areaLayerTextBrickRelationDto.setRecurringConfirmationSortOrder(this.getRecurringConfirmationSortOrder());
		areaLayerTextBrickRelationDto.setCancelationSortOrder(this.getCancelationSortOrder());
		areaLayerTextBrickRelationDto.setRecurringCancelationSortOrder(this.getRecurringCancelationSortOrder());
		return areaLayerTextBrickRelationDto;
	}
	
	@Override
	public AreaLayerTextBrickRelationProxyDto createProxy() {
		AreaLayerTextBrickRelationProxyDto proxy;
		Long id = getId();
		// Same keying as createDto: a temporary UUID for an unsaved relation, otherwise id plus
		// version, with no field values.
		if(id==null) {
			proxy = new AreaLayerTextBrickRelationProxyDto(getTempUUID() );
		} else {
			proxy = new AreaLayerTextBrickRelationProxyDto(id, getVersion() );
			
		}
		return proxy;
	}
	
}
