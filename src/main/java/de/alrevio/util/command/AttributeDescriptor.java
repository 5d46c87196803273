package de.alrevio.util.command;

/**
 * A DBF column: its name and its type.
 */
public class AttributeDescriptor {

	private String name;

	private Type type;

	public AttributeDescriptor(String name, Type type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return type;
	}

	@Override
	public String toString() {
		return name + " (" + type + ")";
	}
}
