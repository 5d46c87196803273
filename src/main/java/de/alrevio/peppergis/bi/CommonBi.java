package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.dto.AbstractDto;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialException;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.voip.Call;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface CommonBi {
	/*
	 * Save the given events. All events of special dtos will be saved afterwards. @param todoDeleteDtos All dtos which should be deleted (without any event mechanism).
	 * 
	 * @return All models which were modified
	 */
	Collection<AbstractProxyDto> saveEventChain(Collection<AbstractSpecificDto> events, Collection<AbstractProxyDto> todoDeleteDtos,
			List<CommonStoringSpecialDto> specialDtos, Collection<Dto> ignoreStaleStateDtos, boolean setRelation) throws ValidateException,
			CommonStoringSpecialException;

	AbstractSpecificDto fetchModel(AbstractProxyDto proxy);

	/*
	 * @param parent Either an abstract proxy or a model dto could be given (subclass of AbstractDto)
	 */
	List<AbstractSpecificDto> fetchChildren(AbstractDto parent, String relationName);

	AbstractSpecificDto fetchChild(AbstractDto parent, String relationName);

	String getCoordinateFactory();

	/*
	 * @param full If the property is set, always all model properties will be fetched. If the property is not set, only the properties which were received by proxy will be fetched (if
	 * modified in DB)
	 */
	Collection<AbstractSpecificDto> fetchModels(List<AbstractProxyDto> dtos, boolean full);

	<S extends Dto> Collection<S> fetchModelsById(Class<? extends Dto> dtoClass, Collection<Long> ids);

	Collection<AbstractSpecificDto> fetchChildrenByParents(Collection<AbstractProxyDto> parents, String relationName);

	Map<String, Object> fetchSharedValues();

	String phoneCall(Call call);

	List<Boolean> checkModelForRead(List<AbstractProxyDto> models, PeppergisModuleContext context);

	List<Boolean> checkModelForWrite(List<AbstractProxyDto> models, PeppergisModuleContext context);

}
