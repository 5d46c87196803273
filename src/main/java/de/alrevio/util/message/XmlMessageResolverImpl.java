/*
 * Wraps another MessageResolver and XML-escapes every text it returns with commons-lang
 * StringEscapeUtils.escapeXml, so the texts can be placed into XML. Each call goes straight to the
 * wrapped resolver, and escaping runs after resolution and joining, so glue strings and separators
 * are escaped along with the texts. Locale, number format, hasKey and getKeyForEnum pass through
 * unescaped.
 */
package de.alrevio.util.message;

import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class XmlMessageResolverImpl implements MessageResolver {
	/**
	 * Set once by the constructor; all loading, lookups and placeholder expansion happen in this
	 * resolver.
	 */
	private MessageResolver messageResolver;
	public XmlMessageResolverImpl(MessageResolver messageResolver){
		this.messageResolver=messageResolver;
	}
	@Override
	public String resolveMessage(String key, Serializable... args) {
		return encodeToXml(messageResolver.resolveMessage(key, args));
	}

	@Override
	public String resolveMessages(List<String> keys, String... args) {
		return encodeToXml(messageResolver.resolveMessages(keys,args));
	}
	
	@Override
	public String resolveMessages(ErrorMessages errorMessages, String glue){
		return encodeToXml(messageResolver.resolveMessages(errorMessages, glue));
	}
	
	@Override
	public String resolveMessage(Message messages) {
		return encodeToXml(messageResolver.resolveMessage(messages));
	}
	@Override
	public List<String> resolveMessages(Collection<? extends Message> messages) {
		// Escapes each list element on its own, keeping the list's order and size.
		List<String> stringMessages=messageResolver.resolveMessages(messages);
		List<String> encodedMessages=new ArrayList<>(stringMessages.size());
		for(String stringMessage:stringMessages){
			encodedMessages.add(encodeToXml(stringMessage));
		}
		return encodedMessages;
	}
	@Override
	public String resolveMessages(ErrorMessages errorMessages, String glue,
			int maxNumberOfDetailedMessages) {
		return encodeToXml(messageResolver.resolveMessages(errorMessages, glue, maxNumberOfDetailedMessages));
	}
	@Override
	public String getLocaleString() {
		return messageResolver.getLocaleString();
	}

	@Override
	public String resolveMessageForEnum(Enum<?> e, Serializable... args) {
		return encodeToXml(messageResolver.resolveMessageForEnum(e,args));
	}

	@Override
	public String resolveMessageForEnum(Enum<?> e) {
		return encodeToXml(messageResolver.resolveMessageForEnum(e));
	}
	@Override
	public String resolveMessageForEnum(Class<? extends Enum<?>> clazz) {
		return encodeToXml(messageResolver.resolveMessageForEnum(clazz));
	}

	/**
	 * Replaces XML special characters by entities, so a < b comes back as a &lt; b; a null input
	 * gives null.
	 */
	private static String encodeToXml(String string) {
		return StringEscapeUtils.escapeXml(string);
	}
	@Override
	public NumberFormat getNumberFormat() {
		return messageResolver.getNumberFormat();
	}
	@Override
	public String resolveMessageForEnumShort(Enum<?> e) {
		return encodeToXml(messageResolver.resolveMessageForEnumShort(e));
	}
	@Override
	public String resolveMessageForEnumShort(Enum<?> e, Serializable... args) {
		return encodeToXml(messageResolver.resolveMessageForEnumShort(e,args));
	}
	@Override
	public boolean hasKey(String key) {
		return messageResolver.hasKey(key);
	}
	@Override
	public String getKeyForEnum(Enum<?> e) {
		return messageResolver.getKeyForEnum(e);
	}
}
