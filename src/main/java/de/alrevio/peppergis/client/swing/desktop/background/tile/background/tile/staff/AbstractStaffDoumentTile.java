/*
 * Shows a staff-module dashboard tile that counts the staff ids returned by the staff caller's
 * expiring-documents query, and opens the staff editor when clicked. refreshInternal fetches two
 * maps keyed by id and keeps only their key sets in ids. getNodes and isClickable both read the
 * sum of the two sets, so until a refresh has filled ids the tile shows 0 and cannot be clicked. A
 * click runs a background worker that passes ids, the subclass's access type and its statuses to
 * StaffModuleAccess.editModels. Subclasses choose the subtitle key, the future flag, the access
 * type and the statuses.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.staff.StaffModuleAccess;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.EmptyBackgroundTileParameter;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolverImpl;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractStaffDoumentTile extends
		DrawnLineValueTile<EmptyBackgroundTileParameter> {

	private static final long serialVersionUID = -2497947138585821962L;

	/**
	 * Pair of id collections from the last refresh, taken from the key sets of the two fetched
	 * maps; null until the first refresh.
	 */
	protected Tupel<Collection<Long>, Collection<Long>> ids = null;
	/**
	 * Set when a click starts a worker and cleared at the end of its background step, so clicks
	 * that arrive in between return early.
	 */
	private boolean lock = false;

	public AbstractStaffDoumentTile(BackgroundTileType type) {
		super(new PeppergisDesktopBackgroundTileKey<EmptyBackgroundTileParameter>(type,
				new EmptyBackgroundTileParameter()), null,
		 	MessageResolverImpl
					.getEnumKey(PeppergisModule.STAFF),null);
	}

	protected abstract String getSubTitleKey();
	protected abstract boolean forFuture();

	protected abstract StaffModuleAccess.Type getAccessType();
	protected abstract Collection<StaffFilterOption> getStatuses();

	@Override
	protected String getSubTitleValue() {
		return ModelEnviroment.getMessageResolver().resolveMessage(getSubTitleKey());
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {
		StringBuilder sb = new StringBuilder(FormUtil.dateToString(new Date(),
				FormUtil.DATEFORMAT, ""));
		LineText lt00 =new LineText(sb.toString());

		LineText lt10= new LineText(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.count"));

		// Stays 0 when no refresh has run yet, so the count row reads 0 instead of reading a null
		// tuple.
		int i=0;
		if (ids != null) {
			i=ids.getElement1().size()+ids.getElement2().size();
		}

		LineText lt11= new LineText(FormUtil.intToString1000Dots(i));
		return CollectionUtil.buildArrayList(new Tupel<LineText, LineText>(lt00,new LineText()),new Tupel<LineText, LineText>(lt10,lt11));
	}

	@Override
	protected void mouseClicked() {
		if (!isClickable() || lock) {
			return;
		}
		// Set before the worker starts, so a second click that comes while the editor is being
		// prepared is ignored.
		lock = true;
		AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
				ModelEnviroment.getDesktopClientApplication()) {
			
			@Override
			protected Void doBackground() {
				Map<String, Object> paras = new HashMap<String, Object>();
				paras.put("type", getAccessType());
				paras.put(
						"statuses",
						getStatuses());
				// Passes the tuple itself, so the editor gets the two id sets from the latest
				// refresh.
				paras.put("ids", ids);
				paras.put("closeTarget", false);
				paras.put("caller", PeppergisModule.DASHBOARD);

				StaffModuleAccess.editModels(null, paras,  getModelEnviroment(),null,AbstractStaffDoumentTile.this,null);
				
				lock = false;
				return null;
			}
			@Override
			protected void doAfter(Void t) {
			}
		};
		sw.execute();
	}

		

	@Override
	protected void refreshInternal() {
		// The date given to the query is the current time passed through TimeUtil.normalize; the
		// subclass's forFuture flag is passed along with it.
		Date d=TimeUtil.normalize(new Date());
		Tupel<Map<Long, Collection<DelivererDocumentType>>, Map<Long, Collection<DelivererDocumentType>>> t=getModelEnviroment().getAllCaller().getStaffCaller().fetchStaffWithExpireDocuments(d,forFuture(),false);
		// Only the ids are kept; the document type collections stored in each map are dropped.
		this.ids=new Tupel<Collection<Long>, Collection<Long>>(t.getElement1().keySet(),t.getElement2().keySet());
		
	}
	@Override
	protected int getRefreshIntervalInSeconds() {
		return 5*60;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.STAFF;
	}

		
	@Override
	protected boolean isClickable() {
		// Uses the same sum as the count row in getNodes, so the tile is clickable exactly when it
		// shows a count above 0.
		return ids!=null && ids.getElement1().size()+ids.getElement2().size()>0;
	}
	



}
