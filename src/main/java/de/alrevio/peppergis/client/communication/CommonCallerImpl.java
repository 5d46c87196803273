/*
 * Converts client models to DTOs, sends them through the common business interface reached via the
 * GeoServerStub, and turns the DTOs the server returns back into models through the ModelCache.
 * Reads send proxy DTOs and pass each returned full DTO through getModelCache().getModel, so
 * results come back as cached model instances. saveEventChain sends full DTOs for updates and
 * proxies for deletes, then hands the returned proxies and the deleted models to
 * refreshAfterUpdate. A StaleStateException caught from the cache is rethrown wrapped in a
 * RuntimeException. Only fetchModel is synchronized.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.voip.Call;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.CoordinateFactory;

public class CommonCallerImpl extends AbstractCaller implements CommonCaller
{
	public CommonCallerImpl(
						GeoServerStub geoServerStub,
						ModelCache modelCache)	
	{
		super(geoServerStub, modelCache);
	}


	@Override
	public void saveEventChain(Collection<AbstractModel<?, ?>> todoUpdate,
			Collection<AbstractModel<?, ?>> todoDelete,
			List<CommonStoringSpecialDto> commonStoringSpecials,
			Collection<Model> ignoreStaleState, boolean setRefsToNull)
					throws ValidateException
	{
		Collection<AbstractSpecificDto> todoUpdateDtos = createDtoUpdates(todoUpdate);
		Collection<AbstractProxyDto> todoDeleteDtos = createDtoDeletes(todoDelete);
		// Models whose stale state is ignored are sent only as proxies, which is enough to
		// identify them.
		Collection<Dto> ignoreStaleStateDtos = new ArrayList<>(ignoreStaleState.size());
		for (Model model: ignoreStaleState)
			ignoreStaleStateDtos.add(model.createProxy());
		Collection<AbstractProxyDto> proxyDtos = getGeoServerStub().getCommonBi().saveEventChain(
				todoUpdateDtos,	todoDeleteDtos, commonStoringSpecials, ignoreStaleStateDtos, setRefsToNull);

		// Runs only after the server accepted the chain; a ValidateException from the call above
		// leaves the cache untouched.
		getModelCache().refreshAfterUpdate(proxyDtos, todoDelete);
	}

	/**
	 * Builds full DTOs, so the server gets the whole state; skipping nulls means two models plus
	 * one null yield two DTOs.
	 */
	private Collection<AbstractSpecificDto> createDtoUpdates(Collection<AbstractModel<?, ?>> models)
	{
		Collection<AbstractSpecificDto> dtoList = new ArrayList<>(models.size());

		for(AbstractModel<?, ?>model: models)
			if(model != null)
				dtoList.add(model.createDto());

		return dtoList;
	}

	/**
	 * One proxy per model in iteration order; no null check, unlike createDtoUpdates.
	 */
	private Collection<AbstractProxyDto> createDtoDeletes(Collection<AbstractModel<?, ?>> models)
	{
		Collection<AbstractProxyDto> dtoList = new ArrayList<>(models.size());

		for(AbstractModel<?, ?>model: models)
			dtoList.add(model.createProxy());
		
		return dtoList;
	}

	@Override
	public synchronized void fetchModel(AbstractModel<?, ?> model)
	{
		System.out.println("Single " + model.getClass().getSimpleName());
		
		AbstractProxyDto dtoBefore = model.createProxy();
		AbstractSpecificDto dtoAfter = getGeoServerStub().getCommonBi()
				.fetchModel(dtoBefore);

		try
		{
			getModelCache().getModel(dtoAfter);
		}
		catch (StaleStateException e)
		{
			// Wrapped because the interface method declares no checked exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void fetchModels(Collection<? extends Model> models, boolean updateStaleVersions)
	{
		// An empty collection returns at once, without a server call.
		if (!models.isEmpty())
		{
			List<AbstractProxyDto> befores = new ArrayList<>(models.size());

			for (Model model: models)
				befores.add(model.createProxy());

			// updateStaleVersions is passed to the server unchanged.
			Collection<AbstractSpecificDto> afters = getGeoServerStub().getCommonBi().fetchModels(
					befores, updateStaleVersions);

			for (AbstractSpecificDto specificDto: afters)
			{
				try
				{
					getModelCache().getModel(specificDto);
				}
				catch (StaleStateException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	public void fetchModelsIfProxy(Collection<? extends Model> models)
	{
		// With proxy A, null and a loaded model B, only A is sent; if nothing is left, fetchModels
		// returns without a call.
		List<Model> proxies = new ArrayList<>();
		for (Model model: models)
			if (model != null && model.isProxy())
				proxies.add(model);
		fetchModels(proxies, false);
	}

	@Override
	public List<Boolean> checkModelForRead(List<? extends Model> models, PeppergisModuleContext context)
	{
		return getGeoServerStub().getCommonBi().checkModelForRead(proxiesOf(models), context);
	}

	@Override
	public List<Boolean> checkModelForWrite(List<? extends Model> models, PeppergisModuleContext context)
	{
		return getGeoServerStub().getCommonBi().checkModelForWrite(proxiesOf(models), context);
	}

	/**
	 * Keeps the input order, so the Boolean at index i of the server's answer belongs to model i.
	 */
	private static List<AbstractProxyDto> proxiesOf(List<? extends Model> models)
	{
		List<AbstractProxyDto> proxies = new ArrayList<>(models.size());
		for (Model model: models)
			proxies.add(model.createProxy());
		return proxies;
	}

	@Override
	public ModelCache getModelCache()
	{
		return super.getModelCache();
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Collection fetchChildren(AbstractModel<?, ?> parent,
			String field)
	{
		System.out.println("Fetch-Children: " + parent.getClass().getSimpleName() + " - " + field);
		
		List<AbstractSpecificDto> children = getGeoServerStub().getCommonBi().fetchChildren(
				parent.createProxy(), field);

		List<Model> modelList;
		// A null answer becomes an empty mutable list, so callers can iterate without a check.
		if (children == null)
			modelList = new ArrayList<>();
		else
		{
			modelList = new ArrayList<>(children.size());
			for (AbstractSpecificDto dto: children)
				modelList.add((AbstractModel<?, ?>) getModelCache().getModel(dto));
		}
		return modelList;
	}

	@Override
	public <T extends Model> T fetchChild(AbstractModel<?, ?> parent, String field)
	{
		AbstractSpecificDto child = getGeoServerStub().getCommonBi().fetchChild(parent.createProxy(),
				field);

		// The cache resolves the DTO to a model; the unchecked cast to T fails only where the
		// caller uses the result.
		AbstractModel<?, ?> model = (AbstractModel<?, ?>) getModelCache().getModel(child);
		@SuppressWarnings("unchecked")
		T t = (T) model;
		return t;
	}

	@Override
	public CoordinateFactory getCoordinateFactory()
	{
		// The factory name is fetched from the server on every call; nothing is cached here.
		String coordinateFactoryName = getGeoServerStub().getCommonBi().getCoordinateFactory();
		return CoordinateFactory.getInstance(coordinateFactoryName);
	}

	@Override
	public <T extends Model, S extends Dto> Collection<T> fetchModelsById(Class<T> clazz,
			Collection<Long> ids)
	{
		// The mapper gives the DTO class for the model class; the cast to Class<S> is unchecked.
		@SuppressWarnings("unchecked")
		Collection<S> dtos = getGeoServerStub().getCommonBi().fetchModelsById(
				(Class<S>)getModelCache().getModelClassMapper().getDtoClassForModel(clazz), ids);

		return convertDtosToModels(dtos);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public <T extends Model> Collection fetchChildrenByParents(
			Collection<T> parents, String field)
	{
		// No parents means no server call; the empty list returned here is immutable, unlike the
		// other results.
		if (parents.isEmpty())
			return Collections.emptyList();

		// The log shows only the first parent's class, even if the collection holds mixed types.
		System.out.println("Fetch-Children-S: " + parents.iterator().next().getClass().getSimpleName() + " - " + field);
		Collection<AbstractProxyDto> parentDtos = new ArrayList<>(parents.size());
		parents.forEach(p -> parentDtos.add(p.createProxy()));
		Collection<AbstractSpecificDto> children = getGeoServerStub().getCommonBi()
				.fetchChildrenByParents(parentDtos, field);

		List<Model> modelList = new ArrayList<>(children.size());
		for (AbstractSpecificDto dto: children)
			modelList.add((AbstractModel<?, ?>) getModelCache().getModel(dto));
		return modelList;
	}

	@Override
	public Map<String, Object> fetchSharedValues()
	{
		return getGeoServerStub().getCommonBi().fetchSharedValues();
	}

	@Override
	public String phoneCall(Call call)
	{
		return getGeoServerStub().getCommonBi().phoneCall(call);
	}
}
