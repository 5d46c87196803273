/*
 * Turns attribute values into display text and reads and writes a packed multi-integer string.
 * Both print methods pair each descriptor's name with the text of its matching value, and use an
 * empty string when no value matches. Only the collection variant escapes name and value for XML.
 * getTextRepresentationValue chooses a format per attribute value type. It hands multi-integer
 * values to the parser and formatter below, which work on the "count@defs#values" form.
 */
package de.alrevio.peppergis.client.util.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.type.attribute.AttributeValue;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AttributeHelper {

	/**
	 * Matches values to descriptors by key with a nested scan, so cost grows with descriptors
	 * times values. On duplicate keys the first matching value wins, and output order follows the
	 * descriptor collection.
	 */
	public static List<Tupel<String, String>> getTupelsForPrint(
			Collection<? extends AttributeValueDescriptor<?, ?>> descriptors,
			Collection<? extends AttributeValue<?, ?, ?>> attributeValueModelAttributeWrappers,
			ModelEnviroment modelEnviroment) {
		List<Tupel<String, String>> list = new ArrayList<Tupel<String, String>>(descriptors.size());
		for (AttributeValueDescriptor<?, ?> descriptor : descriptors) {
			String descKey = descriptor.getKey();
			String value = "";
			for (AttributeValue<?, ?, ?> attributeValue : attributeValueModelAttributeWrappers) {
				if (descKey.equals(attributeValue.getAttributeValueDescriptor().getKey())) {
					value = getTextRepresentationValue(attributeValue, modelEnviroment);
					break;
				}
			}
			// Both name and value are XML-escaped here, while getTupelsForPrintFromMap returns
			// them unescaped.
			list.add(new Tupel<String, String>(StringEscapeUtils.escapeXml(descriptor.getName()), StringEscapeUtils.escapeXml(value)));
		}
		return list;
	}

	/**
	 * Looks values up by descriptor id rather than by key, so the map must be keyed by descriptor
	 * id; descriptors without an entry get an empty value.
	 */
	public static List<Tupel<String, String>> getTupelsForPrintFromMap(Map<Long, ? extends AttributeValue<?, ?, ?>> attributeValueModelAttributeWrappers,
			List<? extends AttributeValueDescriptor<?, ?>> descriptors, ModelEnviroment modelEnviroment) {
		List<Tupel<String, String>> list = new ArrayList<Tupel<String, String>>(descriptors.size());
		for (AttributeValueDescriptor<?, ?> descriptor : descriptors) {
			AttributeValue<?, ?, ?> val = attributeValueModelAttributeWrappers.get(descriptor.getId());
			String value = "";
			if (val != null) {
				// getTextRepresentationValue returns null for a type that reaches the default
				// branch, so the result is forced to an empty string.
				value = StringUtil.nullToEmpty(getTextRepresentationValue(val, modelEnviroment));
			}
			list.add(new Tupel<String, String>(descriptor.getName(), value));
		}
		return list;
	}

	/**
	 * Formats dates with FormUtil.TIMEFORMAT as the pattern.
	 */
	public static String getTextRepresentationValue(AttributeValue<?, ?, ?> attributeValue, ModelEnviroment modelEnviroment) {
		return getTextRepresentationValue(attributeValue, FormUtil.TIMEFORMAT, modelEnviroment);
	}

	/**
	 * Returns null for any type handled by the default branch. A null timeFormat falls back to
	 * SimpleDateFormat's locale default pattern. A missing date or static choice gives an empty
	 * string.
	 */
	public static String getTextRepresentationValue(AttributeValue<?, ?, ?> attributeValue, String timeFormat,
			ModelEnviroment modelEnviroment) {
		String value = null;
		switch (attributeValue.getAttributeValueDescriptor().getAttributeValueType()) {
		case BOOLEAN:
			// A null boolean counts as false, so an unset flag shows the localized "no" message.
			boolean bool = PrimitiveUtil.nullToFalse(attributeValue.getBooleanValue());
			value = ModelEnviroment.getMessageResolver().resolveMessage("messages.default." + (bool ? "yes" : "no"));
			break;
		case DATE:
			Long longVal = attributeValue.getLongValue();
			if (longVal == null) {
				value = "";
				break;
			}
			// The long value is taken as milliseconds since the epoch, as java.util.Date expects.
			Date date = new Date(longVal);
			SimpleDateFormat f = (timeFormat == null ? new SimpleDateFormat() : new SimpleDateFormat(timeFormat));
			value = f.format(date);
			break;
		case INTEGER:
			value = StringUtil.nullToEmpty(attributeValue.getIntegerValue());
			break;
		case STATIC_CHOICE:
			StaticChoiceValue<?, ?> staticChoiceValue = attributeValue.getStaticChoiceValue();
			if (staticChoiceValue == null) {
				value = "";
				break;
			}
			// Shows the name followed by the value in parentheses, e.g. name "Weekly" and value 7
			// give "Weekly (7)".
			value = staticChoiceValue.getName() + " (" + staticChoiceValue.getValue() + ")";
			break;
		case STRING:
			value = StringUtil.nullToEmpty(attributeValue.getStringValue());
			break;
		case TEXT:
			value = StringUtil.nullToEmpty(attributeValue.getTextValue());
			break;
		case FLOAT:
			value = StringUtil.nullToEmpty(attributeValue.getFloatValue());
			break;
		case TIME:
			// TIME reuses the integer value and passes it to FormUtil.formatSeconds.
			value = FormUtil.formatSeconds(attributeValue.getIntegerValue());
			break;
		case MULTI_INTEGER:
			value = getStringRepresentationForMultiInteger(attributeValue.getStringValue());
			break;
		case DISTRIBUTION_QUALITY:
			DistributionOrderDto distributionOrderDto = attributeValue.getDistributionOrder();
			// Resolves the dto to a client model through the model cache; when the cache yields
			// null, the text is empty.
			DistributionOrderModel distributionOrder = (DistributionOrderModel) modelEnviroment.getModelCache().getModel(distributionOrderDto);
			value = distributionOrder == null ? "" : DistributionOrderModelUtil.getStringRepresentation(distributionOrder);
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Drops the count and joins the defaults and the values, each with "/", with " - " between the
	 * two groups; null entries become empty strings. Example: "2@1/2#5/7" gives "1/2 - 5/7".
	 */
	public static String getStringRepresentationForMultiInteger(String string) {
		Tripel<Integer, Integer[], Integer[]> tripel = getValuesForMultiInteger(string);
		NameGenerator<Integer> nameGenerator = new NameGenerator<Integer>() {
			@Override
			public String getName(Integer t) {
				return t == null ? "" : t.toString();
			}
		};

		return StringUtil.implode(Arrays.asList(tripel.getElement2()), "/", nameGenerator) + " - "
				+ StringUtil.implode(Arrays.asList(tripel.getElement3()), "/", nameGenerator);
	}

	/**
	 * Parses a value of the form "count@def1/def2/...#value1/value2/...".
	 */
	public static Tripel<Integer, Integer[], Integer[]> getValuesForMultiInteger(String string) {
		// Null input or input without '@' yields count 0 and the same empty array for both parts.
		Integer[] empty = new Integer[0];
		if (string == null) {
			return new Tripel<Integer, Integer[], Integer[]>(0, empty, empty);
		}
		int index = string.indexOf('@');
		if (index < 0) {
			return new Tripel<Integer, Integer[], Integer[]>(0, empty, empty);
		}
		// The text before '@' must be an integer, or parseInt throws NumberFormatException, which
		// is not caught here; a negative count makes the array creation below throw.
		int count = Integer.parseInt(string.substring(0, index));
		String values = string.substring(index + 1);
		index = values.indexOf('#');
		String defs;

		// Without '#', everything after '@' counts as defaults, and the values part stays empty.
		if (index < 0) {
			defs = values;
			values = "";
		} else {
			defs = values.substring(0, index);
			values = values.substring(index + 1);
		}

		String[] defArray = StringUtil.splitByChar(defs, '/');
		// Both arrays always have length count. Tokens beyond count are ignored, and missing or
		// non-numeric tokens stay null because the parse exception is swallowed. Example: "3@4/x#"
		// gives defaults [4, null, null].
		Integer[] defInteger = new Integer[count];
		for (int i = 0; i < Math.min(defArray.length, count); i++) {
			try {
				defInteger[i] = Integer.valueOf(defArray[i]);
			} catch (Exception ex) {
			}
		}

		String[] valueArray = StringUtil.splitByChar(values, '/');
		Integer[] valueInteger = new Integer[count];
		for (int i = 0; i < Math.min(valueArray.length, count); i++) {
			try {
				valueInteger[i] = Integer.valueOf(valueArray[i]);
			} catch (Exception ex) {
			}
		}

		return new Tripel<Integer, Integer[], Integer[]>(count, defInteger, valueInteger);
	}

	/**
	 * Writes the reverse of getValuesForMultiInteger: the count, '@', the defaults joined with
	 * "/", '#', then the values joined with "/", with nulls as empty strings. Example: (2, [1,
	 * null], [5, 7]) gives "2@1/#5/7". The count must not be null, since toString is called on it.
	 */
	public static String getStringValueForMultiInteger(Tripel<Integer, Integer[], Integer[]> tripel) {
		StringBuilder sb = new StringBuilder(tripel.getElement1().toString());
		sb.append("@");
		NameGenerator<Integer> nameGenerator = new NameGenerator<Integer>() {
			@Override
			public String getName(Integer t) {
				return t == null ? "" : t.toString();
			}
		};

		sb.append(StringUtil.implode(Arrays.asList(tripel.getElement2()), "/", nameGenerator)).append("#")
				.append(StringUtil.implode(Arrays.asList(tripel.getElement3()), "/", nameGenerator));
		return sb.toString();

	}
}
