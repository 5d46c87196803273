/*
 * Before-advice that runs ManagementBo.INSTANCE.publicAssertLoggedIn ahead of each advised call.
 * Anything that method throws aborts the call.
 */
package org.ralsarix.ee.transaction;

import java.lang.reflect.Method;

import org.ralsarix.ee.layer.mgmt.ManagementBo;
import org.ralsarix.ee.layer.mgmt.ManagementServerBi;
import org.springframework.aop.MethodBeforeAdvice;

public class RequireLoginAdvice implements MethodBeforeAdvice {

	@Override
	public void before(Method method, Object[] args, Object target) throws Throwable {
		ManagementServerBi managementServerBi = ManagementBo.INSTANCE;
		managementServerBi.publicAssertLoggedIn();
	}

}
