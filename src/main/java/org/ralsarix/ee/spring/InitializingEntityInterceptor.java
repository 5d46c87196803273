/*
 * Hibernate interceptor that SettingExtendibleSessionFactoryBean initializes once its session
 * factory is built.
 */
package org.ralsarix.ee.spring;

import org.hibernate.Interceptor;

public interface InitializingEntityInterceptor extends Interceptor {
	
	public void initialize();
	
}
