/*
 * Counts objections found by a search with the VRM flag and a cause-comment filter, and opens them
 * in the objection view on click. refreshInternal replaces objectionIds with the ids of the search
 * result. getNodes shows their number, and mouseClicked sends those ids in an application message
 * from a background worker.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.qm;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.event.OpenObjectionMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.backgroundtile.EmptyBackgroundTileParameter;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class VrmObjectionDrawnTile extends DrawnLineValueTile<EmptyBackgroundTileParameter> {

	private static final long serialVersionUID = 7104616222824965079L;

	/**
	 * Null until the first refresh; getNodes then shows 0 and mouseClicked does nothing.
	 */
	private Collection<Long> objectionIds;

	public VrmObjectionDrawnTile() {
		super(new PeppergisDesktopBackgroundTileKey<EmptyBackgroundTileParameter>(
			BackgroundTileType.VRM_OBJECTION_TILE, new EmptyBackgroundTileParameter()),
			null, getKey(PeppergisModule.OBJECTIONS), "objection.causeComment.required");
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {
		final MessageResolver mr = ModelEnviroment.getMessageResolver();
		return Collections.singletonList(new Tupel<LineText, LineText>(
				new LineText(mr.resolveMessage("messages.default.count")),
				new LineText(FormUtil.intToString1000Dots(this.objectionIds == null ? 0L : this.objectionIds.size()), PeppergisConstants.SERVICE_NOT_DONE_COLOR)));
	}

	@Override
	protected void mouseClicked() {
		// isClickable always returns true here, so this guard is what stops a click before the
		// first refresh or without the OBJECTIONS module; an empty loaded set still opens the
		// view.
		if (this.objectionIds == null || !ModelEnviroment.getUserInformation().hasModule(PeppergisModule.OBJECTIONS, false)) {
			return;
		}
		
		final AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"), ModelEnviroment.getDesktopClientApplication()) {
			
			@Override
			protected Void doBackground() {
				ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(new OpenObjectionMessage(VrmObjectionDrawnTile.this.objectionIds));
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
		final ObjectionSearchDto sd = new ObjectionSearchDto();
		sd.setVrm(true);
		// The search sets the VRM flag and the cause-comment value "X"; the result models are
		// reduced to their ids with ModelUtil.getIds.
		sd.setCauseComment("X");
		
		this.objectionIds = ModelUtil.getIds(this.getModelEnviroment().getAllCaller().getBaseCaller().fetchObjections(sd));
	}
	
	/**
	 * @return 5 minutes
	 */
	@Override
	protected int getRefreshIntervalInSeconds() {
		return 5*60;
	}
	
	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.OBJECTIONS;
	}

	@Override
	protected boolean isClickable() {
		// Always true, so whether a click acts is decided only inside mouseClicked.
		return true;
	}

}
