package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.bi.ImportBi;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectProxyDto;
import de.alrevio.peppergis.dto.attribute.AttributeCsvDto;
import de.alrevio.peppergis.dto.attribute.AttributeWithLayerCsvDto;
import de.alrevio.peppergis.dto.attribute.DelivererAttributeCsvDto;
import de.alrevio.peppergis.dto.base.BranchFullDto;
import de.alrevio.peppergis.dto.base.BranchProxyDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationFullDto;
import de.alrevio.peppergis.dto.base.CustomerAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.CustomerContactFullDto;
import de.alrevio.peppergis.dto.base.CustomerContactProxyDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationFullDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationProxyDto;
import de.alrevio.peppergis.dto.base.CustomerProxyDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.LetterFullDto;
import de.alrevio.peppergis.dto.base.PoiFullDto;
import de.alrevio.peppergis.dto.base.PoiProxyDto;
import de.alrevio.peppergis.dto.base.ServiceFullDto;
import de.alrevio.peppergis.dto.base.ServiceProxyDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorFullDto;
import de.alrevio.peppergis.dto.base.ServiceValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.importer.AliasCsvImportDto;
import de.alrevio.peppergis.dto.importer.AliasImportReportDto;
import de.alrevio.peppergis.dto.importer.AreaPoiImportDto;
import de.alrevio.peppergis.dto.importer.AreaPoiImportReportDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;
import de.alrevio.peppergis.dto.importer.CustomerImportDto;
import de.alrevio.peppergis.dto.importer.CustomerImportReportDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.DelivererCsvImportDto;
import de.alrevio.peppergis.dto.importer.DelivererImportReportDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GeoTrackCsvImportDto;
import de.alrevio.peppergis.dto.importer.GeoTrackGpxImportDto;
import de.alrevio.peppergis.dto.importer.GeoTrackImportResultDto;
import de.alrevio.peppergis.dto.importer.LetterImportDto;
import de.alrevio.peppergis.dto.importer.LetterImportReportDto;
import de.alrevio.peppergis.dto.importer.ObjectionImportDto;
import de.alrevio.peppergis.dto.importer.ObjectionImportReportDto;
import de.alrevio.peppergis.dto.importer.ParcelAreaRelationFields;
import de.alrevio.peppergis.dto.importer.ParcelAreaRelationImportResultDto;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.peppergis.dto.importer.ParcelImportResultDto;
import de.alrevio.peppergis.dto.importer.PoiCsvImportDto;
import de.alrevio.peppergis.dto.importer.PoiImportResultDto;
import de.alrevio.peppergis.dto.importer.ProductionImportDto;
import de.alrevio.peppergis.dto.importer.SubscriptionImportDto;
import de.alrevio.peppergis.dto.importer.SubscriptionImportReportDto;
import de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto;
import de.alrevio.peppergis.dto.importer.SurveyCandidateImportReportDto;
import de.alrevio.peppergis.dto.importer.TourCsvImport2Dto;
import de.alrevio.peppergis.dto.importer.TourCsvImportDto;
import de.alrevio.peppergis.dto.importer.TourImportReport2Dto;
import de.alrevio.peppergis.dto.importer.TourImportReportDto;
import de.alrevio.peppergis.dto.importer.area.AreaImportResultDto;
import de.alrevio.peppergis.dto.importer.area.AreaShapeImportDto;
import de.alrevio.peppergis.dto.location.SimpleAddressDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueFullDto;
import de.alrevio.peppergis.dto.map.CityFullDto;
import de.alrevio.peppergis.dto.map.CityProxyDto;
import de.alrevio.peppergis.dto.map.DistrictFullDto;
import de.alrevio.peppergis.dto.map.DistrictProxyDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.ParcelProxyDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationFullDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationProxyDto;
import de.alrevio.peppergis.dto.map.PostcodeFullDto;
import de.alrevio.peppergis.dto.map.PostcodeProxyDto;
import de.alrevio.peppergis.dto.map.StreetFullDto;
import de.alrevio.peppergis.dto.map.StreetProxyDto;
import de.alrevio.peppergis.dto.mobile.AccountFullDto;
import de.alrevio.peppergis.dto.mobile.AccountProxyDto;
import de.alrevio.peppergis.dto.mobile.GeoTrackingFullDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.dto.quality.SurveyCandidateFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLocationFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusObjectFullDto;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueFullDto;
import de.alrevio.peppergis.dto.tour.DelivererBranchFullDto;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationFullDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererStatusObjectFullDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundFullDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundProxyDto;
import de.alrevio.peppergis.dto.tour.ServiceValueFullDto;
import de.alrevio.peppergis.dto.tour.StopFullDto;
import de.alrevio.peppergis.dto.tour.StopProxyDto;
import de.alrevio.peppergis.dto.tour.TimeWindowFullDto;
import de.alrevio.peppergis.dto.tour.TourFullDto;
import de.alrevio.peppergis.dto.tour.TourPartFullDto;
import de.alrevio.peppergis.dto.tour.TourPartProxyDto;
import de.alrevio.peppergis.dto.tour.TourProxyDto;
import de.alrevio.peppergis.exception.AttributeValueImportException;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.exception.DelivererImportException;
import de.alrevio.peppergis.exception.TourImport2Exception;
import de.alrevio.peppergis.exception.TourImportException;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.GeoTrackingType;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.command.AttributeDescriptor;
import de.alrevio.util.command.ShpDbfReader;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.DurationFormat;
import de.alrevio.util.time.TimeUtil;
import de.alrevio.peppergis.dto.map.StreetAliasFullDto;
import de.alrevio.peppergis.dto.map.DistrictAliasFullDto;
import de.alrevio.peppergis.dto.map.CityAliasFullDto;
import de.alrevio.peppergis.dto.importer.AliasImportResult;
import de.alrevio.peppergis.dto.importer.ModelImportResultStatus;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.ParsePosition;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.ralsarix.util.StringUtil;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xBaseJ.xBaseJException;

/**
 * Stand-in of the server's binding of {@link ImportBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store; everything else gets
 * an empty answer. An import whose method below says so reads the file it is handed by the
 * wizard's mapping and saves its rows; the others report nothing imported.
 */
public class ImportSimpleWsBinding extends AbstractSimpleWsBinding implements ImportBi {

	@Override
	public TourImportReportDto importTourCsv(TourCsvImportDto importDto) throws TourImportException {
		return null;
	}

	@Override
	public TourImportReport2Dto importTourCsv2(TourCsvImport2Dto importDto) throws TourImport2Exception {
		return null;
	}

