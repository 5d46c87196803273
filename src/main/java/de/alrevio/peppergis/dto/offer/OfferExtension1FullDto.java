/*
 * Holds the extra data of an offer of the first extension kind: a time window, discount values,
 * print run, media, text pieces, three area counts, a weight tier, a fixed price and a weight. It
 * points back to its offer and to media and weight tier through interface types, so proxy or full
 * DTOs can be plugged in. Every field is a plain mutable property with no validation, null until
 * set.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.OfferType;

import java.util.Date;

public class OfferExtension1FullDto extends AbstractSpecificDto implements OfferExtension1Dto {

	private static final long serialVersionUID = -1826621989613369497L;
	
	private Date distributorsTime; // Verteilzeitfenster
	
	private Integer discount1; // Rabatt 1
	/**
	 * Boolean, not boolean, so null (unset) is possible beside true and false.
	 */
	private Boolean discountAE;
	private Integer printRunCount; // Auflagenzahl
	
	/**
	 * Either a MediaFullDto with its name or a bare MediaProxyDto can be stored.
	 */
	private MediaDto media;
	
	/**
	 * Enum value; null when no offer type has been set.
	 */
	private OfferType offerType;
	
	/**
	 * Free text; the setters store any string, including null, unchanged.
	 */
	private String textBrick1;
	private String textBrick2;
	
	private String finalSalutation;
	private String postScriptum;
	
	private String technicalInformation;
	
	/**
	 * Typed as OfferDto, so an OfferProxyDto with just identity is enough to link back to the
	 * offer.
	 */
	private OfferDto offer;
	
	// Gebiete
	private Integer retailCity; // Einzelhandel Stadt
	private Integer stationBookStore; // Bahnhofsbuchhandel
	private Integer retailCountry; // Einzelhandel Land
	
	/**
	 * Chosen weight tier; its full form holds name, delivery type, minimum weight, price type and
	 * price.
	 */
	private OfferWeightExtension1Dto offerWeight;
	
	/**
	 * Integer, while weight below is Double; both are boxed and may be null.
	 */
	private Integer fixedPrice;
	
	private Double weight;

	/**
	 * Both constructors only forward to AbstractSpecificDto and leave every field null.
	 */
	public OfferExtension1FullDto(Long id, Long version) {
		super(id, version);
	}

	public OfferExtension1FullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getDistributorsTime() {
		return distributorsTime;
	}

	public void setDistributorsTime(Date distributorsTime) {
		this.distributorsTime = distributorsTime;
	}

	public Integer getDiscount1() {
		return discount1;
	}

	public void setDiscount1(Integer discount1) {
		this.discount1 = discount1;
	}

	public Boolean getDiscountAE() {
		return discountAE;
	}

	public void setDiscountAE(Boolean discountAE) {
		this.discountAE = discountAE;
	}

	public Integer getPrintRunCount() {
		return printRunCount;
	}

	public void setPrintRunCount(Integer printRunCount) {
		this.printRunCount = printRunCount;
	}

	public MediaDto getMedia() {
		return media;
	}

	public void setMedia(MediaDto media) {
		this.media = media;
	}

	public OfferType getOfferType() {
		return offerType;
	}

	public void setOfferType(OfferType offerType) {
		this.offerType = offerType;
	}

	public String getTextBrick1() {
		return textBrick1;
	}

	public void setTextBrick1(String textBrick1) {
		this.textBrick1 = textBrick1;
	}

	public String getTextBrick2() {
		return textBrick2;
	}

	public void setTextBrick2(String textBrick2) {
		this.textBrick2 = textBrick2;
	}

	public String getFinalSalutation() {
		return finalSalutation;
	}

	public void setFinalSalutation(String finalSalutation) {
		this.finalSalutation = finalSalutation;
	}

	public String getPostScriptum() {
		return postScriptum;
	}

	public void setPostScriptum(String postScriptum) {
		this.postScriptum = postScriptum;
	}

	public String getTechnicalInformation() {
		return technicalInformation;
	}

	public void setTechnicalInformation(String technicalInformation) {
		this.technicalInformation = technicalInformation;
	}

	public OfferDto getOffer() {
		return offer;
	}

	public void setOffer(OfferDto offer) {
		this.offer = offer;
	}

	public Integer getRetailCity() {
		return retailCity;
	}

	public void setRetailCity(Integer retailCity) {
		this.retailCity = retailCity;
	}

	public Integer getStationBookStore() {
		return stationBookStore;
	}

	public void setStationBookStore(Integer stationBookStore) {
		this.stationBookStore = stationBookStore;
	}

	public Integer getRetailCountry() {
		return retailCountry;
	}

	public void setRetailCountry(Integer retailCountry) {
		this.retailCountry = retailCountry;
	}

	public OfferWeightExtension1Dto getOfferWeight() {
		return offerWeight;
	}

	public void setOfferWeight(OfferWeightExtension1Dto offerWeight) {
		this.offerWeight = offerWeight;
	}

	public Integer getFixedPrice() {
		return fixedPrice;
	}

	public void setFixedPrice(Integer fixedPrice) {
		this.fixedPrice = fixedPrice;
	}

	public Double getWeight() {
		return weight;
	}

	public void setWeight(Double weight) {
		this.weight = weight;
	}

}
