package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.service.ServiceVolumeTierModel;
import de.alrevio.peppergis.type.ServiceQualityType;

import java.util.Iterator;

/**
 * Interface for the model class {@link de.alrevio.peppergis.client.model.Service Service}.<br>
 * This is the model variant containing base functionality.<br>
 * It should not be used directly by other compilation units, because it lacks business logic.<br>
 * This base class only can be used by {@link de.alrevio.peppergis.client.model.Service the complete variant}.<br>
 * <br>
 * Diese Schnittstelle kann alle generierten Zugriffsmethoden auf die Eigenschaften 
 * des Domain-Objektes <code>Service</code> enthalten.
 *
 */
public interface ServiceModel extends Model {

	/**
	 * Gibt die Nummer des Dienstes zurück
	 * 
	 * Spaltenbeschreibung: Gibt die Nummer des Dienstes an. Die Nummer dient der Zuordnung gemessener Werte zu einer bestimmten Art eines Dienstes, wenn mehrere Dienste unterschiedlicher Art zur selben Zeit am selben Ort erbracht und gemessen werden.
	 *
	 * @return der Wert der Eigenschaft <code>serviceNumber</code>.
	 * 
	 */
	public String getServiceNumber();
	
	/**
	 * Setzt die Nummer des Dienstes 
	 * 
	 * Spaltenbeschreibung: Gibt die Nummer des Dienstes an. Die Nummer dient der Zuordnung gemessener Werte zu einer bestimmten Art eines Dienstes, wenn mehrere Dienste unterschiedlicher Art zur selben Zeit am selben Ort erbracht und gemessen werden.
	 *
	 * @param serviceNumber der neue Wert der Eigenschaft <code>serviceNumber</code>.
	 * 
	 */
	public void setServiceNumber(String serviceNumber);
	
	/**
	 * Gibt den Namen des Dienstes zurück
	 * 
	 * Spaltenbeschreibung: Gibt den Namen des Dienstes an
	 *
	 * @return der Wert der Eigenschaft <code>name</code>.
	 * 
	 */
	public String getName();
	
	/**
	 * Setzt den Namen des Dienstes 
	 * 
	 * Spaltenbeschreibung: Gibt den Namen des Dienstes an
	 *
	 * @param name der neue Wert der Eigenschaft <code>name</code>.
	 * 
	 */
	public void setName(String name);
	
	/**
	 * Gibt die Beschreibung des Dienstes zurück
	 * 
	 * Spaltenbeschreibung: Gibt die Beschreibung des Dienstes an
	 *
	 * @return der Wert der Eigenschaft <code>description</code>.
	 * 
	 */
	public String getDescription();
	
	/**
	 * Setzt die Beschreibung des Dienstes 
	 * 
	 * Spaltenbeschreibung: Gibt die Beschreibung des Dienstes an
	 *
	 * @param description der neue Wert der Eigenschaft <code>description</code>.
	 * 
	 */
	public void setDescription(String description);
	
	/**
	 * Getter für die Beschreibung der Eingabemaske für die Android App als XML
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>mobileInputMaskXml</code>.
	 * 
	 */
	public String getMobileInputMaskXml();
	
	/**
	 * Setter für die Beschreibung der Eingabemaske für die Android App als XML
	 * 
	 *
	 * @param mobileInputMaskXml der neue Wert der Eigenschaft <code>mobileInputMaskXml</code>.
	 * 
	 */
	public void setMobileInputMaskXml(String mobileInputMaskXml);
	
	/**
	 * Gibt die Anzahl der verknüpften {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s zurück.<br>
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return Anzahl der verknüpften <code>ServiceValueDescriptor</code>
	 * 
	 */
	public int countServiceValueDescriptors();
	
	/**
	 * Liefert einen modifizierbaren einfachen {@link java.util.Iterator Iterator} der enthaltenen {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}s zurück.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return ein <code>Iterator</code> über die Liste der Models des Typs <code>ServiceValueDescriptor</code>.
	 * 
	 */
	public Iterator<ServiceValueDescriptorModel> iterateServiceValueDescriptors();
	
