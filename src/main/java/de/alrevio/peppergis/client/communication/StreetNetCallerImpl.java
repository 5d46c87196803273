/*
 * Forwards street-net queries and parcel maintenance calls to the street-net interface reached
 * through the GeoServerStub, and turns the DTOs that come back into client model objects.
 * Bounding-box corners arrive as Coordinate values and are wrapped into ImmutablePointDto before
 * sending. Model arguments are reduced to DTO proxies through the inherited AbstractCaller
 * helpers. Returned DTOs are resolved either one by one through the ModelCache or through the
 * inherited convertDtoToModel and convertDtosToModels helpers. Some methods hand the service's
 * result back unchanged, such as address searches, country lists, counts and the segment envelope.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PlaceModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.SegmentAttributeModel;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.PostcodeSearchDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.location.RangeType;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.PlaceDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;
import de.alrevio.peppergis.dto.map.SegmentAttributeDto;
import de.alrevio.peppergis.dto.map.SegmentDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.dto.parcel.ParcelByPostcodeSearchDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.MatchMode;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Declares no fields of its own; the stub and cache are stored by AbstractCaller, and every method
 * reaches them again through getGeoServerStub() and getModelCache().
 */
public class StreetNetCallerImpl extends AbstractCaller implements StreetNetCaller {

