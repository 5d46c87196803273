/*
 * Declares the client model of an area tour: its name and information, the area object and tour
 * type it refers to, an ordered list of tour parts addressed by index, and distance, access and
 * duration totals.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

import java.util.Iterator;

public interface AreaTourModel extends Model {

    String getName();

    void setName(String name);

    String getInformation();

    void setInformation(String information);

    AreaObjectModel getAreaObject();

    void setAreaObject(AreaObjectModel areaObject);

    AreaTourType getAreaTourType();

    void setAreaTourType(AreaTourType areaTourType);

    int countAreaTourParts();

    /**
     * Parts can be walked with an Iterator, or through iterableAreaTourParts in a for-each loop.
     */
    Iterator<AreaTourPartModel> iterateAreaTourParts();

    Iterable<AreaTourPartModel> iterableAreaTourParts();

    void addAreaTourPart(AreaTourPartModel areaTourPart);

    void removeAreaTourPart(AreaTourPartModel areaTourPart);

    AreaTourPartModel getAreaTourPartAt(int idx);

    void insertAreaTourPart(AreaTourPartModel areaTourPart, int idx);

    void removeAreaTourPartAt(int idx);

    void setAreaTourPartAt(AreaTourPartModel areaTourPart, int idx);

    void clearAreaTourParts();

    boolean isAreaTourPartsEmpty();

    boolean containsAreaTourPart(AreaTourPartModel areaTourPart);

    int indexOfAreaTourPart(AreaTourPartModel areaTourPart);

    boolean isAreaTourPartsInitialized();

    /**
     * The totals are Integer, so the type allows null.
     */
    Integer getDistanceSum();

    void setDistanceSum(Integer distanceSum);

    Integer getAccessSum();

    void setAccessSum(Integer accessSum);

    Integer getDurationSum();

    void setDurationSum(Integer durationSum);
}