	/**
	 * Liefert ein unmodifizierbares Iterable der enthaltenen {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}s zurück.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return ein <code>Iterable</code> über die Liste der Models des Typs <code>ServiceValueDescriptor</code>.
	 * 
	 */
	public Iterable<ServiceValueDescriptorModel> iterableServiceValueDescriptors();
	
	/**
	 * Ergänzt die Menge der {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}s
	 * Ein bereits enthaltenes {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model} wird nicht nochmal hinzugefügt.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @param serviceValueDescriptor der hinzuzufügende {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}.
	 * 
	 */
	public void addServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);
	
	/**
	 * Entfernt ein {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model} aus der Menge der verknüpften.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @param serviceValueDescriptor das zu <em>deletierende</em> {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}.
	 * 
	 */
	public void removeServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);
	
	/**
	 * Liefert das {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model} an der Position <code>index</code>.
	 *
	 * @param index der Index in der sortierten Liste der verknüpften {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}s.
	 * @return das gesuchte {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}.
	 */
	public ServiceValueDescriptorModel getServiceValueDescriptorAt(int index);
	
	/**
	 * Fügt ein {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model} in der Liste an der Position <code>index</code> ein.
	 *
	 * @param serviceValueDescriptor das einzufügende {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}.
	 * @param index der Index in der Liste, an dem es eingefügt wird.
	 */
	public void insertServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor, int index);
	
	/**
	 * Entfernt das {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model} aus der Liste an der Position <code>index</code>.
	 *
	 * @param index der Index des zu entfernenden Elements.
	 */
	public void removeServiceValueDescriptorAt(int index);
	
	/**
	 * Ersetzt das {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model} in der Liste an der Position <code>index</code>.
	 *
	 * @param serviceValueDescriptor das neue {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}.
	 * @param index der Index des zu ersetzenden Elements.
	 */
	public void setServiceValueDescriptorAt(ServiceValueDescriptorModel serviceValueDescriptor, int index);
	
	/**
	 * Löscht alle gespeicherten Referenzen auf {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s in der Liste.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 * 
	 */
	public void clearServiceValueDescriptors();
	
	/**
	 * Zeigt anhand der Größe an, ob die Liste der Referenzen auf {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s leer ist.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return <code>true</code>, wenn die Liste verknüpfter <code>ServiceValueDescriptor</code>-<code>Model</code>s leer ist.
	 * 
	 */
	public boolean isServiceValueDescriptorsEmpty();
	
	/**
	 * Überprüft, ob ein bestimmtes {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model} verknüpft wurde.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @param serviceValueDescriptor ein {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}, das ggf. enthalten ist
	 * @return <code>true</code>, wenn das Element enthalten ist.
	 * 
	 */
	public boolean containsServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);
	
	/**
	 * Liefert den 0-basierten Index eines bestimmten {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}s in der verknüpften Liste.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @param serviceValueDescriptor ein {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}, welches in der Liste gesucht wird.
	 * @return der 0-basierte Index oder <code>-1</code>, falls das Element nicht enthalten ist.
	 */
	public int indexOfServiceValueDescriptor(ServiceValueDescriptorModel serviceValueDescriptor);
	
	/**
	 * Liefert <code>true</code>, wenn die Menge der verknüpften {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}s bereits einmal gefüllt wurde und somit nicht erneut geholt werden muss.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return <code>true</code>, wenn die Liste der verknüpften {@link de.alrevio.peppergis.client.model.ServiceValueDescriptor ServiceValueDescriptor}-{@link de.alrevio.peppergis.client.model.ServiceValueDescriptor Model}s bereits einmal gefüllt wurde.
	 */
	public boolean isServiceValueDescriptorsInitialized();
	
	/**
	 * Gibt die Anzahl der verknüpften {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s zurück.<br>
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return Anzahl der verknüpften <code>ServiceStatusConfiguration</code>
	 * 
	 */
	public int countServiceStatusConfigurations();
	
	/**
	 * Liefert einen modifizierbaren einfachen {@link java.util.Iterator Iterator} der enthaltenen {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model}s zurück.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return ein <code>Iterator</code> über die Liste der Models des Typs <code>ServiceStatusConfiguration</code>.
	 * 
	 */
	public Iterator<ServiceStatusConfigurationModel> iterateServiceStatusConfigurations();
	
	/**
	 * Liefert ein unmodifizierbares Iterable der enthaltenen {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model}s zurück.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return ein <code>Iterable</code> über die Liste der Models des Typs <code>ServiceStatusConfiguration</code>.
	 * 
	 */
	public Iterable<ServiceStatusConfigurationModel> iterableServiceStatusConfigurations();
	
	/**
	 * Ergänzt die Menge der {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model}s
	 * Ein bereits enthaltenes {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model} wird nicht nochmal hinzugefügt.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @param serviceStatusConfiguration der hinzuzufügende {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}.
	 * 
	 */
	public void addServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration);
	
	/**
	 * Entfernt ein {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model} aus der Menge der verknüpften.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @param serviceStatusConfiguration das zu <em>deletierende</em> {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model}.
	 * 
	 */
	public void removeServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration);
	
	/**
	 * Löscht alle gespeicherten Referenzen auf {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s in der Liste.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 * 
	 */
	public void clearServiceStatusConfigurations();
	
	/**
	 * Zeigt anhand der Größe an, ob die Liste der Referenzen auf {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s leer ist.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return <code>true</code>, wenn die Liste verknüpfter <code>ServiceStatusConfiguration</code>-<code>Model</code>s leer ist.
	 * 
	 */
	public boolean isServiceStatusConfigurationsEmpty();
	
	/**
	 * Überprüft, ob ein bestimmtes {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model} verknüpft wurde.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @param serviceStatusConfiguration ein {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model}, das ggf. enthalten ist
	 * @return <code>true</code>, wenn das Element enthalten ist.
	 * 
	 */
	public boolean containsServiceStatusConfiguration(ServiceStatusConfigurationModel serviceStatusConfiguration);
	
	/**
	 * Liefert <code>true</code>, wenn die Menge der verknüpften {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model}s bereits einmal gefüllt wurde und somit nicht erneut geholt werden muss.
	 * 
	 * Nachfolgend sind alle {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-<code>Model</code>s enthalten, die mit dem gleichen Wert von <code>SERVICE</code> auf dieses referenzieren.
	 *
	 * @return <code>true</code>, wenn die Liste der verknüpften {@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration ServiceStatusConfiguration}-{@link de.alrevio.peppergis.client.model.ServiceStatusConfiguration Model}s bereits einmal gefüllt wurde.
	 */
	public boolean isServiceStatusConfigurationsInitialized();
	
	/**
	 * Gibt die Umkreis-Entfernung für die automatische Digitalisierung einer Messung als Dienstprotokoll in Metern an
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>autoServicePerimeter</code>.
	 * 
	 */
	public Integer getAutoServicePerimeter();
	
	/**
	 * Setzt die Umkreis-Entfernung für die automatische Digitalisierung einer Messung als Dienstprotokoll in Metern 
	 * 
	 *
	 * @param autoServicePerimeter der neue Wert der Eigenschaft <code>autoServicePerimeter</code>.
	 * 
	 */
	public void setAutoServicePerimeter(Integer autoServicePerimeter);
	
	/**
	 * Gibt die Dauer in Sekunden an, die eine GPS-Messung für eine automatische Digitalisierung als Dienst mindestens dauern muss.
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>autoMinGpsDuration</code>.
	 * 
	 */
	public Integer getAutoMinGpsDuration();
	
	/**
	 * Setzt die Dauer in Sekunden, die eine GPS-Messung für eine automatische Digitalisierung als Dienst mindestens dauern muss.
	 * 
	 *
	 * @param autoMinGpsDuration der neue Wert der Eigenschaft <code>autoMinGpsDuration</code>.
	 * 
	 */
	public void setAutoMinGpsDuration(Integer autoMinGpsDuration);
	
	/**
	 * Gibt die standardmäßige Dauer des Dienstes in Sekunden zurück.
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>defaultDurationSeconds</code>.
	 * 
	 */
	public Integer getDefaultDurationSeconds();
	
	/**
	 * Setzt die standardmäßige Dauer des Dienstes in Sekunden
	 * 
	 *
	 * @param defaultDurationSeconds der neue Wert der Eigenschaft <code>defaultDurationSeconds</code>.
	 * 
	 */
	public void setDefaultDurationSeconds(Integer defaultDurationSeconds);
	
	/**
	 * Gibt das standardmäßige Beladungsgewicht in Gramm zurück.
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>defaultLoadingWeightGramms</code>.
	 * 
	 */
	public Double getDefaultLoadingWeightGramms();
	
	/**
	 * Setzt das standardmäßige Beladungsgewicht in Gramm
	 * 
	 *
	 * @param defaultLoadingWeightGramms der neue Wert der Eigenschaft <code>defaultLoadingWeightGramms</code>.
	 * 
	 */
	public void setDefaultLoadingWeightGramms(Double defaultLoadingWeightGramms);
	
	/**
	 * Gibt das standardmäßige Entladungsgewicht in Gramm zurück
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>defaultUnloadingWeightGramms</code>.
	 * 
	 */
	public Double getDefaultUnloadingWeightGramms();
	
	/**
	 * Setzt das standardmäßige Entladungsgewicht in Gramm
	 * 
	 *
	 * @param defaultUnloadingWeightGramms der neue Wert der Eigenschaft <code>defaultUnloadingWeightGramms</code>.
	 * 
	 */
	public void setDefaultUnloadingWeightGramms(Double defaultUnloadingWeightGramms);
	
	/**
	 * Gibt an, dass keine Messungen für diesen Dienst zulässig sind.
	 * 
	 * Wenn keine weiteren Parametern notwendig oder
	 * gewünscht sind, dann steht die Dienstart lediglich zum Beobachten aber nicht zum Messen zur Verfügung. Es können also für
	 * gewählte geometrische Objekte Beobachtungen abgelesen werden, aber weder Messungen durchgeführt werden, noch aufgrund von
	 * Messungen Objekte im Raum erstellt werden.
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>modifiable</code>.
	 * 
	 */
	public Boolean getModifiable();
	
	/**
	 * Setzt an, dass keine Messungen für diesen Dienst zulässig sind.
	 * 
	 * Wenn keine weiteren Parametern notwendig oder
	 * gewünscht sind, dann steht die Dienstart lediglich zum Beobachten aber nicht zum Messen zur Verfügung. Es können also für
	 * gewählte geometrische Objekte Beobachtungen abgelesen werden, aber weder Messungen durchgeführt werden, noch aufgrund von
	 * Messungen Objekte im Raum erstellt werden.
	 * 
	 *
	 * @param modifiable der neue Wert der Eigenschaft <code>modifiable</code>.
	 * 
	 */
	public void setModifiable(Boolean modifiable);
	
	/**
	 * Gibt die Art der Qualitätsmessung an
	 * 
	 *
	 * @return der Wert der Eigenschaft <code>qualityType</code>.
	 * 
	 */
	public ServiceQualityType getQualityType();
	
	/**
	 * Setzt die Art der Qualitätsmessung
	 * 
	 *
	 * @param qualityType der neue Wert der Eigenschaft <code>qualityType</code>.
	 * 
	 */
	public void setQualityType(ServiceQualityType qualityType);

	int countServiceVolumeTiers();

	Iterator<ServiceVolumeTierModel> iterateServiceVolumeTiers();

	Iterable<ServiceVolumeTierModel> iterableServiceVolumeTiers();

	void addServiceVolumeTier(ServiceVolumeTierModel serviceVolumeTier);

	void removeServiceVolumeTier(ServiceVolumeTierModel serviceVolumeTier);

	void clearServiceVolumeTiers();

	boolean isServiceVolumeTiersEmpty();

	boolean containsServiceVolumeTier(ServiceVolumeTierModel serviceVolumeTier);

	boolean isServiceVolumeTiersInitialized();

}
