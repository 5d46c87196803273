package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.client.communication.poi.PoiSearchResult;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.ClassOfBusinessModel;
import de.alrevio.peppergis.client.model.base.CountryVatModel;
import de.alrevio.peppergis.client.model.base.CustomerActionModel;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.CustomerGroupModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.peppergis.client.model.base.PdfModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PrintContentModel;
import de.alrevio.peppergis.client.model.base.PrintParameterModel;
import de.alrevio.peppergis.client.model.base.TenantModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.offer.AgencyModel;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.quality.ObjectionDataSourceModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionReactionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusColorModel;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusRelationModel;
import de.alrevio.peppergis.client.model.quality.SurveyCandidateModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionCostModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.DelivererLoanObjectModel;
import de.alrevio.peppergis.dto.lucene.PoiSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.objection.QmSearchParameter;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.time.LocalDay;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Communicates with remote base services exposed by the server
 * 
 */
public interface BaseCaller
{
  /**
   * Gather a collection of all managed images (as client side view)
   * 
   * @return Collection of all managed images
   */
  Collection<ImageModel> getAllImages();

  /**
   * Get an image by id. This id should be unique in the whole
   * application.
   * 
   * @param imageId
   *          id of the image
   * @return the image with given id or default image if there is no
   *         exact match
   */
  ImageModel getImageById(Long imageId);

  /**
   * Get a default image
   * 
   * @return default image
   */
  byte[] getDefaultImage();

  /**
   * Fetch all filter for pois
   * 
   * @return poi filters
   */
  Collection<PoiFilterModel> fetchAllPoiFilters();

  /**
   * Fetch all filter setups for pois
   * 
   * @return poi filter setups
   */
  Collection<PoiFilterPatternSetupModel> fetchAllPoiFilterPatternSetups();

  /**
   * Fetch filter setups for pois and area layers
   * 
   * @return poi filter setups
   */
  Collection<PoiFilterPatternSetupModel> fetchAllPoiFilterPatternSetupsForAreaLayer(
      Collection<AreaLayerModel> areaLayers);

  /**
   * Fetch all poi attribute value descriptors
   * 
   * @return all poi attribute value descriptors
   */
  Collection<PoiAttributeValueDescriptorModel> getAllPoiAttributeValueDescriptors();

  /**
   * Fetch all Pois in rectangle area
   * 
   * @param topLeft
   *          corner of area
   * @param bottomRight
   *          corner of area
   * @return all poi in the specified area
   */
  Collection<PoiModel> fetchPoisInRectangle(Coordinate topLeft, Coordinate bottomRight);

  /**
   * Fetch all AreaPoiRelations in rectangle area
   * 
   * @param topLeft
   *          corner of area
   * @param bottomRight
   *          corner of area
   * @return all AreaPoiRelations in the specified area
   */
  Collection<AreaPoiRelationModel> fetchAreaPoiRelationsInRectangle(Coordinate topLeft, Coordinate bottomRight);

  /**
   * Adrese und Adresstyp zu Geokoordinate geocodieren
   * 
   * @param locationDto
   * @return geokoordinate
   */
  List<LogisticQualifiedLocationDto> geocode(LogisticLocationDto<Long> locationDto,
      Integer maxResults);

  /**
   * Gather all agencies
   * 
   * @return all agencies
   */
  Collection<AgencyModel> getAllAgencies();

  /**
   * Check whether an agency is deletable
   */
  boolean isAgencyDeletable(AgencyModel agency);

  /**
   * Get a new customer number
   * 
   * @return new customer number
   */
  String getNextCustomerNumber();

  /**
   * Get Image by name
   * 
   * @return Image by name or default image if there is no exact match
   */
  ImageModel getImageByName(String name);

  /**
   * Get geometrical bounds of all pois
   * 
   * @return Tupel containing the two corner points of the bounds
   */
  Tupel<ImmutablePoint, ImmutablePoint> getPoiGeometricalBounds();

  /**
   * Hole Standard-Signatur zum Kommirazionieren von Dokumenten
   */
  String getDefaultPdfSignature();

  /**
   * Liste von Attribut-Gruppen eines bestimmten Types
   */
  Collection<AttributeGroupModel> getAttributeGroupForType(AttributeGroupType... types);

  /**
   * Fetch Pois by IDs
   * 
   * @param poiIds
   *          Pois Ids
   * @return related Pois
   */
  Collection<PoiModel> fetchPoiByIds(Collection<Long> poiIds);

  /**
   * Hole {@link PoiModel} nach Nummer
   * 
   * @param number
   *          Poi-Nummer
   * @return Poi zur gegebenen Nummer
   */
  PoiModel fetchPoiByNumber(String number);

  /**
   * Hole {@link PoiModel} vom gegebenen Typ nach Nummer
   * 
   * @param number
   *          Poi-Nummer
   * @return Poi zur gegebenen Nummer
   */
  PoiModel fetchPoiByNumberAndType(String number, PoiType type);

