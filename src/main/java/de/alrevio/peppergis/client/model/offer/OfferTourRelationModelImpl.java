/*
 * Implements the offer-to-tour link on the client, holding one offer and one tour reference. While
 * the model is a proxy, each getter first asks commonCaller to fetch the full model. Setters mark
 * the model dirty, wrap the field write in a ChangeSet change named by the enum's property name,
 * and fire a value-changed event. Setting the offer also moves this relation from the old offer's
 * tour collection to the new one's. updateByDto fills both fields from a full DTO through the
 * model cache. createDto and createProxy build outgoing DTOs keyed either by id and version or,
 * before an id exists, by a temporary UUID.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.dto.offer.OfferTourRelationFullDto;
import de.alrevio.peppergis.dto.offer.OfferTourRelationProxyDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class OfferTourRelationModelImpl extends AbstractModel<OfferTourRelationFullDto, OfferTourRelationProxyDto> implements OfferTourRelationModel {

    /**
     * Maps each settable property to the name passed to ChangeSet.startChange; fireValueChanged
     * receives the constant itself.
     */
    public enum OfferTourRelationModelEnum {

            OFFER("offer"),
            TOUR("tour");

        private String propertyName;

        private OfferTourRelationModelEnum(String propertyName){
            this.propertyName = propertyName;
        }

        public String getPropertyName(){
            return propertyName;
        }
    }

	private OfferModel offer;
	private TourModel tour;

    /**
     * A locally created instance opens a ChangeSet change with a null property name and finishes
     * it at once; the (id, commonCaller) constructor skips this step.
     */
    public OfferTourRelationModelImpl(){
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public OfferTourRelationModelImpl(Long id, CommonCaller commonCaller){
        super(id, commonCaller);
    }

	@Override
	public OfferModel getOffer() {
	    // Fetching here means callers always see loaded data, including setOffer, which reads the
	    // old value through this getter.
	    if(isProxy())
            commonCaller.fetchModel(this);
	    return offer;
	}

	@Override
	public void setOffer(OfferModel offer) {
	    setOffer(offer, true);
	}

    /**
     * With setDirty false, the field, both offers' collections and the event still change, but no
     * dirty flag or ChangeSet entry is recorded. The public setter always passes true.
     */
    private void setOffer(OfferModel offer, boolean setDirty) {
		OfferModel oldOffer = getOffer();
		// Compares by identity, not equals: passing the same offer instance returns early, with no
		// event and no collection update.
		if(oldOffer == offer)
			return;
		// Detaches from the old offer first, while this.offer still refers to it.
		if(oldOffer != null)
		    oldOffer.removeOfferTourRelation(this);
		if(setDirty){
		    setDirty(true);
            ChangeSet.startChange(this, OfferTourRelationModelEnum.OFFER.getPropertyName());
		}
		this.offer = offer;
		if(setDirty)
            ChangeSet.finishChange();
        // Fires after the ChangeSet change has finished. It passes the new value first, then the
        // old one; the old value may be null.
        fireValueChanged(OfferTourRelationModelEnum.OFFER, offer, oldOffer);
		// The new offer is told only after this.offer is set, so its addOfferTourRelation sees the
		// relation already pointing at it.
		if(this.offer != null)
			offer.addOfferTourRelation(this);
	}

	@Override
	public TourModel getTour() {
	    if(isProxy())
            commonCaller.fetchModel(this);
	    return tour;
	}

	@Override
	public void setTour(TourModel tour) {
	    setTour(tour, true);
	}

    /**
     * Unlike setOffer, no collection on the tour side is updated; only the field, the dirty flag,
     * the ChangeSet and the event change.
     */
    private void setTour(TourModel tour, boolean setDirty) {
		TourModel oldTour = getTour();
		if(oldTour == tour)
			return;
        if(setDirty){
            setDirty(true);
            ChangeSet.startChange(this, OfferTourRelationModelEnum.TOUR.getPropertyName());
		}
		this.tour = tour;
        if(setDirty)
            ChangeSet.finishChange();
        fireValueChanged(OfferTourRelationModelEnum.TOUR, tour, oldTour);
	}
	
	@Override
    protected void updateByDto(OfferTourRelationFullDto offerTourRelationDto) {
        // Writes the fields directly rather than through the setters, so there is no dirty flag,
        // ChangeSet entry, event or offer-collection update. The model cache resolves each nested
        // DTO to a model instance.
        offer = (OfferModel) getModelCache().getModel(offerTourRelationDto.getOffer());
        tour = (TourModel) getModelCache().getModel(offerTourRelationDto.getTour());
    }

    @Override
    protected void updateMasterRelationsByDto(OfferTourRelationFullDto dto) {
    }

    @Override
    protected void checkStaleByDto(OfferTourRelationFullDto offerTourRelationDto) throws StaleStateException {
        OfferDto offerDto = offerTourRelationDto.getOffer();
        if(offerDto != null && offerDto.getId() != null){
            OfferModelImpl offerModel = (OfferModelImpl) getModelCache().getModel(OfferModel.class, offerDto.getId());
            if(offerModel != null){
                offerModel.checkStaleState(offerDto);
            }
        }
        TourDto tourDto = offerTourRelationDto.getTour();
        if(tourDto != null && tourDto.getId() != null){
            TourModelImpl tourModel = (TourModelImpl) getModelCache().getModel(TourModel.class, tourDto.getId());
            if(tourModel != null){
                tourModel.checkStaleState(tourDto);
            }
        }
    }

    @Override
    public OfferTourRelationFullDto createDto() {
        Long id = getId();
        OfferTourRelationFullDto offerTourRelationDto;
        // A null id marks an unsaved model, identified by its temporary UUID; a saved model is
        // sent with its id and version.
        if(id == null)
            offerTourRelationDto = new OfferTourRelationFullDto(getTempUUID());
        else
            offerTourRelationDto = new OfferTourRelationFullDto(id, getVersion());
        // Related models are added as the proxy DTOs built by their own createProxy. The casts
        // require the Impl classes, and getOffer may trigger a fetch first.
        OfferModelImpl offer = (OfferModelImpl) getOffer();
        if(offer != null)
            offerTourRelationDto.setOffer(offer.createProxy());
        TourModelImpl tour = (TourModelImpl) getTour();
        if(tour != null)
            offerTourRelationDto.setTour(tour.createProxy());
        return offerTourRelationDto;
    }

    @Override
    public OfferTourRelationProxyDto createProxy() {
        // Carries identity only: either the id and version or the temporary UUID, with no field
        // values.
        Long id = getId();
        OfferTourRelationProxyDto offerTourRelationDto;
        if(id == null)
            offerTourRelationDto = new OfferTourRelationProxyDto(getTempUUID());
        else
            offerTourRelationDto = new OfferTourRelationProxyDto(id, getVersion());
        return offerTourRelationDto;
    }
}
