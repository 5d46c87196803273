/*
 * Starts a request-handling thread on a configured port when constructed and forwards
 * CoordinateAndAreasDto values to registered callbacks. Three setter and sender pairs cover
 * proposals, Wednesday selection and Saturday selection; each sender wraps the value in a
 * one-element array and does nothing while its callback is unset.
 */
package de.alrevio.peppergis.client.frey;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.util.callback.CallBack;

public class FreyHandlerImpl implements FreyHandler {
	private PepperGisDesktopApplication pepperGisDesktopApplication;
	private CallBack<?, CoordinateAndAreasDto> proposalCallBack;
	private CallBack<?, CoordinateAndAreasDto> wednesdaySelectCallBack;
	private CallBack<?, CoordinateAndAreasDto> saturdaySelectCallBack;

	/**
	 * Konstruktor für die Behandlung der Schnittstelle
	 * 
	 * @param pepperGisDesktopApplication
	 */
	public FreyHandlerImpl(final PepperGisDesktopApplication pepperGisDesktopApplication) {
		this.pepperGisDesktopApplication = pepperGisDesktopApplication;
		// Running initialize here starts the listening thread as soon as the handler exists,
		// before any callback can be set; values sent before that are dropped.
		initialize();
	}

	/**
	 * Sendet die ermittelten Areale aus einem Schnittpunkt
	 * 
	 * @param coordinateAndAreaKeys
	 */
	@Override
	public void sendProposalKeys(final CoordinateAndAreasDto coordinateAndAreaKeys) {
		if (proposalCallBack != null) {
			proposalCallBack.execute(new CoordinateAndAreasDto[] { coordinateAndAreaKeys });
		}
	}

	/**
	 * Initialisiert die Schnittstelle
	 */
	private void initialize() {
		// Example: a missing "frey.port" makes parseInt throw on null, as does "abc"; the
		// exception is caught and port stays 60000.
		final String portString = ModelEnviroment.getProperties().getProperty("frey.port");
		int port = 60000;
		try {
			port = Integer.parseInt(portString);
		} catch (final Exception e) {
			// ungültiger oder fehlender Port: Standardport beibehalten
		}
		// The thread is given the application, not this handler.
		final FreyRequestHandlingThread freyRequestHandlingThread = new FreyRequestHandlingThread(port,
				pepperGisDesktopApplication);
		freyRequestHandlingThread.start();
	}

	@Override
	public void setProposalCallBack(final CallBack<?, CoordinateAndAreasDto> callBack) {
		proposalCallBack = callBack;
	}

	@Override
	public void setWednesdaySelectCallBack(final CallBack<?, CoordinateAndAreasDto> callBack) {
		wednesdaySelectCallBack = callBack;
	}

	@Override
	public void setSaturdaySelectCallBack(final CallBack<?, CoordinateAndAreasDto> callBack) {
		saturdaySelectCallBack = callBack;
	}

	@Override
	public void sendSaturdaySelectAreas(final CoordinateAndAreasDto coordinateAndAreaKeys) {
		if (saturdaySelectCallBack != null) {
			saturdaySelectCallBack.execute(new CoordinateAndAreasDto[] { coordinateAndAreaKeys });
		}
	}

	@Override
	public void sendWednesdaySelectAreas(final CoordinateAndAreasDto coordinateAndAreaKeys) {
		if (wednesdaySelectCallBack != null) {
			wednesdaySelectCallBack.execute(new CoordinateAndAreasDto[] { coordinateAndAreaKeys });
		}
	}
}
