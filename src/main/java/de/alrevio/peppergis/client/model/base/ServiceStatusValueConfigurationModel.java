package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.Relation;

/**
 * Interface for the model class {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}.<br>
 * This is the model variant containing base functionality.<br>
 * It should not be used directly by other compilation units, because it lacks business logic.<br>
 * This base class only can be used by {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration the complete variant}.<br>
 * <br>
 * Diese Schnittstelle kann alle generierten Zugriffsmethoden auf die Eigenschaften 
 * des Domain-Objektes <code>ServiceStatusValueConfiguration</code> enthalten.
 *
 */
public interface ServiceStatusValueConfigurationModel extends Model {

	/**
	 * Gibt die Konfiguration für den Status des Dienstes zurück
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>serviceStatusConfiguration</code>.
	 * 
	 */
	public ServiceStatusConfigurationModel getServiceStatusConfiguration();
	
	/**
	 * Setzt die Konfiguration für den Status des Dienstes 
	 * 
	 *
	 * @param serviceStatusConfiguration der neue Wert der Eigenschaft <code>serviceStatusConfiguration</code>.
	 * 
	 */
	public void setServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration);
	
	/**
	 * Gibt die Beschreibung des Werts zurück.
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>serviceValueDescriptor</code>.
	 * 
	 */
	public ServiceValueDescriptorModel getServiceValueDescriptor();
	
	/**
	 * Setzt die Beschreibung des Werts. 
	 * 
	 *
	 * @param serviceValueDescriptor der neue Wert der Eigenschaft <code>serviceValueDescriptor</code>.
	 * 
	 */
	public void setServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);
	
	/**
	 * Gibt den Texteintrag des Statuswertes zurück.
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>stringValue</code>.
	 * 
	 */
	public String getStringValue();
	
	/**
	 * Setzt den Texteintrag des Statuswertes 
	 * 
	 *
	 * @param stringValue der neue Wert der Eigenschaft <code>stringValue</code>.
	 * 
	 */
	public void setStringValue(String stringValue);
	
	/**
	 * Gibt den ganzzahligen Statuswert zurück.
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>integerValue</code>.
	 * 
	 */
	public Integer getIntegerValue();
	
	/**
	 * Setzt den ganzzahligen Statuswert
	 * 
	 *
	 * @param integerValue der neue Wert der Eigenschaft <code>integerValue</code>.
	 * 
	 */
	public void setIntegerValue(Integer integerValue);
	
	/**
	 * 
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>longValue</code>.
	 * 
	 */
	public Long getLongValue();
	
	/**
	 * 
	 * 
	 *
	 * @param longValue der neue Wert der Eigenschaft <code>longValue</code>.
	 * 
	 */
	public void setLongValue(Long longValue);
	
	/**
	 * 
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>booleanValue</code>.
	 * 
	 */
	public Boolean getBooleanValue();
	
	/**
	 * 
	 * 
	 *
	 * @param booleanValue der neue Wert der Eigenschaft <code>booleanValue</code>.
	 * 
	 */
	public void setBooleanValue(Boolean booleanValue);
	
	/**
	 * 
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>textValue</code>.
	 * 
	 */
	public String getTextValue();
	
	/**
	 * 
	 * 
	 *
	 * @param textValue der neue Wert der Eigenschaft <code>textValue</code>.
	 * 
	 */
	public void setTextValue(String textValue);
	
	/**
	 * 
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>staticChoiceValue</code>.
	 * 
	 */
	public StaticChoiceValueModel getStaticChoiceValue();
	
	/**
	 * 
	 * 
	 *
	 * @param staticChoiceValue der neue Wert der Eigenschaft <code>staticChoiceValue</code>.
	 * 
	 */
	public void setStaticChoiceValue(StaticChoiceValueModel staticChoiceValue);
	
	/**
	 * Gibt den Wert einer Dropdown-Liste basierend auf einer Tabelle zurück
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>relation</code>.
	 * 
	 */
	public Relation getRelation();
	
	/**
	 * Setzt den Wert einer Dropdown-Liste basierend auf einer Tabelle
	 * 
	 *
	 * @param relation der neue Wert der Eigenschaft <code>relation</code>.
	 * 
	 */
	public void setRelation(Relation relation);
	
	/**
	 * Gibt den Gleitkomma-Statuswert zurück
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>floatValue</code>.
	 * 
	 */
	public Double getFloatValue();
	
	/**
	 * Setzt den Gleitkomma-Statuswert
	 * 
	 *
	 * @param floatValue der neue Wert der Eigenschaft <code>floatValue</code>.
	 * 
	 */
	public void setFloatValue(Double floatValue);

}
