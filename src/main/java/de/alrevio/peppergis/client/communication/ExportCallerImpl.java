/*
 * Implements the export calls by forwarding each one to the ExportBi business interface from the
 * GeoServerStub held by the AbstractCaller base. Calls that take client models first turn them
 * into DTOs with the base-class helpers and send those. Calls that take ids, DTOs or parameter
 * objects pass them through unchanged. The server's result is returned as is, except in
 * getPmdUploadableAreaLayers, the only call that turns returned DTOs back into models. No state is
 * kept here beyond what the constructor hands to the base class.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.exporter.AreaExportDto;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.exporter.DelivererDataExportType;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.dto.exporter.TourExportReportDto;
import de.alrevio.peppergis.dto.exporter.TourExportType;
import de.alrevio.peppergis.dto.pmd.UploadPmdReportDto;
import de.alrevio.peppergis.dto.tour.AreaTourDto;
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.export.StopExportParameter;
import de.alrevio.peppergis.type.export.ExportParcelType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class ExportCallerImpl extends AbstractCaller implements ExportCaller {

	/**
	 * Both the stub and the model cache go to AbstractCaller, and this class reads the stub back
	 * through getGeoServerStub on every call.
	 */
	public ExportCallerImpl(GeoServerStub serverStub, ModelCache modelCache) {
		super(serverStub, modelCache);
	}

	@Override
	public TourExportDto exportTours(Collection<TourModel> tourModels, TourExportType tourExportType) throws ClientExportException {
		// Tour models are sent as DTO proxies from the base-class helper, and the stub is fetched
		// anew on each call rather than kept in a field.
		List<TourDto> dtos = convertModelsToDtoProxies(tourModels);
		return getGeoServerStub().getExportBi().exportTours(dtos, tourExportType);
	}

	@Override
	public TourExportReportDto exportToursToServer(Collection<TourModel> tourModels) throws ClientExportException {
		List<TourDto> dtos = convertModelsToDtoProxies(tourModels);
		return getGeoServerStub().getExportBi().exportToursToServer(dtos);
	}

	@Override
	public UploadPmdReportDto uploadForPmd(
			Set<AreaObjectModel> selectedObjects, AreaLayerModel targetLayer, Date date) throws ClientExportException {
		// The set becomes a List of DTO proxies and the layer a single proxy cast to AreaLayerDto;
		// the cast throws ClassCastException if the helper returns another DTO type.
		List<AreaObjectDto> areaObjectDtos = convertModelsToDtoProxies(selectedObjects);
		AreaLayerDto areaLayerDto = (AreaLayerDto) convertModelToDtoProxy(targetLayer);
		return getGeoServerStub().getExportBi().uploadForPmd(areaObjectDtos, areaLayerDto, date);
	}

	@Override
	public Collection<AreaLayerModel> getPmdUploadableAreaLayers() {
		// This is the only call here that converts the server's DTOs back into client models
		// before returning them.
		return convertDtosToModels(getGeoServerStub().getExportBi().getPmdUploadableAreaLayers());
	}

	@Override
	public AreaExportDto exportAreasByObjects(Collection<AreaObjectModel> areaObjects, AreaExportType exportType, CoordinateFactory.Projections coordinateTransformation, boolean includeObjects, Date date) throws ClientExportException {
		// For the area objects this uses the full-DTO conversion, not the proxy conversion that
		// the other methods here use.
		List<AreaObjectDto> dtos = convertModelsToFullDtos(areaObjects);
		return getGeoServerStub().getExportBi().exportAreasByObjects(dtos, exportType, coordinateTransformation, includeObjects, date);
	}

	@Override
	public TourExportDto exportAreaTours(Collection<Tupel<AreaTourModel, Date>> areaTours, TourExportFormat tourExportType) throws ClientExportException {
		// The list is sized to the input so it need not grow; an empty collection yields an empty
		// list, which is still sent to the server.
		List<Tupel<AreaTourDto, Date>> tupels = new ArrayList<>(areaTours.size());
		// Each area tour is converted to a DTO proxy while its date stays paired with it, in the
		// collection's iteration order; the element is cast to Model for the helper call and the
		// result back to AreaTourDto.
		areaTours.forEach(t -> tupels.add(new Tupel<AreaTourDto, Date>((AreaTourDto) convertModelToDtoProxy((Model) t.getElement1()), t.getElement2())));
		return getGeoServerStub().getExportBi().exportAreaTours(tupels, tourExportType);
	}

	@Override
	public DefaultExportDto exportStreetAlias() throws ClientExportException {
		// The alias exports take no arguments and only forward the call.
		return getGeoServerStub().getExportBi().exportStreetAlias();
	}

	@Override
	public DefaultExportDto exportDistrictAlias() throws ClientExportException {
		return getGeoServerStub().getExportBi().exportDistrictAlias();
	}

	@Override
	public DefaultExportDto exportCityAlias() throws ClientExportException {
		return getGeoServerStub().getExportBi().exportCityAlias();
	}

	@Override
	public DefaultExportDto exportParcels(ExportParcelType exportParcelType, AreaLayerDto areaLayer, Date date) throws ClientExportException {
		// A layer DTO is passed in already, so nothing is converted here.
		return getGeoServerStub().getExportBi().exportParcels(exportParcelType, areaLayer, date);
	}

	@Override
	public DefaultExportDto exportParcelsByIds(Collection<Tupel<Long, String[]>> filtered, String[] header, ExportParcelType exportParcelType, Date date) throws ClientExportException {
		// The header array is forwarded in the position that the interface names fields.
		return getGeoServerStub().getExportBi().exportParcelsByIds(filtered, header, exportParcelType, date);
	}

	@Override
	public DefaultExportDto exportSubscriptionsByIds(List<Long> ids, Date date) throws ClientExportException {
		// The id-based exports forward their lists and parameters unchanged, so an empty list
		// reaches the server as is.
		return getGeoServerStub().getExportBi().exportSubscriptionsByIds(ids, date);
	}

	@Override
	public DefaultExportDto exportLettersByIds(List<Long> filtered) throws ClientExportException {
		return getGeoServerStub().getExportBi().exportLettersByIds(filtered);
	}

	@Override
	public DefaultExportDto exportPoisByIds(List<Long> ids) throws ClientExportException {
		return getGeoServerStub().getExportBi().exportPoisByIds(ids);
	}

	@Override
	public DefaultExportDto exportStopsByIds(StopExportParameter parameter) throws ClientExportException {
		return getGeoServerStub().getExportBi().exportStopsByIds(parameter);
	}

	@Override
	public AreaExportDto exportAreasBasedOnTimeFunction(AreaLayerModel layer, Date input) throws ClientExportException {
		// Only the layer is converted; the date goes through untouched.
		AreaLayerDto areaLayerDto = (AreaLayerDto) convertModelToDtoProxy(layer);
		return getGeoServerStub().getExportBi().exportAreasBasedOnTimeFunction(areaLayerDto, input);
	}

	@Override
	public Tupel<Boolean, Boolean> getExportEnable(PeppergisModule module) {
		return getGeoServerStub().getExportBi().getExportEnable(module);
	}
	
	@Override
	public Set<DelivererDataExportType> getAvailableDelivererDataExportTypes() {
		return getGeoServerStub().getExportBi().getAvailableDelivererDataExportTypes();
	}

}
