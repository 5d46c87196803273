package de.alrevio.peppergis.client.frey;

import de.alrevio.util.callback.CallBack;

/**
 * One callback each for proposals, Wednesday selections and Saturday selections. Each send method
 * hands a coordinate and area DTO to the matching callback.
 */
public interface FreyHandler {
	/**
	 * Forwards to the callback set with setProposalCallBack.
	 */
	void sendProposalKeys(CoordinateAndAreasDto coordinateAndAreaKeys);

	void setProposalCallBack(CallBack<?, CoordinateAndAreasDto> callBack);

	/**
	 * In diesen CallBack können die Informationen über den Mittwochschnittpunkt
	 * weitergereicht werden.
	 * 
	 * @param callBack
	 */
	void setWednesdaySelectCallBack(CallBack<?, CoordinateAndAreasDto> callBack);

	/**
	 * In diesen CallBack können die Informationen über den Samstagsschnittpunkt
	 * weitergereicht werden.
	 * 
	 * @param callBack
	 */
	void setSaturdaySelectCallBack(CallBack<?, CoordinateAndAreasDto> callBack);

	/**
	 * Über diese Methode können die Samstagsareale an den gesetzten CallBack
	 * gesendet werden.
	 * 
	 * @param coordinateAndAreaKeys
	 */
	void sendSaturdaySelectAreas(CoordinateAndAreasDto coordinateAndAreaKeys);

	/**
	 * Über diese Methode können die Mittwochsareale an den gesetzten CallBack
	 * gesendet werden.
	 * 
	 * @param coordinateAndAreaKeys
	 */
	void sendWednesdaySelectAreas(CoordinateAndAreasDto coordinateAndAreaKeys);
}
