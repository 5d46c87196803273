/*
 * Contract for types that give a shortcut for a given locale and a German shortcut.
 */
package de.alrevio.peppergis.type;

public interface Shortcutable {

    public String getShortcut(String locale);
    
    public String getGermanShortcut();
    
}
