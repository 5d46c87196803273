/*
 * Serializable holder for a byte array, an expiry Date and a not-modified flag; each setter stores
 * the reference it is given, so the array and the Date stay shared with the caller.
 */
package de.alrevio.peppergis.dto.mapdata;

import java.io.Serializable;
import java.util.Date;

public class TileDto implements Serializable {

	private static final long serialVersionUID = -6792537049143977876L;

	private byte[] data;

	private Date expires;

	private boolean notModified;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}

	public boolean isNotModified() {
		return notModified;
	}

	public void setNotModified(boolean notModified) {
		this.notModified = notModified;
	}
}
