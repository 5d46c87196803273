/*
 * Builds the read-only list of the five communication strategy classes that CommType exposes as a
 * shared constant.
 */
package org.ralsarix.ee.rmi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ralsarix.ee.rmi.ejb.EjbCommType;
import org.ralsarix.ee.rmi.hessian.ChoosingHessianCommType;
import org.ralsarix.ee.rmi.hessian.HessianCommType;
import org.ralsarix.ee.rmi.hessian.MeasuringHessianCommType;
import org.ralsarix.ee.rmi.localbind.LocalBindingCommType;

class CommTypeHelper
{
  static List<Class<? extends CommType>> createCommtypeList()
  {
    List<Class<? extends CommType>> list =
        new ArrayList<Class<? extends CommType>>(5);
    list.add(HessianCommType.class);
    list.add(LocalBindingCommType.class);
    list.add(EjbCommType.class);
    list.add(ChoosingHessianCommType.class);
    list.add(MeasuringHessianCommType.class);
    // The wrapper makes the shared constant read-only, so an add or remove on it throws
    // UnsupportedOperationException; order follows insertion, with Hessian first.
    return Collections.unmodifiableList(list);
  }

}
