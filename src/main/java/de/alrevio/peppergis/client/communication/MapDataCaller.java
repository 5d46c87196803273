/*
 * Client contract for fetching map tiles by x, y and zoom, optionally with a tile hash, and for
 * triggering a map update on the server.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.peppergis.dto.mapdata.TileDto;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

public interface MapDataCaller {
    TileDto fetchTile(int x, int y, int zoom);

    TileDto fetchTileOnlyIfModified(int x, int y, int zoom, String tileHash);

    Tripel<Date, Date, ErrorMessages> triggerForMapUpdate(boolean keepOrigAreaTours);

}
