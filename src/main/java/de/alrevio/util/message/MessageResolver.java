/*
 * Contract for turning message keys, Message objects, error lists and enum constants into
 * localized text, and for exposing the locale and its number format. MessageResolverImpl reads the
 * texts from properties files, while XmlMessageResolverImpl wraps another resolver and XML-escapes
 * what it returns.
 */
package de.alrevio.util.message;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.List;

public interface MessageResolver {
	String resolveMessage(String key, Serializable... args);
	
	String resolveMessages(List<String> keys, String... args);
	
	String resolveMessages(ErrorMessages errorMessages, String glue);
	
	String resolveMessage(Message message);
	
	/**
	 * In the implementation only the first maxNumberOfDetailedMessages errors are resolved one by
	 * one; the rest are counted in one summary text.
	 */
	String resolveMessages(ErrorMessages errorMessages, String glue, int maxNumberOfDetailedMessages);
	
	List<String> resolveMessages(Collection<? extends Message> messages);

	String getLocaleString();

	NumberFormat getNumberFormat();

	String resolveMessageForEnum(Enum<?> errorType, Serializable... args);
	
	String resolveMessageForEnum(Enum<?> errorType);
	
	String resolveMessageForEnum(Class<? extends Enum<?>> clazz);

	String resolveMessageForEnumShort(Enum<?> errorType);

	String resolveMessageForEnumShort(Enum<?> errorType,
			Serializable... arguments);

	boolean hasKey(String string);

	String getKeyForEnum(Enum<?> errorType);

}
