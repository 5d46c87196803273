package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineConditionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;

import java.util.Date;
import java.util.Iterator;

/**
 * Holds two collections. Product relations have only set-like access (add, remove, contains).
 * Selections also have positions (getSelectAt, insertSelect, removeSelectAt, setSelectAt,
 * indexOfSelect), so their order is part of the state.
 */
public interface DistributionOrderFineBlockModel extends Model
{
	/**
	 * Getter
	 * 
	 * @return Ort
	 */
	public PoiModel getPoi();
	
	/**
	 * Setter
	 * 
	 * @param poi Ort
	 */
	public void setPoi(PoiModel poi);	

	/**
	 * Zähle die Anzahl der Produkte
	 * 
	 * @return Anzahl der Produkte
	 */
	public int countProductRelations();
	
	/**
	 * Iteriere über die Produkte
	 * 
	 * @return Iterator für die Produkte
	 */
	public Iterator<DistributionOrderFineBlockProductRelationModel> iterateProductRelations();

	/**
	 * Iterable für die Produkte
	 * 
	 * @return Iterable für die Produkte
	 */
	public Iterable<DistributionOrderFineBlockProductRelationModel> iterableProductRelations();

	/**
	 * Füge das Produkt hinzu
	 * 
	 * @param productRelation Produkt
	 */
	public void addProductRelation(DistributionOrderFineBlockProductRelationModel productRelation);

	/**
	 * Entferne das Produkt
	 * 
	 * @param productRelation Produkt
	 */
	public void removeProductRelation(DistributionOrderFineBlockProductRelationModel productRelation);

	/**
	 * Entferne alle Produkte
	 */
	public void clearProductRelations();

	/**
	 * Sind keine Produkte vorhanden
	 * 
	 * @return true wenn keine Produkte vorhanden sind
	 */
	public boolean isProductRelationsEmpty();

	/**
	 * Enthalten die Produkte das uebergebene Produkt
	 * 
	 * @param productRelation Produkt
	 * @return true, wenn das Produkt enthalten ist
	 */
	public boolean containsProductRelation(DistributionOrderFineBlockProductRelationModel productRelation);

	/**
	 * Gebe den Initialisierungsstatus der Produkte zurück
	 * 
	 * @return Wurden die Produkte bereits geladen
	 */
	public boolean isProductRelationsInitialized();


	/**
	 * Getter
	 * 
	 * @return Name
	 */
	public String getName();
	
	/**
	 * Setter
	 * 
	 * @param name Name
	 */
	public void setName(String name);	

	/**
	 * Getter
	 * 
	 * @return Gültig ab
	 */
	public Date getValidFrom();
	
	/**
	 * Setter
	 * 
	 * @param validFrom Gültig ab
	 */
	public void setValidFrom(Date validFrom);	

	/**
	 * Getter
	 * 
	 * @return Gültig bis
	 */
	public Date getValidTill();
	
	/**
	 * Setter
	 * 
	 * @param validTill Gültig bis
	 */
	public void setValidTill(Date validTill);	

	/**
	 * Getter
	 * 
	 * @return Bereichsart
	 */
	public DistributionOrderFineConditionType getLimitType();
	
	/**
	 * Setter
	 * 
	 * @param limitType Bereichsart
	 */
	public void setLimitType(DistributionOrderFineConditionType limitType);	

	/**
	 * Getter
	 * 
	 * @return Strafart
	 */
	public DistributionOrderFineType getFineType();
	
	/**
	 * Setter
	 * 
	 * @param fineType Strafart
	 */
	public void setFineType(DistributionOrderFineType fineType);	

	/**
	 * Getter
	 * 
	 * @return Strafwert
	 */
	public Integer getFineValue();
	
	/**
	 * Setter
	 * 
	 * @param fineValue Strafwert
	 */
	public void setFineValue(Integer fineValue);	

	/**
	 * Zähle die Anzahl der Selektionen
	 * 
	 * @return Anzahl der Selektionen
	 */
	public int countSelects();
	
	/**
	 * Iteriere über die Selektionen
	 * 
	 * @return Iterator für die Selektionen
	 */
	public Iterator<DistributionOrderFineSelectModel> iterateSelects();

	/**
	 * Iterable für die Selektionen
	 * 
	 * @return Iterable für die Selektionen
	 */
	public Iterable<DistributionOrderFineSelectModel> iterableSelects();

	/**
	 * Füge die Selektion hinzu
	 * 
	 * @param select Selektion
	 */
	public void addSelect(DistributionOrderFineSelectModel select);

	/**
	 * Entferne die Selektion
	 * 
	 * @param select Selektion
	 */
	public void removeSelect(DistributionOrderFineSelectModel select);

	/**
	 * Hole die Selektion an der uebergebenen Position
	 * 
	 * @param idx Position
	 * @return Selektion
	 */
	public DistributionOrderFineSelectModel getSelectAt(int idx);

	/**
	 * Füge die Selektion an der uebergebenen Position hinzu
	 * 
	 * @param select Selektion
	 * @param idx Position
	 */
	public void insertSelect(DistributionOrderFineSelectModel select, int idx);

	/**
	 * Entferne die Selektion an der uebergebenen Position
	 * 
	 * @param idx Position
	 */
	public void removeSelectAt(int idx);

	/**
	 * Ersetze die Selektion an der uebergebenen Position mit der eingegebenen
	 * 
	 * @param select Selektion
	 * @param idx Position
	 */
	public void setSelectAt(DistributionOrderFineSelectModel select, int idx);

	/**
	 * Entferne alle Selektionen
	 */
	public void clearSelects();

	/**
	 * Sind keine Selektionen vorhanden
	 * 
	 * @return true wenn keine Selektionen vorhanden sind
	 */
	public boolean isSelectsEmpty();

	/**
	 * Enthalten die Selektionen die uebergebene Selektion
	 * 
	 * @param select Selektion
	 * @return true, wenn die Selektion enthalten ist
	 */
	public boolean containsSelect(DistributionOrderFineSelectModel select);

	/**
	 * Gebe den Index für die uebergebene Selektion zurück
	 * 
	 * @param select Selektion
	 * @return Index der Selektion
	 */
	public int indexOfSelect(DistributionOrderFineSelectModel select);

	/**
	 * Gebe den Initialisierungsstatus der Selektionen zurück
	 * 
	 * @return Wurden die Selektionen bereits geladen
	 */
	public boolean isSelectsInitialized();


	/**
	 * Getter
	 * 
	 * @return Anzahl pro Positionen
	 */
	public Integer getPer();
	
	/**
	 * Setter
	 * 
	 * @param per Anzahl pro Positionen
	 */
	public void setPer(Integer per);	
}
