package de.alrevio.voip;

import java.io.Serializable;

/**
 * A phone call to place: the number to dial, digits and letters only.
 */
public class Call implements Serializable {

	private static final long serialVersionUID = 1L;

	private String callee;

	public Call(String callee) {
		this.callee = callee;
	}

	public String getCallee() {
		return callee;
	}

	@Override
	public String toString() {
		return callee;
	}
}
