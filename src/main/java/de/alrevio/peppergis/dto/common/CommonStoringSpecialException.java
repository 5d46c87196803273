/*
 * Unchecked exception that carries a list of message key and argument pairs instead of a text
 * message. The implicit super() call leaves getMessage() null. The single-key constructor and the
 * collection constructor both end in the list constructor.
 */
package de.alrevio.peppergis.dto.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

public class CommonStoringSpecialException extends RuntimeException {
	private static final long serialVersionUID = 6875832251034223935L;
	
	private List<Tupel<String,Serializable[]>> messageList;

	public CommonStoringSpecialException(String messageKey, Serializable[] args) {
		// singletonList yields an immutable one-entry list, so callers cannot add to it later.
		this(Collections.singletonList(new Tupel<>(messageKey,args)));
	}

	public CommonStoringSpecialException(List<Tupel<String,Serializable[]>> messageList) {
		this.messageList = messageList;
	}
	
	public CommonStoringSpecialException(Collection<CommonStoringSpecialException> exceptions) {
		// Flattens the lists of all given exceptions in iteration order. For example, exceptions
		// holding 1 and 2 pairs produce one exception with 3 pairs.
		this(exceptions.stream().flatMap(e -> e.getMessageList().stream()).collect(Collectors.toList()));
	}

	/**
	 * Liste der MessageKeys mit ihren Argumenten
	 * 
	 * @return the messageList
	 */
	public List<Tupel<String,Serializable[]>> getMessageList() {
		return messageList;
	}

}
