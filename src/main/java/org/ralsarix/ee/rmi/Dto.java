package org.ralsarix.ee.rmi;

import java.io.Serializable;

/**
 * just a marker interface this is the basic interfaces for all classes, which
 * are passed over the wire
 * 
 */
public interface Dto extends Serializable
{
}
