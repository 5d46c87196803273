/*
 * Builds the normal Hessian proxy and wraps it with CommTypeMeasuringUtil, so the duration of each
 * call is printed.
 */
package org.ralsarix.ee.rmi.hessian;

import org.ralsarix.ee.rmi.ServerStub;

public class MeasuringHessianCommType extends HessianCommType {
    @Override
    public Object createInstance(ServerStub serverStub, Class<?> c,
            String url) {
        Object proxy = super.createInstance(serverStub, c, url);
        return CommTypeMeasuringUtil.createMeasuringProxyFactory(proxy, c);
    }
}
