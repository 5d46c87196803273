package de.alrevio.peppergis.dto.importer;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;

/**
 * Result of an import or a search run on the server: its error messages, and whether there are any.
 */
public interface ResultDto extends Serializable {

	ErrorMessages getErrorMessages();

	boolean isError();
}
