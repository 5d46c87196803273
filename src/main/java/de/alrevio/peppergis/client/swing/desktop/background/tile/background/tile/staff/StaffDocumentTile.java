/*
 * Sets up the shared staff document tile for missing staff documents. It supplies the
 * STAFF_DOCUMENT type and a subtitle key, does not ask for future dates, and uses filter-based
 * staff access with a status set.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.staff.StaffModuleAccess;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Collection;

public class StaffDocumentTile extends AbstractStaffDoumentTile {

	private static final long serialVersionUID = -2497947138585821962L;

	public StaffDocumentTile() {
		super(BackgroundTileType.STAFF_DOCUMENT);
	}

	@Override
	protected String getSubTitleKey() {
		return "staff.document.miss";
	}

	@Override
	protected boolean forFuture() {
		return false;
	}

	@Override
	protected StaffModuleAccess.Type getAccessType() {
		return StaffModuleAccess.Type.FILTER;
	}

	@Override
	protected Collection<StaffFilterOption> getStatuses() {
		// A one-element set holding the DOCUMENT filter option.
		return CollectionUtil.buildHashSet(StaffFilterOption.DOCUMENT);
	}

}
