/*
 * Client model of a link entity, with getter/setter pairs for its product history and product
 * entity; ProductEntityModelImpl keeps setProductEntity in step.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

/**
 * Client side Model Interface for entity: ProductEntityRelation
 *
 */
public interface ProductEntityRelationModel extends Model {

    ProductHistoryModel getProductHistory();

    void setProductHistory(ProductHistoryModel productHistory);

    ProductEntityModel getProductEntity();

    void setProductEntity(ProductEntityModel productEntity);

}
