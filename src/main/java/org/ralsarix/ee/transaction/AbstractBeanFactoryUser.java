package org.ralsarix.ee.transaction;

import java.util.List;

import org.ralsarix.ee.spring.PreprocessableClasspathXmlApplicationContext;
import org.ralsarix.util.datatypes.Tupel;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * Um zentralen Zugriff auf die Spring Facility zu haben
 * 
 */
public final class AbstractBeanFactoryUser {

	/**
	 * Set by whichever initialize call runs first. Later initialize calls do nothing, even with a
	 * different configuration.
	 */
	private static BeanFactory beanFactory;
	
	
	/**
	 * Lade Spring mit Konfiguration aus der CLASSPATH.
	 * 
	 * @param classpathResource Klassenpfad Lokation der Spring Konfiguration
	 * @throws Exception Falls ein Fehler aufritt
	 */
	public static void initializeByClasspathResource(String classpathResource) throws Exception {
		if (beanFactory == null) {
			beanFactory = new ClassPathXmlApplicationContext(classpathResource);
		}
	}
	
	public static void initializeByClasspathResource(String classpathResource, List<Tupel<String,String>> replacements) throws Exception {
		if (beanFactory == null) {
			PreprocessableClasspathXmlApplicationContext preprocessableClasspathXmlApplicationContext 
				= new PreprocessableClasspathXmlApplicationContext(new ClassPathResource(classpathResource), 
																   replacements);
			// Required because this context's constructor does not load the configuration itself.
			preprocessableClasspathXmlApplicationContext.refresh();
			beanFactory = preprocessableClasspathXmlApplicationContext;
		}
	}
	
	/**
	 * Lade Spring mit Konfiguration aus eine Datei.
	 * 
	 * @param filename Pfad und Name der Springdatei
	 * @throws Exception Falls ein Fehler aufritt
	 */
	public static void initializeFileResource(String filename) throws Exception {
		if (beanFactory == null) {
			beanFactory = new FileSystemXmlApplicationContext(filename);
		}
	}
	
	/**
	 * Liefere die Bean-Factory
	 * 
	 * @return die Bean-Factory
	 */
	public static BeanFactory getBeanFactory() {
		return beanFactory;
	}
	
	/**
	 * Liefere eine Bean by name
	 * 
	 * @param name Name des Beans
	 * @return Das Objekt
	 */
	public static Object getBeanFromFactory(String name) {
		// Throws NullPointerException if no initialize method has run yet.
		return beanFactory.getBean(name);
	}
	
}
