/*
 * Contract for a loan object that can be lent to deliverers: a name, a security amount, months of
 * retention and free-text information. It also holds three related collections: deliverer loan
 * relations, area loan relations and equipment requests. Each collection exposes the same set of
 * operations, namely count, iterate, iterable, add, remove, clear, empty check, contains and an
 * initialized check.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;

import java.util.Iterator;

public interface DelivererLoanObjectModel
	extends
		Model {

	String getName();

	void setName(String name);

	Integer getSecurity();

	void setSecurity(Integer security);

	Integer getMonthsRetention();

	void setMonthsRetention(Integer monthsRetention);

	String getInformation();

	void setInformation(String information);

	/**
	 * Relation collections follow one fixed pattern, so the deliverer, area and equipment-request
	 * groups can be read and maintained in the same way: counting, iterating, changing membership,
	 * and asking whether the collection has been initialized.
	 */
	int countDelivererLoanObjectRelations();

	Iterator<DelivererLoanObjectRelationModel> iterateDelivererLoanObjectRelations();

	Iterable<DelivererLoanObjectRelationModel> iterableDelivererLoanObjectRelations();

	void addDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation);

	void removeDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation);

	void clearDelivererLoanObjectRelations();

	boolean isDelivererLoanObjectRelationsEmpty();

	boolean containsDelivererLoanObjectRelation(DelivererLoanObjectRelationModel delivererLoanObjectRelation);

	boolean isDelivererLoanObjectRelationsInitialized();

	int countAreaDelivererLoanObjectRelations();

	Iterator<AreaDelivererLoanObjectRelationModel> iterateAreaDelivererLoanObjectRelations();

	Iterable<AreaDelivererLoanObjectRelationModel> iterableAreaDelivererLoanObjectRelations();

	void addAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation);

	void removeAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation);

	void clearAreaDelivererLoanObjectRelations();

	boolean isAreaDelivererLoanObjectRelationsEmpty();

	boolean containsAreaDelivererLoanObjectRelation(AreaDelivererLoanObjectRelationModel areaDelivererLoanObjectRelation);

	boolean isAreaDelivererLoanObjectRelationsInitialized();

	int countEquipmentRequests();

	Iterator<EquipmentRequestModel> iterateEquipmentRequests();

	Iterable<EquipmentRequestModel> iterableEquipmentRequests();

	void addEquipmentRequest(EquipmentRequestModel equipmentRequest);

	void removeEquipmentRequest(EquipmentRequestModel equipmentRequest);

	void clearEquipmentRequests();

	boolean isEquipmentRequestsEmpty();

	boolean containsEquipmentRequest(EquipmentRequestModel equipmentRequest);

	boolean isEquipmentRequestsInitialized();

}
