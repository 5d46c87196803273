/*
 * Marked with @XmlRegistry so the JAXB runtime can find factory methods for the older viewer
 * stop-list types, and each method returns a new, empty instance. ViewerNaturalPerson,
 * ViewerCompany and ViewerServiceEntry are imported from the newer jaxb package, so one registry
 * creates classes from both packages.
 */
package de.alrevio.peppergis.mobile.old.jaxb;

import de.alrevio.peppergis.mobile.jaxb.ViewerCompany;
import de.alrevio.peppergis.mobile.jaxb.ViewerNaturalPerson;
import de.alrevio.peppergis.mobile.jaxb.ViewerServiceEntry;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	
	/**
	 * JAXB needs this public no-argument constructor to create the registry itself.
	 */
	public ObjectFactory() {
		super();
	}
	
	public ViewerNaturalPerson createViewerNaturalPerson() {
		return new ViewerNaturalPerson();
	}
	
	public ViewerService createViewerService() {
		return new ViewerService();
	}
	
	public ViewerStopWrapper createViewerStopWrapper() {
		return new ViewerStopWrapper();
	}
	
	public ViewerServiceEntry createViewerServiceEntry() {
		return new ViewerServiceEntry();
	}
	
	public ViewerContact createViewerContact() {
		return new ViewerContact();
	}
	
	public ViewerCompany createViewerCompany() {
		return new ViewerCompany();
	}
	
	public ViewerConsumer createViewerConsumer() {
		return new ViewerConsumer();
	}
	
	public ViewerStopData createViewerStopData() {
		return new ViewerStopData();
	}
	
	public ViewerStop createViewerStop() {
		return new ViewerStop();
	}
	
	/**
	 * ViewerStopList and ViewerStopWrapper are the two root-element types created here.
	 */
	public ViewerStopList createViewerStopList() {
		return new ViewerStopList();
	}
	
	public ViewerContacts createViewerContacts() {
		return new ViewerContacts();
	}
	
}
