/*
 * Contract for a deliverer employment model: an employment radius, the owning deliverer and two
 * collections, factors and services. Each collection has the same operations for counting,
 * iterating, adding, removing, clearing, emptiness, membership and an initialized check.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererEmploymentModel;

import java.util.Iterator;

public interface DelivererEmploymentModel extends Model, CommonDelivererEmploymentModel {

	Integer getEmploymentRadius();

	void setEmploymentRadius(Integer employmentRadius);

	int countFactors();

	Iterator<DelivererFactorModel> iterateFactors();

	/**
	 * Redeclared from a supertype, here with DelivererFactorModel as the element type.
	 */
	@Override
	Iterable<DelivererFactorModel> iterableFactors();

	void addFactor(DelivererFactorModel factorModel);

	void removeFactor(DelivererFactorModel factorModel);

	void clearFactors();

	boolean isFactorsEmpty();

	boolean containsFactor(DelivererFactorModel factorModel);

	boolean isFactorsInitialized();

	int countServices();

	Iterator<DelivererServiceModel> iterateServices();

	Iterable<DelivererServiceModel> iterableServices();

	void addService(DelivererServiceModel serviceModel);

	void removeService(DelivererServiceModel serviceModel);

	void clearServices();

	boolean isServicesEmpty();

	boolean containsService(DelivererServiceModel serviceModel);

	boolean isServicesInitialized();

	DelivererModel getDeliverer();

	void setDeliverer(DelivererModel delivererModel);

}
