/*
 * Typed DTO for any polygon kind, with a helper that converts a whole collection in one pass.
 */
package de.alrevio.util.geo.dto;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImmutablePolygonKindDto extends AbstractImmutableGeoObjectDto<ImmutablePolygonKind> {

    private static final long serialVersionUID = -1664075812643223538L;

    protected ImmutablePolygonKindDto(ImmutableGeoObject t) {
        super(t);
    }

    public static ImmutablePolygonKindDto create(ImmutablePolygonKind t) {
        if (t == null) {
            return null;
        }
        return new ImmutablePolygonKindDto(t);
    }

    /**
     * Null in gives null out; otherwise the result keeps the collection's iteration order and
     * size, and any null element becomes a null entry because create maps null to null.
     */
    public static List<ImmutablePolygonKindDto> createList(Collection<ImmutablePolygonKind> otherPolygons) {
        if (otherPolygons == null) {
            return null;
        }
        List<ImmutablePolygonKindDto> list = new ArrayList<ImmutablePolygonKindDto>(otherPolygons.size());
        for (ImmutablePolygonKind immutablePolygonKind : otherPolygons) {
            list.add(create(immutablePolygonKind));
        }
        return list;
    }
}
