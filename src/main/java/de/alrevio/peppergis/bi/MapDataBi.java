package de.alrevio.peppergis.bi;

import de.alrevio.peppergis.dto.mapdata.TileDto;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

/**
 * This class defines business operations for handling map data.
 */
public interface MapDataBi {

	/**
	 * Fetch TileDto for the given coordinate on map.
	 * 
	 * @param column
	 * @param row
	 * @param zoomLevel
	 * @return
	 */
	public TileDto fetchTile(int column, int row, int zoomLevel);
	
	/**
	 * Fetch only if map is modified according date or etag. 
	 * 
	 * @param column
	 * @param row
	 * @param zoomLevel
	 * @param etag
	 * @return
	 */
	public TileDto fetchTileOnlyIfModified(int column, int row, int zoomLevel, String etag);

	/**
	 * Damit wird das Update des aktuellen Test System notfalls oder einfach mal so angestoßen.
	 *
	 * @param force wenn man so oft updaten möchte wie man will.
	 * @return
	 */
	public Tripel<Date, Date, ErrorMessages> triggerForMapUpdate(boolean force);
}
