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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link ExportBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class ExportSimpleWsBinding extends AbstractSimpleWsBinding implements ExportBi {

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
	public AreaExportDto exportAreasByObjects(Collection<AreaObjectDto> areaIds, AreaExportType exportType,
			CoordinateFactory.Projections outProjection, boolean withGeometry, Date date)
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
	public DefaultExportDto exportParcelsByIds(Collection<Tupel<Long, String[]>> parcelIds, String[] colums,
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
