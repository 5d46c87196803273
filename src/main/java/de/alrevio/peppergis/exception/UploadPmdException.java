/*
 * Export failure for a PMD upload that states its cause through a Type value plus an optional
 * detail: the shortcuts found in use or the rejected target layer name. The constructors are
 * protected, so code outside this package and its subclasses builds instances through the three
 * static factories, each of which sets the type and its matching detail. Detail fields a factory
 * leaves unset stay null; for example, getTargetLayer() returns null after
 * createUsesShortcutException.
 */
package de.alrevio.peppergis.exception;

import java.util.Collection;

public class UploadPmdException extends ClientExportException {

    private static final long serialVersionUID = -528457247486344543L;

    public enum Type {
        UNDEFINED, SHORTCUTS_IN_USE, INVALID_TARGET_LAYER
    }

    /**
     * The message and cause constructors set no type, so they keep this UNDEFINED default.
     */
    private Type type = Type.UNDEFINED;
    private Collection<String> usedShortcuts;
    private String targetLayer;

    protected UploadPmdException(String message) {
        super(message);
    }

    protected UploadPmdException(Throwable cause) {
        super(cause);
    }

    /**
     * Used by createUsesShortcutException; the collection is stored as the same reference that was
     * passed in.
     */
    protected UploadPmdException(Collection<String> usedShortcuts) {
        this("Shortcuts in use");
        this.usedShortcuts = usedShortcuts;
        type = Type.SHORTCUTS_IN_USE;
    }

    /**
     * Sets INVALID_TARGET_LAYER together with its message; createInvalidTargetLayerException and
     * createUndefinedException both start from this constructor.
     */
    protected UploadPmdException() {
        this("invalid target layer");
        type = Type.INVALID_TARGET_LAYER;
    }

    public Type getType() {
        return type;
    }

    public Collection<String> getUsedShortcuts() {
        return usedShortcuts;
    }

    public String getTargetLayer() {
        return targetLayer;
    }

    public static UploadPmdException createInvalidTargetLayerException(String targetLayerName) {
        UploadPmdException uploadPmdException = new UploadPmdException();
        uploadPmdException.type = Type.INVALID_TARGET_LAYER;
        uploadPmdException.targetLayer = targetLayerName;
        return uploadPmdException;
    }

    public static UploadPmdException createUsesShortcutException(Collection<String> usedShortcuts) {
        UploadPmdException uploadPmdException = new UploadPmdException(usedShortcuts);
        uploadPmdException.type = Type.SHORTCUTS_IN_USE;
        uploadPmdException.usedShortcuts = usedShortcuts;
        return uploadPmdException;
    }

    public static UploadPmdException createUndefinedException() {
        UploadPmdException uploadPmdException = new UploadPmdException();
        // Overrides the INVALID_TARGET_LAYER set by the no-argument constructor.
        uploadPmdException.type = Type.UNDEFINED;
        return uploadPmdException;
    }

}
