package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.ServiceStatusType;

import java.util.Iterator;

/**
 * Interface for the model class {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}.<br>
 * This is the model variant containing base functionality.<br>
 * It should not be used directly by other compilation units, because it lacks business logic.<br>
 * This base class only can be used by {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration the complete variant}.<br>
 * <br>
 * Diese Schnittstelle kann alle generierten Zugriffsmethoden auf die Eigenschaften 
 * des Domain-Objektes <code>ServiceStatusConfiguration</code> enthalten.
 *
 */
public interface ServiceStatusConfigurationModel extends Model {

	/**
	 * Gibt den Dienst zurück
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>service</code>.
	 * 
	 */
	public ServiceModel getService();
	
	/**
	 * Setzt den Dienst 
	 * 
	 *
	 * @param service der neue Wert der Eigenschaft <code>service</code>.
	 * 
	 */
	public void setService(ServiceModel service);
	
	/**
	 * Gibt die Art des Dienst-Status zurück.
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>type</code>.
	 * 
	 */
	public ServiceStatusType getType();
	
	/**
	 * Setzt die Art des Dienst-Status
	 * 
	 *
	 * @param type der neue Wert der Eigenschaft <code>type</code>.
	 * 
	 */
	public void setType(ServiceStatusType type);
	
	/**
	 * Gibt die Anzahl der verknüpften {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s zurück.<br>
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE_STATUS_CONFIGURATION</code> auf dieses referenzieren.
	 *
	 * @return Anzahl der verknüpften <code>ServiceStatusValueConfiguration</code>
	 * 
	 */
	public int countServiceStatusValueConfigurations();
	
	/**
	 * Liefert einen unmodifizierbaren einfachen {@link java.util.Iterator Iterator} der enthaltenen {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model}s zurück.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE_STATUS_CONFIGURATION</code> auf dieses referenzieren.
	 *
	 * @return ein <code>Iterator</code> über die Liste der Models des Typs <code>ServiceStatusValueConfiguration</code>.
	 * 
	 */
	public Iterator<ServiceStatusValueConfigurationModel> iterateServiceStatusValueConfigurations();
	
	/**
	 * Liefert ein unmodifizierbares Iterable der enthaltenen {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model}s zurück.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE_STATUS_CONFIGURATION</code> auf dieses referenzieren.
	 *
	 * @return ein <code>Iterable</code> über die Liste der Models des Typs <code>ServiceStatusValueConfiguration</code>.
	 * 
	 */
	public Iterable<ServiceStatusValueConfigurationModel> iterableServiceStatusValueConfigurations();
	
	/**
	 * Ergänzt die Menge der {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model}s
	 * Ein bereits enthaltenes {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model} wird nicht nochmal hinzugefügt.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE_STATUS_CONFIGURATION</code> auf dieses referenzieren.
	 *
	 * @param serviceStatusValueConfiguration der hinzuzufügende {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}.
	 * 
	 */
	public void addServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration);
	
	/**
	 * Entfernt ein {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model} aus der Menge der verknüpften.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE_STATUS_CONFIGURATION</code> auf dieses referenzieren.
	 *
	 * @param serviceStatusValueConfiguration das zu <em>deletierende</em> {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model}.
	 * 
	 */
	public void removeServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration);
	
	/**
	 * Löscht alle gespeicherten Referenzen auf {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s in der Liste.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE_STATUS_CONFIGURATION</code> auf dieses referenzieren.
	 * 
	 */
	public void clearServiceStatusValueConfigurations();
	
	/**
	 * Zeigt anhand der Größe an, ob die Liste der Referenzen auf {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s leer ist.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE_STATUS_CONFIGURATION</code> auf dieses referenzieren.
	 *
	 * @return <code>true</code>, wenn die Liste verknüpfter <code>ServiceStatusValueConfiguration</code>-<code>Model</code>s leer ist.
	 * 
	 */
	public boolean isServiceStatusValueConfigurationsEmpty();
	
	/**
	 * Überprüft, ob ein bestimmtes {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model} verknüpft wurde.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE_STATUS_CONFIGURATION</code> auf dieses referenzieren.
	 *
	 * @param serviceStatusValueConfiguration ein {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model}, das ggf. enthalten ist
	 * @return <code>true</code>, wenn das Element enthalten ist.
	 * 
	 */
	public boolean containsServiceStatusValueConfiguration(ServiceStatusValueConfigurationModel serviceStatusValueConfiguration);
	
	/**
	 * Liefert <code>true</code>, wenn die Menge der verknüpften {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model}s bereits einmal gefüllt wurde und somit nicht erneut geholt werden muss.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE_STATUS_CONFIGURATION</code> auf dieses referenzieren.
	 *
	 * @return <code>true</code>, wenn die Liste der verknüpften {@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration ServiceStatusValueConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusValueConfiguration Model}s bereits einmal gefüllt wurde.
	 */
	public boolean isServiceStatusValueConfigurationsInitialized();
	
}
