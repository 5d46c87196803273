/*
 * Runs the subclass's execute on a local thread and reports its outcome through an
 * AsynchronousDto, so the polling dialog works without a server-side job. The worker thread writes
 * t, exception and wasNull, and each poll builds a fresh DTO from them.
 */
package de.alrevio.peppergis.client.gui.asynchronous;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto.Status;

import java.awt.Window;
import java.io.Serializable;

public abstract class AbstractNonServerAsynchronousDialog<T extends Serializable> extends AbstractAsynchronousDialog<T> {

	private static final long serialVersionUID = -2875375276101159015L;

	private T t;
	private Exception exception;
	/**
	 * Marks that execute finished with null, since a null t alone means the job is still running.
	 */
	private boolean wasNull = false;

	public AbstractNonServerAsynchronousDialog(Window parent, String title, String initialMessage, ModelEnviroment modelEnviroment) {
		super(parent, title, initialMessage, 0, modelEnviroment);
	}

	@Override
	protected AsynchronousDto<T> getAsynchronousDto(String token) {
		AsynchronousDto<T> asynchronousDto = new AsynchronousDto<>(0);
		AsynchronousDto.Status status;
		// wasNull is checked first and the exception before t, so a null result counts as SUCCESS
		// and a failure as ERROR rather than RUNNING.
		if (wasNull) {
			status = Status.SUCCESS;
		} else if (exception != null) {
			status = Status.ERROR;
			asynchronousDto.setException(exception);
		} else if (t == null) {
			status = Status.RUNNING;
		} else {
			status = Status.SUCCESS;
		}
		asynchronousDto.setStatus(status);
		asynchronousDto.setResult(t);
		return asynchronousDto;

	}

	@Override
	protected String startAsynchronous() {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					t = execute();
					if (t == null) {
						wasNull = true; 
					}
				} catch (Exception e1) {
					exception = e1;
				}
			}
		});
		thread.start();
		// The token is an empty string, and getAsynchronousDto ignores it.
		return "";
	}

	protected abstract T execute() throws Exception;

}
