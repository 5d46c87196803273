/*
 * Checked exception that maps each DTO to the list of validation messages raised for it.
 */
package de.alrevio.peppergis.exception;

import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.i18n.MessageDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidateException extends Exception {

    private static final long serialVersionUID = 5648051050433899327L;

    private Map<Dto, List<MessageDto>> errormessages;

    public ValidateException(Map<Dto, List<MessageDto>> errormessages) {
        this.errormessages = errormessages;
    }

    public Map<Dto, List<MessageDto>> getErrormessages() {
        // Swaps a null map for an empty HashMap so callers can iterate or add without a null
        // check; a non-null map passed in is returned as the same object.
        if (errormessages == null) {
            errormessages = new HashMap<Dto, List<MessageDto>>();
        }
        return errormessages;
    }

}
