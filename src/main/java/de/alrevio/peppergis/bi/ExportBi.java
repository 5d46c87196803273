package de.alrevio.peppergis.bi;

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
import de.alrevio.peppergis.dto.tour.TourDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.export.PersonalExportType;
import de.alrevio.peppergis.export.StopExportParameter;
import de.alrevio.peppergis.export.SubscriptionValidity;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.export.ExportParcelType;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

/**
 *
 * Definiert die Schnittstelle für den Datenbankexport.
 */
public interface ExportBi {

	/**
	 * Exportiert die angegeben Touren.
	 * 
	 * @param tours
	 * @param exportType
	 * @return
	 * @throws ClientExportException
	 */
	public TourExportDto exportTours(Collection<TourDto> tours,
			TourExportType exportType) throws ClientExportException;

	/**
	 * Exportiert die angegebenen Touren auf den Server.
	 * 
	 * @param tours
	 * @throws ClientExportException
	 */
	public TourExportReportDto exportToursToServer(Collection<TourDto> tours)
			throws ClientExportException;

	/**
	 * Erzeugt eine Shapedatei mit Bereichen.
	 * 
	 * @param areaLayerId
	 * @return
	 * @throws ClientExportException
	 */
	public AreaExportDto exportAreasByLayer(Long areaLayerId,
			AreaExportType exportType, CoordinateFactory.Projections outProjection, boolean complete,
			boolean withGeometry, Date fromTime) throws ClientExportException;
	
	/**
	 * Erzeugt eine Shapedatei mit den angegebenen Bereichen.
	 * 
	 * @param areaObjects
	 * @return
	 * @throws ClientExportException
	 */
	public AreaExportDto exportAreasByObjects(Collection<AreaObjectDto> areaObjects,
			AreaExportType exportType, CoordinateFactory.Projections outProjection, boolean includeObjects, 
			Date date) throws ClientExportException;
	
	/**
	 * Lädt die Bereiche für die PMD hoch und liefert die zurückgegebenen IDs
	 * 
	 * @param areas
	 */
	public UploadPmdReportDto uploadForPmd(Collection<AreaObjectDto> areas, AreaLayerDto areaLayer,
			Date date) throws ClientExportException;
	
	/**
	 * Liefert alle AreaLayer die für den PmD-Upload beschrieben werden können
	 * 
	 * @return
	 */
	public Collection<AreaLayerDto> getPmdUploadableAreaLayers();

	/**
	 * Erzeugt eine Shapedatei mit Bereichen und Touren. 
	 * 
	 * @param areaTours
	 * @return
	 * @throws ClientExportException 
	 */
	public TourExportDto exportAreaTours(Collection<Tupel<AreaTourDto, Date>> areaTours,
			TourExportFormat exportType) throws ClientExportException;
	
	/**
	 * Exportiert alle Straßen als Straßentabelle.
	 * 
	 * @return
	 * @throws ClientExportException
	 */
	public DefaultExportDto exportStreetAlias() throws ClientExportException;

	/**
	 * Exportiert alle Stadtteil als Stadtteiltabelle.
	 * 
	 * @return
	 * @throws ClientExportException
	 */
	public DefaultExportDto exportDistrictAlias() throws ClientExportException;

	/**
	 * Exportiert alle Städtenamen als Aliastabelle.
	 * 
	 * @return
	 * @throws ClientExportException
	 */
	public DefaultExportDto exportCityAlias() throws ClientExportException;

	/**
	 * Exportiert die Parzellen des angegebenen Typs.
	 * 
	 * @param type
	 * @return
	 * @throws ClientExportException 
	 */
	public DefaultExportDto exportParcels(ExportParcelType type, AreaLayerDto areaLayer,
			Date exportDate)
			throws ClientExportException;

	/**
	 * Exportiert alle Abonnements des angegebenen Gültigkeitstyps für die angegebene Bereichsebene.
	 * 
	 * @param areaLayerId
	 * @param validityType
	 * @return
	 * @throws ClientExportException 
	 */
	public DefaultExportDto exportSubscriptionsByLayer(AreaLayerDto areaLayerId,
			SubscriptionValidity validityType, Date exportDate) throws ClientExportException;
	
	/**
	 * Exportiert alle Abonnements mir den angegebenen Ids.
	 * 
	 * @param subscriptionIds
	 * @return
	 * @throws ClientExportException 
	 */
	public DefaultExportDto exportSubscriptionsByIds(List<Long> subscriptionIds, Date exportDate) 
		throws ClientExportException;
	
	/**
	 * Exportiert die Bereichen die zum angegebenen Zeitpunkt mindestens einen Flyer erhalten und 
	 * nicht robinsoniert sind.
	 * 
	 * @param areaLayer
	 * @param atDate
	 * @return
	 * @throws ClientExportException
	 */
	public AreaExportDto exportAreasBasedOnTimeFunction(AreaLayerDto areaLayer, Date atDate) 
		throws ClientExportException;
	
