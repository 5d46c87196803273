package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.ExportBi;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.exporter.AreaExportDto;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.exporter.DelivererDataExportType;
import de.alrevio.peppergis.dto.exporter.DelivererExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.dto.exporter.TourExportReportDto;
import de.alrevio.peppergis.dto.exporter.TourExportType;
import de.alrevio.peppergis.dto.pmd.UploadPmdReportDto;
import de.alrevio.peppergis.dto.tour.AreaTourDto;
import de.alrevio.peppergis.dto.tour.StopFullDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.export.PersonalExportType;
import de.alrevio.peppergis.export.StopExportParameter;
import de.alrevio.peppergis.export.SubscriptionValidity;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.export.ExportParcelType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelFullDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaPoiRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFullDto;
import de.alrevio.peppergis.dto.map.CityAliasFullDto;
import de.alrevio.peppergis.dto.map.CityFullDto;
import de.alrevio.peppergis.dto.map.DistrictAliasFullDto;
import de.alrevio.peppergis.dto.map.DistrictFullDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.StreetAliasFullDto;
import de.alrevio.peppergis.dto.map.StreetFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataFullDto;
import de.alrevio.util.command.ShpDbfWriter;
import de.alrevio.util.command.Type;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.time.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.io.CsvWriter;
import org.xBaseJ.xBaseJException;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link ExportBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store; everything else gets
 * an empty answer. Its static exports write the saved objects that the server jobs of
 * AsynchronousSimpleWsBinding ask for, a line (or shape) each, under the column names that the
 * client's import wizards read back.
 */
public class ExportSimpleWsBinding extends AbstractSimpleWsBinding implements ExportBi {

	private static final List<String> PARCEL_HEAD = List.of("Geb\u00e4ude-ID", "PLZ", "Ort", "Ortsteil", "Strasse", "Hausnummer",
			"Hausnummerzusatz", "X", "Y", "Gebiet");

	private static final List<String> STREET_HEAD = List.of("Gebiet", "Name", "PLZ", "Ort", "Ortsteil", "Strasse", "Hausnummer von",
			"Hausnummer bis");

	/**
	 * The saved parcels that the filter keeps, a line each with its key, address, point (WGS84) and
	 * the key of its saved area in the layer.
	 */
	static DefaultExportDto parcels(AreaLayerDto layer, Predicate<ParcelFullDto> asked) {
		List<AreaObjectParcelRelFullDto> relations = all(AreaObjectParcelRelFullDto.class);
		List<List<String>> rows = new ArrayList<>();
		for (ParcelFullDto parcel : all(ParcelFullDto.class)) {
			if (asked.test(parcel)) {
				List<String> row = new ArrayList<>(List.of(text(parcel.getImportKey())));
				Arrays.stream(addressOf(parcel)).map(ExportSimpleWsBinding::text).forEach(row::add);
				ImmutableGeoObject point = parcel.getGeom() == null ? null : parcel.getGeom().getGeoObject().getTransformed(Wgs84Factory.INSTANCE);
				row.add(point == null ? "" : Double.toString(point.getMinX()));
				row.add(point == null ? "" : Double.toString(point.getMinY()));
				row.add(relations.stream().filter(r -> r.getParcel() != null && r.getParcel().getId().equals(parcel.getId()))
						.map(r -> saved(AreaObjectFullDto.class, r.getAreaObject())).filter(a -> a != null && inLayer(a, layer))
						.map(AreaObjectFullDto::getShortcut).findFirst().orElse(""));
				rows.add(row);
			}
		}
		return file(csv(PARCEL_HEAD, rows));
	}

	/**
	 * The saved parcels joined to one of the areas by a saved relation.
	 */
	static Predicate<ParcelFullDto> inAreas(Collection<Long> areaIds) {
		Set<Long> parcelIds = all(AreaObjectParcelRelFullDto.class).stream()
				.filter(r -> r.getAreaObject() != null && r.getParcel() != null && areaIds.contains(r.getAreaObject().getId()))
				.map(r -> r.getParcel().getId()).collect(Collectors.toSet());
		return p -> parcelIds.contains(p.getId());
	}

