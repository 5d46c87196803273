/*
 * Client contract for reading letters and their related data from the server. This covers
 * attribute descriptors and values, filters and filter pattern setups, and letters looked up by
 * id, by parcel, or by map rectangle and time span. It also covers letters left without a parcel.
 * Arguments and results are client models, apart from ids, coordinates, dates and flags, so
 * implementations convert on both sides of the call.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.letter.LetterLocationObject;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;

public interface LetterCaller {
    Collection<LetterAttributeValueDescriptorModel> getAllLetterAttributeValueDescriptors();

    /**
     * Takes a rectangle given by its top-left and bottom-right corners plus a start and end date,
     * limited to one area layer.
     */
    Collection<LetterLocationObject> fetchLetterInRectangelForLayerAndDate(Coordinate topLeft, Coordinate bottomRight,
            Date start, Date end, AreaLayerModel areaLayerModel);

    Collection<LetterFilterModel> fetchAllLetterFilters();

    Collection<LetterFilterPatternSetupModel> fetchAllLetterFilterPatternSetups();

    Collection<LetterFilterPatternSetupModel> fetchAllLetterFilterPatternSetupsForAreaLayer(
            Collection<AreaLayerModel> areaLayers);

    Collection<LetterModel> fetchLettersByIds(List<Long> letterIds);

    List<LetterAttributeValueModel> fetchLetterAttributeValues(LetterModel letterModel,
            AttributeGroupModel attributeGroupModel);

    Collection<LetterModel> fetchLettersByParcels(Collection<ParcelModel> parcels, AreaLayerModel areaLayer);

    /**
     * The letters that have no parcel after the server tried to place them; ignoreDistrict leaves
     * the district out of the address matching.
     */
    Collection<LetterModel> processLettersWithoutParcel(boolean ignoreDistrict);
}
