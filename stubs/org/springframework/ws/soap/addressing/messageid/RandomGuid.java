package org.springframework.ws.soap.addressing.messageid;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Stand-in for the RandomGuid of older Spring-WS versions, which the served spring-ws-core no
 * longer holds: a random GUID of 128 bits, written as 32 upper case hex digits in groups of 8-4-4-4-12.
 */
class RandomGuid {

    private static final Random RANDOM = new Random();

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private final byte[] bytes = new byte[16];

    /**
     * @param secure whether the bits come from a SecureRandom
     */
    RandomGuid(boolean secure) {
        (secure ? SECURE_RANDOM : RANDOM).nextBytes(bytes);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(36);
        for (int i = 0; i < bytes.length; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                sb.append('-');
            }
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
