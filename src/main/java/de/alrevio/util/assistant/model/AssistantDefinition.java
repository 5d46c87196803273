/*
 * Empty class that holds no state and defines no behaviour.
 */
package de.alrevio.util.assistant.model;

public class AssistantDefinition {
}
