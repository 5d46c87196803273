/*
 * Base for the server callers: it keeps the GeoServerStub and ModelCache given at construction and
 * converts in both directions between transfer DTOs and client models. A DTO becomes a model
 * through the model cache, and any value change listeners passed in are then added to that model.
 * A model becomes a DTO by asking the model for either a proxy or a full DTO. The list variants
 * apply the single-item methods in iteration order, and a null collection gives null rather than
 * an empty list.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.SegmentDto;
import de.alrevio.peppergis.dto.mobile.LocationCapturingDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.tour.DeliveryProductDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.ServiceValueDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.TimeWindowDto;
import de.alrevio.peppergis.dto.tour.TourPartDto;
import de.alrevio.peppergis.dto.tour.TourWorkingTimeDto;
import de.alrevio.peppergis.dto.wage.AppearanceCalendarDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.SortVolumeScalingDto;
import de.alrevio.peppergis.dto.wage.SpecialWageHolidayDto;
import de.alrevio.peppergis.dto.wage.ThrowLeafletScalingDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralsarix.model.ValueChangeListener;

public abstract class AbstractCaller {

	/**
	 * Public set of DTO classes grouped under the delivery-round name; the wage and tour sets
	 * below are built the same way.
	 */
	public static final Collection<Class<? extends Dto>> LOAD_DELIVERY_ROUND = CollectionUtil.buildHashSet(
			DeliveryRoundRelationDto.class,
			DeliveryRoundDto.class,
			DeliveryProductDto.class,
			AppearanceCalendarDto.class,
			WageHolidaySetDto.class,
			SpecialWageHolidayDto.class
	);

	public static final Collection<Class<? extends Dto>> LOAD_WAGE = CollectionUtil.buildHashSet(
		HistoryAreaTourDto.class,
		WageParameterDto.class,
		SortVolumeScalingDto.class,
		ThrowLeafletScalingDto.class
	);

	public static final Collection<Class<? extends Dto>> LOAD_TOUR = CollectionUtil.buildHashSet(
			TourPartDto.class,
			StopDto.class,
			ParcelDto.class,
			SegmentDto.class,
			TourWorkingTimeDto.class,
			TimeWindowDto.class,
			ServiceValueDto.class,
			CustomerDto.class,
			LocationCapturingDto.class,
			AreaObjectDto.class
	);

	/**
	 * Both are set only in the constructor and reach subclasses only through the two getters.
	 */
	private GeoServerStub geoServerStub;
	private ModelCache modelCache;

	public AbstractCaller(GeoServerStub  geoServerStub, ModelCache modelCache) {
		this.geoServerStub = geoServerStub;
		this.modelCache = modelCache;
	}

	protected GeoServerStub getGeoServerStub() {
		return this.geoServerStub;
	}

	protected ModelCache getModelCache() {
		return modelCache;
	}

	/**
	 * Has one entry per input element; a null element or a failed conversion becomes a null entry
	 * instead of being skipped, so three DTOs with the second failing give [m1, null, m3].
	 */
	public <T extends Model, S extends Dto> List<T> convertDtosToModels(Collection<S> dtos, ValueChangeListener... changeListeners) {

		if (dtos == null) {
			return null;
		}

		List<T> list = new ArrayList<>(dtos.size());

		for (S s : dtos) {
			T model = convertDtoToModel(s, changeListeners);

			list.add(model);
		}

		return list;
	}

	/**
	 * Any listeners are added to whatever model the cache returns on every call, so converting the
	 * same DTO twice with the same listener adds it again. Any exception from the cache or from
	 * adding a listener is printed and returns null, so a failure looks the same as null input.
	 */
	public <T extends Model, S extends Dto> T convertDtoToModel(S s, ValueChangeListener... changeListeners) {
		if (s == null) {
			return null;
		}
		try {
			T model = getModelCache().getModel(s);

			for (ValueChangeListener valueChangeListener : changeListeners) {
				model.addValueChangeListener(valueChangeListener);
			}

			return model;
		}
		catch (Exception ex) {
			ex.printStackTrace();

			return null;
		}
	}

	/**
	 * Null results and deleted models are left out, so the list can be shorter than the input;
	 * three DTOs with one deleted model give two entries.
	 */
	public <T extends Model, S extends Dto> List<T> convertDtosToModelsExcludeDeleted(Collection<S> dtos, ValueChangeListener... changeListeners) {
		if (dtos == null) {
			return null;
		}

		List<T> list = new ArrayList<>(dtos.size());

		for (S s : dtos) {
			T model = convertDtoToModelExcludeDeleted(s, changeListeners);

			if (model != null) {
				list.add(model);
			}
		}

		return list;
	}

	/**
	 * Listeners are added inside convertDtoToModel before the deleted check, so a deleted model
	 * still gets them even though null is returned.
	 */
	protected <T extends Model, S extends Dto> T convertDtoToModelExcludeDeleted(S s, ValueChangeListener... changeListeners) {
		T model =  convertDtoToModel(s, changeListeners);

		return (model == null || model.isDeleted() == true) ? null : model;
	}

	/**
	 * The proxy is cast to T without a check, so a type mismatch surfaces only where the caller
	 * uses the result.
	 */
	protected <T extends Dto, S extends Model> T  convertModelToDtoProxy(S s) {
		if (s == null) {
			return null;
		}

		return (T) s.createProxy();
	}

	protected <T extends Dto, S extends Model> List<T>  convertModelsToDtoProxies(Collection<S> models) {
		if (models == null) {
			return null;
		}

		List<T> list = new ArrayList<>(models.size());

		for (S s : models) {
			list.add(convertModelToDtoProxy(s));
		}

		return list;
	}

	/**
	 * Uses createDto instead of createProxy, so the caller gets the model's full DTO.
	 */
	public <T extends Dto, S extends Model> T  convertModelToFullDto(S s) {
		if (s == null) {
			return null;
		}

		return (T) s.createDto();
	}

	protected <T extends Dto, S extends Model> List<T>  convertModelsToFullDtos(Collection<S> models) {
		if (models == null) {
			return null;
		}

		List<T> list = new ArrayList<>(models.size());

		for (S s : models) {
			list.add(convertModelToFullDto(s));
		}

		return list;
	}

	/**
	 * Copies only the ancillary data, maximum result count and real count into a result of the new
	 * element type; the caller must add the converted entries. A null resultDto throws a
	 * NullPointerException.
	 */
	protected <S, T> SearchResultDto<T> createResult(SearchResultDto<S> resultDto) {
		SearchResultDto<T> rd = new SearchResultDto<>();

		rd.setAncillaryData(resultDto.getAncillaryData());
		rd.setMaxResultCount(resultDto.getMaxResultCount());
		rd.setRealCount(resultDto.getRealCount());

		return rd;
	}
}
