/*
 * Serializable holder for a salt string and a nonce string, each with a plain getter and setter;
 * neither value is checked, so either may be null.
 */
package de.alrevio.peppergis.dto.auth;

import java.io.Serializable;

public class SaltNonceDto implements Serializable {
    private static final long serialVersionUID = -2434644959027531934L;

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    private String salt;
    private String nonce;
}
