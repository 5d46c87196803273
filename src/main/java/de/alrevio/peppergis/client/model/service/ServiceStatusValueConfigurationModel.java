/*
 * Client model interface for one value in a service status configuration. It has a back link to
 * its ServiceStatusConfigurationModel, a link to a ServiceValueDescriptorModel, a Relation, and
 * getter/setter pairs for string, text, integer, long, boolean, floating-point and static-choice
 * values.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.Relation;

public interface ServiceStatusValueConfigurationModel extends Model {
    ServiceStatusConfigurationModel getServiceStatusConfiguration();

    /**
     * ServiceStatusConfigurationModelImpl calls this with itself when adding and with null when
     * removing or clearing, to keep the child side of the link in step.
     */
    public void setServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration);

    ServiceValueDescriptorModel getServiceValueDescriptor();

    public void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);

    String getStringValue();

    public void setStringValue(String stringValue);

    Integer getIntegerValue();

    public void setIntegerValue(Integer integerValue);

    Long getLongValue();

    public void setLongValue(Long longValue);

    Boolean getBooleanValue();

    public void setBooleanValue(Boolean booleanValue);

    String getTextValue();

    public void setTextValue(String textValue);

    StaticChoiceValueModel getStaticChoiceValue();

    public void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);

    Relation getRelation();

    public void setRelation(Relation relation);

    Double getFloatValue();

    public void setFloatValue(Double floatValue);

}
