package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.MapDataBi;
import de.alrevio.peppergis.dto.mapdata.TileDto;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Stand-in of the server's binding of {@link MapDataBi}: the server is not part of this
 * repository. It serves no tiles. Its map is the version of the stand-in's start: a map update
 * started from the client brings the map to that version, so the next one finds it up to date.
 */
public class MapDataSimpleWsBinding extends AbstractSimpleWsBinding implements MapDataBi {

	private static final Date NEWEST_MAP = new Date();

	private static Date currentMap;

	@Override
	public TileDto fetchTile(int column, int row, int zoomLevel) {
		return null;
	}

	@Override
	public TileDto fetchTileOnlyIfModified(int column, int row, int zoomLevel, String etag) {
		return null;
	}

	@Override
	public Tripel<Date, Date, ErrorMessages> triggerForMapUpdate(boolean force) {
		Tripel<Date, Date, ErrorMessages> update = new Tripel<>(currentMap, NEWEST_MAP, new ErrorMessages());
		currentMap = NEWEST_MAP;
		return update;
	}
}
