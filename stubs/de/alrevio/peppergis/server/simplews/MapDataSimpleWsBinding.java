package de.alrevio.peppergis.server.simplews;

import de.alrevio.peppergis.bi.MapDataBi;
import de.alrevio.peppergis.dto.mapdata.TileDto;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

/**
 * Stand-in of the server's binding of {@link MapDataBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class MapDataSimpleWsBinding extends AbstractSimpleWsBinding implements MapDataBi {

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
		return null;
	}
}