	/**
	 * The saved aliases, each with the key of a saved parcel at what it names (the address part of
	 * the given index, as addressOf reads it), its name and an empty delete mark, as the alias
	 * import reads them.
	 */
	static DefaultExportDto aliases(Stream<String[]> namesAndOwners, int part) {
		List<ParcelFullDto> parcels = all(ParcelFullDto.class);
		List<List<String>> rows = namesAndOwners.map(alias -> List.of(parcels.stream().filter(p -> alias[1] != null && alias[1].equals(addressOf(p)[part]))
				.map(p -> text(p.getImportKey())).findFirst().orElse(""), text(alias[0]), "")).collect(Collectors.toList());
		return file(csv(List.of("geb\u00e4ude", "name", "l\u00f6schen"), rows));
	}

	static DefaultExportDto streetAliases() {
		return aliases(all(StreetAliasFullDto.class).stream().map(a -> new String[] { a.getName(),
				Optional.ofNullable(saved(StreetFullDto.class, a.getStreet())).map(StreetFullDto::getName).orElse(null) }), 3);
	}

	static DefaultExportDto districtAliases() {
		return aliases(all(DistrictAliasFullDto.class).stream().map(a -> new String[] { a.getName(),
				Optional.ofNullable(saved(DistrictFullDto.class, a.getDistrict())).map(DistrictFullDto::getName).orElse(null) }), 2);
	}

	static DefaultExportDto cityAliases() {
		return aliases(all(CityAliasFullDto.class).stream().map(a -> new String[] { a.getName(),
				Optional.ofNullable(saved(CityFullDto.class, a.getCity())).map(CityFullDto::getName).orElse(null) }), 1);
	}

	/**
	 * The saved subscriptions of the layer that run on the day (valid), that don't (invalid) or all,
	 * a line each with its number, customer, validity and the address of its first location.
	 */
	static DefaultExportDto subscriptions(AreaLayerDto layer, SubscriptionValidity validity, Date date) {
		List<List<String>> rows = new ArrayList<>();
		for (SubscriptionFullDto subscription : all(SubscriptionFullDto.class)) {
			boolean valid = (subscription.getStartDate() == null || !subscription.getStartDate().after(date))
					&& (subscription.getEndDate() == null || !subscription.getEndDate().before(TimeUtil.normalize(date)));
			if (subscription.getAreaLayer() != null && layer != null && subscription.getAreaLayer().getId().equals(layer.getId())
					&& (validity == SubscriptionValidity.ALL || valid == (validity == SubscriptionValidity.VALID))) {
				CustomerFullDto customer = saved(CustomerFullDto.class, subscription.getCustomer());
				ParcelDto parcel = all(SubscriptionTimeDataFullDto.class).stream()
						.filter(t -> t.getSubscription() != null && t.getSubscription().getId().equals(subscription.getId()))
						.map(t -> saved(CustomerLocationRelationFullDto.class, t.getCustomerLocation())).filter(l -> l != null && l.getParcel() != null)
						.map(CustomerLocationRelationFullDto::getParcel).findFirst().orElse(null);
				List<String> row = new ArrayList<>(List.of(text(subscription.getSubscriptionNumber()),
						text(customer == null ? null : customer.getCustomerNumber()), text(customer == null ? null : customer.getCompanyName()),
						text(customer == null ? null : customer.getLastName()), text(customer == null ? null : customer.getFirstName()),
						day(subscription.getStartDate()), day(subscription.getEndDate())));
				Arrays.stream(addressOf(parcel)).map(ExportSimpleWsBinding::text).forEach(row::add);
				rows.add(row);
			}
		}
		return file(csv(List.of("Abonummer", "Kundennummer", "Firmenname", "Nachname", "Vorname", "Abo-Start", "Abo-Ende", "PLZ", "Ort",
				"Ortsteil", "Strasse", "Hausnummer", "Hausnummerzusatz"), rows));
	}

	/**
	 * The saved areas of the layer, or of the asked areas when no layer is given.
	 */
	static List<AreaObjectFullDto> areas(Long layerId, Collection<AreaObjectDto> asked) {
		return layerId == null ? byIds(AreaObjectFullDto.class, asked.stream().map(AreaObjectDto::getId).collect(Collectors.toList()))
				: all(AreaObjectFullDto.class).stream().filter(a -> a.getAreaLayer() != null && layerId.equals(a.getAreaLayer().getId()))
						.collect(Collectors.toList());
	}