	/**
	 * Exportiert die Parzellen in den angegebenen Bereichen, die mindestens einen Flyer erhalten it 
	 * und nicht robinsoniert sind.
	 * 
	 * @param areaProviderId
	 * @param changedAreaIds
	 * @param atDate
	 * @param areaLayer
	 * @return
	 * @throws ClientExportException 
	 */
	public DefaultExportDto exportParcelsOfChangedAreas(String areaProviderId, 
			Collection<Long> changedAreaIds, Date atDate, AreaLayerDto areaLayer) throws ClientExportException;
	
	/**
	 * Exportiert die Parzellen mit den angegebenen IDs, die auf dem angegebenen ParcelType basieren und 
	 * die den mindestens einen Flyer erhalten ist und nicht robinsoniert ist.
	 * 
	 * @param parcelIds
	 * @param header
	 * @param parcelType
	 * @param atDate
	 * @return
	 * @throws ClientExportException 
	 */
	public DefaultExportDto exportParcelsByIds(Collection<Tupel<Long, String[]>> parcelIds, String[] header, 
			ExportParcelType parcelType, Date atDate) throws ClientExportException;

	/**
	 * Liefert globalen Exportkonfiguration
	 */
	public Tupel<Boolean, Boolean> getExportEnable(PeppergisModule module);
	
	/**
	 * Exportiert alle Parzellen, deren Segment nicht stimmt.
	 * 
	 * @return
	 * @throws ClientExportException 
	 */
	public DefaultExportDto exportParcelsWithBadSegment() throws ClientExportException;
	
	/**
	 * Exportiert die Briefe mit den angegebenen Ids.
	 * 
	 * @param letterIds
	 * @return
	 * @throws ClientExportException 
	 */
	public DefaultExportDto exportLettersByIds(List<Long> letterIds) throws ClientExportException;	
	
	/**
	 * Exportiert die Pois mit den angegeben Ids.
	 * 
	 * @param poiIds
	 * @return
	 * @throws ClientExportException 
	 */
	public DefaultExportDto exportPoisByIds(List<Long> poiIds) throws ClientExportException;
	
	/**
	 * Exportiert alle Stops (Pois die Stops simulieren)
	 * 
	 * @param parameter dto mit notwendigen Informationen
	 * @return export dto mit den Stop Informationen
	 * @throws ClientExportException wenn beim export ein Fehler auftritt 
	 */
	public DefaultExportDto exportStopsByIds(StopExportParameter parameter) throws ClientExportException;
	
	/**
	 * Exportiert alle Pois des angegeben Types.
	 * 
	 * @param poiType
	 * @return
	 * @throws ClientExportException 
	 */
	public DefaultExportDto exportPoisByType(PoiType poiType) throws ClientExportException;
	
	/**
	 * Exportiert Personaldaten im angegeben Zeitraum für die angegebenen Niederlassungen.
	 * 
	 * @param month
	 * @param year
	 * @param dataType
	 * @param branches
	 * @return
	 * @throws ClientExportException 
	 */
	public DelivererExportDto exportPersonalData(int month, int year, DelivererDataExportType dataType, 
			Collection<BranchDto> branches, PersonalExportType exportType) throws ClientExportException;
	
	/**
	 * Exportiert Personallohn im angegeben Zeitraum für die angegebenen Niederlassungen.
	 * 
	 * @param month
	 * @param year
	 * @param importWageTypeA
	 * @param importWageTypeB
	 * @param branches
	 * @return
	 * @throws ClientExportException 
	 */
	public DelivererExportDto exportPersonalWage(int month, int year, boolean importWageTypeA, 
			boolean importWageTypeB, Collection<BranchDto> branches, PersonalExportType exportType) 
				throws ClientExportException;
	
	/**
	 * Liefert nur Exportoptionen für den verlinkten Mandanten
	 * 
	 * @return
	 */
	public Set<DelivererDataExportType> getAvailableDelivererDataExportTypes();
	
	/**
	 * Liefert die Personal-Belegungsplanung für den angegebenen Zeitpunkt.
	 * 
	 * @param atDate
	 * @param areaLayer
	 * @param poi
	 * @param orderStatuses
	 * @return
	 * @throws ClientExportException
	 */
	public DefaultExportDto exportOccupancyPlanning(Date atDate, AreaLayerDto areaLayer,
			PoiDto poi, Set<DistributionOrderStatus> orderStatuses) throws ClientExportException;
	
	/**
	 * Exporiert alle einsprüche des angegebenen Zeitraums
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return
	 * @throws ClientExportException 
	 */
	DefaultExportDto exportVrmObjection(Date fromDate, Date toDate) throws ClientExportException;
}