  /**
   * Both collaborators go straight to AbstractCaller, and every method below depends on them.
   */
  public StreetNetCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
    super(geoServerStub, modelCache);
  }

  @Override
  public Collection<PostcodeModel> fetchPostcodeAreas(Coordinate topLeft, Coordinate bottomRight) {
    // Each corner Coordinate is first made into an ImmutablePoint by the factory and then wrapped
    // as a point DTO; the same two-step wrap is used by every bounding-box query in this class.
    Collection<PostcodeDto> dtos = getGeoServerStub().getStreetNetBi().fetchPostcodeAreas(ImmutablePointDto
        .create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft)), ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)));
    // The list is pre-sized to the result count, and each DTO is resolved through the model cache
    // and cast, so the cache must yield a PostcodeModel for a PostcodeDto or the cast throws
    // ClassCastException.
    Collection<PostcodeModel> models = new ArrayList<>(dtos.size());
    for (PostcodeDto dto : dtos) {
      models.add((PostcodeModel) getModelCache().getModel(dto));
    }

    return models;
  }

  @Override
  public Collection<ParcelModel> fetchParcels(Coordinate topLeft, Coordinate bottomRight, boolean withRel) {
    // withRel is forwarded unchanged, and conversion is left to the inherited bulk helper instead
    // of the per-item cache loop used for postcodes.
    Collection<? extends ParcelDto> dtos = getGeoServerStub().getStreetNetBi().fetchParcels(ImmutablePointDto
        .create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft)), ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)), withRel);

    return convertDtosToModels(dtos);
  }

  @Override
  public ParcelModel fetchParcelById(Long id) {
    // The single DTO returned for the id is handed straight to the model cache and the result is
    // cast to ParcelModel.
    return (ParcelModel) getModelCache().getModel(getGeoServerStub().getStreetNetBi().fetchParcelById(id));
  }

  @Override
  public Collection<Tupel<Tupel<ParcelModel, ImmutablePoint>, Double>> searchParcelOrCoordinateRange(Country country, String postcode, String city, String district,
      String street, String housenumberStart, String housenumberExtensionStart, String housenumberEnd, String housenumberExtensionEnd, RangeType rangeType) {
    // Each result is a nested tuple: inner element 1 is the parcel DTO, inner element 2 an
    // optional point DTO, and outer element 2 a Double that is copied through without change.
    Collection<Tupel<Tupel<ParcelDto, ImmutablePointDto>, Double>> dtos = getGeoServerStub().getStreetNetBi().searchParcelOrCoordinateRange(country,
        postcode, city, district, street, housenumberStart, housenumberExtensionStart, housenumberEnd, housenumberExtensionEnd, rangeType);
    List<Tupel<Tupel<ParcelModel, ImmutablePoint>, Double>> list = new ArrayList<>(dtos.size());
    for (Tupel<Tupel<ParcelDto, ImmutablePointDto>, Double> tupel : dtos) {
      ImmutablePointDto pointDto = tupel.getElement1().getElement2();
      // A missing point DTO yields a null point instead of a failure, so callers must expect
      // entries whose point is null.
      ImmutablePoint point = pointDto == null ? null : pointDto.getGeoObject();
      // Rebuilds the same nesting with model types: the parcel goes through the model cache and
      // the point is the geometry unwrapped from its DTO, giving one output entry per input entry,
      // in iteration order.
      list.add(new Tupel<>(new Tupel<>((ParcelModel) getModelCache().getModel(tupel.getElement1().getElement1()), point), tupel.getElement2()));
    }

    return list;
  }

  @Override
  public Collection<Tripel<ParcelModel, Double, String>> searchParcelRange(Country country, String postcode, String city, String district, String street,
      String housenumberStart, String housenumberExtensionStart, String housenumberEnd, String housenumberExtensionEnd, RangeType rangeType) {
    // Takes the same search parameters as the coordinate variant, but the service returns triples
    // whose Double and String parts are copied as they are; only the parcel DTO is converted.
    Collection<Tripel<ParcelDto, Double, String>> dtos = getGeoServerStub().getStreetNetBi().searchParcelRange(country, postcode, city, district, street,
        housenumberStart, housenumberExtensionStart, housenumberEnd, housenumberExtensionEnd, rangeType);
    List<Tripel<ParcelModel, Double, String>> list = new ArrayList<>(dtos.size());
    for (Tripel<ParcelDto, Double, String> tupel : dtos) {
      list.add(new Tripel<>((ParcelModel) getModelCache().getModel(tupel.getElement1()), tupel.getElement2(), tupel.getElement3()));
    }

    return list;
  }

  @Override
  public Collection<Tupel<ImmutablePoint, Double>> searchCoordinateRange(Country country, String postcode, String city, String district, String street,
      String housenumberRangeStart, String housenumberExtensionRangeStart, String housenumberRangeEnd, String housenumberExtensionRangeEnd, RangeType rangeType) {
    Collection<Tupel<ImmutablePointDto, Double>> dtos = getGeoServerStub().getStreetNetBi().searchCoordinateRange(country, postcode, city, district, street,
        housenumberRangeStart, housenumberExtensionRangeStart, housenumberRangeEnd, housenumberExtensionRangeEnd, rangeType);
    List<Tupel<ImmutablePoint, Double>> result = new ArrayList<>(dtos.size());
    for (Tupel<ImmutablePointDto, Double> tupel : dtos) {
      // A null point DTO becomes a null point and the Double beside it is kept, so the result has
      // the same size and iteration order as the service's collection.
      ImmutablePointDto pointDto = tupel.getElement1();
      ImmutablePoint point = pointDto == null ? null : pointDto.getGeoObject();
      result.add(new Tupel<>(point, tupel.getElement2()));
    }

    return result;
  }

  @Override
  public Collection<LogisticQualifiedLocationDto> searchAddress(LogisticLocationDto<Long> logisticLocationDto, Integer maxCount, boolean exact,
      boolean parcelOnly, boolean first100PercentHit) {
    // Address results are logistic DTOs and are returned without any model conversion or caching.
    Collection<LogisticQualifiedLocationDto> result = getGeoServerStub().getStreetNetBi().searchAddress(logisticLocationDto, maxCount, exact, parcelOnly,
        first100PercentHit);

    return result;
  }

  @Override
  public Collection<LogisticQualifiedLocationDto> searchAddressWithQualifiersParameterized(LogisticLocationDto<?> logisticLocationDto, Integer maxCount,
      LocationQualifierDescriptorDto<?>[] qualifiers) {
    // The qualifier array is forwarded as given, and the logistic DTOs come back unconverted, just
    // as in searchAddress.
    Collection<LogisticQualifiedLocationDto> dtos = getGeoServerStub().getStreetNetBi().searchAddressWithQualifiersParameterized(logisticLocationDto, maxCount,
        qualifiers);

    return dtos;
  }

  @Override
  public List<ParcelAttributeValueModel> fetchParcelAttributeValues(ParcelModel subscription, AttributeGroupModel group) {
    // Both arguments are reduced to DTO proxies before the call; the parameter named subscription
    // is sent as the ParcelDto whose values for the given attribute group are fetched.
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchParcelAttributeValues(
        (ParcelDto) convertModelToDtoProxy(subscription), (AttributeGroupDto) convertModelToDtoProxy(group)));
  }

  @Override
  public Collection<ParcelAttributeValueDescriptorModel> fetchAllParcelAttributeValueDescriptors() {
    Collection<ParcelAttributeValueDescriptorDto> dtos = getGeoServerStub().getStreetNetBi().fetchAllParcelAttributeValueDescriptors();

    return convertDtosToModels(dtos);
  }

  @Override
  public Collection<PostcodeModel> fetchPostcodesForBranch(PostcodeSearchDto dto) {
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchPostcodesForBranch(dto));
  }

  @Override
  public Collection<Country> fetchExistingCountries(boolean withParcelsOnly) {
    // Country values need no conversion and are returned as the service delivers them.
    return getGeoServerStub().getStreetNetBi().fetchExistingCountries(withParcelsOnly);
  }

  @Override
  public Collection<PostcodeModel> fetchPostcodesForCountry(Country country, boolean parcelAttachedElementsOnly) {
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchPostcodesForCountry(country,
        parcelAttachedElementsOnly));
  }

  @Override
  public Collection<StreetModel> fetchStreetsByPostcodeDistrictRelations(Collection<PostcodeDistrictRelationModel> postcodeDistrictRelationModels) {
    // The DTO list is pre-sized to the input; an empty input still leads to a service call with an
    // empty list.
    List<PostcodeDistrictRelationDto> dtos = new ArrayList<>(postcodeDistrictRelationModels.size());
    for (PostcodeDistrictRelationModel postcodeDistrictRelationModel : postcodeDistrictRelationModels) {
      // Every element must be a PostcodeDistrictRelationModelImpl, because each is cast to that
      // class to build its proxy; any other implementation of the interface makes this cast throw
      // ClassCastException.
      dtos.add(((PostcodeDistrictRelationModelImpl) postcodeDistrictRelationModel).createProxy());
    }

    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchStreetsByPostcodeDistrictRelations(dtos));
  }

  @Override
  public Collection<ParcelModel> fetchParcelsWithNullGeom() {
    Collection<? extends ParcelDto> dtos = getGeoServerStub().getStreetNetBi().fetchParcelsWithNullGeom();
    // A HashSet is used here, so parcels that are equal under ParcelModel equality collapse into
    // one entry and the order of the service's collection is not kept.
    Collection<ParcelModel> models = new HashSet<>(dtos.size());
    for (ParcelDto dto: dtos) {
      ParcelModel parcel = (ParcelModel) super.convertDtoToModel(dto);
      models.add(parcel);
    }

    return models;
  }

  @Override
  public String generateImportParcelKey(ParcelType parcelType) {
    return getGeoServerStub().getStreetNetBi().generateImportParcelKey(parcelType);
  }

  @Override
  public Collection<ParcelModel> fetchParcelsByPostcode(ParcelByPostcodeSearchDto dto) {
    return super.convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchParcelsByPostcode(dto));
  }

  @Override
  public Collection<ParcelModel> fetchParcelsByLayer(AreaLayerModel layer, Date date) {
    // The layer travels as a DTO proxy, and the date is forwarded unchanged.
    return super.convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchParcelsByLayer((AreaLayerDto) convertModelToDtoProxy(layer),
        date));
  }

  @Override
  public ErrorMessages deleteParcels(Collection<ParcelModel> parcels, ErrorMessages errorMessages) {
    // Parcels are converted to proxies before deletion; the caller's ErrorMessages object is
    // passed along, and whatever ErrorMessages the service returns is what the caller gets back.
    Collection<ParcelDto> dtoProxies = super.convertModelsToDtoProxies(parcels);
    return getGeoServerStub().getStreetNetBi().deleteParcels(dtoProxies, errorMessages);
  }

  @Override
  public Collection<SegmentModel> fetchSegmentsWithType(Coordinate topLeft, Coordinate bottomRight, SegmentType... streetTypes) {
    // The SegmentType varargs array is forwarded as given; an empty array is sent as empty, with
    // no local fallback.
    Collection<SegmentDto> dtos = getGeoServerStub().getStreetNetBi().fetchSegmentsWithType(ImmutablePointDto.create(ImmutableGeoObjectFactory
        .createImmutablePoint(topLeft)), ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)), streetTypes);
    Collection<SegmentModel> models = new ArrayList<>(dtos.size());
    for (SegmentDto dto : dtos) {
      // As with postcodes, each segment DTO is resolved through the model cache and cast, so the
      // cache must return a SegmentModel for it.
      models.add((SegmentModel) getModelCache().getModel(dto));
    }

    return models;
  }

  @Override
  public Collection<SegmentModel> fetchSegments(Coordinate topLeft, Coordinate bottomRight) {
    // Delegates with every SegmentType value, so an unfiltered segment query is the typed query
    // over the full enum, and any new enum constant widens it too.
    return fetchSegmentsWithType(topLeft, bottomRight, SegmentType.values());
  }

  @Override
  public Collection<PlaceModel> fetchPlaces(Coordinate topLeft, Coordinate bottomRight) {
    Collection<PlaceDto> dtos = getGeoServerStub().getStreetNetBi().fetchPlaces(ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint
        (topLeft)), ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)));

    return super.convertDtosToModels(dtos);
  }

  @Override
  public Collection<ParcelFilterModel> fetchAllParcelFilters() {
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchAllParcelFilters());
  }

  @Override
  public Collection<ParcelFilterPatternSetupModel> fetchAllParcelFilterPatternSetups() {
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchAllParcelFilterPatternSetups());
  }

  @Override
  public Collection<ParcelFilterPatternSetupModel> fetchAllParcelFilterPatternSetupsForAreaLayer(Collection<AreaLayerModel> layers) {
    // All layers are turned into DTO proxies in one pass before the single service call.
    Collection<AreaLayerDto> layerDtos = convertModelsToDtoProxies(layers);

    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchAllParcelFilterPatternSetupsForAreaLayer(layerDtos));
  }

  @Override
  public Collection<ParcelModel> fetchParcelsWithoutSegment(Coordinate topLeft, Coordinate bottomRight) {
    // Either corner may be null and is then sent as null instead of being wrapped; the other
    // bounding-box methods wrap both corners unconditionally.
    ImmutablePointDto topLeftDto = topLeft == null ? null : ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft));
    ImmutablePointDto bottomRightDto = bottomRight == null ? null : ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight));

    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchParcelsWithoutSegment(topLeftDto, bottomRightDto));
  }

  @Override
  public Collection<ParcelModel> fetchParcelByStreet(StreetModel streetModel) {
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchParcelByStreet((StreetDto) convertModelToDtoProxy(streetModel)));
  }

  @Override
  public ParcelModel fetchParcelByImportKey(String importKey) {
    // The import key is the only argument passed to the service's origin-and-key lookup, and the
    // single DTO is converted by the inherited helper instead of the cache call used by
    // fetchParcelById.
    return (ParcelModel) convertDtoToModel(getGeoServerStub().getStreetNetBi().fetchParcelByOriginAndKey(importKey));
  }

  @Override
  public Collection<ParcelModel> fetchParcelsWithoutAreaObject() {
    Collection<ParcelDto> dtos = getGeoServerStub().getStreetNetBi().fetchParcelsWithoutAreaObject();
    
    return convertDtosToModels(dtos);
  }

  @Override
  public ImmutablePolygonDto getSegmentMaxEnvelope() {
    return getGeoServerStub().getStreetNetBi().getSegmentMaxEnvelope();
  }

  @Override
  public Collection<Tupel<Long, Long>> getForgeinRelsForLayer(Collection<Tupel<Long, Long>> toCheckIds, AreaLayerModel layer) {
    // The id pairs are forwarded as raw Longs; only the layer is converted to a DTO proxy.
    return getGeoServerStub().getStreetNetBi().getForgeinRelsForLayer(toCheckIds, (AreaLayerDto) convertModelToDtoProxy(layer));
  }

  @Override
  public List<Tupel<ParcelModel, ParcelModel>> fetchDoubleAddressParcels() {
    List<Tupel<ParcelDto, ParcelDto>> quads = getGeoServerStub().getStreetNetBi().fetchDoubleAddressParcels();
    List<Tupel<ParcelModel, ParcelModel>> nQuads = new ArrayList<Tupel<ParcelModel, ParcelModel>>();
    for (Tupel<ParcelDto, ParcelDto> quad: quads) {
      // Both parcels of each pair are converted separately, keeping their positions and the list
      // order; for example, a list of three DTO pairs yields three model pairs in the same order.
      nQuads.add(new Tupel<ParcelModel, ParcelModel>((ParcelModel) convertDtoToModel(quad.getElement1()), (ParcelModel) convertDtoToModel(quad.getElement2())));
    }

    return nQuads;
  }

  @Override
  public Collection<ParcelModel> fetchParcelsWithBadSegment() {
    Collection<? extends ParcelDto> dtos = getGeoServerStub().getStreetNetBi().fetchParcelsWithBadSegment();
    // As in fetchParcelsWithNullGeom, the HashSet drops parcels equal under ParcelModel equality
    // and does not keep the service's order.
    Collection<ParcelModel> models = new HashSet<>(dtos.size());
    for (ParcelDto dto: dtos) {
      ParcelModel parcel = (ParcelModel) super.convertDtoToModel(dto);
      models.add(parcel);
    }

    return models;
  }

  @Override
  public Tupel<Collection<ParcelModel>, Integer> searchParcelByNumberPart(String parcelId, Integer maxCount, MatchMode matchMode) {
    Tupel<Collection<ParcelDto>, Integer> tupel = getGeoServerStub().getStreetNetBi().searchParcelByNumberPart(parcelId, maxCount, matchMode);
    // Only the parcel collection is converted; the Integer beside it is returned unchanged in the
    // new tuple.
    List<ParcelModel> models = convertDtosToModels(tupel.getElement1());

    return new Tupel<Collection<ParcelModel>, Integer>(models, tupel.getElement2());
  }

  @Override
  public DefaultExportDto deleteParcelSegmentRelations(double maxDistance, AreaObjectModel area, PostcodeModel postcode, boolean remove, boolean foot,
      boolean motor, boolean bike) throws ClientExportException {
    // Area and postcode are reduced to proxies, and maxDistance and the four flags are forwarded
    // as given; the declared ClientExportException is not caught here and reaches the caller.
    return getGeoServerStub().getStreetNetBi().deleteParcelSegmentRelations(maxDistance, (AreaObjectDto) convertModelToDtoProxy(area),
        (PostcodeDto) convertModelToDtoProxy(postcode), remove, foot, motor, bike);
  }

  @Override
  public Collection<Collection<ParcelModel>> fetchMultipleAdressParcels(Collection<Long> postcodeIds) {
    // Keeps the grouping: each inner collection becomes its own ArrayList of models in iteration
    // order, so for example groups of sizes 2 and 3 come back as model groups of sizes 2 and 3.
    Collection<Collection<ParcelDto>> multis = getGeoServerStub().getStreetNetBi().fetchMultipleAdressParcels(postcodeIds);
    Collection<Collection<ParcelModel>> multiModels = new ArrayList<>(multis.size());
    for (Collection<ParcelDto> col : multis) {
      Collection<ParcelModel> tupels = new ArrayList<>(col.size());
      for (ParcelDto tupel: col) {
        tupels.add((ParcelModel) convertDtoToModel(tupel));
      }
      multiModels.add(tupels);
    }

    return multiModels;
  }

  @Override
  public List<Tupel<Country, Integer>> fetchPostcodesWithAtLeastOneParcel() {
    return getGeoServerStub().getStreetNetBi().fetchPostcodesWithAtLeastOneParcel();
  }

  @Override
  public Collection<ParcelModel> fetchParcelsByHistoryId(Collection<Long> ids) {
    // Converts item by item into an unsized ArrayList, giving exactly one model per returned DTO
    // in iteration order.
    Collection<ParcelModel> parcels = new ArrayList<>();
    for (ParcelDto parcel: getGeoServerStub().getStreetNetBi().fetchParcelsByHistoryId(ids)) {
      parcels.add((ParcelModel) convertDtoToModel(parcel));
    }
    return parcels;
  }

  @Override
  public List<ParcelModel> fetchParcelsByIds(List<Long> ids) {
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchParcelsByIds(ids));
  }

  @Override
  public Collection<StreetModel> fetchStreetsWithAtLeastOneParcel(Collection<StreetModel> streets) {
    // Street models are sent as proxies, and the streets the service returns are converted back to
    // models.
    List<StreetDto> streetDtos = convertModelsToDtoProxies(streets);
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchStreetsWithAtLeastOneParcelFromStreets(streetDtos));
  }

  @Override
  public Collection<Model> getParcelAttached(Collection<Long> ids) {
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().getParcelAttached(ids));
  }

  @Override
  public Collection<PostcodeModel> fetchAllPostcodes(boolean parcelAttachedOnly) {
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchAllPostcodes(parcelAttachedOnly));
  }

  @Override
  public PostcodeModel fetchPostcodeWithNameAndCountry(Country country, String postcodeString) {
    // Looks up a single postcode by country and postcode text, and converts the one DTO returned
    // by the inherited helper.
    return (PostcodeModel) convertDtoToModel(getGeoServerStub().getStreetNetBi().fetchPostcodeWithNameAndCountry(country, postcodeString));
  }

  @Override
  public void setParcelActive(ParcelModel parcel, Date date, WorkType workType) {
    // Sends only the parcel proxy, date and work type; no local model is updated by this method.
    getGeoServerStub().getStreetNetBi().setParcelActive((ParcelDto) convertModelToDtoProxy(parcel), date, workType);
  }

  @Override
  public void setParcelHistoryCreationDates(Map<Date, Collection<Long>> map) {
    // The map from date to parcel ids is forwarded unchanged.
    getGeoServerStub().getStreetNetBi().setParcelHistoryCreationDates(map);
  }

  @Override
  public Map<Long, Collection<SegmentAttributeModel>> fetchSegmentAttributes(Collection<SegmentModel> segments) {
    // Segments are converted to proxies inline, and the service answers with attribute DTOs
    // grouped under Long keys.
    Map<Long, Collection<SegmentAttributeDto>> map =  getGeoServerStub().getStreetNetBi().fetchSegmentAttributes(convertModelsToDtoProxies(segments));
    // The result is a new HashMap, so the iteration order of the service's map is not guaranteed
    // to carry over; each key is kept and its collection converted separately.
    Map<Long, Collection<SegmentAttributeModel>> result = new HashMap<>();
    map.forEach((s, c) -> {
      result.put(s, convertDtosToModels(c));
    });
    return result;
  }

  @Override
  public Set<Long> getInactiveParcels(Tripel<Integer, Integer, Integer> day) {
    Collection<Long> inactiveParcelIds = getGeoServerStub().getStreetNetBi().getInactiveParcels(day);
    // Copying into a HashSet removes duplicate ids; the day itself is forwarded as a triple of
    // three Integers.
    return new HashSet<>(inactiveParcelIds);
  }

  @Override
  public int countNonGeocodedParcels() {
    // The count is returned straight from the service with no local computation.
    return getGeoServerStub().getStreetNetBi().countNonGeocodedParcels();
  }

  @Override
  public Collection<ParcelModel> fetchNonGeocodedParcels() {
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchNonGeocodedParcels());
  }

  @Override
  public int countParcels() {
    // Like countNonGeocodedParcels, this passes the service's count through unchanged.
    return getGeoServerStub().getStreetNetBi().countParcels();
  }

  @Override
  public Collection<CityModel> fetchAllCities(boolean parcelAttached) {
    // The parcelAttached flag is forwarded, and city DTOs are converted by the bulk helper.
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchAllCities(parcelAttached));
  }

  @Override
  public Collection<ParcelModel> fetchNotCheckedParcels() {
    // The parcel DTOs are converted by the bulk helper; no filtering happens on the client side.
    return convertDtosToModels(getGeoServerStub().getStreetNetBi().fetchNotCheckedParcels());
  }
}
