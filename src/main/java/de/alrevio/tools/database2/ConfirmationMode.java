/*
 * Two confirmation settings, NO and SINGLE, for a database descriptor.
 */
package de.alrevio.tools.database2;

public enum ConfirmationMode {

	NO, SINGLE;
}
