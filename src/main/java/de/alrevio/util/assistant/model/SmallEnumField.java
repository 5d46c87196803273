/*
 * Describes a form field holding one value of an enum type, edited by an anonymous SmallEnumEditor
 * that returns the given enum class and name generator.
 */
package de.alrevio.util.assistant.model;

import de.alrevio.util.assistant.editor.SmallEnumEditor;

import org.ralsarix.util.NameGenerator;

public class SmallEnumField<E extends Enum<E>> extends AbstractField<E>{
	/**
	 * Also fixes the default value and whether the editor offers an empty choice; the other
	 * constructor leaves getWithEmpty to SmallEnumEditor's own version and sets no default.
	 */
	public SmallEnumField(final Class<E> clazz, String title,final  NameGenerator<E> nameGenerator,E defaultValue,final boolean withEmpty) {
		super(title, new SmallEnumEditor<E>() {
			@Override
			protected NameGenerator<E> getNameGenerator() {
				return nameGenerator;
			}
			
			@Override
			protected Class<E> getEnumClass() {
				return clazz;
			}

			@Override
			protected boolean getWithEmpty() {
				return withEmpty;
			}
		},defaultValue);
	}
	public SmallEnumField( final Class<E> clazz ,String title,final NameGenerator<E> nameGenerator) {
		super(title,new SmallEnumEditor<E>() {
			
				@Override
				protected NameGenerator<E> getNameGenerator(){
					return nameGenerator;
				}
				@Override
				protected Class<E> getEnumClass() {
					return clazz;
				}
			
		});
	}
}
