/*
 * Sets up the shared staff document tile for documents that are about to expire. It supplies the
 * STAFF_DOCUMENT_EXPIRE type and a subtitle key, asks for future dates, uses selection-based staff
 * access and passes no status collection.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.staff.StaffModuleAccess;
import de.alrevio.peppergis.type.user.BackgroundTileType;

import java.util.Collection;

public class StaffDocumentExpireTile extends AbstractStaffDoumentTile {

	private static final long serialVersionUID = 6310800056190611398L;

	public StaffDocumentExpireTile() {
		super(BackgroundTileType.STAFF_DOCUMENT_EXPIRE);
	}

	@Override
	protected String getSubTitleKey() {
		return "staff.document.expire.miss";
	}

	@Override
	protected boolean forFuture() {
		return true;
	}

	@Override
	protected StaffModuleAccess.Type getAccessType() {
		return StaffModuleAccess.Type.SELECTION;
	}

	@Override
	protected Collection<StaffFilterOption> getStatuses() {
		return null;
	}
}
