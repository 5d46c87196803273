/*
 * Turns a model and a point in time into address text, map geometry, route data, a print row or a
 * segment status. Every public method that takes a Model first asks
 * LocationWrapperFactory.INSTANCE for a LocationWrapper for that model, date and the two ignore
 * flags. It then either reads address fields from that wrapper or hands the wrapper's parcel to
 * ParcelModelUtil. When the factory yields null, the address methods give empty text, the
 * geometry, route and status methods give null, and the print method writes an address row of
 * empty strings.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.print.DefaultPrintingInformation;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TableRowEntity;
import de.alrevio.peppergis.type.SegmentStatus;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class LocationModelUtil {

	
	/**
	 * returns an address string for the given model, including the city
	 * 
	 * @param m
	 * @param location
	 * @param ignoreBreakTimes
	 * @param ignoreWeekdays
	 * @return
	 */
	public static String getAddressString(final Model m, final Date location,
			final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		// Passes withCity as true, so the result is the legend address followed by ", " and the
		// city string.
		return getAddressString(m, true, location, ignoreBreakTimes,
				ignoreWeekdays);
	}

	public static String getAddressString(final Model m,
			final boolean withCity, final Date location,
			final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		String s = "";
		final LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(m, location, ignoreBreakTimes,
						ignoreWeekdays);
		// A wrapper is not enough here; it must also carry a parcel, otherwise the result is ""
		// even when street fields exist.
		if (locationWrapper != null && locationWrapper.getParcel() != null) {

			s = FormUtil.getAddressStringForLegend(
					locationWrapper.getStreet(),
					locationWrapper.getHousenumber(),
					locationWrapper.getHousenumberExtension());
			// The city part comes from getCityString, which formats the wrapper's city and
			// postcode through FormUtil.
			if (withCity)
				s += ", " + getCityString(locationWrapper);
		} else {
			s = "";
		}

		return s;
	}
	
	public static String getAddressShortString(final Model m, final Date location, final boolean ignoreBreakTimes,
			final boolean ignoreWeekdays)
	{
		// A null model returns "" before the factory is asked.
		if (m == null)
			return "";
		final LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(m, location,
				ignoreBreakTimes, ignoreWeekdays);
		return wrapper == null ? "" : getAddressShortString(wrapper);
	}
	
	/**
	 * Joins the parts in the order city, street, number, extension, with "/" after city and after
	 * street and no separator between number and extension, giving the shape
	 * city/street/numberextension.
	 */
	private static String getAddressShortString(final LocationWrapper locationWrapper)
	{
		if (locationWrapper == null)
			return "";
		final String housenumber = FormUtil.getStringDisplay(locationWrapper.getHousenumber());
		final String housenumberExtension = FormUtil.getStringDisplay(locationWrapper.getHousenumberExtension());
		String street = "";
		String city = "";
		// Street is assigned before city. If getStreet throws, both stay "". If only getCity
		// throws, the street part keeps its value and the result starts with "street/".
		try
		{
			street = FormUtil.getStringDisplay(locationWrapper.getStreet()) + "/";
			city = FormUtil.getStringDisplay(locationWrapper.getCity()) + "/";
		}
		catch (final NullPointerException e)
		{
			// locations might be without address
		}
		return city + street + housenumber + housenumberExtension;
	}
	
	/**
	 * Produces street, one space, then number and extension with no space between them.
	 */
	public static String getStreetString(final LocationWrapper locationWrapper)
	{
		if(locationWrapper == null)
			return "";
		String housenumber = FormUtil.getStringDisplay(locationWrapper.getHousenumber());
		String housenumberExtension =  FormUtil.getStringDisplay(locationWrapper.getHousenumberExtension());
		String street = locationWrapper == null ? "" : FormUtil.getStringDisplay(locationWrapper.getStreet());
		return street + " " + housenumber + housenumberExtension;
	}

	/**
	 * Unlike getAddressString, this needs no parcel. The housenumber is taken raw, not through
	 * FormUtil.getStringDisplay, so it can be null while street and extension are passed through
	 * FormUtil.
	 */
	public static Tripel<String, String, String> getAddressTripel(final Model m,
			final Date currentTime, final boolean ignoreBreakTimes,
			final boolean ignoreWeekdays) {
		Tripel<String, String, String> result = new Tripel<String, String, String>(
				"", "", "");
		final LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(m, currentTime, ignoreBreakTimes,
						ignoreWeekdays);
		if (locationWrapper == null)
			return result;
		
		String streetName = FormUtil
				.getStringDisplay(locationWrapper.getStreet());
		String hnr = locationWrapper.getHousenumber();
		String ext = FormUtil.getStringDisplay(locationWrapper.getHousenumberExtension());
		result = new Tripel<String, String, String>(streetName, hnr,ext );

		return result;
	}

	public static String getCityString(final LocationWrapper locationWrapper) {
		if (locationWrapper == null)
			return "";
		return FormUtil.getCityString(locationWrapper.getCity(), locationWrapper.getPostcode());
	}

	/**
	 * Returns the wrapper's own geo location, not a vehicle-specific access point.
	 */
	public static ImmutablePoint getGeom(final Model model, final Date datetime,
			final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		LocationWrapper wrapper = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(model, datetime, ignoreBreakTimes,
						ignoreWeekdays);
		return wrapper == null ? null : wrapper.getGeoLocation();
	}

	/**
	 * The wrapper's parcel is handed on as it is. A wrapper without a parcel therefore leaves the
	 * outcome to ParcelModelUtil.getAccessGeom.
	 */
	public static ImmutablePoint getAccessGeom(final Model model,
			final RouteVehicleType routeVehicleType, final Date datetime,
			final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		LocationWrapper wrapper = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(model, datetime, ignoreBreakTimes,
						ignoreWeekdays);
		return wrapper == null ? null : ParcelModelUtil.getAccessGeom(
				wrapper.getParcel(), routeVehicleType);
	}

	public static SegmentModel getRouteSegment(final Model model,
			final RouteVehicleType routeVehicleType, final Date datetime,
			final boolean ignoreBreakTimes, final boolean ignoreWeekdays) {
		LocationWrapper wrapper = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(model, datetime, ignoreBreakTimes,
						ignoreWeekdays);
		return wrapper == null ? null : ParcelModelUtil.getRouteSegment(
				wrapper.getParcel(), routeVehicleType);
	}

	/**
	 * Returns nothing. It adds one address row to row and properties through
	 * DefaultPrintingInformation. The arguments are ordered country, city, district, postcode,
	 * street, number and extension.
	 */
	public static void getPrintingInformation(final Model m,
			Color color, PrinterInformation.LineGroupType group,
			final TableRowEntity row,
			Map<PrintPropertyKey, Serializable> properties,
			final Date datetime, final boolean ignoreBreakTimes,
			final boolean ignoreWeekdays) {
		LocationWrapper w = LocationWrapperFactory.INSTANCE
				.createLocationWrapper(m, datetime, ignoreBreakTimes,
						ignoreWeekdays);
		if (w == null) {
			DefaultPrintingInformation.addAddressRow("", "", "", "", "", "", "",
					properties, row, color, group);
		} else {
			// The country is printed as its vehicle sign, or as "" when the wrapper has no
			// country.
			String countryString = w.getCountry() == null ? "" : w
					.getCountry().getVehicleSign();
			DefaultPrintingInformation.addAddressRow(countryString,
					w.getCity(), w.getDistrict(), w.getPostcode(),
					w.getStreet(), w.getHousenumber(),
					w.getHousenumberExtension(), properties, row, color, group);
		}
	}

	/**
	 * Checks if the address has changed
	 * 
	 * @param wrapper
	 * @param locationDto
	 * @return
	 */
	public static boolean changedAddress(LocationWrapper wrapper,
			LogisticLocationDto<Long> locationDto) {
		// b starts true and is ANDed with each component comparison, so the method returns true as
		// soon as any one compared component differs. Both arguments must be non-null, because
		// methods are called on each. A null wrapper country counts as a match whatever the DTO
		// holds.
		boolean b = true;
		// get each component
		b &= (wrapper.getCountry() == null) ? true : (wrapper.getCountry()
				.equals(locationDto.getCountry()));
		b &= (StringUtil.getNotNull(wrapper.getPostcode())
				.equals(StringUtil.getNotNull(locationDto.getPostcode())));
		b &= (StringUtil.getNotNull(wrapper.getCity()).equals(
				StringUtil.getNotNull(locationDto.getCity())));
		b &= (StringUtil.getNotNull(wrapper.getDistrict()).equals(
				StringUtil.getNotNull(locationDto.getDistrict())));
		b &= (StringUtil.getNotNull(wrapper.getStreet()).equals(StringUtil
				.getNotNull(locationDto.getStreet())));
		// A null housenumber becomes "" so that it can be compared with the DTO's housenumber.
		String number = (wrapper.getHousenumber() == null) ? ""
				: String.valueOf(wrapper.getHousenumber());
		b &= (StringUtil.getNotNull(number).equals(StringUtil
				.getNotNull(locationDto.getHousenumber())));
		b &= (StringUtil.getNotNull(wrapper.getHousenumberExtension())
				.equals(StringUtil.getNotNull(locationDto.getExtension())));
		return !b;
	}
	
	/**
	 * Null when there is no wrapper or the wrapper has no parcel. Otherwise the status is whatever
	 * ParcelModelUtil reports for that parcel.
	 */
	public static SegmentStatus getSegmentStatus(Model m, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays)
	{
		final LocationWrapper wrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(m, date, ignoreBreakTimes, ignoreWeekdays);
		ParcelModel parcel = wrapper == null ? null : wrapper.getParcel();
		return parcel == null ? null : ParcelModelUtil.getSegmentStatus(parcel);
	}
	
	

}