	/**
	 * The areas as a shapefile (.dbf with each area's key and name, .shp, .shx and .prj, written
	 * by the project's shapefile writer, a shape for each area with a geometry, in the projection),
	 * or as a street list (CSV or XLSX): a line for each area and street of its saved parcels, with
	 * the lowest and highest house number there.
	 */
	static AreaExportDto areas(List<AreaObjectFullDto> areas, AreaExportType type, CoordinateFactory.Projections projection) {
		AreaExportDto export = new AreaExportDto();
		if (type == AreaExportType.SHP) {
			List<AreaObjectFullDto> shaped = areas.stream().filter(a -> a.getGeom() != null).collect(Collectors.toList());
			CoordinateFactory factory = CoordinateFactory.getInstance(projection == null ? CoordinateFactory.Projections.Wgs84 : projection);
			try {
				File folder = Files.createTempDirectory("areas").toFile();
				ShpDbfWriter.Shp shp = ShpDbfWriter.writeShapeWithDbf(new File(folder, "areas").getPath(), new String[] { "SHORTCUT", "NAME" },
						shaped.stream().map(a -> a.getGeom().getGeoObject().getTransformed(factory)).collect(Collectors.toList()),
						shaped.stream().map(a -> new Object[] { a.getShortcut(), a.getDisplayname() }).collect(Collectors.toList()),
						new Type[] { Type.CHAR, Type.CHAR }, true);
				for (File file : new File[] { shp.getDbf(), shp.getShp(), shp.getShx(), shp.getPrj() }) {
					if (file != null) {
						export.getData().add(Files.readAllBytes(file.toPath()));
					}
				}
				FileUtils.deleteDirectory(folder);
			} catch (IOException | xBaseJException e) {
				throw new IllegalStateException(e);
			}
			return export;
		}
		List<AreaObjectParcelRelFullDto> relations = all(AreaObjectParcelRelFullDto.class);
		List<List<String>> rows = new ArrayList<>();
		for (AreaObjectFullDto area : areas) {
			Map<List<String>, List<String>> streets = new TreeMap<>(Comparator.comparing(Object::toString));
			for (AreaObjectParcelRelFullDto relation : relations) {
				if (relation.getAreaObject() != null && relation.getParcel() != null && area.getId().equals(relation.getAreaObject().getId())) {
					String[] address = addressOf(relation.getParcel());
					streets.computeIfAbsent(Arrays.asList(address).subList(0, 4), s -> new ArrayList<>()).add(text(address[4]) + text(address[5]));
				}
			}
			streets.forEach((street, numbers) -> {
				numbers.sort(Comparator.comparing((String n) -> Integer.parseInt("0" + n.replaceAll("\\D.*", ""))).thenComparing(n -> n));
				List<String> row = new ArrayList<>(List.of(text(area.getShortcut()), text(area.getDisplayname())));
				street.forEach(part -> row.add(text(part)));
				row.add(numbers.get(0));
				row.add(numbers.get(numbers.size() - 1));
				rows.add(row);
			});
		}
		export.getData().add(type == AreaExportType.STREET_XLSX ? xlsx(STREET_HEAD, rows) : csv(STREET_HEAD, rows));
		return export;
	}

	/**
	 * The saved relations of distribution orders delivered on the day to saved areas of the layer.
	 */
	static List<DistributionOrderAreaRelationFullDto> ordersOnTheDay(AreaLayerDto layer, Date date) {
		return all(DistributionOrderAreaRelationFullDto.class).stream().filter(r -> {
			AreaObjectFullDto area = saved(AreaObjectFullDto.class, r.getArea());
			DistributionOrderFullDto order = saved(DistributionOrderFullDto.class, r.getOrder());
			return area != null && inLayer(area, layer) && order != null && order.getDeliveryDate() != null && date != null
					&& TimeUtil.isSameDay(order.getDeliveryDate(), date);
		}).collect(Collectors.toList());
	}