  /**
   * @return alle Pois ohne Geometrie
   */
  Collection<PoiModel> fetchPoisWithNullGeom();

  /**
   * @return ob der Poi an irgendein Objekt angehängt ist
   */
  boolean isPoiAttachedToAnyObject(PoiModel poi);

  /**
   * Suche Pois
   */
  PoiSearchResult searchPoi(PoiSearchDto searchDto, boolean allowWildcard);

  /**
   * Suche Pois
   */
  PoiSearchResult searchPoi(PoiSearchDto searchDto, boolean fuzzy, boolean allowWildcard);

  /**
   * Get servers current time
   * 
   * @return servers current time
   */
  Date getCurrentServerTime();

  /**
   * Fetch all pdfs
   * 
   * @return all pdfs
   */
  Collection<PdfModel> getAllPdfs();

  /**
   * Fetch printing properties
   * 
   * @return printing properties
   */
  PrintProperties fetchPrintProperties();

  /**
   * Fetch all print objects
   * 
   * @return all print objects
   */
  Tupel<Collection<PrintContentModel>, Collection<PrintParameterModel>> fetchAllPrintObjects();

  /**
   * Hole UserProperties
   */
  Properties getUserProperties();

  /**
   * Speichere UserProperties
   */
  void updateUserProperties(Properties properties);

  /**
   * Hole ID des DelivererLocation {@link PoiModel}
   * 
   */
  Long getMainDelivererLocationPoiId();

  /**
   * Hole Default {@link Country}
   * 
   * @return Default {@link Country}
   */
  Country getDefaultCountry();

  /**
   * Hole alle ClassOfBusiness
   * 
   * @return alle ClassOfBusiness
   */
  Collection<ClassOfBusinessModel> fetchAllClassOfBusiness();

  /**
   * Hole alle CustomerGroups
   * 
   * @return alle CustomerGroups
   */
  Collection<CustomerGroupModel> fetchAllCustomerGroups();

  /**
   * Öffentliche Mobile-Maske auf den Server publizieren
   * 
   * @param xml XML der Maske
   * @return Port auf dem Webserver, auf dem die Maske veröffentlicht wurde
   */
  Integer publishMobileMaskPreview(String xml);

  /**
   * Hole Subscription-Costs
   */
  Collection<SubscriptionCostModel> fetchSubscriptionCosts(SubscriptionModel subscription,
      Date validFrom, Date validTimeEnd);

  /**
   * Hole Objections
   */
  Collection<ObjectionModel> fetchObjections(ObjectionSearchDto searchDto);

  /**
   * Hole Objection-Causes
   */
  List<ObjectionCauseStaticChoiceValueModel> fetchObjectionCauses();

  /**
   * @return alle DelivererLoanObjectModel
   */
  Collection<DelivererLoanObjectModel> fetchAllDelivererLoanObjects();

  /**
   * @return Default Prefix für externe Entwicklerdaten
   */
  String getDefaultExternalPrefix();

  /**
   * Fetch all CustomerAttributeValueDescriptors
   * 
   * @return all CustomerAttributeValueDescriptors
   */
  Collection<CustomerAttributeValueDescriptorModel> getAllCustomerAttributeValueDescriptors();

  /**
   * Fetch all CustomerFilters
   * 
   * @return all CustomerFilters
   */
  Collection<CustomerFilterModel> fetchAllCustomerFilters();

  /**
   * Fetch all CustomerFilterPatternSetups
   * 
   * @return all CustomerFilterPatternSetups
   */
  Collection<CustomerFilterPatternSetupModel> fetchAllCustomerFilterPatternSetups();

  /**
   * Fetch Customer-FilterPatternSetups für AreaLayer
   * 
   * @return Customer-FilterPatternSetups für AreaLayer
   */
  Collection<CustomerFilterPatternSetupModel> fetchAllCustomerFilterPatternSetupsForAreaLayer(
      Collection<AreaLayerModel> layers);

  /**
   * Fetch all CustomerLocationRelationModel in rectangle area
   * 
   * @param topLeft
   *          corner of area
   * @param bottomRight
   *          corner of area
   * @param areaLayer
   * @return all CustomerLocationRelationModel in the specified area
   */
  Collection<CustomerLocationRelationModel> fetchCustomerLocationRelations(Coordinate topLeft,
      Coordinate bottomRight, AreaLayerModel areaLayer);

  /**
   * Fetch BranchModels in rectangle area
   */
  Collection<BranchModel> fetchBranchesInRectangle(Coordinate topLeft, Coordinate bottomRight,
      Collection<AreaLayerModel> areaLayers);

  /**
   * Fetch Pois by Numbers
   * 
   * @param poiNumbers
   *          Pois Numbers
   * @return related Pois
   */
  Collection<PoiModel> fetchPoiByNumbers(Collection<String> poiNumbers);

