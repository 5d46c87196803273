/*
 * Builds MARKET_LOAD_AREAS messages whose payload holds a layer, a date, area ids and objection
 * ids. The two factories each fill only one of the id collections.
 */
package de.alrevio.peppergis.client.event;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;

import java.util.Collection;
import java.util.Date;

public class OpenMarketMessage extends ApplicationMessage<OpenMarketMessage.OpenMarketPayload> {
	
	public OpenMarketMessage(OpenMarketPayload payload) {
		super(Message.MARKET_LOAD_AREAS, payload);
	}
	
	/**
	 * Sets only the area ids and leaves the objection ids null, so a receiver can check which
	 * collection is non-null.
	 */
	public static OpenMarketMessage createShowAreaMessage(AreaLayerModel layer, Date date, Collection<Long> areaIds){
		return new OpenMarketMessage(new OpenMarketMessage.OpenMarketPayload(layer, date, areaIds, null));
	}
	
	/**
	 * Mirror of the factory above: the objection ids are filled and the area ids are null.
	 */
	public static OpenMarketMessage createShowObjectionMessagesMessage(AreaLayerModel layer, Date date, Collection<Long> objectionIds){
		return new OpenMarketMessage(new OpenMarketMessage.OpenMarketPayload(layer, date, null, objectionIds));
	}
	
	/**
	 * Stores each reference exactly as passed, without copying, and only the constructor sets the
	 * fields.
	 */
	public static class OpenMarketPayload {
		private AreaLayerModel layer;
		private Date date;
		private Collection<Long> areaIds;
		private Collection<Long> objectionIds;
		public OpenMarketPayload(AreaLayerModel layer, Date date, Collection<Long> areaIds, Collection<Long> objectionIds) {
			super();
			this.layer = layer;
			this.date = date;
			this.areaIds = areaIds;
			this.objectionIds = objectionIds;
		}
		public AreaLayerModel getLayer() {
			return layer;
		}
		public Date getDate() {
			return date;
		}
		public Collection<Long> getAreaIds() {
			return areaIds;
		}
		public Collection<Long> getObjectionIds() {
			return objectionIds;
		}
	}

}
