/*
 * Wraps a postcode that must not be null, so that it displays as its name, sorts by name through
 * PostCodeComparator, and hashes like the postcode itself.
 */
package de.alrevio.peppergis.objection.type;

import de.alrevio.peppergis.client.model.map.PostcodeModel;

public class PostcodeWrapper implements Comparable<PostcodeWrapper>{
	private PostcodeModel model;

	public PostcodeWrapper(final PostcodeModel value) {
		super();
		if (value == null) {
			throw new RuntimeException("Null Value Not Allowed!");
		} else {
			model = value;
		}
	}

	@Override
	public String toString() {
		return model.getName();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof PostcodeWrapper) {
			return model.equals(((PostcodeWrapper) obj).model);
		}
		// An argument that is not a wrapper is compared with the postcode directly, so a wrapper
		// can equal a bare postcode; the reverse holds only if the postcode's own equals allows
		// it.
		return model.equals(obj);
	}

	@Override
	public int hashCode() {
		return model.hashCode();
	}

	public PostcodeModel getModel() {
		return model;
	}

	@Override
	public int compareTo(PostcodeWrapper o) {
		return new PostCodeComparator().compare(getModel(), o.getModel());
	}
}
