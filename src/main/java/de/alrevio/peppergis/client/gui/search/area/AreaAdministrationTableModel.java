/*
 * Table model for area search results, with six fixed columns followed by columns taken from the
 * fields each filter button chooses to show. Each extra column holds an attribute descriptor or an
 * address field. Subclasses supply the rows, the reference date and the per-row values. An address
 * cell lists the names of the area's parcels that match the address filter's wildcard patterns.
 * Parcels are fetched per area and day and cached in adressCache. On each fetch the street,
 * postcode, district and city models of the new parcels are loaded and their aliases attached
 * before any matching.
 */
package de.alrevio.peppergis.client.gui.search.area;

import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.gui.area.AbstractAreaSearchPane.AreaAdministrationFilterButton;
import de.alrevio.peppergis.client.gui.letsub.AbstractManagerGuiTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.CityModelImpl;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.DistrictModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.model.map.StreetModelImpl;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters.AddressFields;
import de.alrevio.peppergis.type.data.FiltersBody;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AreaAdministrationTableModel
		extends
			AbstractManagerGuiTableModel<Object, Object, AreaAdministrationFilterButton<?, ?, ?>, AreaAttributeValueDescriptorModel> {

	private static final long serialVersionUID = 5373326022323122429L;

	/**
	 * The six fixed columns. Each ordinal equals its column index, which getColumn(Enum) and
	 * getColumnType rely on.
	 */
	public enum Columns {
		COL_0, COL_1, COL_2, COL_3, COL_4, COL_5;
	};

	/**
	 * Six fixed columns; the dynamic columns start at this index.
	 */
	private static final int staticColumnCount = Columns.values().length;

	/**
	 * For each address field, a pair of functions: one returns the parcel's regular name for that
	 * field, the other its alias names. The alias stream is empty for house number, extension and
	 * postcode.
	 */
	private static final Map<AddressFields, Tupel<Function<ParcelModel, String>, Function<ParcelModel, Stream<String>>>> ADDRESS_VALUE_GETTER_MAP = new EnumMap<>(AddressFields.class);

	/**
	 * Parcels per area and day. The key holds the area and the day tripel from
	 * TimeUtil.getDateTripel, so the same area on different days gets separate entries. Entries
	 * are only ever added.
	 */
	private Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, Collection<ParcelModel>> adressCache = new HashMap<>();

	static {
		ADDRESS_VALUE_GETTER_MAP.put(AddressFields.CITY, new Tupel<>((Function<ParcelModel, String>) p -> p.getStreet().getPostcodeDistrictRelation().getDistrict().getCity().getName(),
				(Function<ParcelModel, Stream<String>>) p -> StreamSupport.stream(p.getStreet().getPostcodeDistrictRelation().getDistrict().getCity().iterableAlias().spliterator(), false).map(a -> a.getName())));
		ADDRESS_VALUE_GETTER_MAP.put(AddressFields.DISTRICT,
				new Tupel<>((Function<ParcelModel, String>) p -> p.getStreet().getPostcodeDistrictRelation().getDistrict().getName(),
						(Function<ParcelModel, Stream<String>>) p -> StreamSupport.stream(p.getStreet().getPostcodeDistrictRelation().getDistrict().iterableAlias().spliterator(), false).map(a -> a.getName())));
		ADDRESS_VALUE_GETTER_MAP.put(AddressFields.HOUSENUMBER, new Tupel<>((Function<ParcelModel, String>) p -> p.getHouseNumber(), (Function<ParcelModel, Stream<String>>) p -> Stream.empty()));
		ADDRESS_VALUE_GETTER_MAP.put(AddressFields.HOUSENUMBEREXTENSION,
				new Tupel<>((Function<ParcelModel, String>) p -> p.getHouseNumberExtension(), (Function<ParcelModel, Stream<String>>) p -> Stream.empty()));
		ADDRESS_VALUE_GETTER_MAP.put(AddressFields.POSTCODE,
				new Tupel<>((Function<ParcelModel, String>) p -> p.getStreet().getPostcodeDistrictRelation().getPostcode().getName(), (Function<ParcelModel, Stream<String>>) p -> Stream.empty()));
		ADDRESS_VALUE_GETTER_MAP.put(AddressFields.STREET,
				new Tupel<>((Function<ParcelModel, String>) p -> p.getStreet().getName(), (Function<ParcelModel, Stream<String>>) p -> StreamSupport.stream(p.getStreet().iterableAlias().spliterator(), false).map(a -> a.getName())));
	}

	/**
	 * The fixed columns hold Columns values, so only dynamic columns can make this return true.
	 */
	public boolean containsAdressField() {
		for (int i = 0; i < getColumnCount(); i++) {
			Object field = getFieldAt(i);
			if (field instanceof AddressFields) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Object getFieldAt(int col, boolean withoutStore) {
		// Example: column 7 maps to the superclass field at index 1.
		if (col < staticColumnCount) {
			return Columns.values()[col];
		}
		return super.getFieldAt(col - staticColumnCount, withoutStore);
	}

	protected abstract Date getDate();

	protected abstract int getResultSize();

	protected abstract List<AreaObjectModel> getModels();

	protected abstract Date getValidTo(AreaObjectModel model);

	protected abstract Date getValidFrom(AreaObjectModel model);

	protected abstract String getPoiNumber(AreaObjectModel model);

	protected abstract Long getParcelCount(AreaObjectModel model);

	protected abstract ModelEnviroment getModelEnviroment();

	/**
	 * Fetches, in one call, the parcels of every model not yet cached for the current day. It then
	 * loads the address chain level by level: streets, relations, postcodes and districts, then
	 * cities. Each level is deduplicated into a set and loaded before the next level is read from
	 * it.
	 */
	private void prepareForAdresses() {
		Date date = getDate();
		Tripel<Integer, Integer, Integer> dateTripel = TimeUtil.getDateTripel(date);
		List<AreaObjectModel> models = getModels();
		if (models == null || models.isEmpty()) {
			return;
		}

		Collection<AreaObjectModel> filtered = models.stream().filter(a -> !adressCache.containsKey(new Tupel<>(a, dateTripel))).collect(Collectors.toSet());

		if (!filtered.isEmpty()) {
			ModelEnviroment modelEnviroment = getModelEnviroment();
			Map<AreaObjectModel, Collection<ParcelModel>> map = modelEnviroment.getAllCaller().getAreaCaller().fetchAreaRelsForDay(filtered, date);
			filtered.forEach(a -> {
				Collection<ParcelModel> parcels = map.get(a);
				// Areas missing from the fetch result are cached with an empty list, so they are
				// not requested again for that day.
				if (parcels == null) {
					parcels = Collections.emptyList();
				}
				adressCache.put(new Tupel<>(a, dateTripel), parcels);
			});
			Collection<StreetModel> streets = map.values().stream().flatMap(c -> c.stream()).map(p -> p.getStreet()).filter(s -> s != null).collect(Collectors.toSet());
			ModelUtil.loadModelsFull(streets, modelEnviroment);
			Collection<PostcodeDistrictRelationModel> pdrs = streets.stream().map(s -> s.getPostcodeDistrictRelation()).filter(s -> s != null).collect(Collectors.toSet());
			ModelUtil.loadModelsFull(pdrs, modelEnviroment);
			Collection<PostcodeModel> postcodes = pdrs.stream().map(pdr -> pdr.getPostcode()).filter(s -> s != null).collect(Collectors.toSet());
			ModelUtil.loadModelsFull(postcodes, modelEnviroment);
			Collection<DistrictModel> districts = pdrs.stream().map(pdr -> pdr.getDistrict()).filter(s -> s != null).collect(Collectors.toSet());
			ModelUtil.loadModelsFull(districts, modelEnviroment);
			Collection<CityModel> cities = districts.stream().map(d -> d.getCity()).filter(s -> s != null).collect(Collectors.toSet());
			ModelUtil.loadModelsFull(cities, modelEnviroment);
			// Aliases are attached only after every level is loaded; the alias getters in
			// ADDRESS_VALUE_GETTER_MAP read them through iterableAlias.
			StreetModelImpl.attachAlias(streets);
			DistrictModelImpl.attachAlias(districts);
			CityModelImpl.attachAlias(cities);
		}
	}

	@Override
	public int getRowCount() {
		// The row count comes from getResultSize, while getValueAt indexes into getModels by row.
		return getResultSize();
	}

	@Override
	public int getColumnCount() {
		return staticColumnCount + getVisibleFieldCount();
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		super.setValueAt(aValue, rowIndex, columnIndex);
	}

	@Override
	public Tupel<String, Boolean> getColumnIdentifier(int column) {
		// Fixed columns are identified by their index as a string with flag false. Attribute
		// columns use the descriptor key with flag true. Any other column, such as an address
		// field, gets null.
		if (column < staticColumnCount) {
			return new Tupel<>(Integer.toString(column), false);
		}
		Object field = getFieldAt(column);
		if (field != null && field instanceof AreaAttributeValueDescriptorModel) {
			AreaAttributeValueDescriptorModel attrValDescModel = (AreaAttributeValueDescriptorModel) field;
			return new Tupel<>(attrValDescModel.getKey(), true);
		} else {
			return null;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// With no models, every cell is null.
		AreaObjectModel model = getModels().isEmpty() ? null : getModels().get(rowIndex);

		if (model != null) {
			switch (columnIndex) {
				// Cases 0 to 5 follow the Columns order, matching getColumnName and
				// getColumnClass.
				case 0 :
					return model.getAreaLayer().getDisplayname();
				case 1 :
					return model.getShortcut();
				case 2 :
					return model.getDisplayname();
				case 3 :
					return getParcelCount(model);
				case 4 :
					return getValidFrom(model);
				case 5 :
					return getValidTo(model);
				default :
					Object field = getFieldAt(columnIndex);
					if (field != null) {
						if (field instanceof AreaAttributeValueDescriptorModel) {
							AreaAttributeValueDescriptorModel attrValDescModel = (AreaAttributeValueDescriptorModel) field;
							// Picks the attribute value that is current at getDate().
							AreaAttributeValueModel attrValModel = AttributeUtil.getCurrentAttribute(model.iterableAreaAttributeValues(), attrValDescModel, getDate());
							if (attrValModel != null) {
								switch (attrValDescModel.getAttributeValueType()) {
									case BOOLEAN :
										return attrValModel.getBooleanValue();
									case DATE :
										// Dates are stored as milliseconds in the long value.
										return attrValModel.getLongValue() == null ? null : new Date(attrValModel.getLongValue());
									case FLOAT :
										return attrValModel.getFloatValue();
									case INTEGER :
										return attrValModel.getIntegerValue();
									case STATIC_CHOICE :
										return attrValModel.getStaticChoiceValue() == null ? null : attrValModel.getStaticChoiceValue().getName();
									case STRING :
										// A missing string shows as an empty string, not null.
										return StringUtil.nullToEmpty(attrValModel.getStringValue());
									case IMAGE :
									case MULTIPLE_LIST_CHOICE :
									case TEXT :
									case PDF_DOWN :
									case MULTI_INTEGER :
									case TIME :
									default :
										// do not break, will show "null" within cells
								}
							}
						} else if (field instanceof AddressFields) {
							AddressFields addressField = (AddressFields) field;
							// The parcels are already narrowed by every address pattern. Below,
							// only the names for this column's field are taken from them.
							Tupel<Collection<ParcelModel>, Map<AddressFields, Pattern>> tupel = getFilteredParcels(model);
							Collection<ParcelModel> parcels = tupel.getElement1();
							Map<AddressFields, Pattern> patternMap = tupel.getElement2();
							return getMatchingString(parcels, addressField, patternMap);
						}
					}
			}
		}
		return null;
	}

	/**
	 * Returns an empty string when the filter has no pattern for this field. Otherwise it tests
	 * each parcel against that field's pattern again and joins the distinct regular names, sorted,
	 * with ", ". Example: pattern "main*" with parcels on "Main St", "Main St" and "Oak Rd" (alias
	 * "Mainway") gives "Main St, Oak Rd". A parcel matched through an alias still shows its
	 * regular name.
	 */
	private String getMatchingString(Collection<ParcelModel> parcels, AddressFields addressField, Map<AddressFields, Pattern> patternMap) {
		Pattern pattern = patternMap.get(addressField);
		if (pattern == null) {
			return "";
		}

		Tupel<Function<ParcelModel, String>, Function<ParcelModel, Stream<String>>> getter = ADDRESS_VALUE_GETTER_MAP.get(addressField);
		Function<ParcelModel, String> regularNameGetter = getter.getElement1();
		Function<ParcelModel, Stream<String>> aliasGetter = getter.getElement2();

		Predicate<ParcelModel> patternMatcher = createPatternMatcher(pattern, regularNameGetter, aliasGetter);
		return StringUtil.implode(parcels.stream().filter(patternMatcher).map(p -> regularNameGetter.apply(p)).filter(Objects::nonNull).distinct().sorted(), ", ");
	}

	/**
	 * A parcel matches when its regular name or any alias matches the whole pattern; missing names
	 * match nothing.
	 */
	private static Predicate<ParcelModel> createPatternMatcher(Pattern pattern, Function<ParcelModel, String> regularNameGetter,
			Function<ParcelModel, Stream<String>> aliasGetter) {
		// matches() needs the whole name to fit the pattern, so "main" alone does not match "Main
		// St"; the trailing ".*" from a "*" is what allows it.
		return p -> {
			String name = regularNameGetter.apply(p);
			if (name != null && pattern.matcher(name).matches()) {
				return true;
			}
			return aliasGetter.apply(p).filter(n -> n != null && pattern.matcher(n).matches()).findAny().isPresent();
		};
	}

	/**
	 * Makes sure the cache is filled, then builds the patterns. With no patterns it returns an
	 * empty parcel list. Otherwise it starts from the cached parcels of this area for the current
	 * day.
	 */
	private Tupel<Collection<ParcelModel>, Map<AddressFields, Pattern>> getFilteredParcels(AreaObjectModel model) {
		prepareForAdresses();

		Map<AddressFields, Pattern> patternMap = createPatterns();
		if (patternMap.isEmpty()) {
			return new Tupel<>(Collections.emptyList(), patternMap);
		}
		Collection<ParcelModel> toFilter = adressCache.get(new Tupel<>(model, TimeUtil.getDateTripel(getDate())));

		for (AddressFields f : AddressFields.values()) {
			Pattern pattern = patternMap.get(f);
			if (pattern != null) {
				Tupel<Function<ParcelModel, String>, Function<ParcelModel, Stream<String>>> getter = ADDRESS_VALUE_GETTER_MAP.get(f);
				Function<ParcelModel, String> regularNameGetter = getter.getElement1();
				Function<ParcelModel, Stream<String>> aliasGetter = getter.getElement2();

				Predicate<ParcelModel> nameMatcher = createPatternMatcher(pattern, regularNameGetter, aliasGetter);
				Predicate<? super ParcelModel> patternMatcher = p -> {
					try {
						return nameMatcher.test(p);
					} catch (NullPointerException e) {
						// Parcels with a missing street, relation, district or city do not match.
						return false;
					}
				};
				// Each pass keeps only the parcels that match the current field, so a parcel must
				// match every field that has a pattern.
				toFilter = toFilter.stream().filter(patternMatcher).collect(Collectors.toList());
			}
		}
		return new Tupel<>(toFilter, patternMap);
	}

	/**
	 * Turns each non-blank applied value of the ADDRESS filter into a case-insensitive regex. Each
	 * "*" becomes ".*" and all other text is quoted literally. Example: "Ha*str" becomes quoted
	 * "Ha", then ".*", then quoted "str", which matches "Hauptstr". The filter map must hold an
	 * entry for AreaAdministrationFilters.ADDRESS.
	 */
	private Map<AddressFields, Pattern> createPatterns() {
		Map<Object, ? extends AbstractFilterButton<?, ?, ?>> filterButtonMap = getMapFilterButtons();
		FiltersBody<?> body = filterButtonMap.get(AreaAdministrationFilters.ADDRESS).getBody();
		Map<AddressFields, Pattern> result = new EnumMap<>(AddressFields.class);
		for (AddressFields f : AddressFields.values()) {
			String value = StringUtil.nullToEmpty(body.getAppliedDataMap().get(f));
			if (!StringUtil.isBlank(value)) {
				// With returnDelims set to true, each "*" arrives as its own token, so "**" gives
				// two ".*" parts.
				StringTokenizer st = new StringTokenizer(value, "*", true);
				StringBuilder sb = new StringBuilder();
				while (st.hasMoreTokens()) {
					String next = st.nextToken();
					if (next.startsWith("*")) {
						sb.append(".*");
					} else {
						sb.append(Pattern.quote(next));
					}
				}

				Pattern p = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
				result.put(f, p);
			}
		}
		return result;
	}

	@Override
	public String getColumnName(int column) {
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		switch (column) {
			case 0 :
				return messageResolver.resolveMessage("messages.data.layer");
			case 1 :
				return messageResolver.resolveMessage("messages.areaadministration.area.id");
			case 2 :
				return messageResolver.resolveMessage("messages.areaadministration.area.name");
			case 3 :
				return messageResolver.resolveMessage("messages.areaadministration.parcel.number");
			case 4 :
				return messageResolver.resolveMessage("messages.areaadministration.start");
			case 5 :
				return messageResolver.resolveMessage("messages.areaadministration.end");
			default :
				// Dynamic columns take the descriptor's name or the message for the address field.
				// Anything else falls back to the superclass.
				Object o = getFieldAt(column);
				if (o instanceof AreaAttributeValueDescriptorModel) {
					return ((AreaAttributeValueDescriptorModel) o).getName();
				} else if (o instanceof AddressFields) {
					AddressFields addressField = (AddressFields) o;
					return messageResolver.resolveMessageForEnum(addressField);
				} else {
					return super.getColumnName(column);
				}
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0 :
				return String.class;
			case 1 :
				return String.class;
			case 2 :
				return String.class;
			case 3 :
				return Integer.class;
			case 4 :
				return Date.class;
			case 5 :
				return Date.class;
			default :
				// Attribute columns get their class from the value type. Other columns fall
				// through to the check on row 0 below.
				Object o = getFieldAt(columnIndex);
				if (o instanceof AreaAttributeValueDescriptorModel) {
					AreaAttributeValueDescriptorModel desc = (AreaAttributeValueDescriptorModel) o;
					switch (desc.getAttributeValueType()) {
						case BOOLEAN :
							return Boolean.class;
						case DATE :
							return Date.class;
						case FLOAT :
							return Double.class;
						case INTEGER :
							return Integer.class;
						case STATIC_CHOICE :
						case STRING :
						case IMAGE :
						case MULTIPLE_LIST_CHOICE :
						case TEXT :
						case PDF_DOWN :
						case MULTI_INTEGER :
						case TIME :
							return String.class;
						default :
							break;
					}
				}
				// Uses the class of the value in row 0, or the superclass result when that value
				// is null.
				return getValueAt(0, columnIndex) == null ? super.getColumnClass(columnIndex) : getValueAt(0, columnIndex).getClass();
		}
	}

	/**
	 * Counts the dynamic columns as the total of fields-to-show over all filter buttons.
	 */
	private int getVisibleFieldCount() {
		int count = 0;
		for (Entry<Object, ? extends AbstractFilterButton<?, ?, ?>> e : getMapFilterButtons().entrySet()) {
			count += e.getValue().getBody().getFieldsToShowInResult().size();
		}
		return count;
	}

	@Override
	public int getColumn(Enum<?> column) {
		// Only meaningful for Columns values, whose ordinals are their column indexes.
		return column.ordinal();
	}

	@Override
	public int getColumn(AreaAttributeValueDescriptorModel desc) {
		// Linear search for the first column whose descriptor equals desc; returns -1 when there
		// is none.
		int col = -1;
		for (int i = 0; i < getColumnCount(); i++) {
			Object o = getFieldAt(i);
			if (o instanceof AreaAttributeValueDescriptorModel) {
				if (new EqualsBuilder().append(desc, o).isEquals()) {
					col = i;
					break;
				}
			}
		}
		return col;
	}

	@Override
	public Enum<?> getColumnType(int column) {
		Columns[] cols = Columns.values();
		// Returns a Columns value for columns 0 to 5 and null for dynamic columns.
		return column < cols.length ? cols[column] : null;
	}

	@Override
	public AreaAttributeValueDescriptorModel getAttributeColumnType(int column) {
		Object o = getFieldAt(column);
		if (o instanceof AreaAttributeValueDescriptorModel) {
			return (AreaAttributeValueDescriptorModel) o;
		}
		return null;
	}

	@Override
	protected Set<?> getFilterBody(AreaAdministrationFilterButton<?, ?, ?> u) {
		// The fields a button adds as result columns.
		return u.getBody().getFieldsToShowInResult();
	}
}
