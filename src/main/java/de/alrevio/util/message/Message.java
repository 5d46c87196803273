/*
 * A serializable message key with optional serializable arguments; resolvers such as
 * MessageResolverImpl turn it into text by looking up the key and filling its placeholders from
 * the arguments.
 */
package de.alrevio.util.message;

import java.io.Serializable;

import org.ralsarix.util.StringUtil;

public class Message  implements Serializable{
	private static final long serialVersionUID = -6131310380688583971L;
	private String messageKey;
	private Serializable[] args;
	public Message(String messageKey){
		this.messageKey=messageKey;
	}
	/**
	 * Args may be null; the resolver then treats them as an empty list.
	 */
	public Message(String messageKey, Serializable[] args){
		this(messageKey);
		this.args=args;
	}
	/**
	 * @return the messageKey
	 */
	public String getMessageKey() {
		return messageKey;
	}
	/**
	 * @return the args
	 */
	public Serializable[] getArgs() {
		return args;
	}
	@Override
	public String toString() {
		// Gives the key followed by the arguments joined by ", " in brackets; with null args the
		// brackets stay empty.
		StringBuilder sb=new StringBuilder(getMessageKey());
		sb.append("[");
		if(getArgs() != null)
			sb.append(StringUtil.implode(getArgs(), ", "));
		sb.append("]");
		return sb.toString();
	}
}
