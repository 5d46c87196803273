/*
 * Unchecked exception reporting a change that cannot be applied, keeping the type name, id,
 * persisted version and called version for inspection.
 */
package de.alrevio.peppergis.exception;

public class StaleStateException extends RuntimeException {

    private static final long serialVersionUID = -1242265494294948812L;

    private final String name;

    private final Long id;

    private final Long persistentVersion;

    private final Long calledVersion;

    public StaleStateException(String name, Long id, Long persistentVersion, Long calledVersion) {
        // Builds the message from all four values, so null ones print as "null"; name Tour, id 7
        // and versions 3 and 2 give "Type: Tour, Id: 7, Version 3/2 cannot be changed".
        super("Type: " + name + ", Id: " + id + ", Version " + persistentVersion + "/" + calledVersion + " cannot be changed");
        this.name = name;
        this.id = id;
        this.persistentVersion = persistentVersion;
        this.calledVersion = calledVersion;
    }

    public String getName() {
        return name;
    }

    public Long getId() {
        return id;
    }

    public Long getPersistentVersion() {
        return persistentVersion;
    }

    public Long getCalledVersion() {
        return calledVersion;
    }

}
