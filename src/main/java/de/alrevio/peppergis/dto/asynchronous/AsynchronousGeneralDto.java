/*
 * Holds the progress and outcome of one asynchronous job: a Status, a prefix, a main message key
 * with arguments, per-bar percent values and message keys, and finally a result of type T or an
 * exception. The int constructor sizes the per-bar arrays, and setPercent and
 * setProgressBarMessage then write into them by index. setMarkedForCancel raises a flag that
 * isMarkedForCancel reports; nothing else in this class reads it.
 */
package de.alrevio.peppergis.dto.asynchronous;

import java.io.Serializable;
import java.util.Arrays;

public class AsynchronousGeneralDto<T> implements Serializable {

	private static final long serialVersionUID = 5058371116326654808L;

	public enum Status {
		RUNNING, ERROR, SUCCESS, CANCELED
	}
	
	private Status status; 
	private String prefix;
	private String mainMessageKey;
	private Serializable[] mainMessageArgs;
	protected String[] progressBarMessageKeys;
	protected Serializable[][] progressBarMessageArgs;
	protected int[] percent;
	private T result;
	private Exception exception;
	
	private boolean markedForCancel = false;

	/**
	 * Leaves the per-bar arrays null, so calling setPercent or setProgressBarMessage on such an
	 * instance throws NullPointerException at the length check.
	 */
	public AsynchronousGeneralDto() {
		
	}

	/**
	 * Index i in each of the three arrays refers to the same bar, e.g. a count of 2 gives percent
	 * {0, 0} and two null keys; a negative count throws NegativeArraySizeException.
	 */
	public AsynchronousGeneralDto(int progressBarCount) {
		percent = new int[progressBarCount];
		Arrays.fill(percent, 0);
		progressBarMessageKeys = new String[progressBarCount];
		progressBarMessageArgs = new Serializable[progressBarCount][];
	}

	public Status getStatus() {
		return status;
	}

	public T getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
	
	/**
	 * Stores the varargs array itself, so a call with only a key stores an empty array, not null.
	 */
	public void setMainMessage(String messageKey, Serializable... args) {
		this.mainMessageKey = messageKey;
		this.mainMessageArgs = args;
	}

	public String getMainMessageKey() {
		return mainMessageKey;
	}
	
	public Serializable[] getMainMessageArgs() {
		return mainMessageArgs;
	}

	/**
	 * An out-of-range index is ignored without error: with 3 bars, index 3 or -1 changes nothing.
	 * The percent value itself is stored without clamping.
	 */
	public void setPercent(int percent, int progressBarIndex) {
		if (progressBarIndex >= 0 && progressBarIndex < this.percent.length) {
			this.percent[progressBarIndex] = percent;
		}
	}
	
	public int[] getPercent() {
		return percent;
	}
	
	public void setProgressBarMessage(String messageKeys, Serializable[] args, int progressBarIndex) {
		if (progressBarIndex >= 0 && progressBarIndex < this.progressBarMessageKeys.length) {
			this.progressBarMessageKeys[progressBarIndex] = messageKeys;
			this.progressBarMessageArgs[progressBarIndex] = args;
		}
	}

	public String[] getProgressBarMessageKeys() {
		return progressBarMessageKeys;
	}

	public Serializable[][] getProgressBarMessageArgs() {
		return progressBarMessageArgs;
	}

	public void setMarkedForCancel(boolean markedForCancel) {
		this.markedForCancel = markedForCancel;
	}

	public boolean isMarkedForCancel() {
		return markedForCancel;
	}
	
}
