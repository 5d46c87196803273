/*
 * Declares the client model for one option of a static choice attribute. It adds setters, a
 * description and the owning attribute value descriptor to the name, value and sort order read
 * through StaticChoiceAttributeModel.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

public interface AreaDelivererStaticChoiceAttributeValueModel extends Model, StaticChoiceAttributeModel {

    @Override
    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    @Override
    String getValue();

    void setValue(String value);

    @Override
    Integer getSortOrder();

    void setSortOrder(Integer sortOrder);

    AreaDelivererAttributeValueDescriptorModel getAreaDelivererAttributeValueDescriptor();

    void setAreaDelivererAttributeValueDescriptor(
            AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptor);

}
