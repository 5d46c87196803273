package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.voip.Call;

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
	 * that was not accepted. The stale state of the models in ignoreStaleState is not checked, and
	 * setRefsToNull sets references to deleted models to null.
	 */
	void saveEventChain(Collection<AbstractModel<?, ?>> todoUpdate,
			Collection<AbstractModel<?, ?>> todoDelete,
			List<CommonStoringSpecialDto> commonStoringSpecials,
			Collection<Model> ignoreStaleState, boolean setRefsToNull)
					throws ValidateException;
	
	/**
	 * The children under the property. The collection is raw: the callers take it as the
	 * collection of their child type.
	 */
	@SuppressWarnings("rawtypes")
	Collection fetchChildren(AbstractModel<?, ?> model, String propertyName);
	
	<T extends Model> T fetchChild(AbstractModel<?, ?> model, String propertyName);
	
	CoordinateFactory getCoordinateFactory();

	<T extends Model, S extends Dto> Collection<T> fetchModelsById(Class<T> clazz,
			Collection<Long> ids);

	/**
	 * The children of all the parents T under the property, as a raw collection like
	 * fetchChildren.
	 */
	@SuppressWarnings("rawtypes")
	<T extends Model> Collection fetchChildrenByParents(Collection<T> parents, String propertyName);

	/**
	 * Loads those of the models that are still proxies, in one call.
	 */
	void fetchModelsIfProxy(Collection<? extends Model> models);

	/**
	 * For each model in order, whether the user may read it in the context.
	 */
	List<Boolean> checkModelForRead(List<? extends Model> models, PeppergisModuleContext context);

	/**
	 * For each model in order, whether the user may change it in the context.
	 */
	List<Boolean> checkModelForWrite(List<? extends Model> models, PeppergisModuleContext context);

	Map<String, Object> fetchSharedValues();

	/**
	 * Has the server place the call; the answer is the message key of its outcome.
	 */
	String phoneCall(Call call);
}
