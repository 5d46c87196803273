/*
 * Contract for a model that extends Model and exposes offer-related attributes as getter/setter
 * pairs. These cover a date, several Integer and Boolean values, free-text fields, an OfferType, a
 * MediaModel, a back-reference to an OfferModel, and weight data.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.OfferType;

import java.util.Date;

public interface OfferExtension1Model extends Model {
public Date getDistributorsTime();
public void setDistributorsTime(Date distributorsTime);
public Integer getDiscount1();
public void setDiscount1(Integer discount1);
public Boolean getDiscountAE();
public void setDiscountAE(Boolean discountAE);
public Integer getPrintRunCount();
public void setPrintRunCount(Integer printRunCount);
public MediaModel getMedia();
public void setMedia(MediaModel media);
public OfferType getOfferType();
public void setOfferType(OfferType offerType);
public String getTextBrick1();
public void setTextBrick1(String textBrick1);
public String getTextBrick2();
public void setTextBrick2(String textBrick2);
public String getFinalSalutation();
public void setFinalSalutation(String finalSalutation);
public String getPostScriptum();
public void setPostScriptum(String postScriptum);
public String getTechnicalInformation();
public void setTechnicalInformation(String technicalInformation);
/**
 * Reference from this extension to an OfferModel.
 */
public OfferModel getOffer();
public void setOffer(OfferModel offer);
public Integer getRetailCity();
public void setRetailCity(Integer retailCity);
public Integer getStationBookStore();
public void setStationBookStore(Integer stationBookStore);
public Integer getRetailCountry();
public void setRetailCountry(Integer retailCountry);
/**
 * Weight appears twice: as an OfferWeightExtension1Model reference here and as a plain Double
 * through getWeight below.
 */
public OfferWeightExtension1Model getOfferWeight();
public void setOfferWeight(OfferWeightExtension1Model offerWeight);
public Integer getFixedPrice();
public void setFixedPrice(Integer fixedPrice);
public Double getWeight();
public void setWeight(Double weight);
}
