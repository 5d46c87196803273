/*
 * Implements LetterCaller by forwarding to the server's letter interface through the
 * GeoServerStub. On the way out, client models are turned into DTO proxies; on the way back, DTOs
 * are turned into models with the inherited conversion helpers. The rectangle query differs: it
 * gets location DTOs back and builds LetterLocationObject entries itself, pairing each converted
 * letter with its geometry. No state is held here.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.letter.LetterLocationObject;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.LetterLocationObjectDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;

public class LetterCallerImpl extends AbstractCaller implements LetterCaller {

    public LetterCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public Collection<LetterAttributeValueDescriptorModel> getAllLetterAttributeValueDescriptors() {
        return convertDtosToModels(getGeoServerStub().getLetterBi().getAllLetterAttributeValueDescriptors());
    }

    @Override
    public List<LetterAttributeValueModel> fetchLetterAttributeValues(LetterModel letter,
            AttributeGroupModel group) {
        // Both the letter and the attribute group are sent as DTO proxies; the returned value DTOs
        // are converted to models.
        return convertDtosToModels(getGeoServerStub().getLetterBi().fetchLetterAttributeValues(
                convertModelToDtoProxy(letter), convertModelToDtoProxy(group)));
    }

    @Override
    public Collection<LetterLocationObject> fetchLetterInRectangelForLayerAndDate(Coordinate topLeft,
            Coordinate bottomRight, Date start, Date end, AreaLayerModel layer) {
        // The layer is converted up front so the server call below receives only DTOs.
        AreaLayerDto areaLayerDto = convertModelToDtoProxy(layer);

        // Both corners are wrapped as immutable point DTOs before sending; the dates pass through
        // unchanged.
        Collection<LetterLocationObjectDto> letterLocationDtos = getGeoServerStub().getLetterBi()
                .fetchLetterInRectangelForLayerAndDate(
                        ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(topLeft)),
                        ImmutablePointDto.create(ImmutableGeoObjectFactory.createImmutablePoint(bottomRight)), start,
                        end, areaLayerDto);
        // Sized to the number of returned DTOs, since the loop adds exactly one
        // LetterLocationObject per DTO, in the iteration order of the server collection.
        List<LetterLocationObject> tupels = new ArrayList<LetterLocationObject>(letterLocationDtos.size());
        for (LetterLocationObjectDto letterLocationDto : letterLocationDtos) {
            // Each entry pairs the letter, converted and cast to LetterModel, with the raw
            // geometry taken from the DTO's immutable point; the geometry itself is not converted
            // further.
            tupels.add(new LetterLocationObject((LetterModel) convertDtoToModel(letterLocationDto.getLetterDto()),
                    letterLocationDto.getImmutablePoint().getGeoObject()));
        }
        return tupels;
    }

    @Override
    public Collection<LetterFilterModel> fetchAllLetterFilters() {
        return convertDtosToModels(getGeoServerStub().getLetterBi().fetchAllLetterFilters());
    }

    @Override
    public Collection<LetterFilterPatternSetupModel> fetchAllLetterFilterPatternSetups() {
        return convertDtosToModels(getGeoServerStub().getLetterBi().fetchAllLetterFilterPatternSetups());
    }

    @Override
    public Collection<LetterFilterPatternSetupModel> fetchAllLetterFilterPatternSetupsForAreaLayer(
            Collection<AreaLayerModel> layers) {
        // The layer models are converted to a list of DTO proxies before the server call.
        List<AreaLayerDto> areaLayerDtos = convertModelsToDtoProxies(layers);
        return convertDtosToModels(
                getGeoServerStub().getLetterBi().fetchAllLetterFilterPatternSetupsForAreaLayer(areaLayerDtos));
    }

    @Override
    public Collection<LetterModel> fetchLettersByIds(List<Long> ids) {
        return convertDtosToModels(getGeoServerStub().getLetterBi().fetchLettersByIds(ids));
    }

    @Override
    public Collection<LetterModel> fetchLettersByParcels(Collection<ParcelModel> parcels, AreaLayerModel areaLayer) {
        AreaLayerDto layerDto = convertModelToDtoProxy(areaLayer);
        // Both the parcels and the layer are proxied, so the server receives only DTOs; the
        // returned letter DTOs are converted back in one step.
        Collection<ParcelDto> parcelDtos = convertModelsToDtoProxies(parcels);
        Collection<LetterDto> letterDtos = getGeoServerStub().getLetterBi().fetchLettersByParcels(parcelDtos, layerDto);
        return convertDtosToModels(letterDtos);
    }

    @Override
    public Collection<LetterModel> processLettersWithoutParcel(boolean ignoreDistrict) {
        // The ignoreDistrict flag is passed through untouched.
        return convertDtosToModels(getGeoServerStub().getLetterBi().processLettersWithoutParcel(ignoreDistrict));
    }
}
