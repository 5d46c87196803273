/*
 * Forwards tile requests and the map update trigger to the server's map data interface. The
 * TileDto and Tripel results are returned without conversion into client models.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.dto.mapdata.TileDto;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

public class MapDataCallerImpl extends AbstractCaller implements MapDataCaller {

    public MapDataCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public TileDto fetchTile(int x, int y, int z) {
        return getGeoServerStub().getMapDataBi().fetchTile(x, y, z);
    }

    @Override
    public TileDto fetchTileOnlyIfModified(int x, int y, int z, String hash) {
        // The hash held by the client is sent along with the tile position, and whatever the
        // server answers is returned unchanged.
        return getGeoServerStub().getMapDataBi().fetchTileOnlyIfModified(x, y, z, hash);
    }

    @Override
    public Tripel<Date, Date, ErrorMessages> triggerForMapUpdate(boolean keepOrigAreaTours) {
        return getGeoServerStub().getMapDataBi().triggerForMapUpdate(keepOrigAreaTours);
    }

}
