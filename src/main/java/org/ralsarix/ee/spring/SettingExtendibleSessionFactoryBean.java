/*
 * A Hibernate 5 LocalSessionFactoryBean that does two more things once the session factory is
 * built. It initializes an InitializingEntityInterceptor, and it appends extra event listeners
 * from a map keyed by event name. Listeners go through the factory's EventListenerRegistry, so
 * they run after the listeners already registered for that event.
 */
package org.ralsarix.ee.spring;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.hibernate.Interceptor;
import org.hibernate.SessionFactory;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.DeleteEventListener;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.event.spi.PreInsertEventListener;
import org.hibernate.event.spi.PreUpdateEventListener;
import org.hibernate.event.spi.SaveOrUpdateEventListener;
import org.hibernate.internal.SessionFactoryImpl;
import org.hibernate.service.spi.ServiceRegistryImplementor;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;

public class SettingExtendibleSessionFactoryBean extends LocalSessionFactoryBean {
	
	private Interceptor interceptor;
	
	private Map<String, Object> eventListeners;
	
	/**
	 * Copies the factory's settings into a new Properties, so changing the result does not touch
	 * the factory's own map.
	 */
	public static Properties getPropertiesForSessionFactory(SessionFactory rawSf) {
		Properties properties = new Properties();
		properties.putAll(rawSf.getProperties());
		return properties;
	}
	
	@Override
	public void afterPropertiesSet() throws IOException {
		
		// Must run first: it builds the factory that getObject returns below.
		super.afterPropertiesSet();
		
		// Only an interceptor given through setEntityInterceptor is seen here.
		if (interceptor instanceof InitializingEntityInterceptor) {
			((InitializingEntityInterceptor)interceptor).initialize();
		}
		
		// Requires the built factory to be a SessionFactoryImpl.
		ServiceRegistryImplementor serviceRegistry = ((SessionFactoryImpl)getObject()).getServiceRegistry();
		EventListenerRegistry eventListenerRegistry = serviceRegistry.getService(EventListenerRegistry.class);
		if (eventListeners != null) {
			for (String type : eventListeners.keySet()) {
				Object listener = eventListeners.get(type);
				// Seven short keys map to fixed event types, and the cast makes a listener of the
				// wrong kind fail with ClassCastException.
				switch(type) {
					case "post-delete" : 
						eventListenerRegistry.appendListeners(EventType.POST_DELETE, (PostDeleteEventListener)listener);
						break;
					case "post-insert" : 
						eventListenerRegistry.appendListeners(EventType.POST_INSERT, (PostInsertEventListener)listener);
						break;
					case "post-update" : 
						eventListenerRegistry.appendListeners(EventType.POST_UPDATE, (PostUpdateEventListener)listener);
						break;
					case "pre-insert" : 
						eventListenerRegistry.appendListeners(EventType.PRE_INSERT, (PreInsertEventListener)listener);
						break;
					case "pre-update" : 
						eventListenerRegistry.appendListeners(EventType.PRE_UPDATE, (PreUpdateEventListener)listener);
						break;
					case "delete-event" : 
						eventListenerRegistry.appendListeners(EventType.DELETE, (DeleteEventListener)listener);
						break;
					case "saveOrUpdate-event" : 
						eventListenerRegistry.appendListeners(EventType.SAVE_UPDATE, (SaveOrUpdateEventListener)listener);
						break;	
					default :
						// Any other key is looked up as a Hibernate event type name; a key that
						// resolves to null is skipped silently.
						EventType eventType = EventType.resolveEventTypeByName(type);
						if (eventType != null) {
							eventListenerRegistry.appendListeners(eventType, listener);
						}
						break;
				}
			}
		}
		
	}

	@Override
	public void setEntityInterceptor(Interceptor entityInterceptor) {
		super.setEntityInterceptor(entityInterceptor);
		// Kept as well as passed up, so afterPropertiesSet can reach the interceptor.
		this.interceptor = entityInterceptor;
	}

	public void setEventListeners(Map<String, Object> eventListeners) {
		this.eventListeners = eventListeners;
	}
	

}
