package de.alrevio.util.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;

/**
 * A response whose body is copied into the given stream instead of being kept.
 */
public class StreamHttpResponse extends AbstractHttpResponse {

	/**
	 * A response without body writes nothing; the stream is neither flushed nor closed here.
	 */
	public StreamHttpResponse(org.apache.http.HttpResponse response, OutputStream out) throws IOException {
		super(response);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try (InputStream in = entity.getContent()) {
				if (in != null) {
					IOUtils.copy(in, out);
				}
			}
		}
	}
}
