/*
 * Declares the client-side calls for exports: tours, area objects and layers, street, district and
 * city aliases, parcels, subscriptions, letters, points of interest and stops, plus a PMD upload
 * and queries about which exports are available. Most methods take client models or id lists and
 * return an export DTO. All but three declare ClientExportException for a failed export. The two
 * tour exports that take TourModel are deprecated, while exportAreaTours takes AreaTourModel
 * entries, each paired with its own date.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaTourModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.exporter.AreaExportDto;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.exporter.DelivererDataExportType;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.dto.exporter.TourExportReportDto;
import de.alrevio.peppergis.dto.exporter.TourExportType;
import de.alrevio.peppergis.dto.pmd.UploadPmdReportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.export.StopExportParameter;
import de.alrevio.peppergis.type.export.ExportParcelType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public interface ExportCaller {
 
	/**
	 * Deprecated; it takes plain TourModel instances and a TourExportType, while exportAreaTours
	 * takes dated area tours and a TourExportFormat.
	 */
	@Deprecated
	public TourExportDto exportTours(Collection<TourModel> tourModels, TourExportType tourExportType) throws ClientExportException;
	
    /**
     * Deprecated; it returns a TourExportReportDto instead of the TourExportDto that the other
     * tour exports return.
     */
    @Deprecated
	public TourExportReportDto exportToursToServer(
			Collection<TourModel> tours) throws ClientExportException;

	/**
	 * The selected objects come as a Set, so each object is sent at most once, together with the
	 * target layer and a date.
	 */
	public UploadPmdReportDto uploadForPmd(
			Set<AreaObjectModel> selectedObjectsAsSet, AreaLayerModel targetLayer, Date date) throws ClientExportException;

	public Collection<AreaLayerModel> getPmdUploadableAreaLayers();

	public AreaExportDto exportAreasByObjects(
			Collection<AreaObjectModel> areaObjects, AreaExportType exportType,
			CoordinateFactory.Projections coordinateTransformation, boolean includeObjects, Date date) throws ClientExportException;

	public TourExportDto exportAreaTours(
			Collection<Tupel<AreaTourModel, Date>> areaTours, TourExportFormat tourExportType) throws ClientExportException;

	public DefaultExportDto exportStreetAlias() throws ClientExportException;
	public DefaultExportDto exportDistrictAlias() throws ClientExportException;
	public DefaultExportDto exportCityAlias() throws ClientExportException;
	/**
	 * This parcel export takes a layer DTO rather than a model and selects by layer, while
	 * exportParcelsByIds selects by id.
	 */
	public DefaultExportDto exportParcels(ExportParcelType exportParcelType, AreaLayerDto areaLayer, Date date) throws ClientExportException;

	/**
	 * Each entry pairs a Long id with a String array, and the separate fields array is sent
	 * alongside; the implementation names it header.
	 */
	public DefaultExportDto exportParcelsByIds(
			Collection<Tupel<Long, String[]>> filtered, String[] fields, ExportParcelType exportParcelType, Date date) throws ClientExportException;

	public DefaultExportDto exportSubscriptionsByIds(
			List<Long> ids, Date date) throws ClientExportException;

	public DefaultExportDto exportLettersByIds(List<Long> filtered) throws ClientExportException;
	public DefaultExportDto exportPoisByIds(List<Long> poiIds) throws ClientExportException;

	public AreaExportDto exportAreasBasedOnTimeFunction(
			AreaLayerModel layer, Date asDate) throws ClientExportException;
	
	public DefaultExportDto exportStopsByIds(StopExportParameter stopExportParameter) throws ClientExportException;
	
	
	/**
	 * Returns a pair of flags for the given module, as delivered by the server's ExportBi.
	 */
	public Tupel<Boolean, Boolean> getExportEnable(PeppergisModule module);

	public Set<DelivererDataExportType> getAvailableDelivererDataExportTypes();

}
