package de.alrevio.util.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;

public class HttpResponse extends AbstractHttpResponse {
	private byte[] content;

	/**
	 * The whole body is read into memory here. If there is no entity or no stream, or reading it
	 * fails, content stays null.
	 */
	public HttpResponse(org.apache.http.HttpResponse response) {
		super(response);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				InputStream in = entity.getContent();
				if (in != null) {
					this.content = IOUtils.toByteArray(in);
				}
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		}

	}

	public byte[] getContent() {
		return content;
	}
	/**
	 * Returns the response as a String
	 * Uses the given charset, or the platform default if it is null
	 * @param charset
	 * @throws UnsupportedEncodingException
	 */
	public String getContentAsString(String charset) throws UnsupportedEncodingException {
		// Returns null when no body was read. An empty body still yields an empty string.
		if (getContent() != null) {
			if (charset == null) {
				return new String(getContent());
			} else {
				return new String(getContent(), charset);
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the response as a String
	 * Uses the encoding of the response, if any
	 * @throws UnsupportedEncodingException
	 */
	public String getContentAsString() throws UnsupportedEncodingException {
		return getContentAsString(getEncoding());
	}

}
