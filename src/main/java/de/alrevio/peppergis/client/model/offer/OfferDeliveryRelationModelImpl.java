/*
 * Client-side model of a delivery relation that holds a quantity, an offer and delivery
 * information. When the model is a proxy, each getter first asks commonCaller to fetch it. Each
 * public setter compares the old and new value and returns early if they match. Otherwise it marks
 * the model dirty, wraps the field assignment in a ChangeSet start/finish pair and fires a
 * value-changed event. The offer setter also keeps the offer's own relation list in step. The DTO
 * methods copy server data in without events, check referenced models for staleness, and build
 * outgoing full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.offer.OfferDeliveryInformationDto;
import de.alrevio.peppergis.dto.offer.OfferDeliveryRelationFullDto;
import de.alrevio.peppergis.dto.offer.OfferDeliveryRelationProxyDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class OfferDeliveryRelationModelImpl extends AbstractModel<OfferDeliveryRelationFullDto, OfferDeliveryRelationProxyDto> implements OfferDeliveryRelationModel {
/**
 * Each constant carries the property name passed to ChangeSet.startChange, while the constant
 * itself is what fireValueChanged receives.
 */
public enum OfferDeliveryRelationModelEnum {
	QUANTITY("quantity"),
	OFFER("offer"),
	OFFER_DELIVERY_INFORMATION("offerDeliveryInformation");	
	
	private String propertyName;
	
	private OfferDeliveryRelationModelEnum(String propertyName) {
		this.propertyName = propertyName;
	}
	
	public String getPropertyName() {
		return propertyName;
	}
}

/** Wert des Attributs quantity */
private Integer quantity;
/** Wert des Attributs offer */
private OfferModel offer;
/** Wert des Attributs offerDeliveryInformation */
private OfferDeliveryInformationModel offerDeliveryInformation;
/**
 * Konstruktor.
 * 
 * 
 */
public OfferDeliveryRelationModelImpl() {		
	super();
	// A new instance opens and closes a change with a null property name straight away, using the
	// same start/finish pairing as the setters.
	ChangeSet.startChange(this, null);
	ChangeSet.finishChange();
}
/**
 * Konstruktor.
 * 
 * 
 */
public OfferDeliveryRelationModelImpl(final Long id, final CommonCaller commonCaller) {
	// Takes an existing id and the caller the getters fetch through; no change is recorded here.
	super(id, commonCaller);
}
/**
 * Getter für das Attribut quantity.
 * 
 * 
 */
@Override
public Integer getQuantity() {
	// Fetching happens before the field is read, so a proxy never returns its unloaded value from
	// this getter.
	if(isProxy()) {
		commonCaller.fetchModel(this);
	}
	return quantity;
}
/**
 * Setter für das Attribut quantity.
 * 
 * 
 */
@Override
public void setQuantity(final Integer quantity) {
	setQuantity(quantity, true);
}
/**
 * Setter für das Attribut quantity.
 * 
 * 
 */
private void setQuantity(final Integer quantity, boolean setDirty) {
	// The old value is read through the getter, so a proxy is fetched before the comparison.
	// EqualsBuilder compares with equals and treats two nulls as equal, so setting 5 over an
	// existing 5 returns without a dirty flag or event.
	final Integer oldQuantity = getQuantity();
	if (
		new EqualsBuilder()
			.append(oldQuantity, quantity)
			.isEquals()) 
	{
		return;
	}
	// With setDirty false, the field still changes and the event still fires, but no dirty flag or
	// ChangeSet entry is made.
	if (setDirty) {
		setDirty(true);
		ChangeSet.startChange(this, OfferDeliveryRelationModelEnum.QUANTITY.getPropertyName());
	}
	this.quantity = quantity;
	if (setDirty) {
		ChangeSet.finishChange();
	}
	fireValueChanged(OfferDeliveryRelationModelEnum.QUANTITY, quantity, oldQuantity);
}
/**
 * Getter für das Attribut offer.
 * 
 * 
 */
@Override
public OfferModel getOffer() {
	if(isProxy()) {
		commonCaller.fetchModel(this);
	}
	return offer;
}
/**
 * Setter für das Attribut offer.
 * 
 * 
 */
@Override
public void setOffer(final OfferModel offer) {
	setOffer(offer, true);
}
/**
 * Setter für das Attribut offer.
 * 
 * 
 */
private void setOffer(final OfferModel offer, boolean setDirty) {
	final OfferModel oldOffer = getOffer();
	// Uses identity, not equals, so a different but equal OfferModel instance still counts as a
	// change.
	if (oldOffer == offer) {
		return;
	}
	// The old offer drops this relation before the new offer is assigned. The new offer adds it
	// only after the event, so the back-links on both offers follow the assignment.
	if (oldOffer != null) {
		oldOffer.removeOfferDeliveryRelation(this);
	}
	if (setDirty) {
					setDirty(true);
					ChangeSet.startChange(this, OfferDeliveryRelationModelEnum.OFFER.getPropertyName());
	}
	this.offer = offer;
	if (setDirty) {
					ChangeSet.finishChange();
	}
	fireValueChanged(OfferDeliveryRelationModelEnum.OFFER, offer, oldOffer);
	if (this.offer != null) {
		this.offer.addOfferDeliveryRelation(this);
	}
}
/**
 * Getter für das Attribut offerDeliveryInformation.
 * 
 * 
 */
