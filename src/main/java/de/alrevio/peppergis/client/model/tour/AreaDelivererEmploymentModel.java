/*
 * Contract for a deliverer's employment that has an employment radius, a link to its area
 * deliverer, and four child collections: factors, radius areas, products and regular areas. Each
 * collection exposes the same set of operations: count, iterator, iterable, add, remove, clear,
 * empty check, contains check and an initialized check. Implementations keep these collections and
 * the deliverer reference; callers change them only through the add, remove, clear and setter
 * methods declared here.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererEmploymentModel;

import java.util.Iterator;

/**
 * area deliverer employment model interface.
 * 
 */
public interface AreaDelivererEmploymentModel extends Model, CommonDelivererEmploymentModel {

	Integer getEmploymentRadius();

	void setEmploymentRadius(Integer employmentRadius);
 
	int countFactors();

	Iterator<AreaDelivererFactorModel> iterateFactors();

	@Override
	Iterable<AreaDelivererFactorModel> iterableFactors();

	void addFactor(AreaDelivererFactorModel factor);

	void removeFactor(AreaDelivererFactorModel factor);

	void clearFactors();

	boolean isFactorsEmpty();

	boolean containsFactor(AreaDelivererFactorModel factor);

	/**
	 * Separate from isFactorsEmpty: it reports the collection's initialized state rather than its
	 * size.
	 */
	boolean isFactorsInitialized();
        
	int countRadiusAreas();

	Iterator<AreaDelivererRadiusAreaModel> iterateRadiusAreas();

	Iterable<AreaDelivererRadiusAreaModel> iterableRadiusAreas();

	void addRadiusArea(AreaDelivererRadiusAreaModel radiusArea);

	void removeRadiusArea(AreaDelivererRadiusAreaModel radiusArea);

	void clearRadiusAreas();

	boolean isRadiusAreasEmpty();

	boolean containsRadiusArea(AreaDelivererRadiusAreaModel radiusArea);

	boolean isRadiusAreasInitialized();
        
	int countProducts();

	Iterator<AreaDelivererProductModel> iterateProducts();

	Iterable<AreaDelivererProductModel> iterableProducts();

	void addProduct(AreaDelivererProductModel product);

	void removeProduct(AreaDelivererProductModel product);

	void clearProducts();

	boolean isProductsEmpty();

	boolean containsProduct(AreaDelivererProductModel product);

	boolean isProductsInitialized();
        
	AreaDelivererModel getDeliverer();

    void setDeliverer(AreaDelivererModel deliverer);

	int countRegularAreas();

	Iterator<AreaDelivererRegularAreaModel> iterateRegularAreas();

	Iterable<AreaDelivererRegularAreaModel> iterableRegularAreas();

	void addRegularArea(AreaDelivererRegularAreaModel regularArea);

	void removeRegularArea(AreaDelivererRegularAreaModel regularArea);

	void clearRegularAreas();

	boolean isRegularAreasEmpty();

	boolean containsRegularArea(AreaDelivererRegularAreaModel regularArea);

	boolean isRegularAreasInitialized();

}
