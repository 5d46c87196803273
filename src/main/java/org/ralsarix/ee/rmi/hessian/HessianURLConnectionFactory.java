package org.ralsarix.ee.rmi.hessian;

/**
 * Opens the HTTP connections of the Hessian proxies; subclasses add to each connection.
 */
public class HessianURLConnectionFactory extends com.caucho.hessian.client.HessianURLConnectionFactory {
}