	@Override
	public SubscriptionImportReportDto importSubscriptionCsv(SubscriptionImportDto importDto)
			throws ClientImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<Tupel<String, String>> importAreaAttributeValues(AttributeWithLayerCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importSubscriptionAttributeValues(AttributeWithLayerCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importParcelAttributeValues(AttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public ParcelImportResultDto importHouseCoordinateCsv(ParcelImportDto importDto) throws ClientImportException {
		return parcelsImported(importDto);
	}

	@Override
	public AttributeValueImportResultDto<String> importPoiAttributeValues(AttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public PoiImportResultDto importPois(PoiCsvImportDto importDto) {
		return null;
	}

	@Override
	public ParcelAreaRelationImportResultDto importParcelAreaRelations(GenericCsvDto importCsv,
			boolean isUpdate, AreaLayerDto areaLayer, Date parcelTimestamp,
			Collection<DeliveryRoundDto> deliveryRounds) throws ClientImportException {
		return null;
	}

	@Override
	public Collection<AreaObjectDto> downloadPmdAreas(AreaLayerDto areaLayer, String selectedAreaLocation,
			String selectedAreaNumber) throws ClientImportException {
		return new ArrayList<>();
	}

	@Override
	public StreetDto getStreet(Country country, String postcodeName, String cityName, String districtName, String streetName) {
		return null;
	}

	@Override
	public DelivererImportReportDto importDelivererCsv(DelivererCsvImportDto importDto)
			throws DelivererImportException {
		return staffImported(importDto, false);
	}

	@Override
	public DelivererImportReportDto importAreaDelivererCsv(DelivererCsvImportDto importDto)
			throws DelivererImportException {
		return staffImported(importDto, true);
	}

	@Override
	public GeoTrackImportResultDto importGeoTrackingsCsv(GeoTrackCsvImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public ParcelDto importSingleParcel(String importRef, Country country, String postcode, String city, String district,
			String street, String housenumber, String housenumberExtension, ImmutablePointDto point, ParcelType type) {
		return null;
	}

	@Override
	public Collection<Tripel<String, String, Collection<String>>> getPmdUploadedAreaNames()
			throws ClientImportException {
		return new ArrayList<>();
	}

	@Override
	public LetterImportReportDto importLetterCsv(LetterImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public GeoTrackImportResultDto importGeoTrackingsGpx(GeoTrackGpxImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AliasImportReportDto importStreetAlias(AliasCsvImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AliasImportReportDto importDistrictAlias(AliasCsvImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AliasImportReportDto importCityAlias(AliasCsvImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importLetterAttributeValues(AttributeWithLayerCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public ParcelDto findOrImportParcel(LogisticLocationDto<String> location, ParcelType type) {
		return null;
	}

	@Override
	public CustomerImportReportDto importCustomerCsv(CustomerImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importDelivererAttributeValues(DelivererAttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importAreaDelivererAttributeValues(DelivererAttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importCustomerAttributeValues(AttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public SurveyCandidateImportReportDto importSurveyCandidateCsv(SurveyCandidateImportDto importDto)
			throws ClientImportException {
		return null;
	}

	@Override
	public ObjectionImportReportDto importObjectionCsv(ObjectionImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public DefaultCsvResultDto importProduction(ProductionImportDto importDto) {
		return null;
	}

	@Override
	public ObjectionImportReportDto importVrmObjectionCsv(ObjectionImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AreaImportResultDto importAreaShapes(AreaShapeImportDto importDto) {
		return null;
	}

	@Override
	public AreaPoiImportReportDto importAreaPoi(AreaPoiImportDto importDto) {
		return null;
	}

	/**
	 * Saves the area attribute values of each row on the saved area of the chosen layer whose
	 * shortcut the row names; reported by shortcut and name.
	 */
	public static AttributeValueImportResultDto<Tupel<String, String>> areaAttributeValuesImported(AttributeWithLayerCsvDto dto) {
		return attributeValuesImported(dto, AttributeCsvDto.ID_KEY, AreaAttributeValueFullDto.class, "areaObject",
				key -> first(AreaObjectFullDto.class, a -> key.equals(a.getShortcut()) && inLayer(a.getAreaLayer(), dto)),
				(key, area) -> new Tupel<>(key, area == null ? "" : area.getDisplayname()));
	}

	/**
	 * Saves the customer attribute values of each row on the saved customer of its number.
	 */
	public static AttributeValueImportResultDto<String> customerAttributeValuesImported(AttributeCsvDto dto) {
		return attributeValuesImported(dto, AttributeCsvDto.ID_KEY, CustomerAttributeValueFullDto.class, "customer",
				key -> first(CustomerFullDto.class, c -> key.equals(c.getCustomerNumber())), (key, customer) -> key);
	}

	/**
	 * Saves the deliverer attribute values of each row on the saved deliverer of its number or, where
	 * the wizard maps the external number instead, of its external number.
	 */
	public static AttributeValueImportResultDto<String> delivererAttributeValuesImported(DelivererAttributeCsvDto dto) {
		boolean byNumber = byNumber(dto);
		String column = byNumber ? AttributeCsvDto.ID_KEY : DelivererAttributeCsvDto.EXTERNAL_NUMBER_KEY;
		return attributeValuesImported(dto, column, DelivererAttributeValueFullDto.class, "deliverer", key -> first(DelivererFullDto.class,
				d -> key.equals(byNumber ? d.getDelivererNumber() : d.getExternalNumber())), (key, deliverer) -> key);
	}

	/**
	 * Saves the area deliverer attribute values of each row on the saved area deliverer of its
	 * number or external number, as for deliverers.
	 */
	public static AttributeValueImportResultDto<String> areaDelivererAttributeValuesImported(DelivererAttributeCsvDto dto) {
		boolean byNumber = byNumber(dto);
		String column = byNumber ? AttributeCsvDto.ID_KEY : DelivererAttributeCsvDto.EXTERNAL_NUMBER_KEY;
		return attributeValuesImported(dto, column, AreaDelivererAttributeValueFullDto.class, "areaDeliverer", key -> first(AreaDelivererFullDto.class,
				d -> key.equals(byNumber ? d.getDelivererNumber() : d.getExternalNumber())), (key, deliverer) -> key);
	}

	/**
	 * Saves the subscription attribute values of each row on the saved subscription of the chosen
	 * layer with its number.
	 */
	public static AttributeValueImportResultDto<String> subscriptionAttributeValuesImported(AttributeWithLayerCsvDto dto) {
		return attributeValuesImported(dto, AttributeCsvDto.ID_KEY, SubscriptionAttributeValueFullDto.class, "subscription", key -> first(
				SubscriptionFullDto.class, s -> key.equals(s.getSubscriptionNumber()) && inLayer(s.getAreaLayer(), dto)), (key, subscription) -> key);
	}

	/**
	 * Saves the letter attribute values of each row on the saved letter of the chosen layer with
	 * its number.
	 */
	public static AttributeValueImportResultDto<String> letterAttributeValuesImported(AttributeWithLayerCsvDto dto) {
		return attributeValuesImported(dto, AttributeCsvDto.ID_KEY, LetterAttributeValueFullDto.class, "letter",
				key -> first(LetterFullDto.class, l -> key.equals(l.getLetterNumber()) && inLayer(l.getAreaLayer(), dto)), (key, letter) -> key);
	}

	/**
	 * Saves the parcel attribute values of each row on the saved parcel of its key (the ID the data
	 * manager shows).
	 */
	public static AttributeValueImportResultDto<String> parcelAttributeValuesImported(AttributeCsvDto dto) {
		return attributeValuesImported(dto, AttributeCsvDto.ID_KEY, ParcelAttributeValueFullDto.class, "parcel",
				key -> first(ParcelFullDto.class, p -> key.equals(p.getImportKey())), (key, parcel) -> key);
	}

	/**
	 * Saves each row's values of the mapped attribute columns on the saved object that the key
	 * column's cell names, as the attribute panes save them: a value of the value type with the
	 * object and the descriptor of the column's key, valid from the wizard's date or else from
	 * today. Each row is reported with whether its object was found and its cells; a row whose key
	 * names no saved object saves nothing, and a cell that does not read as its descriptor's type
	 * is reported as an error.
	 */
	private static <O extends AbstractSpecificDto, T extends Serializable> AttributeValueImportResultDto<T> attributeValuesImported(
			AttributeCsvDto dto, String keyColumn, Class<? extends AbstractSpecificDto> valueType, String objectProperty,
			Function<String, O> byKey, BiFunction<String, O, T> ident) {
		AttributeValueImportResultDto<T> report = new AttributeValueImportResultDto<>();
		report.setResultValues(new ArrayList<>());
		Date validFrom = dto instanceof AttributeWithLayerCsvDto && ((AttributeWithLayerCsvDto) dto).getValidFrom() != null
				? ((AttributeWithLayerCsvDto) dto).getValidFrom() : TimeUtil.normalize(new Date());
		List<AbstractSpecificDto> values = new ArrayList<>();
		try {
			List<List<String>> rows = rows(dto);
			List<String> head = rows.get(0);
			Class<?> descriptorType = Class.forName(valueType.getName().replace("FullDto", "DescriptorFullDto"));
			Map<Serializable, AbstractSpecificDto> descriptors = new LinkedHashMap<>();
			dto.getColumnMapping().forEach((column, name) -> all(descriptorType).stream()
					.filter(d -> column instanceof AttributeCsvDto.AttributeKey && head.contains(name)
							&& ((AttributeCsvDto.AttributeKey) column).getKey().equals(property(d, "key")))
					.findFirst().ifPresent(d -> descriptors.put(column, (AbstractSpecificDto) d)));
			report.setAttributeHeaders(descriptors.values().stream().map(d -> (String) property(d, "name")).toArray(String[]::new));
			for (List<String> line : rows.subList(1, rows.size())) {
				String key = cell(dto, head, line, keyColumn);
				O object = key.isEmpty() ? null : byKey.apply(key);
				String[] cells = descriptors.keySet().stream().map(c -> cell(dto, head, line, c)).toArray(String[]::new);
				report.getResultValues().add(new Tripel<>(ident.apply(key, object), object != null, cells));
				int i = 0;
				for (AbstractSpecificDto descriptor : descriptors.values()) {
					String text = cells[i++];
					if (object != null && !text.isEmpty()) {
						AbstractSpecificDto value = valueType.getConstructor(Long.class).newInstance((Long) null);
						set(value, objectProperty, proxyOf(object));
						set(value, Introspector.decapitalize(valueType.getSimpleName().replace("FullDto", "Descriptor")), proxyOf(descriptor));
						set(value, "validFrom", validFrom);
						readValue(value, descriptor, text);
						values.add(value);
					}
				}
			}
		} catch (IOException | ParseException | ReflectiveOperationException | IllegalArgumentException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		store(values, List.of());
		return report;
	}

	/**
	 * Sets the cell's text as the value of the descriptor's type, in the field the attribute panes
	 * read it from: a date as its milliseconds, a static choice as the descriptor's choice of that
	 * name.
	 */
	private static void readValue(Object value, Object descriptor, String text) throws ParseException {
		switch ((AttributeValueType) property(descriptor, descriptor instanceof ServiceValueDescriptorFullDto ? "serviceValueType" : "attributeValueType")) {
		case INTEGER:
		case TIME:
			set(value, "integerValue", Integer.valueOf(text));
			break;
		case FLOAT:
			set(value, "floatValue", Double.valueOf(text.replace(',', '.')));
			break;
		case BOOLEAN:
			set(value, "booleanValue", StringUtil.isTrue(text));
			break;
		case DATE:
			set(value, "longValue", TimeUtil.parseDate(text).getTime());
			break;
		case TEXT:
			set(value, "textValue", text);
			break;
		case STATIC_CHOICE:
			set(value, "staticChoiceValue", proxyOf(Arrays.stream((Object[]) property(descriptor, "staticChoiceValues"))
					.map(c -> saved(AbstractSpecificDto.class, (Dto) c)).filter(c -> c != null && text.equals(property(c, "name")))
					.findFirst().orElseThrow(() -> new IllegalArgumentException(text))));
			break;
		default:
			set(value, "stringValue", text);
		}
	}

	/**
	 * Whether the deliverer attribute wizard maps the deliverer number (else the external number).
	 */
	private static boolean byNumber(DelivererAttributeCsvDto dto) {
		try {
			return rows(dto).get(0).contains(dto.getColumnMapping().get(AttributeCsvDto.ID_KEY));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether the saved layer is the one the wizard chose by its name.
	 */
	private static boolean inLayer(AreaLayerDto layer, AttributeWithLayerCsvDto dto) {
		AreaLayerFullDto saved = saved(AreaLayerFullDto.class, layer);
		return saved != null && saved.getDisplayname().equals(dto.getAreaLayer());
	}

	private static <O> O first(Class<O> type, Predicate<O> fits) {
		return all(type).stream().filter(fits).findFirst().orElse(null);
	}

	private static Object property(Object bean, String name) {
		try {
			return new PropertyDescriptor(name, bean.getClass()).getReadMethod().invoke(bean);
		} catch (ReflectiveOperationException | IntrospectionException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Object bean, String name, Object value) {
		try {
			new PropertyDescriptor(name, bean.getClass()).getWriteMethod().invoke(bean, value);
		} catch (ReflectiveOperationException | IntrospectionException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Keeps each row of the survey candidate file as a candidate at the saved parcel of its
	 * postcode, street and house number, with its salutation, names, phone number (its addon
	 * appended), preselection and Robinson mark; a row without such a parcel, a last name or a
	 * phone number is rejected. Where the wizard asks to clear, the saved candidates are removed
	 * first.
	 */
	public static SurveyCandidateImportReportDto surveyCandidatesImported(SurveyCandidateImportDto dto) {
		SurveyCandidateImportReportDto report = new SurveyCandidateImportReportDto();
		List<SurveyCandidateFullDto> candidates = new ArrayList<>();
		int rejected = 0;
		try {
			List<List<String>> rows = rows(dto);
			List<String> head = rows.get(0);
			for (List<String> line : rows.subList(1, rows.size())) {
				ParcelFullDto parcel = parcelAt(cell(dto, head, line, SurveyCandidateImportDto.Columns.POSTCODE),
						cell(dto, head, line, SurveyCandidateImportDto.Columns.STREET), cell(dto, head, line, SurveyCandidateImportDto.Columns.HOUSENUMBER));
				SurveyCandidateFullDto candidate = new SurveyCandidateFullDto((Long) null);
				candidate.setSalutation(cell(dto, head, line, SurveyCandidateImportDto.Columns.SALUTATION));
				candidate.setFirstName(cell(dto, head, line, SurveyCandidateImportDto.Columns.FIRST_NAME));
				candidate.setLastName(cell(dto, head, line, SurveyCandidateImportDto.Columns.LAST_NAME));
				candidate.setNameAddon(cell(dto, head, line, SurveyCandidateImportDto.Columns.NAME_ADDON));
				candidate.setPhoneNumber(cell(dto, head, line, SurveyCandidateImportDto.Columns.PHONENUMBER)
						+ cell(dto, head, line, SurveyCandidateImportDto.Columns.PHONE_ADDON));
				candidate.setPreselection(cell(dto, head, line, SurveyCandidateImportDto.Columns.PRESELECTION));
				candidate.setRobinson(StringUtil.isTrue(cell(dto, head, line, SurveyCandidateImportDto.Columns.ROBINSON)));
				if (parcel == null || candidate.getLastName().isEmpty() || candidate.getPhoneNumber().isEmpty()) {
					rejected++;
					continue;
				}
				candidate.setParcel(new ParcelProxyDto(parcel.getId(), null));
				candidates.add(candidate);
			}
		} catch (IOException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		if (Boolean.TRUE.equals(dto.getClearBeforeImport())) {
			remove(all(SurveyCandidateFullDto.class));
		}
		store(candidates, List.of());
		report.setNewCount(candidates.size());
		report.setRejectCount(rejected);
		return report;
	}

	/**
	 * Saves each row's name as an alias of the street of the saved parcel whose ID the row names.
	 */
	public static AliasImportReportDto streetAliasesImported(AliasCsvImportDto dto) {
		return aliasesImported(dto, StreetAliasFullDto.class, "street", p -> saved(StreetFullDto.class, p.getStreet()));
	}

	/**
	 * Saves each row's name as an alias of the district of the saved parcel whose ID the row names.
	 */
	public static AliasImportReportDto districtAliasesImported(AliasCsvImportDto dto) {
		return aliasesImported(dto, DistrictAliasFullDto.class, "district", ImportSimpleWsBinding::districtOf);
	}

	/**
	 * Saves each row's name as an alias of the city of the saved parcel whose ID the row names.
	 */
	public static AliasImportReportDto cityAliasesImported(AliasCsvImportDto dto) {
		return aliasesImported(dto, CityAliasFullDto.class, "city",
				p -> districtOf(p) == null ? null : saved(CityFullDto.class, districtOf(p).getCity()));
	}

	/**
	 * Saves each row's name as an alias of the address part (street, district or city) of the saved
	 * parcel whose ID the row names, as the alias pane saves one (with its normalized search
	 * text); a row marked to delete removes the part's alias of that name. A row whose ID names no
	 * saved parcel, without a name, or deleting an alias that is not saved is rejected; an alias
	 * the part already has exists.
	 */
	private static AliasImportReportDto aliasesImported(AliasCsvImportDto dto, Class<? extends AbstractSpecificDto> aliasType,
			String partProperty, Function<ParcelFullDto, AbstractSpecificDto> partOf) {
		AliasImportReportDto report = new AliasImportReportDto(new ArrayList<>());
		try {
			List<List<String>> rows = rows(dto);
			List<String> head = rows.get(0);
			for (List<String> line : rows.subList(1, rows.size())) {
				String key = cell(dto, head, line, AliasCsvImportDto.Field.PARCEL_KEY);
				String name = cell(dto, head, line, AliasCsvImportDto.Field.NAME);
				ParcelFullDto parcel = key.isEmpty() ? null : first(ParcelFullDto.class, p -> key.equals(p.getImportKey()));
				AbstractSpecificDto part = parcel == null ? null : partOf.apply(parcel);
				AbstractSpecificDto alias = part == null ? null : all(aliasType).stream().filter(a -> name.equals(property(a, "name"))
						&& property(a, partProperty) != null && part.getId().equals(((Dto) property(a, partProperty)).getId())).findFirst().orElse(null);
				ModelImportResultStatus status = alias == null ? ModelImportResultStatus.NEW : ModelImportResultStatus.EXISTS;
				if (part == null || name.isEmpty()) {
					status = ModelImportResultStatus.REJECTED;
				} else if (StringUtil.isTrue(cell(dto, head, line, AliasCsvImportDto.Field.DELETE))) {
					status = alias == null ? ModelImportResultStatus.REJECTED : ModelImportResultStatus.DELETED;
					remove(alias == null ? List.of() : alias);
				} else if (alias == null) {
					alias = aliasType.getConstructor(Long.class).newInstance((Long) null);
					set(alias, "name", name);
					set(alias, "search", StringUtil.normalize(name));
					set(alias, partProperty, proxyOf(part));
					alias.setId(store(List.of(alias), List.of()).get(0).getId());
				}
				report.getResultList().add(new AliasImportResult(key, name, alias == null ? null : alias.getId(), status));
			}
		} catch (IOException | ReflectiveOperationException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		return report;
	}

	private static DistrictFullDto districtOf(ParcelFullDto parcel) {
		StreetFullDto street = saved(StreetFullDto.class, parcel.getStreet());
		PostcodeDistrictRelationFullDto relation = street == null ? null
				: saved(PostcodeDistrictRelationFullDto.class, street.getPostcodeDistrictRelation());
		return relation == null ? null : saved(DistrictFullDto.class, relation.getDistrict());
	}

	/**
	 * A deliverer report of none new and none updated yet, which the staff import fills.
	 */
	private static DelivererImportReportDto noDeliverersImported() {
		DelivererImportReportDto report = new DelivererImportReportDto();
		report.setErrorMessages(new ErrorMessages());
		return report;
	}

	/**
	 * Hands the row's value of a column the wizard mapped to the setter, an empty one as null; an
	 * unmapped column leaves the object as it is.
	 */
	private static void set(GenericCsvDto dto, List<String> head, List<String> line, Serializable column, Consumer<String> setter) {
		if (head.contains(dto.getColumnMapping().get(column))) {
			String value = cell(dto, head, line, column);
			setter.accept(value.isEmpty() ? null : value);
		}
	}

	/**
	 * The saved parcel of the row's building id (the parcel's import key) where the wizard mapped
	 * one and the row names it, else the one at its postcode, street and house number, or null.
	 */
	private static ParcelFullDto parcelOf(GenericCsvDto dto, List<String> head, List<String> line, Serializable keyColumn) {
		String key = cell(dto, head, line, keyColumn);
		return !key.isEmpty() ? all(ParcelFullDto.class).stream().filter(p -> key.equals(p.getImportKey())).findFirst().orElse(null)
				: parcelAt(cell(dto, head, line, GenericCsvDto.AddressColumns.POSTCODE), cell(dto, head, line, GenericCsvDto.AddressColumns.STREET),
						cell(dto, head, line, GenericCsvDto.AddressColumns.HOUSENUMBER));
	}

	/**
	 * Keeps each row of the subscription file as a subscription of the chosen layer, as the
	 * subscription manager's new subscription dialog makes one: its number, start and end, the
	 * saved customer of its customer number (or else a new one with the row's names and a contact),
	 * delivered on each weekday whose column names a parcel id to the customer's location at that
	 * saved parcel, which the customer gets where it has none there. A row with the number of a
	 * subscription saved in the layer updates its start and end. A row without a number, a customer
	 * number or a weekday's parcel, naming a parcel id that is not saved or with a date that is none
	 * is rejected.
	 */
	static SubscriptionImportReportDto subscriptionsImported(SubscriptionImportDto dto) {
		int news = 0;
		int updates = 0;
		int rejects = 0;
		SubscriptionImportReportDto report = new SubscriptionImportReportDto();
		try {
			List<List<String>> rows = rows(dto);
			List<String> head = rows.get(0);
			for (List<String> line : rows.subList(1, rows.size())) {
				String number = cell(dto, head, line, SubscriptionImportDto.Columns.SUBSCRIPTION_NUMBER);
				String customerNumber = cell(dto, head, line, SubscriptionImportDto.Columns.CUSTOMER_NUMBER);
				String start = cell(dto, head, line, SubscriptionImportDto.Columns.START_DATE);
				String end = cell(dto, head, line, SubscriptionImportDto.Columns.END_DATE);
				List<String> keys = new ArrayList<>();
				List<ParcelFullDto> parcels = new ArrayList<>();
				for (SubscriptionImportDto.Columns day : List.of(SubscriptionImportDto.Columns.MONDAY_LOCATION, SubscriptionImportDto.Columns.TUESDAY_LOCATION,
						SubscriptionImportDto.Columns.WEDNESDAY_LOCATION, SubscriptionImportDto.Columns.THURSDAY_LOCATION, SubscriptionImportDto.Columns.FRIDAY_LOCATION,
						SubscriptionImportDto.Columns.SATURDAY_LOCATION, SubscriptionImportDto.Columns.SUNDAY_LOCATION)) {
					String key = cell(dto, head, line, day);
					keys.add(key);
					parcels.add(all(ParcelFullDto.class).stream().filter(p -> !key.isEmpty() && key.equals(p.getImportKey())).findFirst().orElse(null));
				}
				Date startDate;
				Date endDate;
				try {
					startDate = start.isEmpty() ? TimeUtil.normalize(dto.getFixedDate()) : TimeUtil.parseDate(start);
					endDate = end.isEmpty() ? null : TimeUtil.parseDate(end);
				} catch (ParseException e) {
					startDate = null;
					endDate = null;
				}
				if (number.isEmpty() || customerNumber.isEmpty() || parcels.stream().allMatch(Objects::isNull)
						|| parcels.stream().filter(Objects::nonNull).count() < keys.stream().filter(k -> !k.isEmpty()).count() || startDate == null) {
					rejects++;
					continue;
				}
				SubscriptionFullDto subscription = all(SubscriptionFullDto.class).stream().filter(a -> number.equals(a.getSubscriptionNumber())
						&& a.getAreaLayer() != null && a.getAreaLayer().getId().equals(dto.getAreaLayer().getId())).findFirst().orElse(null);
				if (subscription != null) {
					subscription.setStartDate(startDate);
					subscription.setEndDate(endDate);
					store(List.of(subscription), List.of());
					updates++;
					continue;
				}
				CustomerFullDto customer = all(CustomerFullDto.class).stream().filter(c -> customerNumber.equals(c.getCustomerNumber())).findFirst().orElse(null);
				if (customer == null) {
					customer = new CustomerFullDto((Long) null);
					customer.setCustomerNumber(customerNumber);
					customer.setBusinessPartnerNumber(customerNumber);
					set(dto, head, line, SubscriptionImportDto.Columns.FIRST_NAME, customer::setFirstName);
					set(dto, head, line, SubscriptionImportDto.Columns.LAST_NAME, customer::setLastName);
					set(dto, head, line, SubscriptionImportDto.Columns.COMPANY_NAME, customer::setCompanyName);
					customer.setAreaLayer(new AreaLayerProxyDto(dto.getAreaLayer().getId(), null));
				}
				CustomerProxyDto customerProxy = (CustomerProxyDto) store(List.of(customer), List.of()).get(0);
				Map<Long, Long> locationIds = new HashMap<>();
				for (ParcelFullDto parcel : parcels) {
					List<AbstractSpecificDto> locations = children(customerProxy, "locations");
					if (parcel != null && !locationIds.containsKey(parcel.getId())) {
						Long locationId = locations.stream().filter(l -> parcel.getId().equals(((CustomerLocationRelationFullDto) l).getParcel().getId()))
								.map(AbstractSpecificDto::getId).findFirst().orElse(null);
						if (locationId == null) {
							CustomerLocationRelationFullDto location = new CustomerLocationRelationFullDto((Long) null);
							location.setCustomer(customerProxy);
							location.setParcel(new ParcelProxyDto(parcel.getId(), null));
							location.setCustomerOrder(locations.size());
							locationId = store(List.of(location), List.of()).get(0).getId();
						}
						locationIds.put(parcel.getId(), locationId);
					}
				}
				List<AbstractSpecificDto> contacts = children(customerProxy, "customerContacts");
				Long contactId = contacts.isEmpty() ? null : contacts.get(0).getId();
				if (contactId == null) {
					CustomerContactFullDto contact = new CustomerContactFullDto((Long) null);
					contact.setCustomer(customerProxy);
					set(dto, head, line, SubscriptionImportDto.Columns.FIRST_NAME, contact::setFirstName);
					set(dto, head, line, SubscriptionImportDto.Columns.LAST_NAME, contact::setLastName);
					contact.setCustomerOrder(0);
					contactId = store(List.of(contact), List.of()).get(0).getId();
				}
				subscription = new SubscriptionFullDto((Long) null);
				subscription.setSubscriptionNumber(number);
				subscription.setAreaLayer(new AreaLayerProxyDto(dto.getAreaLayer().getId(), null));
				subscription.setCustomer(customerProxy);
				subscription.setStartDate(startDate);
				subscription.setEndDate(endDate);
				SubscriptionProxyDto saved = (SubscriptionProxyDto) store(List.of(subscription), List.of()).get(0);
				List<SubscriptionTimeDataFullDto> days = new ArrayList<>();
				for (int day = 0; day < 7; day++) {
					if (parcels.get(day) == null) {
						continue;
					}
					SubscriptionTimeDataFullDto timeData = new SubscriptionTimeDataFullDto((Long) null);
					timeData.setSubscription(saved);
					timeData.setDeliveryType(SubscriptionDeliveryType.OWN);
					timeData.setActive(true);
					timeData.setCustomerLocation(new CustomerLocationRelationProxyDto(locationIds.get(parcels.get(day).getId()), null));
					timeData.setCustomerContact(new CustomerContactProxyDto(contactId, null));
					timeData.setValidFrom(startDate);
					timeData.setMonday(day == 0);
					timeData.setTuesday(day == 1);
					timeData.setWednesday(day == 2);
					timeData.setThursday(day == 3);
					timeData.setFriday(day == 4);
					timeData.setSaturday(day == 5);
					timeData.setSunday(day == 6);
					days.add(timeData);
				}
				store(days, List.of());
				news++;
			}
		} catch (IOException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		report.setNewCount(news);
		report.setUpdatedCount(updates);
		report.setDeletedCount(0);
		report.setUnchangedCount(0);
		report.setRejectedCount(rejects);
		report.setPostWorkCount(0);
		return report;
	}

	/**
	 * Keeps each row of the letter file as a letter of the chosen layer, as the client saves one:
	 * its mapped number, names, company, delivery type and date, at the saved parcel of its
	 * building id or address, of the saved customer of its customer number and in the layer's saved
	 * area of its shortcut where the row names them. A row with the number of a letter saved in the
	 * layer updates that letter. A row without a number or a date, without a saved parcel, or
	 * naming a customer or an area that is not saved, is rejected.
	 */
	static LetterImportReportDto lettersImported(LetterImportDto dto) {
		int news = 0;
		int updates = 0;
		int rejects = 0;
		LetterImportReportDto report = new LetterImportReportDto();
		try {
			List<List<String>> rows = rows(dto);
			List<String> head = rows.get(0);
			for (List<String> line : rows.subList(1, rows.size())) {
				String number = cell(dto, head, line, LetterImportDto.Columns.LETTER_NUMBER);
				String date = cell(dto, head, line, LetterImportDto.Columns.DATE);
				String customerNumber = cell(dto, head, line, LetterImportDto.Columns.CUSTOMER_NUMBER);
				String shortcut = cell(dto, head, line, LetterImportDto.Columns.AREA_SHORTCUT);
				ParcelFullDto parcel = parcelOf(dto, head, line, LetterImportDto.Columns.PARCEL_ID);
				CustomerFullDto customer = all(CustomerFullDto.class).stream().filter(c -> customerNumber.equals(c.getCustomerNumber())).findFirst().orElse(null);
				AreaObjectFullDto area = all(AreaObjectFullDto.class).stream()
						.filter(a -> shortcut.equals(a.getShortcut()) && a.getAreaLayer() != null && a.getAreaLayer().getId().equals(dto.getAreaLayer().getId()))
						.findFirst().orElse(null);
				if (number.isEmpty() || date.isEmpty() || parcel == null || customer == null && !customerNumber.isEmpty() || area == null && !shortcut.isEmpty()) {
					rejects++;
					continue;
				}
				LetterFullDto letter = all(LetterFullDto.class).stream().filter(l -> number.equals(l.getLetterNumber()) && l.getAreaLayer() != null
						&& l.getAreaLayer().getId().equals(dto.getAreaLayer().getId())).findFirst().orElse(null);
				if (letter == null) {
					letter = new LetterFullDto((Long) null);
					letter.setLetterNumber(number);
					letter.setAreaLayer(new AreaLayerProxyDto(dto.getAreaLayer().getId(), null));
					news++;
				} else {
					updates++;
				}
				set(dto, head, line, LetterImportDto.Columns.FIRST_NAME, letter::setFirstName);
				set(dto, head, line, LetterImportDto.Columns.LAST_NAME, letter::setLastName);
				set(dto, head, line, LetterImportDto.Columns.COMPANY_NAME, letter::setCompanyName);
				String type = cell(dto, head, line, LetterImportDto.Columns.DELIVERY_TYPE);
				letter.setDeliveryType(Arrays.stream(LetterDeliveryType.values()).filter(t -> t.name().equals(type)).findFirst().orElse(letter.getDeliveryType()));
				letter.setDate(TimeUtil.parseDate(date));
				letter.setParcel(new ParcelProxyDto(parcel.getId(), null));
				letter.setCustomer(customer == null ? letter.getCustomer() : new CustomerProxyDto(customer.getId(), null));
				letter.setAreaObject(area == null ? letter.getAreaObject() : new AreaObjectProxyDto(area.getId(), null));
				store(List.of(letter), List.of());
			}
		} catch (IOException | ParseException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		report.setNewCount(news);
		report.setUpdatedCount(updates);
		report.setDeletedCount(0);
		report.setUnchangedCount(0);
		report.setRejectedCount(rejects);
		report.setPostWorkCount(0);
		return report;
	}

	/**
	 * Keeps each row of the deliverer file as a deliverer, or an area deliverer, with its mapped
	 * names and communication, as the staff window's new deliverer dialog makes one: the next
	 * number, the file's number as its external number, the saved branch of the type that the row
	 * names or else the main branch, the working status the row names or else NEW, and a staff
	 * location at the saved parcel of its parcel key or address. A row with an external number
	 * saved before updates that deliverer's names and communication. A row without such a parcel
	 * is rejected with the wizard's message of a missing address.
	 */
	static DelivererImportReportDto staffImported(DelivererCsvImportDto dto, boolean area) {
		DelivererImportReportDto report = noDeliverersImported();
		try {
			List<List<String>> rows = rows(dto);
			List<String> head = rows.get(0);
			for (List<String> line : rows.subList(1, rows.size())) {
				ParcelFullDto parcel = parcelOf(dto, head, line, DelivererCsvImportDto.Field.PARCEL_KEY);
				if (parcel == null) {
					report.getErrorMessages().addErrorMessage("errors.delivererimport.noAddress");
					continue;
				}
				String number = cell(dto, head, line, DelivererCsvImportDto.Field.NUMBER);
				AbstractSpecificDto deliverer = (area ? all(AreaDelivererFullDto.class).stream().map(d -> new Tupel<AbstractSpecificDto, String>(d, d.getExternalNumber()))
						: all(DelivererFullDto.class).stream().map(d -> new Tupel<AbstractSpecificDto, String>(d, d.getExternalNumber())))
						.filter(t -> !number.isEmpty() && number.equals(t.getElement2())).map(Tupel::getElement1).findFirst().orElse(null);
				boolean isNew = deliverer == null;
				String delivererNumber = isNew ? CustomerSearchSimpleWsBinding.nextNumber(Stream.concat(all(DelivererFullDto.class).stream().map(DelivererFullDto::getDelivererNumber),
						all(AreaDelivererFullDto.class).stream().map(AreaDelivererFullDto::getDelivererNumber))) : null;
				if (area) {
					AreaDelivererFullDto areaDeliverer = isNew ? new AreaDelivererFullDto((Long) null) : (AreaDelivererFullDto) deliverer;
					if (isNew) {
						areaDeliverer.setDelivererNumber(delivererNumber);
						areaDeliverer.setExternalNumber(number.isEmpty() ? null : number);
					}
					set(dto, head, line, DelivererCsvImportDto.Field.FIRST_NAME, areaDeliverer::setFirstName);
					set(dto, head, line, DelivererCsvImportDto.Field.LAST_NAME, areaDeliverer::setLastName);
					set(dto, head, line, DelivererCsvImportDto.Field.PHONE, areaDeliverer::setPhoneNumber);
					set(dto, head, line, DelivererCsvImportDto.Field.MOBILE_PHONE, areaDeliverer::setMobileNumber);
					set(dto, head, line, DelivererCsvImportDto.Field.EMAIL, areaDeliverer::setEmail);
					deliverer = areaDeliverer;
				} else {
					DelivererFullDto tourDeliverer = isNew ? new DelivererFullDto((Long) null) : (DelivererFullDto) deliverer;
					if (isNew) {
						tourDeliverer.setDelivererNumber(delivererNumber);
						tourDeliverer.setExternalNumber(number.isEmpty() ? null : number);
					}
					set(dto, head, line, DelivererCsvImportDto.Field.FIRST_NAME, tourDeliverer::setFirstName);
					set(dto, head, line, DelivererCsvImportDto.Field.LAST_NAME, tourDeliverer::setLastName);
					set(dto, head, line, DelivererCsvImportDto.Field.PHONE, tourDeliverer::setPhoneNumber);
					set(dto, head, line, DelivererCsvImportDto.Field.MOBILE_PHONE, tourDeliverer::setMobileNumber);
					set(dto, head, line, DelivererCsvImportDto.Field.EMAIL, tourDeliverer::setEmail);
					deliverer = tourDeliverer;
				}
				Long id = store(List.of(deliverer), List.of()).get(0).getId();
				if (!isNew) {
					report.getUpdatedDelivererNumbers().add(number);
					continue;
				}
				report.getNewDelivererNumbers().add(delivererNumber);
				BranchType type = area ? BranchType.AREA_TOUR_DELIVERER : BranchType.REGULAR_TOUR_DELIVERER;
				String named = cell(dto, head, line, DelivererCsvImportDto.Field.BRANCH);
				BranchFullDto branch = all(BranchFullDto.class).stream().filter(b -> type == b.getBranchType()).filter(b -> named.equals(b.getName())).findFirst()
						.orElse(all(BranchFullDto.class).stream().filter(b -> type == b.getBranchType())
								.filter(b -> (area ? "Zusteller-Hauptgruppe" : "Fahrer-Hauptgruppe").equals(b.getName())).findFirst().orElse(null));
				BranchProxyDto branchProxy = branch == null ? null : new BranchProxyDto(branch.getId(), null);
				String status = cell(dto, head, line, DelivererCsvImportDto.Field.WORKING_STATUS);
				DelivererWorkingStatus workingStatus = Arrays.stream(DelivererWorkingStatus.values()).filter(w -> w.name().equals(status)).findFirst()
						.orElse(DelivererWorkingStatus.NEW);
				Date today = TimeUtil.normalize(new Date());
				PoiFullDto poi = new PoiFullDto((Long) null);
				poi.setPoiNumber(delivererNumber + "-001");
				poi.setPoiType(PoiType.STAFF_LOCATION);
				poi.setParcel(new ParcelProxyDto(parcel.getId(), null));
				poi.setInformation("");
				PoiProxyDto poiProxy = new PoiProxyDto(store(List.of(poi), List.of()).get(0).getId(), null);
				if (area) {
					AreaDelivererProxyDto saved = new AreaDelivererProxyDto(id, null);
					AreaDelivererBranchFullDto inBranch = new AreaDelivererBranchFullDto((Long) null);
					inBranch.setBranch(branchProxy);
					inBranch.setDeliverer(saved);
					inBranch.setStartTime(today);
					inBranch.setHistoryChangeType(HistoryChangeType.SYSTEM);
					AreaDelivererStatusObjectFullDto statusObject = new AreaDelivererStatusObjectFullDto((Long) null);
					statusObject.setDelivererWorkingStatus(workingStatus);
					statusObject.setAreaDeliverer(saved);
					statusObject.setStartTime(today);
					statusObject.setHistoryChangeType(HistoryChangeType.SYSTEM);
					AreaDelivererLocationFullDto location = new AreaDelivererLocationFullDto((Long) null);
					location.setDeliverer(saved);
					location.setStaffPoi(poiProxy);
					location.setStartTime(today);
					location.setPoiInformation("");
					location.setHistoryChangeType(HistoryChangeType.SYSTEM);
					store(List.of(inBranch, statusObject, location), List.of());
				} else {
					DelivererProxyDto saved = new DelivererProxyDto(id, null);
					DelivererBranchFullDto inBranch = new DelivererBranchFullDto((Long) null);
					inBranch.setBranch(branchProxy);
					inBranch.setDeliverer(saved);
					inBranch.setStartTime(today);
					inBranch.setHistoryChangeType(HistoryChangeType.SYSTEM);
					DelivererStatusObjectFullDto statusObject = new DelivererStatusObjectFullDto((Long) null);
					statusObject.setDelivererWorkingStatus(workingStatus);
					statusObject.setDeliverer(saved);
					statusObject.setStartTime(today);
					statusObject.setHistoryChangeType(HistoryChangeType.SYSTEM);
					DelivererLocationFullDto location = new DelivererLocationFullDto((Long) null);
					location.setDeliverer(saved);
					location.setStaffPoi(poiProxy);
					location.setStartTime(today);
					location.setPoiInformation("");
					location.setHistoryChangeType(HistoryChangeType.SYSTEM);
					store(List.of(inBranch, statusObject, location), List.of());
				}
			}
		} catch (IOException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		return report;
	}

	/**
	 * Keeps each row of the customer file as a customer of the chosen layer with its mapped numbers,
	 * names, URL and information, a contact where one is named, and a location at the saved parcel
	 * of each address of the wizard's address table. Its external number, or else its customer
	 * number, finds a customer saved before, which the row updates; a new one takes its numbers as
	 * the client's new customer dialog does. A row without a last or company name, or with an
	 * address at which no parcel is saved, is rejected.
	 */
	static CustomerImportReportDto customersImported(CustomerImportDto dto) {
		int news = 0;
		int updates = 0;
		int rejects = 0;
		ErrorMessages errors = new ErrorMessages();
		try {
			List<List<String>> rows = rows(dto);
			List<String> head = rows.get(0);
			for (List<String> line : rows.subList(1, rows.size())) {
				List<ParcelFullDto> parcels = new ArrayList<>();
				for (int i = 0; i < dto.getLocationCount(); i++) {
					String[] address = { cell(dto, head, line, GenericCsvDto.AddressColumns.POSTCODE.name() + i),
							cell(dto, head, line, GenericCsvDto.AddressColumns.STREET.name() + i), cell(dto, head, line, GenericCsvDto.AddressColumns.HOUSENUMBER.name() + i) };
					ParcelFullDto parcel = parcelAt(address[0], address[1], address[2]);
					if (parcel != null || !String.join("", address).isEmpty()) {
						parcels.add(parcel);
					}
				}
				if (parcels.contains(null) || cell(dto, head, line, CustomerImportDto.Columns.LAST_NAME).isEmpty()
						&& cell(dto, head, line, CustomerImportDto.Columns.COMPANY_NAME).isEmpty()) {
					rejects++;
					continue;
				}
				if (customerSaved(dto, head, line, dto.getAreaLayerId(), parcels).getElement2()) {
					news++;
				} else {
					updates++;
				}
			}
		} catch (IOException e) {
			errors.addErrorMessage(e.getMessage());
		}
		CustomerImportReportDto report = new CustomerImportReportDto(news, updates, 0, 0, rejects, null);
		report.getErrorMessages().addAllErrorMessages(errors);
		return report;
	}

	/**
	 * Saves the row's customer as the customer import does, with a location at each of the parcels
	 * and in the layer where one is given; answers it and whether it is new.
	 */
	private static Tupel<CustomerProxyDto, Boolean> customerSaved(GenericCsvDto dto, List<String> head, List<String> line, Long layerId,
			List<ParcelFullDto> parcels) {
		String external = cell(dto, head, line, CustomerImportDto.Columns.EXTERNAL_CUSTOMER_NUMBER);
		String number = external.isEmpty() ? cell(dto, head, line, CustomerImportDto.Columns.CUSTOMER_NUMBER) : external;
		CustomerFullDto customer = all(CustomerFullDto.class).stream()
				.filter(c -> !number.isEmpty() && number.equals(external.isEmpty() ? c.getCustomerNumber() : c.getBusinessPartnerNumber()))
				.findFirst().orElse(null);
		boolean isNew = customer == null;
		if (isNew) {
			customer = new CustomerFullDto((Long) null);
			customer.setCustomerNumber(number.isEmpty()
					? CustomerSearchSimpleWsBinding.nextNumber(all(CustomerFullDto.class).stream().map(CustomerFullDto::getCustomerNumber))
					: number);
			customer.setBusinessPartnerNumber(customer.getCustomerNumber());
		}
		set(dto, head, line, CustomerImportDto.Columns.FIRST_NAME, customer::setFirstName);
		set(dto, head, line, CustomerImportDto.Columns.LAST_NAME, customer::setLastName);
		set(dto, head, line, CustomerImportDto.Columns.COMPANY_NAME, customer::setCompanyName);
		set(dto, head, line, CustomerImportDto.Columns.URL, customer::setUrl);
		set(dto, head, line, CustomerImportDto.Columns.INFORMATION, customer::setInformation);
		customer.setAreaLayer(layerId == null ? customer.getAreaLayer() : new AreaLayerProxyDto(layerId, null));
		CustomerProxyDto saved = (CustomerProxyDto) store(List.of(customer), List.of()).get(0);
		List<AbstractSpecificDto> children = new ArrayList<>();
		List<AbstractSpecificDto> contacts = children(saved, "customerContacts");
		CustomerContactFullDto contact = new CustomerContactFullDto((Long) null);
		set(dto, head, line, CustomerImportDto.Columns.CONTACT_FIRST_NAME_PREFIX, contact::setFirstName);
		set(dto, head, line, CustomerImportDto.Columns.CONTACT_LAST_NAME_PREFIX, contact::setLastName);
		set(dto, head, line, CustomerImportDto.Columns.CONTACT_PHONE_PREFIX, contact::setPhone);
		set(dto, head, line, CustomerImportDto.Columns.CONTACT_EMAIL_PREFIX, contact::setEmail);
		if ((contact.getFirstName() != null || contact.getLastName() != null) && contacts.stream().map(CustomerContactFullDto.class::cast)
				.noneMatch(c -> Objects.equals(c.getFirstName(), contact.getFirstName()) && Objects.equals(c.getLastName(), contact.getLastName()))) {
			contact.setCustomer(saved);
			contact.setCustomerOrder(contacts.size());
			children.add(contact);
		}
		List<AbstractSpecificDto> locations = children(saved, "locations");
		for (ParcelFullDto parcel : parcels) {
			if (locations.stream().noneMatch(l -> parcel.getId().equals(((CustomerLocationRelationFullDto) l).getParcel().getId()))) {
				CustomerLocationRelationFullDto location = new CustomerLocationRelationFullDto((Long) null);
				location.setCustomer(saved);
				location.setParcel(new ParcelProxyDto(parcel.getId(), null));
				location.setCustomerOrder(locations.size() + children.size());
				children.add(location);
			}
		}
		store(children, List.of());
		return new Tupel<>(saved, isNew);
	}

	/**
	 * Keeps the rows of the tour file as orders on new tours, as the tour planning saves a tour
	 * made of orders: a tour of each tour number, planned on its date, with the saved deliverer of
	 * its number, its start weight and mobile mark, and per row an order under the next order
	 * number, in import order, at the saved parcel of its building id or address (saved there first
	 * where the wizard asks to create missing parcels), with its duration, time window on the
	 * tour's day, information, external prefix and number, and the chosen service with its values,
	 * for the row's customer where the file holds customers. A row of a tour whose name is saved
	 * already, of no readable date or of a deliverer number that is not saved is rejected with its
	 * tour; one without a parcel, or whose customer has no last or company name, is rejected alone.
	 */
	static TourImportReport2Dto toursImported(TourCsvImport2Dto dto) {
		TourImportReport2Dto report = new TourImportReport2Dto();
		List<List<String>> rows;
		try {
			rows = rows(dto);
		} catch (IOException e) {
			report.setHeadLine(new ArrayList<>());
			report.getErrorMessages().addErrorMessage(e.getMessage());
			return report;
		}
		List<String> head = rows.get(0);
		report.setHeadLine(head);
		Map<String, TourPartProxyDto> parts = new HashMap<>();
		Map<String, Date> days = new HashMap<>();
		ServiceFullDto service = first(ServiceFullDto.class, v -> v.getServiceNumber() != null && v.getServiceNumber().equals(dto.getServiceNumber()));
		for (int row = 1; row < rows.size(); row++) {
			List<String> line = rows.get(row);
			String name = cell(dto, head, line, TourCsvImport2Dto.Columns.TOUR_NUMBER);
			String delivererNumber = cell(dto, head, line, TourCsvImport2Dto.Columns.DELIVERER_NUMBER);
			DelivererFullDto deliverer = first(DelivererFullDto.class, d -> delivererNumber.equals(d.getDelivererNumber()));
			Date day;
			try {
				day = TimeUtil.parseDate(cell(dto, head, line, TourCsvImport2Dto.Columns.TOUR_DATE));
			} catch (ParseException e) {
				day = null;
			}
			ErrorMessages errors = new ErrorMessages();
			boolean tourSaved = first(TourFullDto.class, t -> name.equals(t.getName())) != null;
			if (!parts.containsKey(name) && (name.isEmpty() || day == null || deliverer == null && !delivererNumber.isEmpty() || tourSaved)) {
				if (tourSaved) {
					errors.addErrorMessage("errors.import.tour_already_exists", name);
				}
				report.getRejectedTourNames().add(name);
				report.addRejectedSingleReport(line, row, true, false, false, errors);
				report.setRejectedStopCount(report.getRejectedStopCount() + 1);
				continue;
			}
			ParcelFullDto parcel = parcelOf(dto, head, line, CustomerImportDto.Columns.LOCATION_PREFIX);
			String[] address = { cell(dto, head, line, GenericCsvDto.AddressColumns.POSTCODE), cell(dto, head, line, GenericCsvDto.AddressColumns.CITY),
					cell(dto, head, line, GenericCsvDto.AddressColumns.STREET), cell(dto, head, line, GenericCsvDto.AddressColumns.HOUSENUMBER) };
			if (parcel == null && dto.isCreateMissingParcels() && !Arrays.asList(address).contains("")) {
				parcel = new ParcelFullDto((Long) null);
				parcel.setType(ParcelType.REAL);
				parcel.setImportKey(new StreetNetSimpleWsBinding().generateImportParcelKey(ParcelType.REAL));
				String country = cell(dto, head, line, GenericCsvDto.AddressColumns.COUNTRY);
				parcel.setStreet(new StreetProxyDto(streetAt(Arrays.stream(Country.values()).filter(c -> c.name().equalsIgnoreCase(country)).findFirst()
						.orElse(Country.GERMANY), address[0], address[1], cell(dto, head, line, GenericCsvDto.AddressColumns.DISTRICT), address[2]), null));
				parcel.setHouseNumber(address[3]);
				parcel.setHouseNumberExtension(cell(dto, head, line, GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION));
				parcel.setId(store(List.of(parcel), List.of()).get(0).getId());
			}
			boolean nameless = dto.isHasCustomer() && cell(dto, head, line, CustomerImportDto.Columns.LAST_NAME).isEmpty()
					&& cell(dto, head, line, CustomerImportDto.Columns.COMPANY_NAME).isEmpty();
			if (parcel == null || nameless) {
				errors.addErrorMessage(parcel == null ? "messages.import.tour.noAddress" : "messages.import.tour.invalidContact");
				report.addRejectedSingleReport(line, row, true, parcel == null, parcel != null, errors);
				report.setRejectedStopCount(report.getRejectedStopCount() + 1);
				continue;
			}
			if (!parts.containsKey(name)) {
				TourFullDto tour = new TourFullDto((Long) null);
				tour.setName(name);
				tour.setPlannedStartTime(day);
				tour.setDeliverer(deliverer == null ? null : new DelivererProxyDto(deliverer.getId(), null));
				set(dto, head, line, TourCsvImport2Dto.Columns.START_WEIGHT, w -> tour.setStartWeight(Double.valueOf(w.replace(',', '.'))));
				set(dto, head, line, TourCsvImport2Dto.Columns.MOBILE, m -> tour.setMobileActive(StringUtil.isTrue(m)));
				TourPartFullDto part = new TourPartFullDto((Long) null);
				part.setName(name);
				part.setSortOrder(0);
				part.setTour((TourProxyDto) store(List.of(tour), List.of()).get(0));
				parts.put(name, (TourPartProxyDto) store(List.of(part), List.of()).get(0));
				days.put(name, day);
				report.getImportedTourNames().add(name);
			}
			CustomerProxyDto customer = dto.isHasCustomer() ? customerSaved(dto, head, line, dto.getCustomerAreaLayerId(), List.of(parcel)).getElement1() : null;
			StopFullDto stop = new StopFullDto((Long) null);
			stop.setName(new TourSimpleWsBinding().generateStopNumber(null));
			stop.setTourPart(parts.get(name));
			stop.setSortOrder(children(parts.get(name), "stops").size());
			stop.setParcel(new ParcelProxyDto(parcel.getId(), null));
			stop.setCustomer(customer);
			stop.setService(service == null ? null : new ServiceProxyDto(service.getId(), null));
			set(dto, head, line, TourCsvImport2Dto.Columns.STOP_DURATION, d -> stop.setEstimatedDurationSeconds(seconds(d)));
			set(dto, head, line, TourCsvImport2Dto.Columns.IMPORT_ORDER, o -> stop.setImportOrder(Integer.valueOf(o)));
			set(dto, head, line, TourCsvImport2Dto.Columns.INFORMATION, stop::setInformation);
			set(dto, head, line, TourCsvImport2Dto.Columns.EXTERNAL_PREFIX, stop::setExternalPrefix);
			set(dto, head, line, TourCsvImport2Dto.Columns.EXTERNAL_STOP_NUMBER, stop::setExternalStopNumber);
			StopProxyDto saved = (StopProxyDto) store(List.of(stop), List.of()).get(0);
			List<AbstractSpecificDto> children = new ArrayList<>();
			Integer from = seconds(cell(dto, head, line, TourCsvImport2Dto.Columns.TIME_WINDOW_START));
			Integer till = seconds(cell(dto, head, line, TourCsvImport2Dto.Columns.TIME_WINDOW_END));
			if (from != null && till != null) {
				TimeWindowFullDto window = new TimeWindowFullDto((Long) null);
				window.setStop(saved);
				window.setType(TimeWindowType.DEFAULT);
				window.setStartTime(new Date(days.get(name).getTime() + 1000L * from));
				window.setEndTime(new Date(days.get(name).getTime() + 1000L * till));
				children.add(window);
			}
			Map<String, String> values = dto.getServiceValues() == null ? Map.of() : dto.getServiceValues();
			for (ServiceValueDescriptorFullDto descriptor : all(ServiceValueDescriptorFullDto.class)) {
				String text = service == null || !refersTo(descriptor.getService(), service.getId()) ? "" : cell(head, line, values.get(descriptor.getKey()));
				if (!text.isEmpty()) {
					ServiceValueFullDto value = new ServiceValueFullDto((Long) null);
					value.setStop(saved);
					value.setServiceValueDescriptor(new ServiceValueDescriptorProxyDto(descriptor.getId(), null));
					try {
						readValue(value, descriptor, text);
					} catch (ParseException | IllegalArgumentException e) {
						continue;
					}
					children.add(value);
				}
			}
			store(children, List.of());
			report.getImportedStopNames().add(stop.getName());
			report.addSingleReport(line, stop.getName(), row, customer == null ? null : byId(CustomerFullDto.class, customer.getId()).getCustomerNumber());
		}
		return report;
	}

	/**
	 * A duration or time of day written as the order dialog's duration field reads it (hh:mm, or
	 * minutes alone) in seconds; null for an empty or unreadable text.
	 */
	private static Integer seconds(String text) {
		return (Integer) new DurationFormat(false, true).parseObject(text, new ParsePosition(0));
	}

	/**
	 * The stand-in has no street net to place addresses on, so no parcel is imported.
	 */
	@Override
	public Tupel<Collection<ParcelDto>, ParcelImportResultDto> importParcelsSetId(
			Collection<SimpleAddressDto> addresses, int idLength, String idPrefix) {
		return new Tupel<>(new ArrayList<>(), new ParcelImportResultDto());
	}

	/**
	 * Keeps each row of the parcel file as a parcel of the wizard's type at its address and at its
	 * X/Y in the chosen projection: the saved parcel with the row's building id, else the one at
	 * the address, is updated, else a new one is saved under the row's id or a generated key, on
	 * the saved street of its postcode, city and district or on one saved as the data manager's
	 * new parcel saves it. A row without postcode, street, house number or a readable X/Y is
	 * rejected.
	 */
	static ParcelImportResultDto parcelsImported(ParcelImportDto dto) {
		ParcelImportResultDto report = new ParcelImportResultDto();
		report.setErrorMessages(new ErrorMessages());
		report.setNews(new TreeSet<>());
		report.setUpdates(new TreeSet<>());
		report.setDeletes(new TreeSet<>());
		report.setGenerateds(new TreeSet<>());
		report.setRejected(new TreeSet<>());
		report.setParcelIdsReferencedBySubscription(new TreeSet<>());
		report.setParcelIdsReferencedByLetter(new TreeSet<>());
		report.setParcelIdsReferencedByPoi(new TreeSet<>());
		report.setParcelIdsReferencedByStop(new TreeSet<>());
		report.setParcelIdsReferencedByCustomer(new TreeSet<>());
		report.setParcelIdsReferencedByObjection(new TreeSet<>());
		report.setDivergingImportKeys(new HashMap<>());
		List<List<String>> rows = new ArrayList<>();
		try {
			rows = rows(dto);
		} catch (IOException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		CoordinateFactory factory = CoordinateFactory.getInstance(dto.getCoordinateFactory());
		for (int row = 1; row < rows.size(); row++) {
			List<String> head = rows.get(0);
			List<String> line = rows.get(row);
			String key = cell(dto, head, line, ParcelImportDto.Columns.ID);
			String postcode = cell(dto, head, line, GenericCsvDto.AddressColumns.POSTCODE);
			String street = cell(dto, head, line, GenericCsvDto.AddressColumns.STREET);
			String number = cell(dto, head, line, GenericCsvDto.AddressColumns.HOUSENUMBER);
			double x;
			double y;
			try {
				x = Double.parseDouble(cell(dto, head, line, GenericCsvDto.AddressColumns.X).replace(',', '.'));
				y = Double.parseDouble(cell(dto, head, line, GenericCsvDto.AddressColumns.Y).replace(',', '.'));
			} catch (NumberFormatException e) {
				x = y = Double.NaN;
			}
			if (postcode.isEmpty() || street.isEmpty() || number.isEmpty() || Double.isNaN(x) || Double.isNaN(y)) {
				report.getRejected().add(String.valueOf(row));
				continue;
			}
			ParcelFullDto parcel = all(ParcelFullDto.class).stream().filter(p -> !key.isEmpty() && key.equals(p.getImportKey())).findFirst()
					.orElse(parcelAt(postcode, street, number));
			if (parcel == null) {
				parcel = new ParcelFullDto((Long) null);
				parcel.setType(dto.getParcelType());
				parcel.setImportKey(key.isEmpty() ? new StreetNetSimpleWsBinding().generateImportParcelKey(dto.getParcelType()) : key);
				report.getNews().add(parcel.getImportKey());
				if (key.isEmpty()) {
					report.getGenerateds().add(parcel.getImportKey());
				}
			} else {
				report.getUpdates().add(parcel.getImportKey());
			}
			String country = cell(dto, head, line, GenericCsvDto.AddressColumns.COUNTRY);
			parcel.setStreet(new StreetProxyDto(streetAt(Arrays.stream(Country.values()).filter(c -> c.name().equalsIgnoreCase(country))
					.findFirst().orElse(Country.GERMANY), postcode,
					cell(dto, head, line, GenericCsvDto.AddressColumns.CITY), cell(dto, head, line, GenericCsvDto.AddressColumns.DISTRICT), street), null));
			parcel.setHouseNumber(number);
			parcel.setHouseNumberExtension(cell(dto, head, line, GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION));
			parcel.setGeom(ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(factory.createCoordinate(x, y))));
			store(List.of(parcel), List.of());
		}
		report.setRejectedCount(report.getRejected().size());
		return report;
	}

	/**
	 * The id of the saved street of the name at the postcode, city and district; else of one saved
	 * with the postcode, the city, its district (none named: one without a name) and their relation
	 * where none of them is saved yet, as the data manager's new parcel saves them.
	 */
	private static Long streetAt(Country country, String postcode, String city, String district, String street) {
		Long postcodeId = savedOr(PostcodeFullDto.class, p -> postcode.equals(p.getName()), () -> {
			PostcodeFullDto created = new PostcodeFullDto((Long) null);
			created.setName(postcode);
			created.setCountry(country);
			return created;
		});
		Long cityId = savedOr(CityFullDto.class, c -> city.equals(c.getName()), () -> {
			CityFullDto created = new CityFullDto((Long) null);
			created.setName(city);
			return created;
		});
		Long districtId = savedOr(DistrictFullDto.class, d -> district.equals(d.getName()) && refersTo(d.getCity(), cityId), () -> {
			DistrictFullDto created = new DistrictFullDto((Long) null);
			created.setName(district);
			created.setCity(new CityProxyDto(cityId, null));
			return created;
		});
		Long relationId = savedOr(PostcodeDistrictRelationFullDto.class,
				r -> refersTo(r.getPostcode(), postcodeId) && refersTo(r.getDistrict(), districtId), () -> {
					PostcodeDistrictRelationFullDto created = new PostcodeDistrictRelationFullDto((Long) null);
					created.setPostcode(new PostcodeProxyDto(postcodeId, null));
					created.setDistrict(new DistrictProxyDto(districtId, null));
					return created;
				});
		return savedOr(StreetFullDto.class, s -> street.equals(s.getName()) && refersTo(s.getPostcodeDistrictRelation(), relationId), () -> {
			StreetFullDto created = new StreetFullDto((Long) null);
			created.setName(street);
			created.setPostcodeDistrictRelation(new PostcodeDistrictRelationProxyDto(relationId, null));
			return created;
		});
	}

	/**
	 * The id of the first saved DTO of the type that fits, else of the created one, saved.
	 */
	private static <T extends AbstractSpecificDto> Long savedOr(Class<T> type, Predicate<T> fits, Supplier<T> created) {
		return all(type).stream().filter(fits).findFirst().map(Dto::getId).orElseGet(() -> store(List.of(created.get()), List.of()).get(0).getId());
	}

	private static boolean refersTo(Dto reference, Long id) {
		return reference != null && reference.getId().equals(id);
	}

	/**
	 * Keeps each row of the relation file as a relation between the saved parcel of its building id
	 * and the saved area of its shortcut in the chosen layer, unless the two are related already. A
	 * row whose parcel is not saved is reported not found; one whose area is not saved in the layer
	 * relates nothing. Replacing the layer's relations removes those of its areas that no row names.
	 */
	static ParcelAreaRelationImportResultDto parcelAreaRelationsImported(GenericCsvDto dto, boolean replace, AreaLayerDto layer) {
		ParcelAreaRelationImportResultDto report = new ParcelAreaRelationImportResultDto();
		List<List<String>> rows = new ArrayList<>();
		try {
			rows = rows(dto);
		} catch (IOException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		List<AreaObjectFullDto> areas = all(AreaObjectFullDto.class);
		areas.removeIf(a -> !refersTo(a.getAreaLayer(), layer.getId()));
		List<AreaObjectParcelRelFullDto> relations = all(AreaObjectParcelRelFullDto.class);
		relations.removeIf(r -> areas.stream().noneMatch(a -> refersTo(r.getAreaObject(), a.getId())));
		List<AreaObjectParcelRelFullDto> named = new ArrayList<>();
		for (int row = 1; row < rows.size(); row++) {
			String key = cell(dto, rows.get(0), rows.get(row), ParcelAreaRelationFields.PARCEL_KEY);
			String shortcut = cell(dto, rows.get(0), rows.get(row), ParcelAreaRelationFields.AREA_SHORTCUT);
			ParcelFullDto parcel = all(ParcelFullDto.class).stream().filter(p -> key.equals(p.getImportKey())).findFirst().orElse(null);
			AreaObjectFullDto area = areas.stream().filter(a -> shortcut.equals(a.getShortcut())).findFirst().orElse(null);
			if (parcel == null) {
				report.addNotFoundParcel(key);
			} else if (area != null) {
				AreaObjectParcelRelFullDto relation = relations.stream()
						.filter(r -> refersTo(r.getAreaObject(), area.getId()) && refersTo(r.getParcel(), parcel.getId())).findFirst().orElse(null);
				if (relation == null) {
					relation = new AreaObjectParcelRelFullDto((Long) null);
					relation.setAreaObject(new AreaObjectProxyDto(area.getId(), null));
					relation.setParcel(new ParcelProxyDto(parcel.getId(), null));
					relation.setId(store(List.of(relation), List.of()).get(0).getId());
					relations.add(relation);
					report.getAddedRelations().add(new Tupel<>(shortcut, key));
				}
				named.add(relation);
			}
		}
		for (AreaObjectParcelRelFullDto relation : replace ? relations : List.<AreaObjectParcelRelFullDto>of()) {
			if (!named.contains(relation)) {
				remove(relation);
				report.getRemovedRelations().add(new Tupel<>(byId(AreaObjectFullDto.class, relation.getAreaObject().getId()).getShortcut(),
						byId(ParcelFullDto.class, relation.getParcel().getId()).getImportKey()));
			}
		}
		report.setImportedRelationCount(report.getAddedRelations().size());
		return report;
	}

	/**
	 * Keeps each row of the area POI file as the relation of the saved area of its key in the chosen
	 * layer to the saved parcel of its building id (else of its address) for the saved delivery
	 * round of its name, valid from and till its dates on the weekdays whose column it marks, with
	 * its delivery information. A row of no such area or round fails; one of no parcel is reported
	 * among those without a parcel.
	 */
	static AreaPoiImportReportDto areaPoisImported(AreaPoiImportDto dto) {
		AreaPoiImportReportDto report = new AreaPoiImportReportDto(new HashMap<>(), new ArrayList<>(), new ArrayList<>(), null);
		try {
			List<List<String>> rows = rows(dto);
			for (int row = 0; row + 1 < rows.size(); row++) {
				List<String> head = rows.get(0);
				List<String> line = rows.get(row + 1);
				String key = cell(dto, head, line, TourCsvImport2Dto.Columns.AREA_KEY);
				String round = cell(dto, head, line, TourCsvImport2Dto.Columns.DELIVERY_ROUND);
				String parcelKey = cell(dto, head, line, CustomerImportDto.Columns.LOCATION_PREFIX);
				AreaObjectFullDto area = all(AreaObjectFullDto.class).stream()
						.filter(a -> refersTo(a.getAreaLayer(), dto.getLayer()) && key.equals(a.getShortcut())).findFirst().orElse(null);
				DeliveryRoundFullDto deliveryRound = all(DeliveryRoundFullDto.class).stream().filter(r -> round.equals(r.getName())).findFirst().orElse(null);
				ParcelFullDto parcel = parcelKey.isEmpty() ? parcelAt(cell(dto, head, line, GenericCsvDto.AddressColumns.POSTCODE),
						cell(dto, head, line, GenericCsvDto.AddressColumns.STREET), cell(dto, head, line, GenericCsvDto.AddressColumns.HOUSENUMBER))
						: all(ParcelFullDto.class).stream().filter(p -> parcelKey.equals(p.getImportKey())).findFirst().orElse(null);
				if (area == null || deliveryRound == null) {
					report.getFailed().add(row);
				} else if (parcel == null) {
					report.getNoPacels().add(row);
				} else {
					AreaPoiRelationFullDto relation = new AreaPoiRelationFullDto((Long) null);
					relation.setAreaObject(new AreaObjectProxyDto(area.getId(), null));
					relation.setParcel(new ParcelProxyDto(parcel.getId(), null));
					relation.setDeliveryRound(new DeliveryRoundProxyDto(deliveryRound.getId(), null));
					String from = cell(dto, head, line, AreaPoiImportDto.Columns.FROM);
					String till = cell(dto, head, line, AreaPoiImportDto.Columns.TILL);
					relation.setValidFrom(from.isEmpty() ? null : TimeUtil.parseDate(from));
					relation.setValidTill(till.isEmpty() ? null : TimeUtil.parseDate(till));
					set(dto, head, line, AreaPoiImportDto.Columns.DELIVERY_INFO, relation::setDelivererInformation);
					List<Consumer<Boolean>> days = List.of(relation::setMonday, relation::setTuesday, relation::setWednesday, relation::setThursday,
							relation::setFriday, relation::setSaturday, relation::setSunday);
					for (WeekDay day : WeekDay.values()) {
						days.get(day.ordinal()).accept(!List.of("", "0", "nein", "no", "false").contains(cell(dto, head, line, day).toLowerCase()));
					}
					store(List.of(relation), List.of());
					report.getSuccessed().put(row, key);
				}
			}
		} catch (IOException | ParseException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		return report;
	}

	/**
	 * Keeps each track point of the GPX file as a GPS tracking of the saved tour of the wizard's
	 * name, at its WGS84 point and time, for the saved account of the wizard's login if one is
	 * named; a file whose tour or account is not saved, or that can't be read, keeps nothing.
	 */
	static GeoTrackImportResultDto geoTracksImported(GeoTrackGpxImportDto dto) {
		GeoTrackImportResultDto report = new GeoTrackImportResultDto();
		report.setErrorMessages(new ErrorMessages());
		String account = dto.getAccount() == null ? "" : dto.getAccount().trim();
		TourFullDto tour = first(TourFullDto.class, t -> String.valueOf(dto.getTourName()).trim().equals(t.getName()));
		AccountFullDto login = first(AccountFullDto.class, a -> account.equals(a.getLogin()));
		List<GeoTrackingFullDto> trackings = new ArrayList<>();
		try {
			NodeList points = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(dto.getContent()))
					.getElementsByTagName("trkpt");
			for (int i = 0; tour != null && (login != null || account.isEmpty()) && i < points.getLength(); i++) {
				Element point = (Element) points.item(i);
				NodeList time = point.getElementsByTagName("time");
				GeoTrackingFullDto tracking = new GeoTrackingFullDto((Long) null);
				tracking.setTour(new TourProxyDto(tour.getId(), null));
				tracking.setAccount(login == null ? null : new AccountProxyDto(login.getId(), null));
				tracking.setType(GeoTrackingType.GPS);
				tracking.setTime(time.getLength() == 0 ? null : Date.from(Instant.parse(time.item(0).getTextContent().trim())));
				tracking.setGeoLocation(ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE
						.createCoordinate(Double.parseDouble(point.getAttribute("lon")), Double.parseDouble(point.getAttribute("lat"))))));
				trackings.add(tracking);
			}
		} catch (Exception e) {
			report.getErrorMessages().addErrorMessage("errors.import.file");
			trackings.clear();
		}
		if (tour == null || login == null && !account.isEmpty()) {
			report.getErrorMessages().addErrorMessage(tour == null ? "errors.import.no_tour_with_name_exists" : "errors.import.no_account_with_name_exists",
					tour == null ? dto.getTourName() : account);
		}
		store(trackings, List.of());
		report.setCount(trackings.size());
		return report;
	}

	/**
	 * Keeps each polygon of the shapefile, read by the project's shapefile and xBaseJ reader in the
	 * chosen projection and encoding, as an area of the chosen layer with the key and name of its
	 * chosen .dbf columns; a shape without a key or polygon, or of a key the layer holds already, is
	 * left out, the latter reported.
	 */
	static AreaImportResultDto areasImported(AreaShapeImportDto dto) {
		AreaImportResultDto report = new AreaImportResultDto();
		try {
			File folder = Files.createTempDirectory("shapes").toFile();
			String prefix = new File(folder, "areas").getPath();
			Files.write(new File(prefix + ".shp").toPath(), dto.getShpContent());
			Files.write(new File(prefix + ".dbf").toPath(), dto.getDbfContent());
			Tupel<AttributeDescriptor[], List<Tupel<Object[], ImmutableGeoObject>>> read = ShpDbfReader.readDbf(prefix,
					CoordinateFactory.getInstance(dto.getCoordinateFactory()), dto.getEncodedType());
			FileUtils.deleteDirectory(folder);
			List<String> columns = Arrays.stream(read.getElement1()).map(AttributeDescriptor::getName).collect(Collectors.toList());
			for (Tupel<Object[], ImmutableGeoObject> shape : read.getElement2()) {
				int name = columns.indexOf(dto.getDescriptionColumn());
				String key = String.valueOf(shape.getElement1()[columns.indexOf(dto.getShortCutColumn())]).trim();
				if (all(AreaObjectFullDto.class).stream().anyMatch(a -> refersTo(a.getAreaLayer(), dto.getAreaLayerDto().getId()) && key.equals(a.getShortcut()))) {
					report.getAlreadyExistingAreaKeys().add(key);
				} else if (!key.isEmpty() && shape.getElement2() instanceof ImmutablePolygonKind) {
					AreaObjectFullDto area = new AreaObjectFullDto((Long) null);
					area.setAreaLayer(new AreaLayerProxyDto(dto.getAreaLayerDto().getId(), null));
					area.setShortcut(key);
					area.setDisplayname(name < 0 ? key : String.valueOf(shape.getElement1()[name]).trim());
					area.setGeom(ImmutablePolygonKindDto.create((ImmutablePolygonKind) shape.getElement2()));
					store(List.of(area), List.of());
					report.getImportedKeys().add(key);
				}
			}
		} catch (IOException | xBaseJException e) {
			report.getErrorMessages().addErrorMessage(String.valueOf(e.getMessage()));
		}
		report.setImportedAreaCount(report.getImportedKeys().size());
		return report;
	}

	/**
	 * Keeps each row's weight and package splitter, where the wizard mapped them, on the saved
	 * distribution orders delivered on the row's date to the saved area of its route key in the
	 * chosen layer; the routes of rows that name no such order, or can't be read, are reported.
	 */
	static DefaultCsvResultDto productionImported(ProductionImportDto dto) {
		DefaultCsvResultDto report = new DefaultCsvResultDto();
		List<String> rejected = new ArrayList<>();
		try {
			List<List<String>> rows = rows(dto);
			for (List<String> line : rows.subList(Math.min(1, rows.size()), rows.size())) {
				List<String> head = rows.get(0);
				String route = cell(dto, head, line, ProductionImportDto.Column.ROUTE);
				String day = cell(dto, head, line, ProductionImportDto.Column.DATE);
				try {
					Date date = TimeUtil.parseDate(day);
					List<DistributionOrderFullDto> orders = ExportSimpleWsBinding.ordersOnTheDay(new AreaLayerProxyDto(dto.getLayerId(), null), date).stream()
							.filter(r -> route.equals(saved(AreaObjectFullDto.class, r.getArea()).getShortcut()))
							.map(r -> saved(DistributionOrderFullDto.class, r.getOrder())).collect(Collectors.toList());
					for (DistributionOrderFullDto order : orders) {
						set(dto, head, line, ProductionImportDto.Column.DS_WEIGHT, v -> order.setWeight(v == null ? null : Integer.valueOf(v)));
						set(dto, head, line, ProductionImportDto.Column.PACKAGE_SPLITTER, v -> order.setManualPackageSize(v == null ? null : Integer.valueOf(v)));
					}
					store(orders, List.of());
					if (orders.isEmpty()) {
						rejected.add(route);
					}
				} catch (ParseException | NumberFormatException e) {
					rejected.add(route);
				}
			}
		} catch (IOException e) {
			report.getErrorMessages().addErrorMessage(String.valueOf(e.getMessage()));
		}
		if (!rejected.isEmpty()) {
			report.getErrorMessages().addErrorMessage("messages.error.areaObjectsNotFound", String.join(", ", rejected));
		}
		return report;
	}
}
