/*
 * Declares conversions between server DTOs and client models, one at a time or as lists, and from
 * a model back to a full DTO. The type parameters let each call site fix the concrete model and
 * DTO types.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.dto.Dto;

import java.util.Collection;
import java.util.List;

import org.ralsarix.model.ValueChangeListener;

public interface Caller {

	<T extends Model, S extends Dto> T convertDtoToModel(S dto, ValueChangeListener... listener);

	<T extends Model, S extends Dto> List<T> convertDtosToModelsExcludeDeleted(Collection<S> dtos,
			ValueChangeListener... listener);

	<T extends Dto, S extends Model> T convertModelToFullDto(S model);

	<T extends Model, S extends Dto> List<T> convertDtosToModels(Collection<S> dtos, ValueChangeListener... listener);
}
