package de.alrevio.util.message.error;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A collections class for ErrorMessage instances.
 * 
 */
public class ErrorMessages implements Serializable, Iterable<ErrorMessage> {
	private static final long serialVersionUID = -6143425480657923694L;
	private List<ErrorMessage> errorMessages = new LinkedList<>();

	public ErrorMessages() {
		super();
	}

	public ErrorMessages(ErrorMessage errorMessage) {
		this();
		getErrorMessages().add(errorMessage);
	}

	public List<ErrorMessage> getErrorMessages() {
		return errorMessages;
	}

	public boolean hasErrors() {
		return !getErrorMessages().isEmpty();
	}

	public void addErrorMessage(String message, Serializable... args) {
		getErrorMessages().add(new ErrorMessage(message, args));
	}

	public void addErrorMessage(ErrorMessage errorMessage) {
		getErrorMessages().add(errorMessage);
	}

	public void addAllErrorMessages(ErrorMessages errorMessages) {
		if (errorMessages != null) {
			getErrorMessages().addAll(errorMessages.getErrorMessages());
		}
	}

	/**
	 * Returns an iterator over the error messages.
	 * 
	 * @return an Iterator.
	 */
	@Override
	public Iterator<ErrorMessage> iterator() {
		return errorMessages.iterator();
	}

	/**
	 * Returns a string representation of this collection. It consists of the
	 * string representation of each error message, each followed by
	 * {@code " | "}.
	 *
	 * @return a string representation of this collection
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (final ErrorMessage errorMessage : this) {
			sb.append(errorMessage.toString());
			sb.append(" | ");
		}
		return sb.toString();
	}

	public static ErrorMessages concat(ErrorMessages... errorMessages) {
		final ErrorMessages result = new ErrorMessages();
		for (final ErrorMessages e : errorMessages) {
			result.addAllErrorMessages(e);
		}
		return result;
	}
}
