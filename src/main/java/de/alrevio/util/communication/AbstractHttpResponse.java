package de.alrevio.util.communication;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;

/**
 * The status, headers and body encoding of an HTTP response; subclasses take its body.
 */
public abstract class AbstractHttpResponse {
	private int statusCode;
	private Map<String, Object> headers = new HashMap<String, Object>();
	private String encoding;

	/**
	 * A header given more than once keeps its last value. The encoding is the charset of the
	 * body's content type, or null if it names none.
	 */
	public AbstractHttpResponse(org.apache.http.HttpResponse response) {
		this.statusCode = response.getStatusLine().getStatusCode();
		for (Header header : response.getAllHeaders()) {
			headers.put(header.getName(), header.getValue());
		}
		HttpEntity entity = response.getEntity();
		if (entity != null && entity.getContentType() != null) {
			try {
				ContentType contentType = ContentType.get(entity);
				if (contentType != null && contentType.getCharset() != null) {
					this.encoding = contentType.getCharset().name();
				}
			} catch (RuntimeException e) {
				// an unreadable content type leaves the encoding open
			}
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public Map<String, Object> getHeaders() {
		return headers;
	}

	public String getEncoding() {
		return encoding;
	}
}