	/**
	 * The occupancy plan of the day: a line for each area of the layer that an order in one of the
	 * statuses (and, if one is chosen, with a production at the POI) is delivered to, with the
	 * area, the order, its current status and the amount.
	 */
	static DefaultExportDto occupancyPlan(Date date, AreaLayerDto layer, PoiDto poi, Set<DistributionOrderStatus> statuses) {
		List<List<String>> rows = new ArrayList<>();
		for (DistributionOrderAreaRelationFullDto relation : ordersOnTheDay(layer, date)) {
			AreaObjectFullDto area = saved(AreaObjectFullDto.class, relation.getArea());
			DistributionOrderFullDto order = saved(DistributionOrderFullDto.class, relation.getOrder());
			DistributionOrderStatus status = DistributionOrderSimpleWsBinding.currentStatus(order);
			if (statuses.contains(status) && (poi == null || children(relation, "distributionOrderAreaPoiRelations").stream()
					.map(p -> ((DistributionOrderAreaPoiRelationFullDto) p).getPoi()).anyMatch(p -> p != null && p.getId().equals(poi.getId())))) {
				rows.add(List.of(text(area.getShortcut()), text(area.getDisplayname()), text(order.getOrderNumber()), text(order.getName()),
						status.name(), text(relation.getAmount())));
			}
		}
		return file(csv(List.of("Gebiet", "Name", "Auftragsnummer", "Auftrag", "Status", "Menge"), rows));
	}

	/**
	 * The production of the day: a line for each order delivered to an area of the layer, with the
	 * area's key as its route, the day, the order's weight and package size, in the columns the
	 * production import reads.
	 */
	static DefaultExportDto production(AreaLayerDto layer, Date date) {
		List<List<String>> rows = new ArrayList<>();
		for (DistributionOrderAreaRelationFullDto relation : ordersOnTheDay(layer, date)) {
			DistributionOrderFullDto order = saved(DistributionOrderFullDto.class, relation.getOrder());
			rows.add(List.of(text(saved(AreaObjectFullDto.class, relation.getArea()).getShortcut()), day(order.getDeliveryDate()),
					text(order.getWeight()), text(order.getManualPackageSize())));
		}
		return file(csv(List.of("route", "erscheinugsdatum", "gewicht", "paketteiler"), rows));
	}

