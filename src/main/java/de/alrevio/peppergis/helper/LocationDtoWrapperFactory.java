/*
 * Shared singleton that picks a CommonLocationWrapper implementation for a DTO; only ParcelFullDto
 * gets a wrapper, and null or any other DTO type yields null.
 */
package de.alrevio.peppergis.helper;

import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;

public class LocationDtoWrapperFactory
{
	private static final LocationDtoWrapperFactory INSTANCE = new LocationDtoWrapperFactory();

	public static LocationDtoWrapperFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Raw type is returned because the parcel wrapper binds the type parameter to Object.
	 */
	@SuppressWarnings({ "rawtypes" })
	public CommonLocationWrapper createLocationWrapper(Dto dto)
	{
		CommonLocationWrapper wrapper;
		if (dto == null)
		{
			wrapper = null;
		}
		else if (dto instanceof ParcelFullDto)
		{
			wrapper = new ParcelDtoWrapper((ParcelFullDto) dto);
		}
		else
		{
			wrapper = null;
		}
		return wrapper;
	}
}
