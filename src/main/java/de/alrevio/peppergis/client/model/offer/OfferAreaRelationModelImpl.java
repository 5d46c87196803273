/*
 * Client-side model for a link between one offer and one area object, built on AbstractModel.
 * Getters load the full state through commonCaller while the instance is still a proxy. Setters
 * mark the model dirty, record a ChangeSet entry and fire a value-changed event; setOffer also
 * removes this relation from the old offer and adds it to the new one. updateByDto fills both
 * references from the model cache. checkStaleByDto hands the nested DTOs to the cached models'
 * stale checks. createDto and createProxy turn the model back into DTOs keyed by id and version,
 * or by the temporary UUID.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.offer.OfferAreaRelationFullDto;
import de.alrevio.peppergis.dto.offer.OfferAreaRelationProxyDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class OfferAreaRelationModelImpl extends AbstractModel<OfferAreaRelationFullDto, OfferAreaRelationProxyDto> implements
OfferAreaRelationModel {

	/**
	 * Enum to get the property name of OfferAreaRelationModel via Enum.
	 * @see OfferAreaRelationModel
	 */
	public static enum OfferAreaRelationModelEnum{
		/**
		 * The property-name strings are what setters pass to ChangeSet.startChange;
		 * fireValueChanged receives the constant itself.
		 */
		OFFER("offer"),
		AREA("area");

		private String propertyName;

		private OfferAreaRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private OfferModel offer;
	private AreaObjectModel area;

	/**
	 * Opening and at once closing a change with a null property name puts a client-created
	 * instance into ChangeSet as a whole before any setter runs; it has no id yet.
	 */
	public OfferAreaRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * An instance created with a server id records no ChangeSet entry, and its getters load state
	 * through commonCaller while isProxy() holds.
	 */
	public OfferAreaRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public OfferModel getOffer() {
		// A proxy's fields stay unset until fetchModel has run for it, so reading the field first
		// would return null for a relation that has an offer.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return offer;
	}

	@Override
	public void setOffer(OfferModel offer) {
		this.setOffer(offer, true);
	}

	private void setOffer(OfferModel offer, boolean setDirty) {
		// Reading through getOffer rather than the field makes a proxy load first, so the
		// comparison and the unlink below see the real current offer.
		OfferModel oldOffer = this.getOffer();
		// The comparison is by identity: passing the same instance, or null when already null,
		// changes nothing and fires no event.
		if(oldOffer == offer ){
			return;

		}
		if(oldOffer != null){
			// The old offer is unlinked before the field changes, so it no longer lists this
			// relation once the new offer is set.
			oldOffer.removeOfferAreaRelation(this);
		}

		if(setDirty){
			setDirty(true);
			// The change is opened before the write and closed after it, so ChangeSet sees the
			// write under the property name.
			ChangeSet.startChange(this, OfferAreaRelationModelEnum.OFFER.getPropertyName());
		}

		this.offer = offer;

		if(setDirty){
			ChangeSet.finishChange();
		}

		// The event carries the new value first, then the old one, and fires after the ChangeSet
		// change has closed.
		fireValueChanged(OfferAreaRelationModelEnum.OFFER, offer, oldOffer);

		// The new offer is linked last. Any call back into setOffer with the same offer returns
		// early at the identity check above.
		if (this.offer != null) {
			this.offer.addOfferAreaRelation(this);
		}
	}

	@Override
	public AreaObjectModel getArea() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return area;
	}

	@Override
	public void setArea(AreaObjectModel area) {
		this.setArea(area, true);
	}

	/**
	 * Unlike setOffer, no link is kept on the area's side; only the field, ChangeSet and the event
	 * are updated.
	 */
	private void setArea(AreaObjectModel area, boolean setDirty) {
		AreaObjectModel oldArea = this.getArea();
		if(oldArea == area ){
			return;
		}

		if(setDirty){
			setDirty(true);
			ChangeSet.startChange(this, OfferAreaRelationModelEnum.AREA.getPropertyName());
		}

		this.area = area;

		if(setDirty){
			ChangeSet.finishChange();
		}

		fireValueChanged(OfferAreaRelationModelEnum.AREA, area, oldArea);

	}
	/**
	 * Nested DTOs are resolved to the shared instances in the model cache. The fields are assigned
	 * directly, so loading sets no dirty flag, records no ChangeSet entry and fires no event.
	 */
	@Override
	protected void updateByDto(OfferAreaRelationFullDto offerAreaRelationDto) {
		this.offer = (OfferModel)getModelCache().getModel(offerAreaRelationDto.getOffer());
		this.area = (AreaObjectModel)getModelCache().getModel(offerAreaRelationDto.getArea());
	}

	@Override
	protected void updateMasterRelationsByDto(OfferAreaRelationFullDto offerAreaRelationDto) {
		//Nothing to do, we don't have a master relation here
	}

	/**
	 * A referenced object is checked only if its DTO carries an id and its model is already in the
	 * cache. New objects without an id, or uncached ones, are skipped. A StaleStateException from
	 * checkStaleState passes straight out.
	 */
	@Override
	protected void checkStaleByDto(OfferAreaRelationFullDto offerAreaRelationDto) throws StaleStateException {
		OfferDto offerAreaDtoDto = offerAreaRelationDto.getOffer();
		if (offerAreaDtoDto != null && offerAreaDtoDto.getId() != null) {
			OfferModelImpl offerModel = (OfferModelImpl)getModelCache().getModel(OfferModel.class, offerAreaDtoDto.getId());
			if(offerModel != null){
				offerModel.checkStaleState(offerAreaDtoDto);
			}
		}
		AreaObjectDto areaObjectDto = offerAreaRelationDto.getArea();
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl)getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
			if(areaObjectModel != null){
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
	}

	@Override
	public OfferAreaRelationFullDto createDto() {
		Long id = this.getId();
		OfferAreaRelationFullDto offerAreaRelationDto;
		//If the id of the model is null, we create the DTO by the temp id.
		if(id == null){
			offerAreaRelationDto = new OfferAreaRelationFullDto(this.getTempUUID());
		}else{
			offerAreaRelationDto = new OfferAreaRelationFullDto(id, this.getVersion());
		}

		// The cast to OfferModelImpl is needed for createProxy, so only the nested offer's
		// identity goes into the DTO. A null offer leaves the DTO field unset.
		OfferModelImpl offer = (OfferModelImpl)getOffer();
		if(offer != null){
			offerAreaRelationDto.setOffer(offer.createProxy());
		}
		AreaObjectModelImpl area = (AreaObjectModelImpl)this.getArea();
		if(area != null){
			offerAreaRelationDto.setArea(area.createProxy());
		}

		return offerAreaRelationDto;
	}

	/**
	 * A proxy DTO carries identity only: the id with its version, or the temporary UUID for a
	 * model not yet saved.
	 */
	@Override
	public OfferAreaRelationProxyDto createProxy() {
		Long id = this.getId();
		OfferAreaRelationProxyDto offerAreaRelationDto;
		//If the id of the model is null, we create the DTO by the temp id.
		if(id == null){
			offerAreaRelationDto = new OfferAreaRelationProxyDto(this.getTempUUID());
		}else{
			offerAreaRelationDto = new OfferAreaRelationProxyDto(id, this.getVersion());
		}

		return offerAreaRelationDto;
	}
}
