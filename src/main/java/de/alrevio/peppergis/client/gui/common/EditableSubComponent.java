package de.alrevio.peppergis.client.gui.common;

/**
 * Contract for a sub-form that edits a value of type T: it fills from a value, writes back into a
 * model, can be cleared and made read-only, and can veto closing. The static close asks a group of
 * components in turn and stops at the first refusal.
 */
public interface EditableSubComponent<T> {

	void setEditable(boolean b);

	void clear();

	void setValue(T t);

	/**
	 * Signals a failed write back into the model with the checked UpdateFailedException declared
	 * below.
	 */
	void adaptValuesToModel(T t) throws UpdateFailedException;

	/**
	 * A hook to check whether the given value may be set.
	 */
	default boolean checkValueSettable(T t) {
		return true;
	}

	boolean isEditable();

	default boolean close() {
		return true;
	}

	static boolean close(EditableSubComponent<?>... components) {
		// Components after a refusing one are not asked, and an empty argument list yields true.
		for (EditableSubComponent<?> comp : components) {
			boolean close = comp.close();
			if (!close) {
				return false;
			}
		}
		return true;
	}

	static class UpdateFailedException extends Exception {

		private static final long serialVersionUID = 5135818136428027124L;

		public UpdateFailedException(String message) {
			super(message);
		}

	}

}
