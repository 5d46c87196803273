/*
 * Describes one class in one of three forms: a min/max range, a static choice, or a boolean value.
 * Each constructor sets only its own form and leaves the others null; TitlePanel checks them in
 * the order static choice, then range, then boolean.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color;

import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

public class SingleClassObject {

	private Comparable<?> min;
	private Comparable<?> max;
	private StaticChoiceAttributeModel staticChoice;
	private Boolean bool;

	public SingleClassObject(final Comparable<?> min, final Comparable<?> max){
		this.min = min;
		this.max = max;
	}
	
	public SingleClassObject(final StaticChoiceAttributeModel staticChoice){
		this.staticChoice = staticChoice;
	}
	
	public SingleClassObject(final Boolean bool){
		this.bool = bool;
	}

	public Comparable<?> getMin() {
		return min;
	}

	public Comparable<?> getMax() {
		return max;
	}

	public StaticChoiceAttributeModel getStaticChoice() {
		return staticChoice;
	}

	public Boolean getBool() {
		return bool;
	}

}
