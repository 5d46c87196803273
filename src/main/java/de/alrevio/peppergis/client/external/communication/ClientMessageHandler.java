/*
 * Callback that receives the input and output streams of one accepted connection.
 */
package de.alrevio.peppergis.client.external.communication;

import java.io.InputStream;
import java.io.OutputStream;

public interface ClientMessageHandler {
	
	void handleClientMessage(InputStream input, OutputStream output) throws UnknownMessageException;

}
