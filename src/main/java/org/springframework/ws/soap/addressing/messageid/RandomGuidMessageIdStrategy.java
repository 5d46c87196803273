package org.springframework.ws.soap.addressing.messageid;

import java.net.URI;

import org.springframework.ws.soap.SoapMessage;

/**
 * Message id strategy that generates URI's starting with "urn:guid:" followed by a random GUID.
 *
 */
public class RandomGuidMessageIdStrategy implements MessageIdStrategy {

    public static final String PREFIX = "urn:guid:";

    private boolean secure;

    /**
     * Sets whether to use a secure random.
     *
     * @param secure passed on to the GUID generator
     */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * Always reports not duplicate, since issued ids are never remembered.
     */
    public boolean isDuplicate(URI messageId) {
        return false;
    }

    public URI newMessageId(SoapMessage message) {
        // Each call makes a fresh id: the "urn:guid:" prefix followed by a new GUID string.
        return URI.create(PREFIX + new RandomGuid(secure).toString());
    }

}
