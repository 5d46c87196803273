package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;
import de.alrevio.peppergis.exception.ValidateException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.CoordinateFactory;

/**
 * Generic model operations that work on any model type, such as fetching, saving and loading
 * children.
 */
public interface CommonCaller
{
	void fetchModel(AbstractModel<?, ?> model);
	
	/**
	 * updateStaleVersions is handed to the server unchanged.
	 */
	void fetchModels(Collection<? extends Model> models, boolean updateStaleVersions);

	/**
	 * Updates and deletions go to the server in a single call. ValidateException reports a chain
	 * that was not accepted.
	 */
	void saveEventChain(Collection<AbstractModel<?, ?>> todoUpdate,
			Collection<AbstractModel<?, ?>> todoDelete,
			List<CommonStoringSpecialDto> commonStoringSpecials)
					throws ValidateException;
	
	<T extends AbstractModel<?, ?>> Collection<T> fetchChildren(AbstractModel<?, ?> model, String propertyName);
	
	<T extends AbstractModel<?, ?>> T fetchChild(AbstractModel<?, ?> model, String propertyName);
	
	CoordinateFactory getCoordinateFactory();

	<T extends Model, S extends Dto> Collection<T> fetchModelsById(Class<T> clazz,
			Collection<Long> ids);

	<T extends Model, S extends Model> Collection<S> fetchChildrenByParents(Collection<T> parents, String propertyName);

	Map<String, Object> fetchSharedValues();
}