  /**
   * Get all Currency-Settings
   */
  Tupel<String, String[]> getCurrencySettings();

  /**
   * Hole alle ObjectionStatusRelationModels
   */
  Collection<ObjectionStatusRelationModel> fetchObjectionStatusRelations();

  /**
   * Prüfe Objekte und die Parzellen an denen sie liegen, ob Parzellen mit VIP-Status dabei sind
   */
  boolean hasAtLeastOneParcelVip(Collection<ParcelModel> parcels);

  /**
   * QmSearch using Objects
   */
  Collection<ParcelModel> searchQmParcels(QmSearchParameter searchParameter);

  /**
   * Prüfung Objekte und den Parzellen an denen sie liegen, ob bereits Umfragen existieren.
   */
  Map<SurveyCandidateModel, ParcelModel> findSurveyCandidates(Collection<ParcelModel> parcels,
      boolean withRobinson);

  /**
   * Zählt Einsprüche im Zeitfenster
   */
  Map<LocalDay, Integer> countObjections(Tupel<LocalDay, LocalDay> timeSpan);

  /**
   * @return alle ObjectionReactions
   */
  List<ObjectionReactionModel> getAllObjectionReactions();

  /**
   * @return alle ObjectionStatusColors
   */
  Collection<ObjectionStatusColorModel> fetchAllObjectionStatusColors();

  /**
   * @return ObjectionModels in den Koordinaten
   */
  Collection<ObjectionModel> fetchObjectionsInCoordinates(ImmutablePoint topLeftPoint, ImmutablePoint bottomRightPoint,
      AreaLayerModel areaLayer, Date cropDate);

  /**
   * @return alle ObjectionDataSources
   */
  List<ObjectionDataSourceModel> getAllObjectionDataSources();

  /**
   * Hole CustomerActions für die angegebene Benutzer
   * 
   * @param mapParams
   *          : "startdate"-Dateübergabe erforderlich
   * @return CustomerActions
   */
  Collection<CustomerActionModel> fetchCustomerActions(Collection<UserModel> users,
      Map<String, Object> mapParams);

  /**
   * Hole alle MailConfigs
   * 
   * @return alle MailConfigs
   */
  List<MailConfigModel> fetchAllMailConfigs();

  /**
   * Hole alle CountryVats
   * 
   * @return alle CountryVats
   */
  Collection<CountryVatModel> fetchAllCountryVats();

  /**
   * Sende TestMail
   * 
   * @param mailConfig
   *          zu verwendene Config
   * @return erstellte Mail als Text
   */
  String sendTestMail(MailConfigModel mailConfig, String recipient);

  /**
   * Prüfe MailConfigModels ob Löschen OK
   * 
   * @param mailConfigs
   *          zu prüfende MailConfigs
   * @return Map von nicht löschbar-Begr.-Code und betroffene MailConfigs
   */
  Map<MailConfigModel, List<Tupel<String, Serializable[]>>> checkMailConfigsForDelete(
      Collection<MailConfigModel> mailConfigs);

  /**
   * Hole CustomerLocationRelationModels zu Parzellen
   * 
   * @param parcels
   *          Parzellen
   * @return verknüpfte CustomerLocationRelationModels
   */
  Collection<CustomerLocationRelationModel> fetchCustomerLocationRelationsByParcel(
      Collection<ParcelModel> parcels);

  /**
   * Hole alle Tenants
   * 
   * @return alle Tenants
   */
  List<TenantModel> fetchAllTenants();

  /**
   * Ordnet die Abonnements ohne Flurstück neu zu
   *
   * @return die Abonnements, die danach noch kein Flurstück haben
   */
  Collection<SubscriptionModel> processSubscriptionsWithoutParcel(boolean ignoreDistrict);

  /**
   * @return alle Properties des Servers, null wenn der Benutzer sie nicht lesen darf
   */
  Properties getAllServerProperties();

  /**
   * @return ob der Server die Properties gespeichert hat
   */
  boolean savePropertiesToServer(Properties properties);

  /**
   * @return alle Locations, die auf das Flurstück zeigen
   */
  Collection<LocationModel> getLocationsForParcel(ParcelModel parcel);

  /**
   * @return alle Pois, deren Import noch nicht geprüft ist
   */
  Collection<PoiModel> fetchNotCheckedPois();

  /**
   * @return alle Abonnements, deren Adresse beim Import keinem Flurstück zugeordnet werden konnte
   */
  Collection<SubscriptionModel> fetchSubscriptionsWithNoMatching();

  /**
   * @return alle Abonnements ohne Koordinate
   */
  Collection<SubscriptionModel> fetchSubscriptionsWithNullGeom();

  /**
   * @return alle Abonnements, deren Flurstück kein brauchbares Straßensegment hat
   */
  Collection<SubscriptionModel> fetchSubscriptionsWithBadSegment();
}
