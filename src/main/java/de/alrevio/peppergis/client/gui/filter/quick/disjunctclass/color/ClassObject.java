/*
 * Pairs one class of the first attribute with an optional class of the second and carries an
 * enabled flag that starts true. The single-argument constructor leaves the second class null for
 * the one-attribute case.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color;

public class ClassObject {

	private SingleClassObject singleClassObject1;
	private SingleClassObject singleClassObject2;
	private boolean enabled = true;
	
	public ClassObject(final SingleClassObject singleClassObject1, final SingleClassObject singleClassObject2) {
		this.singleClassObject1 = singleClassObject1;
		this.singleClassObject2 = singleClassObject2;
	}

	public ClassObject(final SingleClassObject singleClassObject){
		this(singleClassObject, null);
	}

	public SingleClassObject getSingleClassObject1() {
		return singleClassObject1;
	}

	public SingleClassObject getSingleClassObject2() {
		return singleClassObject2;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

}
