/*
 * Client-side model of one offer extension record that keeps its values locally, loads them lazily
 * and records each edit. Every getter first calls commonCaller.fetchModel(this) while isProxy() is
 * true. Every public setter compares the new value with the current one, marks the model dirty,
 * wraps the assignment in a ChangeSet start/finish pair and then fires a value-changed event.
 * updateByDto refills the fields from a full DTO without any of that bookkeeping, and it resolves
 * the three related models through the model cache. createDto and createProxy turn the model back
 * into a full DTO or an identity-only DTO, and checkStaleByDto passes stale checks on to the
 * cached related models.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.offer.MediaDto;
import de.alrevio.peppergis.dto.offer.OfferDto;
import de.alrevio.peppergis.dto.offer.OfferExtension1FullDto;
import de.alrevio.peppergis.dto.offer.OfferExtension1ProxyDto;
import de.alrevio.peppergis.dto.offer.OfferWeightExtension1Dto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.OfferType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Binds AbstractModel to the full and proxy DTO types of this record; createDto fills the full DTO
 * with every field, while createProxy sets only identity through its constructor.
 */
public class OfferExtension1ModelImpl extends AbstractModel<OfferExtension1FullDto, OfferExtension1ProxyDto>
        implements OfferExtension1Model {

    /**
     * Names each tracked property. getPropertyName gives the string passed to
     * ChangeSet.startChange, while the constant itself goes to fireValueChanged, so a new field
     * needs a constant here and both uses in its setter.
     */
    public static enum OfferExtension1ModelEnum {
        DISTRIBUTORS_TIME("distributorsTime"),
        DISCOUNT1("discount1"),
        DISCOUNT_A_E("discountAE"),
        PRINT_RUN_COUNT("printRunCount"),
        MEDIA("media"),
        OFFER_TYPE("offerType"),
        TEXT_BRICK1("textBrick1"),
        TEXT_BRICK2("textBrick2"),
        FINAL_SALUTATION("finalSalutation"),
        POST_SCRIPTUM("postScriptum"),
        TECHNICAL_INFORMATION("technicalInformation"),
        OFFER("offer"),
        RETAIL_CITY("retailCity"),
        STATION_BOOK_STORE("stationBookStore"),
        RETAIL_COUNTRY("retailCountry"),
        OFFER_WEIGHT("offerWeight"),
        FIXED_PRICE("fixedPrice"),
        WEIGHT("weight");
        
        /**
         * Set once per constant by the constructor and never reassigned.
         */
        private String propertyName;
        OfferExtension1ModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        
        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Local values of the record; within this class only updateByDto and the private setters write
     * them, and reading them through the getters may trigger a fetch first.
     */
    private java.util.Date distributorsTime;
    private java.lang.Integer discount1;
    private java.lang.Boolean discountAE;
    private java.lang.Integer printRunCount;
    /**
     * Reference to another model. The setter compares it by identity rather than equals, and
     * updateByDto fills it from the model cache.
     */
    private MediaModel media;
    private OfferType offerType;
    private java.lang.String textBrick1;
    private java.lang.String textBrick2;
    private java.lang.String finalSalutation;
    private java.lang.String postScriptum;
    private java.lang.String technicalInformation;
    private OfferModel offer;
    private java.lang.Integer retailCity;
    private java.lang.Integer stationBookStore;
    private java.lang.Integer retailCountry;
    private OfferWeightExtension1Model offerWeight;
    private java.lang.Integer fixedPrice;
    private java.lang.Double weight;

    /**
     * Creates a new model and opens and closes a change with a null property name, unlike the
     * setters, which pass one property name.
     */
    public OfferExtension1ModelImpl() {
        // Register the new instance with the change set
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Unlike the no-argument constructor, this one makes no ChangeSet entry; the id and the caller
     * go to the base class.
     */
    public OfferExtension1ModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
	
    /**
     * When isProxy() is true, the model is handed to commonCaller.fetchModel before the field is
     * read, so the first read of a proxy goes through the caller.
     */
    @Override
    public java.util.Date getDistributorsTime() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return distributorsTime;
    }

    @Override
    public void setDistributorsTime(final java.util.Date distributorsTime) {
        this.setDistributorsTime(distributorsTime, true);
    }

    /**
     * Shared logic behind the public setter. The old value is read through the getter, so a proxy
     * is fetched before the comparison. EqualsBuilder treats two nulls as equal and otherwise uses
     * Date.equals, so a Date with the same millisecond value returns early. When setDirty is true,
     * the model is marked dirty and the assignment sits inside a ChangeSet start/finish pair for
     * this property; when it is false, only the field and the event change.
     */
    private void setDistributorsTime(final java.util.Date distributorsTime, boolean setDirty) {
	// Read before the assignment so the event can still report the previous value.
	java.util.Date oldDistributorsTime = this.getDistributorsTime();
    	if(new EqualsBuilder()
    		.append(oldDistributorsTime, distributorsTime)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        // The dirty flag is set before startChange, so the model is already dirty while the change
        // is open.
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.DISTRIBUTORS_TIME.getPropertyName());
        }

        // Written only between startChange and finishChange, so the change set brackets exactly
        // this assignment.
        this.distributorsTime = distributorsTime;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	// Fired after finishChange, with the new value first and the old value second, in both
	// setDirty modes once a real change has happened.
	fireValueChanged(OfferExtension1ModelEnum.DISTRIBUTORS_TIME, distributorsTime, oldDistributorsTime);
    }
    
    @Override
    public java.lang.Integer getDiscount1() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return discount1;
    }

    @Override
    public void setDiscount1(final java.lang.Integer discount1) {
        this.setDiscount1(discount1, true);
    }

    /**
     * Same flow as setDistributorsTime. Integer equality is by value: setting 5 while 5 is held
     * returns early, but null and 0 count as different and go through.
     */
    private void setDiscount1(final java.lang.Integer discount1, boolean setDirty) {
	java.lang.Integer oldDiscount1 = this.getDiscount1();
    	if(new EqualsBuilder()
    		.append(oldDiscount1, discount1)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.DISCOUNT1.getPropertyName());
        }

        this.discount1 = discount1;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.DISCOUNT1, discount1, oldDiscount1);
    }
    
    @Override
    public java.lang.Boolean getDiscountAE() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return discountAE;
    }

    @Override
    public void setDiscountAE(final java.lang.Boolean discountAE) {
        this.setDiscountAE(discountAE, true);
    }

    /**
     * Boolean.equals keeps null, TRUE and FALSE apart, so a switch from null to FALSE is recorded
     * and fires an event.
     */
    private void setDiscountAE(final java.lang.Boolean discountAE, boolean setDirty) {
	java.lang.Boolean oldDiscountAE = this.getDiscountAE();
    	if(new EqualsBuilder()
    		.append(oldDiscountAE, discountAE)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.DISCOUNT_A_E.getPropertyName());
        }

        this.discountAE = discountAE;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.DISCOUNT_A_E, discountAE, oldDiscountAE);
    }
    
    @Override
    public java.lang.Integer getPrintRunCount() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return printRunCount;
    }

    @Override
    public void setPrintRunCount(final java.lang.Integer printRunCount) {
        this.setPrintRunCount(printRunCount, true);
    }

    /**
     * Comparison is by value, not identity, so two distinct Integer objects both holding 100 count
     * as equal and cause no change.
     */
    private void setPrintRunCount(final java.lang.Integer printRunCount, boolean setDirty) {
	java.lang.Integer oldPrintRunCount = this.getPrintRunCount();
    	if(new EqualsBuilder()
    		.append(oldPrintRunCount, printRunCount)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.PRINT_RUN_COUNT.getPropertyName());
        }

        this.printRunCount = printRunCount;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.PRINT_RUN_COUNT, printRunCount, oldPrintRunCount);
    }
    
    /**
     * Returns the related model object held in the field itself.
     */
    @Override
    public MediaModel getMedia() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return media;
    }

    @Override
    public void setMedia(final MediaModel media) {
        this.setMedia(media, true);
    }

    /**
     * Compared by reference, not equals. Setting the very same instance returns early, but a
     * different MediaModel instance for the same record still counts as a change and fires an
     * event.
     */
    private void setMedia(final MediaModel media, boolean setDirty) {
	MediaModel oldMedia = this.getMedia();
    	if(oldMedia == media) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.MEDIA.getPropertyName());
        }

        this.media = media;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.MEDIA, media, oldMedia);
    }
    
    @Override
    public OfferType getOfferType() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return offerType;
    }

    @Override
    public void setOfferType(final OfferType offerType) {
        this.setOfferType(offerType, true);
    }

    /**
     * Same flow as the value setters. A change from null to a type, or from a type back to null,
     * is recorded.
     */
    private void setOfferType(final OfferType offerType, boolean setDirty) {
	OfferType oldOfferType = this.getOfferType();
    	if(new EqualsBuilder()
    		.append(oldOfferType, offerType)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.OFFER_TYPE.getPropertyName());
        }

        this.offerType = offerType;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.OFFER_TYPE, offerType, oldOfferType);
    }
    
    @Override
    public java.lang.String getTextBrick1() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return textBrick1;
    }

    @Override
    public void setTextBrick1(final java.lang.String textBrick1) {
        this.setTextBrick1(textBrick1, true);
    }

    /**
     * String equality is exact and case-sensitive, so "Abc" replacing "abc" is a change, and an
     * empty string replacing null is a change too.
     */
    private void setTextBrick1(final java.lang.String textBrick1, boolean setDirty) {
	java.lang.String oldTextBrick1 = this.getTextBrick1();
    	if(new EqualsBuilder()
    		.append(oldTextBrick1, textBrick1)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.TEXT_BRICK1.getPropertyName());
        }

        this.textBrick1 = textBrick1;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.TEXT_BRICK1, textBrick1, oldTextBrick1);
    }
    
    @Override
    public java.lang.String getTextBrick2() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return textBrick2;
    }

    @Override
    public void setTextBrick2(final java.lang.String textBrick2) {
        this.setTextBrick2(textBrick2, true);
    }

    /**
     * Same flow as setTextBrick1, recorded under the textBrick2 property name.
     */
    private void setTextBrick2(final java.lang.String textBrick2, boolean setDirty) {
	java.lang.String oldTextBrick2 = this.getTextBrick2();
    	if(new EqualsBuilder()
    		.append(oldTextBrick2, textBrick2)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.TEXT_BRICK2.getPropertyName());
        }

        this.textBrick2 = textBrick2;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.TEXT_BRICK2, textBrick2, oldTextBrick2);
    }
    
    @Override
    public java.lang.String getFinalSalutation() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return finalSalutation;
    }

    @Override
    public void setFinalSalutation(final java.lang.String finalSalutation) {
        this.setFinalSalutation(finalSalutation, true);
    }

    /**
     * Same string comparison as the text bricks, recorded under finalSalutation.
     */
    private void setFinalSalutation(final java.lang.String finalSalutation, boolean setDirty) {
	java.lang.String oldFinalSalutation = this.getFinalSalutation();
    	if(new EqualsBuilder()
    		.append(oldFinalSalutation, finalSalutation)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.FINAL_SALUTATION.getPropertyName());
        }

        this.finalSalutation = finalSalutation;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.FINAL_SALUTATION, finalSalutation, oldFinalSalutation);
    }
    
    @Override
    public java.lang.String getPostScriptum() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return postScriptum;
    }

    @Override
    public void setPostScriptum(final java.lang.String postScriptum) {
        this.setPostScriptum(postScriptum, true);
    }

    /**
     * Same string comparison, recorded under postScriptum.
     */
    private void setPostScriptum(final java.lang.String postScriptum, boolean setDirty) {
	java.lang.String oldPostScriptum = this.getPostScriptum();
    	if(new EqualsBuilder()
    		.append(oldPostScriptum, postScriptum)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.POST_SCRIPTUM.getPropertyName());
        }

        this.postScriptum = postScriptum;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.POST_SCRIPTUM, postScriptum, oldPostScriptum);
    }
    
    @Override
    public java.lang.String getTechnicalInformation() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return technicalInformation;
    }

    @Override
    public void setTechnicalInformation(final java.lang.String technicalInformation) {
        this.setTechnicalInformation(technicalInformation, true);
    }

    /**
     * Same string comparison, recorded under technicalInformation.
     */
    private void setTechnicalInformation(final java.lang.String technicalInformation, boolean setDirty) {
	java.lang.String oldTechnicalInformation = this.getTechnicalInformation();
    	if(new EqualsBuilder()
    		.append(oldTechnicalInformation, technicalInformation)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.TECHNICAL_INFORMATION.getPropertyName());
        }

        this.technicalInformation = technicalInformation;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.TECHNICAL_INFORMATION, technicalInformation, oldTechnicalInformation);
    }
    
    @Override
    public OfferModel getOffer() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return offer;
    }

    @Override
    public void setOffer(final OfferModel offer) {
        this.setOffer(offer, true);
    }

    /**
     * Identity comparison, as for media; the event carries the OfferModel objects themselves.
     */
    private void setOffer(final OfferModel offer, boolean setDirty) {
	OfferModel oldOffer = this.getOffer();
    	if(oldOffer == offer) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.OFFER.getPropertyName());
        }

        this.offer = offer;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.OFFER, offer, oldOffer);
    }
    
    @Override
    public java.lang.Integer getRetailCity() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return retailCity;
    }

    @Override
    public void setRetailCity(final java.lang.Integer retailCity) {
        this.setRetailCity(retailCity, true);
    }

    /**
     * Integer by value, as for discount1; 0 and null count as different values.
     */
    private void setRetailCity(final java.lang.Integer retailCity, boolean setDirty) {
	java.lang.Integer oldRetailCity = this.getRetailCity();
    	if(new EqualsBuilder()
    		.append(oldRetailCity, retailCity)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.RETAIL_CITY.getPropertyName());
        }

        this.retailCity = retailCity;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.RETAIL_CITY, retailCity, oldRetailCity);
    }
    
    @Override
    public java.lang.Integer getStationBookStore() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return stationBookStore;
    }

    @Override
    public void setStationBookStore(final java.lang.Integer stationBookStore) {
        this.setStationBookStore(stationBookStore, true);
    }

    /**
     * Same Integer comparison, recorded under stationBookStore.
     */
    private void setStationBookStore(final java.lang.Integer stationBookStore, boolean setDirty) {
	java.lang.Integer oldStationBookStore = this.getStationBookStore();
    	if(new EqualsBuilder()
    		.append(oldStationBookStore, stationBookStore)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.STATION_BOOK_STORE.getPropertyName());
        }

        this.stationBookStore = stationBookStore;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.STATION_BOOK_STORE, stationBookStore, oldStationBookStore);
    }
    
    @Override
    public java.lang.Integer getRetailCountry() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return retailCountry;
    }

    @Override
    public void setRetailCountry(final java.lang.Integer retailCountry) {
        this.setRetailCountry(retailCountry, true);
    }

    /**
     * Same Integer comparison, recorded under retailCountry.
     */
    private void setRetailCountry(final java.lang.Integer retailCountry, boolean setDirty) {
	java.lang.Integer oldRetailCountry = this.getRetailCountry();
    	if(new EqualsBuilder()
    		.append(oldRetailCountry, retailCountry)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.RETAIL_COUNTRY.getPropertyName());
        }

        this.retailCountry = retailCountry;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.RETAIL_COUNTRY, retailCountry, oldRetailCountry);
    }
    
    @Override
    public OfferWeightExtension1Model getOfferWeight() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return offerWeight;
    }

    @Override
    public void setOfferWeight(final OfferWeightExtension1Model offerWeight) {
        this.setOfferWeight(offerWeight, true);
    }

    /**
     * Identity comparison, as for media and offer; only the exact same instance is treated as
     * unchanged.
     */
    private void setOfferWeight(final OfferWeightExtension1Model offerWeight, boolean setDirty) {
	OfferWeightExtension1Model oldOfferWeight = this.getOfferWeight();
    	if(oldOfferWeight == offerWeight) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.OFFER_WEIGHT.getPropertyName());
        }

        this.offerWeight = offerWeight;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.OFFER_WEIGHT, offerWeight, oldOfferWeight);
    }
    
    @Override
    public java.lang.Integer getFixedPrice() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return fixedPrice;
    }

    @Override
    public void setFixedPrice(final java.lang.Integer fixedPrice) {
        this.setFixedPrice(fixedPrice, true);
    }

    /**
     * Integer by value; replacing 1200 with another 1200 returns early without marking the model
     * dirty.
     */
    private void setFixedPrice(final java.lang.Integer fixedPrice, boolean setDirty) {
	java.lang.Integer oldFixedPrice = this.getFixedPrice();
    	if(new EqualsBuilder()
    		.append(oldFixedPrice, fixedPrice)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.FIXED_PRICE.getPropertyName());
        }

        this.fixedPrice = fixedPrice;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.FIXED_PRICE, fixedPrice, oldFixedPrice);
    }
    
    @Override
    public java.lang.Double getWeight() {
        if(isProxy()) {
            commonCaller.fetchModel(this);
        }
        return weight;
    }

    @Override
    public void setWeight(final java.lang.Double weight) {
        this.setWeight(weight, true);
    }

    /**
     * Double.equals compares bit patterns, so NaN replacing NaN is a no-op, while 0.0 replacing
     * -0.0 counts as a change.
     */
    private void setWeight(final java.lang.Double weight, boolean setDirty) {
	java.lang.Double oldWeight = this.getWeight();
    	if(new EqualsBuilder()
    		.append(oldWeight, weight)
    		.isEquals()) {
	    // Value is equal - nothing to do
	    return;
	}
	    	
        if(setDirty) {
        setDirty(true);
        ChangeSet.startChange(this, OfferExtension1ModelEnum.WEIGHT.getPropertyName());
        }

        this.weight = weight;
        if(setDirty) {
        ChangeSet.finishChange();
        }
		
	fireValueChanged(OfferExtension1ModelEnum.WEIGHT, weight, oldWeight);
    }
    
    /**
     * Copies every field from a full DTO straight into the fields and bypasses the setters, so
     * there is no dirty flag, no ChangeSet entry and no value-changed event. No getter is called
     * here, so no fetch is triggered either.
     */
    @Override
    protected void updateByDto(OfferExtension1FullDto offerExtension1Dto) {
        this.distributorsTime = offerExtension1Dto.getDistributorsTime();
        this.discount1 = offerExtension1Dto.getDiscount1();
        this.discountAE = offerExtension1Dto.getDiscountAE();
        this.printRunCount = offerExtension1Dto.getPrintRunCount();
        
	// The nested DTO is turned into its model by the model cache and cast; a non-null result of
	// another model type fails the cast with ClassCastException.
	this.media = (MediaModel) getModelCache()
	    .getModel(offerExtension1Dto.getMedia());
        
        this.offerType = offerExtension1Dto.getOfferType();
        this.textBrick1 = offerExtension1Dto.getTextBrick1();
        this.textBrick2 = offerExtension1Dto.getTextBrick2();
        this.finalSalutation = offerExtension1Dto.getFinalSalutation();
        this.postScriptum = offerExtension1Dto.getPostScriptum();
        this.technicalInformation = offerExtension1Dto.getTechnicalInformation();
        
	this.offer = (OfferModel) getModelCache()
	    .getModel(offerExtension1Dto.getOffer());
        
        this.retailCity = offerExtension1Dto.getRetailCity();
        this.stationBookStore = offerExtension1Dto.getStationBookStore();
        this.retailCountry = offerExtension1Dto.getRetailCountry();
        
	this.offerWeight = (OfferWeightExtension1Model) getModelCache()
	    .getModel(offerExtension1Dto.getOfferWeight());
        
        this.fixedPrice = offerExtension1Dto.getFixedPrice();
        this.weight = offerExtension1Dto.getWeight();
    }
    
    /**
     * The body is empty, so an incoming DTO changes no master relations of this record.
     */
    @Override
    protected void updateMasterRelationsByDto(OfferExtension1FullDto offerExtension1Dto) {
    }
    
    /**
     * Checks the three related models against the versions nested in the incoming DTO. A nested
     * DTO is skipped when it is null or has no id, and a model is checked only when the cache
     * already holds one for that class and id. The order is media, then offer, then offer weight;
     * a StaleStateException thrown by one propagates and stops the remaining checks.
     */
    @Override
    protected void checkStaleByDto(OfferExtension1FullDto offerExtension1Dto) throws StaleStateException {
        MediaDto mediaDto = offerExtension1Dto.getMedia();
        if(mediaDto != null && mediaDto.getId() != null) {
	    // Looked up by its interface class and id, then cast to the implementation class to reach
	    // checkStaleState.
	    MediaModelImpl mediaModel = (MediaModelImpl) getModelCache()
                .getModel(MediaModel.class, mediaDto.getId());
	    if(mediaModel != null) {
		mediaModel.checkStaleState(mediaDto);
	    }
	}
        
        OfferDto offerDto = offerExtension1Dto.getOffer();
        if(offerDto != null && offerDto.getId() != null) {
	    OfferModelImpl offerModel = (OfferModelImpl) getModelCache()
                .getModel(OfferModel.class, offerDto.getId());
	    if(offerModel != null) {
		offerModel.checkStaleState(offerDto);
	    }
	}
        
        OfferWeightExtension1Dto offerWeightDto = offerExtension1Dto.getOfferWeight();
        if(offerWeightDto != null && offerWeightDto.getId() != null) {
	    OfferWeightExtension1ModelImpl offerWeightModel = (OfferWeightExtension1ModelImpl) getModelCache()
                .getModel(OfferWeightExtension1Model.class, offerWeightDto.getId());
	    if(offerWeightModel != null) {
		offerWeightModel.checkStaleState(offerWeightDto);
	    }
	}
    }

    /**
     * Builds a full DTO from the getter values, so a proxy model is fetched on the first getter
     * call before anything is copied. An unsaved model without an id gets its temporary UUID; a
     * saved one, say id 42, gets 42 together with its current version.
     */
    @Override
    public OfferExtension1FullDto createDto() {
        Long id = getId();
        
        OfferExtension1FullDto offerExtension1Dto;
        if(id == null){
            offerExtension1Dto = new OfferExtension1FullDto(getTempUUID());
        } else {
            offerExtension1Dto = new OfferExtension1FullDto(id, getVersion());
        }
        
        offerExtension1Dto.setDistributorsTime(this.getDistributorsTime());
        offerExtension1Dto.setDiscount1(this.getDiscount1());
        offerExtension1Dto.setDiscountAE(this.getDiscountAE());
        offerExtension1Dto.setPrintRunCount(this.getPrintRunCount());
        
        // Related models are sent only as proxy DTOs built by their own createProxy. A null
        // relation leaves the DTO field unset, and a model that is not the Impl class fails the
        // cast.
        MediaModelImpl media = (MediaModelImpl) this.getMedia();
	if(media != null) {
	    offerExtension1Dto.setMedia(media.createProxy());
	}
        offerExtension1Dto.setOfferType(this.getOfferType());
        offerExtension1Dto.setTextBrick1(this.getTextBrick1());
        offerExtension1Dto.setTextBrick2(this.getTextBrick2());
        offerExtension1Dto.setFinalSalutation(this.getFinalSalutation());
        offerExtension1Dto.setPostScriptum(this.getPostScriptum());
        offerExtension1Dto.setTechnicalInformation(this.getTechnicalInformation());
        
        // Same proxy handling as media, applied to the owning offer.
        OfferModelImpl offer = (OfferModelImpl) this.getOffer();
	if(offer != null) {
	    offerExtension1Dto.setOffer(offer.createProxy());
	}
        offerExtension1Dto.setRetailCity(this.getRetailCity());
        offerExtension1Dto.setStationBookStore(this.getStationBookStore());
        offerExtension1Dto.setRetailCountry(this.getRetailCountry());
        
        // Same proxy handling, applied to the offer weight extension.
        OfferWeightExtension1ModelImpl offerWeight = (OfferWeightExtension1ModelImpl) this.getOfferWeight();
	if(offerWeight != null) {
	    offerExtension1Dto.setOfferWeight(offerWeight.createProxy());
	}
        offerExtension1Dto.setFixedPrice(this.getFixedPrice());
        offerExtension1Dto.setWeight(this.getWeight());

        return offerExtension1Dto;
    }
    
    /**
     * Makes the same identity choice as createDto but copies no field values. No getter is called,
     * so a proxy model is not fetched.
     */
    @Override
    public OfferExtension1ProxyDto createProxy() {
        Long id = getId();
        
        OfferExtension1ProxyDto offerExtension1Dto;
        if(id == null){
            offerExtension1Dto = new OfferExtension1ProxyDto(getTempUUID());
        } else {
            offerExtension1Dto = new OfferExtension1ProxyDto(id, getVersion());
        }

        return offerExtension1Dto;
    }	

}
