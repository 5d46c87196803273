/*
 * Fixes the DTO type of the general asynchronous dialog to a plain AsynchronousDto of the result
 * type, so subclasses only supply the start and poll calls. The shorter constructors chain to the
 * full one, defaulting to not cancelable and not closing right after a cancel.
 */
package de.alrevio.peppergis.client.gui.asynchronous;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;

import java.awt.Window;
import java.io.Serializable;

public abstract class AbstractAsynchronousDialog<T extends Serializable> extends
		AbstractGeneralAsynchronousDialog<T, AsynchronousDto<T>> {

	private static final long serialVersionUID = -6643067085728074181L;

	public AbstractAsynchronousDialog(Window parent, String title, String initialMessage, int showProgressBarCount,
			ModelEnviroment modelEnviroment) {
		this(parent, title, initialMessage, showProgressBarCount, false, modelEnviroment);
	}

	public AbstractAsynchronousDialog(Window parent, String title, String initialMessage, int showProgressBarCount,
			boolean cancelable, ModelEnviroment modelEnviroment) {
		this(parent, title, initialMessage, showProgressBarCount, cancelable, modelEnviroment, false);
	}

	/**
	 * Passes everything on unchanged; the general dialog then applies its own default no-answer
	 * timeout of 300 seconds.
	 */
	public AbstractAsynchronousDialog(Window parent, String title, String initialMessage, int showProgressBarCount,
			boolean cancelable, ModelEnviroment modelEnviroment, boolean closeImmediatlyAfterCancel) {
		super(parent, title, initialMessage, showProgressBarCount, cancelable, modelEnviroment,
				closeImmediatlyAfterCancel);
	}
}
