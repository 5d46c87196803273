/*
 * Callbacks through which UndoManager reports undo and redo and the stages of finishing, rolling
 * back and storing a transaction. Every method has an empty default, so an implementation
 * overrides only the stages it needs.
 */
package de.alrevio.peppergis.client.model;

import de.alrevio.peppergis.dto.common.CommonStoringSpecialException;

public interface UndoManagerListener {

	default void undone(UndoManagerEvent event) {
    }

	default void redone(UndoManagerEvent event) {
    }

	default void transactionFinishing(UndoManagerTransactionEvent event) {
	}

	default void transactionFinished(UndoManagerTransactionEvent event) {
    }

	default void beforeTransactionRollbacking(UndoManagerTransactionEvent event) {
	}

	default void afterTransactionRollbacking(UndoManagerTransactionEvent event) {
	}

	default void beforeTransactionStoring(UndoManagerTransactionEvent event) {
    }

	default void afterTransactionStoring(UndoManagerStoringTransactionEvent event) {
    }

	default void clearedAfterStoring(UndoManagerTransactionEvent event) {
    }

	default void beforeObjectsToStoreCollecting(UndoManagerTransactionEvent event) {
	}

	/**
	 * Returning true marks the exception as handled: the store then returns false instead of
	 * rethrowing, and one true from any listener is enough.
	 */
	default boolean handleCommonStoringSpecialException(CommonStoringSpecialException ex) {
        return false;
    }



}
