package de.alrevio.peppergis.dto.i18n;

import java.io.Serializable;

/**
 * DTO for a message. Contains the key of the message and the arguments.
 *
 */
public class MessageDto implements Serializable {

    private static final long serialVersionUID = -6920089879251491694L;

    private String messageKey;
    private Serializable[] args;

    /**
     * The varargs array is stored as given, so an explicit null array leaves args null.
     */
    public MessageDto(String messageKey, Serializable... args) {
        this.messageKey = messageKey;
        this.args = args;
    }

    public MessageDto(String messageKey) {
        // Passes an empty array so a key-only message returns no arguments instead of null.
        this(messageKey, new Serializable[0]);
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Serializable[] getArgs() {
        return args;
    }

}
