/*
 * Finds a mapper by rewriting the given class's fully qualified name with the StringReplacer, then
 * loading that class and creating it through its no-argument constructor.
 */
package org.ralsarix.ee.layer;

import org.ralsarix.util.conversions.StringReplacer;

public class ClassNameRefactoringMappingFactory extends AbstractMappingFactory {

	public StringReplacer classNameReplacer;
	
	public ClassNameRefactoringMappingFactory(StringReplacer classNameReplacer) {
		this.classNameReplacer = classNameReplacer;
		
	}

	@Override
	public <T, U> Mapper<T, U> createMapperFor(Class<?> clazz) throws IllegalArgumentException {
		String replaced = classNameReplacer.replace(clazz.getName());
		try {
			Class<?> replacedClass = Class.forName(replaced);
			return (Mapper<T, U>)replacedClass.newInstance();
		}
		catch (Exception e) {
			throw new IllegalArgumentException("Could not find mapper for "+clazz.getName()+"/"+replaced);
		}
	}
}
