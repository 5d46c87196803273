/*
 * Static helpers for service orders: a display string built from name and address, a typed lookup
 * of a service value by descriptor key, and the chain formed by an order's origin and its
 * successive duplicates.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.attribute.AttributeHelper;
import de.alrevio.peppergis.type.AttributeValueType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.ralsarix.util.StringUtil;

public final class ServiceOrderModelUtil {

	private ServiceOrderModelUtil() {
	}

	/**
	 * A null order gives an empty string; otherwise the name, " - ", then the address from
	 * LocationModelUtil.
	 */
	public static String getDisplayString(ServiceOrderModel serviceOrder) {
		if (serviceOrder == null) {
			return "";
		}

		return getServiceOrderDisplay(serviceOrder) + " - " + LocationModelUtil.getAddressString(serviceOrder, null, false, false);
	}

	/**
	 * The order must not be null; a null name becomes an empty string.
	 */
	public static String getServiceOrderDisplay(ServiceOrderModel serviceOrder) {
		String display = serviceOrder.getName();
		return StringUtil.nullToEmpty(display);
	}

	/**
	 * Scans every service value and keeps the one whose descriptor matches both key and type;
	 * since the loop never breaks, the last match wins, and null is returned when nothing matches
	 * or the order is null.
	 */
	public static Object getServiceValue(ServiceOrderModel serviceOrder, String key, AttributeValueType valueType) {
		Object value = null;
		if (serviceOrder != null) {

			for (ServiceValueModel serviceValue : serviceOrder.iterableServiceValues()) {
				ServiceValueDescriptorModel serviceValueDescriptor = serviceValue.getServiceValueDescriptor();

				if (serviceValueDescriptor.getKey().equals(key) && serviceValueDescriptor.getServiceValueType() == valueType) {
					switch (valueType) {
					case STRING:
						value = serviceValue.getStringValue();
						break;
					case INTEGER:
						value = serviceValue.getIntegerValue();
						break;
					case BOOLEAN:
						value = serviceValue.getBooleanValue();
						break;
					case DATE:
						// Dates are stored as a long and wrapped in a Date; a null long stays
						// null.
						Long longValue = serviceValue.getLongValue();
						value = longValue == null ? null : new Date(longValue);
						break;
					case FLOAT:
						value = serviceValue.getFloatValue();
						break;
					case IMAGE:
						byte[] imageValue = serviceValue.getImageValue();
						// If reading fails with an IOException, value keeps whatever it held
						// before this match.
						try {
							value = imageValue == null ? null : ImageIO.read(new ByteArrayInputStream(imageValue));
						} catch (IOException e) {
							// ignore
						}
						break;
					case PDF_DOWN:
						byte[] pdfValue = serviceValue.getPdfValue();
						value = pdfValue;
						break;
					case MULTIPLE_LIST_CHOICE:
						value = serviceValue.getMultipleListChoiceValues();
						break;
					case MULTI_INTEGER:
						// Multi-integer values are kept in the string field and converted by
						// AttributeHelper.
						value = AttributeHelper.getStringRepresentationForMultiInteger(serviceValue.getStringValue());
						break;
					case STATIC_CHOICE:
						value = serviceValue.getStaticChoiceValue();
						break;
					case TEXT:
						value = serviceValue.getTextValue();
						break;
					// Times are read from the integer field, like INTEGER.
					case TIME:
						value = serviceValue.getIntegerValue();
						break;
					case DISTRIBUTION_QUALITY:
						value = serviceValue.getDistributionOrder();
						break;
					// Types not listed leave value unchanged.
					default:
						break;
					}
				}
			}
		}
		return value;
	}

	public static List<ServiceOrderModel> getChain(StopModel stop) {
		// A null stop, or a stop without an order, yields an empty list through the overload
		// below.
		return getChain(stop == null ? null : stop.getServiceOrder());
	}

	public static List<ServiceOrderModel> getChain(ServiceOrderModel serviceOrder) {
		List<ServiceOrderModel> result = new ArrayList<ServiceOrderModel>();

		if (serviceOrder == null) {
			return result;
		}

		// Only one origin step is taken: for orders O, D1 (duplicate of O) and D2 (duplicate of
		// D1), starting from D2 with origin O gives [O, D1, D2].
		ServiceOrderModel origin = serviceOrder.getOrigin() == null ? serviceOrder : serviceOrder.getOrigin();
		result.add(origin);

		addDuplicate(origin, result);

		return result;
	}

	/**
	 * Recursively appends the duplicate of each order in turn until one has none, so the list ends
	 * at the last duplicate.
	 */
	private static void addDuplicate(ServiceOrderModel origin, List<ServiceOrderModel> chain) {
		ServiceOrderModel d = origin == null ? null : origin.getDuplicate();
		if (d != null) {
			chain.add(d);
			addDuplicate(d, chain);
		}
	}
}