	private static boolean inLayer(AreaObjectFullDto area, AreaLayerDto layer) {
		return layer != null && area.getAreaLayer() != null && layer.getId().equals(area.getAreaLayer().getId());
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static String day(Date date) {
		return date == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(date);
	}

	private static DefaultExportDto file(byte[] content) {
		DefaultExportDto export = new DefaultExportDto();
		export.setContent(content);
		return export;
	}

	/**
	 * A CSV file (UTF-8) written by the project's CsvWriter: the head and a line per row, the cells
	 * split by semicolons.
	 */
	private static byte[] csv(List<String> head, List<List<String>> rows) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			CsvWriter writer = new CsvWriter(out);
			writer.setDelim(';');
			writer.writeLine(head);
			writer.writeLines(rows);
			writer.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * An XLSX file written by Apache POI: one sheet with the head and a row per row.
	 */
	private static byte[] xlsx(List<String> head, List<List<String>> rows) {
		try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = book.createSheet();
			List<List<String>> lines = new ArrayList<>(List.of(head));
			lines.addAll(rows);
			for (int i = 0; i < lines.size(); i++) {
				Row row = sheet.createRow(i);
				for (int j = 0; j < lines.get(i).size(); j++) {
					row.createCell(j).setCellValue(lines.get(i).get(j));
				}
			}
			book.write(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public TourExportDto exportTours(Collection<TourDto> tours, TourExportType exportType)
			throws ClientExportException {
		return null;
	}

	@Override
	public TourExportReportDto exportToursToServer(Collection<TourDto> tours) throws ClientExportException {
		return null;
	}

	@Override
	public AreaExportDto exportAreasByLayer(Long areaLayerId, AreaExportType exportType,
			CoordinateFactory.Projections outProjection, boolean complete, boolean withGeometry, Date fromTime)
			throws ClientExportException {
		return null;
	}

	@Override
	public AreaExportDto exportAreasByObjects(Collection<AreaObjectDto> areaObjects, AreaExportType exportType,
			CoordinateFactory.Projections outProjection, boolean includeObjects, Date date)
			throws ClientExportException {
		return null;
	}

	@Override
	public UploadPmdReportDto uploadForPmd(Collection<AreaObjectDto> areas, AreaLayerDto areaLayer, Date date)
			throws ClientExportException {
		return null;
	}

	@Override
	public Collection<AreaLayerDto> getPmdUploadableAreaLayers() {
		return new ArrayList<>();
	}

	@Override
	public TourExportDto exportAreaTours(Collection<Tupel<AreaTourDto, Date>> areaTours, TourExportFormat exportType)
			throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportStreetAlias() throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportDistrictAlias() throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportCityAlias() throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportParcels(ExportParcelType type, AreaLayerDto areaLayer, Date exportDate)
			throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportSubscriptionsByLayer(AreaLayerDto areaLayerId, SubscriptionValidity validityType,
			Date exportDate) throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportSubscriptionsByIds(List<Long> subscriptionIds, Date exportDate)
			throws ClientExportException {
		return null;
	}

	@Override
	public AreaExportDto exportAreasBasedOnTimeFunction(AreaLayerDto areaLayer, Date atDate)
			throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportParcelsOfChangedAreas(String areaProviderId, Collection<Long> changedAreaIds,
			Date atDate, AreaLayerDto areaLayer) throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportParcelsByIds(Collection<Tupel<Long, String[]>> parcelIds, String[] header,
			ExportParcelType parcelType, Date atDate) throws ClientExportException {
		return null;
	}

	@Override
	public Tupel<Boolean, Boolean> getExportEnable(PeppergisModule module) {
		// The server's export setting in its plainest form: exports to a file for the client, none
		// to a folder of the server.
		return new Tupel<>(Boolean.TRUE, Boolean.FALSE);
	}

	@Override
	public DefaultExportDto exportParcelsWithBadSegment() throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportLettersByIds(List<Long> letterIds) throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportPoisByIds(List<Long> poiIds) throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportStopsByIds(StopExportParameter parameter) throws ClientExportException {
		// The saved stops of the asked ids, a line each with the name and the address of its parcel
		// as saved; an export to the server's folder writes no file here.
		StringBuilder csv = new StringBuilder();
		for (StopFullDto stop : byIds(StopFullDto.class, parameter.getIds())) {
			csv.append(stop.getName());
			for (String part : addressOf(stop.getParcel())) {
				csv.append(';').append(part == null ? "" : part);
			}
			csv.append('\n');
		}
		DefaultExportDto export = new DefaultExportDto();
		export.setContent(parameter.getType() == StopExportParameter.StopExportType.DEFAULT
				? csv.toString().getBytes(StandardCharsets.UTF_8) : null);
		return export;
	}

	@Override
	public DefaultExportDto exportPoisByType(PoiType poiType) throws ClientExportException {
		return null;
	}

	@Override
	public DelivererExportDto exportPersonalData(int month, int year, DelivererDataExportType dataType,
			Collection<BranchDto> branches, PersonalExportType exportType) throws ClientExportException {
		return null;
	}

	@Override
	public DelivererExportDto exportPersonalWage(int month, int year, boolean importWageTypeA, boolean importWageTypeB,
			Collection<BranchDto> branches, PersonalExportType exportType) throws ClientExportException {
		return null;
	}

	@Override
	public Set<DelivererDataExportType> getAvailableDelivererDataExportTypes() {
		// the server's export setting in its plainest form: the default layout
		return EnumSet.of(DelivererDataExportType.DEFAULT);
	}

	@Override
	public DefaultExportDto exportOccupancyPlanning(Date atDate, AreaLayerDto areaLayer, PoiDto poi,
			Set<DistributionOrderStatus> orderStatuses) throws ClientExportException {
		return null;
	}

	@Override
	public DefaultExportDto exportVrmObjection(Date fromDate, Date toDate) throws ClientExportException {
		return null;
	}
}
