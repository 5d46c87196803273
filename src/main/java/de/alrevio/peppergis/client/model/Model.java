/*
 * Contract for a client-side model. It covers identity through id, temporary UUID and version, and
 * the dirty, deleted and proxy state. It also covers building proxy and specific DTOs, updating
 * the model from a DTO, creation and modification dates, and firing value change events to its
 * observers.
 */
package de.alrevio.peppergis.client.model;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.util.ValueChangeObservable;

import java.util.Date;

import org.ralsarix.model.ValueChangeEvent;

public interface Model extends ValueChangeObservable {
	// ID's
	Long getTempUUID();

	Long getId();

	Long getVersion();

	// dirty / delete Handling

	boolean isDirty();

	void delete();

	void undelete();

	boolean isDeleted();

	boolean isProxy();

	AbstractProxyDto createProxy();

	AbstractSpecificDto createDto();

	Date getCreationDate();

	Date getLastModifiedDate();

	void fireModelValueChangeEvent(ValueChangeEvent event);

	void updateByDto(Dto dto);

	void setProxy(boolean proxy);

	void setCreationDate(Date date);

	CommonCaller getCommonCaller();
	
	void uncreate();

}