@Override
public OfferDeliveryInformationModel getOfferDeliveryInformation() {
	if(isProxy()) {
		commonCaller.fetchModel(this);
	}
	return offerDeliveryInformation;
}
/**
 * Setter für das Attribut offerDeliveryInformation.
 * 
 * 
 */
@Override
public void setOfferDeliveryInformation(final OfferDeliveryInformationModel offerDeliveryInformation) {
	setOfferDeliveryInformation(offerDeliveryInformation, true);
}
/**
 * Setter für das Attribut offerDeliveryInformation.
 * 
 * 
 */
private void setOfferDeliveryInformation(final OfferDeliveryInformationModel offerDeliveryInformation, boolean setDirty) {
	final OfferDeliveryInformationModel oldOfferDeliveryInformation = getOfferDeliveryInformation();
	// Identity comparison, as for offer; unlike offer, no back-link is maintained on the
	// referenced model.
	if (oldOfferDeliveryInformation == offerDeliveryInformation) {
		return;
	}
	if (setDirty) {
					setDirty(true);
					ChangeSet.startChange(this, OfferDeliveryRelationModelEnum.OFFER_DELIVERY_INFORMATION.getPropertyName());
	}
	this.offerDeliveryInformation = offerDeliveryInformation;
	if (setDirty) {
					ChangeSet.finishChange();
	}
	fireValueChanged(OfferDeliveryRelationModelEnum.OFFER_DELIVERY_INFORMATION, offerDeliveryInformation, oldOfferDeliveryInformation);
}
@Override
protected void updateByDto(OfferDeliveryRelationFullDto offerDeliveryRelationDto) {
	// Fields are assigned directly rather than through the setters, so loading from a DTO sets no
	// dirty flag, records no change, fires no events and does not touch the offer's relation list.
	quantity = offerDeliveryRelationDto.getQuantity();
	offer = (OfferModel) getModelCache().getModel(offerDeliveryRelationDto.getOffer());
	offerDeliveryInformation = (OfferDeliveryInformationModel) getModelCache().getModel(offerDeliveryRelationDto.getOfferDeliveryInformation());
}
@Override
protected void updateMasterRelationsByDto(OfferDeliveryRelationFullDto offerDeliveryRelationDto){
	// keine Verbindungen zum Master
}
/**
 * For each referenced DTO with a non-null id whose model is already in the cache, that model
 * checks the DTO with checkStaleState. References with a null DTO or a null id, or with no cached
 * model, are skipped.
 */
@Override
protected void checkStaleByDto(OfferDeliveryRelationFullDto offerDeliveryRelationDto) throws StaleStateException{
	OfferDto offerDto = offerDeliveryRelationDto.getOffer();
	if ((offerDto != null) && (offerDto.getId() != null)) {
		OfferModelImpl offerModel = (OfferModelImpl) getModelCache().getModel(OfferModel.class, offerDto.getId());
		if (offerModel != null) {
			offerModel.checkStaleState(offerDto);
		}
	}
	OfferDeliveryInformationDto offerDeliveryInformationDto = offerDeliveryRelationDto.getOfferDeliveryInformation();
	if ((offerDeliveryInformationDto != null) && (offerDeliveryInformationDto.getId() != null)) {
		OfferDeliveryInformationModelImpl offerDeliveryInformationModel = (OfferDeliveryInformationModelImpl) getModelCache().getModel(OfferDeliveryInformationModel.class, offerDeliveryInformationDto.getId());
		if (offerDeliveryInformationModel != null) {
			offerDeliveryInformationModel.checkStaleState(offerDeliveryInformationDto);
		}
	}
}
@Override
public OfferDeliveryRelationFullDto createDto() {
	final Long id = getId();
	OfferDeliveryRelationFullDto offerDeliveryRelationDto;
	// An unsaved model (null id) is identified by its temporary UUID; a saved one sends its id
	// together with its version.
	if (id == null) {
		offerDeliveryRelationDto = new OfferDeliveryRelationFullDto(getTempUUID());
	} else {
		offerDeliveryRelationDto = new OfferDeliveryRelationFullDto(id, getVersion());
	}
	offerDeliveryRelationDto.setQuantity(getQuantity());
	// References are sent only as proxy DTOs built by the referenced model, which is cast to its
	// Impl class for createProxy.
	OfferModelImpl offer = (OfferModelImpl) getOffer();
	if (offer != null) {
		offerDeliveryRelationDto.setOffer(offer.createProxy());
	}
	OfferDeliveryInformationModelImpl offerDeliveryInformation = (OfferDeliveryInformationModelImpl) getOfferDeliveryInformation();
	if (offerDeliveryInformation != null) {
		offerDeliveryRelationDto.setOfferDeliveryInformation(offerDeliveryInformation.createProxy());
	}
	return offerDeliveryRelationDto;
}
@Override
public OfferDeliveryRelationProxyDto createProxy() {
	final Long id = getId();
	OfferDeliveryRelationProxyDto offerDeliveryRelationDto;
	// The proxy carries identity only: a temporary UUID when unsaved, otherwise id and version,
	// with no attribute values.
	if (id == null) {
		offerDeliveryRelationDto = new OfferDeliveryRelationProxyDto(getTempUUID());
	} else {
		offerDeliveryRelationDto = new OfferDeliveryRelationProxyDto(id, getVersion());
	}
	return offerDeliveryRelationDto;
}
}
