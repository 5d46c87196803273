/*
 * Presents stop search criteria over the nested filter map held by AbstractSearchDtoMap. Three
 * criteria come from the map: the tour name from the ID group, and the tour date and import date
 * from the DATE group. Every other getter returns null, or false for the two flags. Their setters,
 * like setTourNames, keep nothing, so values set there are not read back.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.ServiceDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorDto;
import de.alrevio.peppergis.dto.base.StaticChoiceValueDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.StopSearchDto;
import de.alrevio.peppergis.type.ServiceStatusType;
import de.alrevio.peppergis.type.data.DataManagerFilters;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class StopSearchDtoImplMap extends AbstractSearchDtoMap implements StopSearchDto
{
	private static final long serialVersionUID = -2447614087952419076L;

	public StopSearchDtoImplMap(Map<DataManagerFilters, Map<? extends Enum<?>, Object>> map)
	{
		setMap(map);
	}

	@Override
	public Collection<String> getStopNames()
	{
		return null;
	}

	@Override
	public void setStopNames(Collection<String> stopNames)
	{
	}

	@Override
	public Collection<String> getTourNames()
	{
		// Needs an ID group in the map; without one this lookup throws NullPointerException.
		String name = (String) getMap().get(DataManagerFilters.ID).get(DataManagerFilters.IDFields.TOUR);
		// A single stored name becomes an immutable one-element collection, so "T1" gives [T1]. A
		// name that StringUtil.isBlank rejects yields null, so callers get null rather than a
		// collection holding a blank name.
		return StringUtil.isBlank(name) ? null : Collections.singleton(name);
	}

	@Override
	public void setTourNames(Collection<String> tourNames)
	{
	}

	@Override
	public Tupel<Date, Date> getTourDate()
	{
		// Tour date and import date share the DATE group under different keys, so setting one
		// leaves the other untouched. The cast checks only that the value is a Tupel, so wrong
		// element types surface later, where its dates are used.
		return (Tupel<Date, Date>) getMap().get(DataManagerFilters.DATE).get(DataManagerFilters.DateFields.TOURDATE);
	}

	@Override
	public void setTourDate(Tupel<Date, Date> tourDate)
	{
		// The pair is put into the existing DATE inner map. No group is created, so the map must
		// already hold DATE.
		Map<DataManagerFilters.DateFields, Object> dateMap = (Map<DataManagerFilters.DateFields, Object>) getMap()
			.get(DataManagerFilters.DATE);
		dateMap.put(DataManagerFilters.DateFields.TOURDATE, tourDate);
	}

	@Override
	public Collection<PoiDto> getPois()
	{
		return null;
	}

	@Override
	public void setPois(Collection<PoiDto> pois)
	{
	}

	@Override
	public Collection<Tupel<Date, Date>> getEstimatedTimeOfArrival()
	{
		return null;
	}

	@Override
	public void setEstimatedTimeOfArrival(Collection<Tupel<Date, Date>> estimatedTimeOfArrival)
	{
	}

	@Override
	public Collection<Tupel<Date, Date>> getTimeWindows()
	{
		return null;
	}

	@Override
	public void setTimeWindows(Collection<Tupel<Date, Date>> timeWindows)
	{
	}

	@Override
	public Collection<ServiceDto> getServices()
	{
		return null;
	}

	@Override
	public void setServices(Collection<ServiceDto> services)
	{
	}

	@Override
	public Collection<Tupel<ServiceValueDescriptorDto, Serializable>> getServiceValues()
	{
		return null;
	}

	@Override
	public void setServiceValues(Collection<Tupel<ServiceValueDescriptorDto, Serializable>> serviceValues)
	{
	}

	@Override
	public Collection<ServiceStatusType> getServiceStatusTypes()
	{
		return null;
	}

	@Override
	public void setServiceStatusTypes(Collection<ServiceStatusType> serviceStatusTypes)
	{
	}

	@Override
	public Collection<StaticChoiceValueDto> getServiceStatus()
	{
		return null;
	}

	@Override
	public void setServiceStatus(Collection<StaticChoiceValueDto> serviceStatus)
	{
	}

	@Override
	public Collection<StaticChoiceValueDto> getServiceSubStatus()
	{
		return null;
	}

	@Override
	public void setServiceSubStatus(Collection<StaticChoiceValueDto> serviceSubStatus)
	{
	}

	@Override
	public Collection<DelivererDto> getDeliverers()
	{
		return null;
	}

	@Override
	public void setDeliverers(Collection<DelivererDto> deliverers)
	{
	}

	@Override
	public boolean isUnsorted()
	{
		return false;
	}

	@Override
	public void setUnsorted(boolean unsorted)
	{
	}

	@Override
	public Tupel<Date, Date> getImportDate()
	{
		// Reads the IMPORTDATE entry, which is null when the DATE group has none.
		return (Tupel<Date, Date>) getMap().get(DataManagerFilters.DATE).get(DataManagerFilters.DateFields.IMPORTDATE);
	}

	@Override
	public void setImportDate(Tupel<Date, Date> importDate)
	{
		Map<DataManagerFilters.DateFields, Object> dateMap = (Map<DataManagerFilters.DateFields, Object>) getMap()
			.get(DataManagerFilters.DATE);
		dateMap.put(DataManagerFilters.DateFields.IMPORTDATE, importDate);
	}

	@Override
	public boolean isAllowWildcard()
	{
		return false;
	}

	@Override
	public void setAllowWildcard(boolean allowWildcard)
	{
	}
}
