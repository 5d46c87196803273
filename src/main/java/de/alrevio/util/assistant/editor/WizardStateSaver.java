/*
 * Declares an empty class with no fields or methods.
 */
package de.alrevio.util.assistant.editor;

public class WizardStateSaver {

}
