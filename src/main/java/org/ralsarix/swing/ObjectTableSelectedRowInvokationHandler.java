/*
 * Backs the selection proxy of ObjectTable by answering interface calls from the element in the
 * lowest selected table row. Each property reached through a get, is or set method gets one
 * AbstractDelegatingModel, cached together with the getter that reads it. The proxy's getters hand
 * out these cached models. On a selection change, every cached model is re-pointed at the same
 * property of the newly selected element, so callers holding a model keep following the selection.
 */
package org.ralsarix.swing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.model.AbstractDelegatingModel;
import org.ralsarix.model.Model;
import org.ralsarix.util.datatypes.Tupel;

public class ObjectTableSelectedRowInvokationHandler<T> implements InvocationHandler, ListSelectionListener {

    private final ObjectTable<T> objectTable;

    private final Class<T> delegateClass;

    private T delegate;

    /**
     * Keyed by the property name without its prefix; for example, getName and setName both map to
     * Name.
     */
    private final Map<String, Tupel<Method, AbstractDelegatingModel>> knownMembers;

    public ObjectTableSelectedRowInvokationHandler(ObjectTable<T> objectTable, Class<T> delegateClass) {
        super();
        this.objectTable = objectTable;
        this.delegateClass = delegateClass;
        knownMembers = new HashMap<>();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        System.out.println(method);
        System.out.println(Arrays.toString(args));
        String methodname = method.getName();
        boolean getter = false;
        boolean setter = false;
        String member = null;

        // With no selected element, hashCode is 0 and equals holds only for a null argument.
        // Otherwise both calls go to the selected element.
        if (methodname.equals("equals") || methodname.equals("hashCode")) {
            if (delegate == null) {
                if (methodname.equals("hashCode")) {
                    return 0;
                } else if (methodname.equals("equals")) {
                    return args[0] == null;
                }
            }
            return method.invoke(delegate, args);
        } else if (methodname.startsWith("get")) {
            member = methodname.substring(3);
            getter = true;
        } else if (methodname.startsWith("set")) {
            member = methodname.substring(3);
            setter = true;
        } else if (methodname.startsWith("is")) {
            member = methodname.substring(2);
            getter = true;
        }

        if (getter || setter) {
            // On first sight, a setter looks up its getter as get plus the name. The model is
            // built from the getter's return type when no row is selected, and from the element's
            // current property model otherwise.
            Tupel<Method, AbstractDelegatingModel> tupel = knownMembers.get(member);
            AbstractDelegatingModel model;
            if (tupel != null) {
                model = tupel.getElement2();
            } else {
                Method getterMethod = method;
                if (setter) {
                    getterMethod = delegateClass.getMethod("get" + member);
                }
                if (delegate == null) {
                    model = AbstractDelegatingModel.createDelegateModel(getterMethod.getReturnType());
                } else {
                    Model memberContent = (Model) getterMethod.invoke(delegate);
                    model = AbstractDelegatingModel.createDelegateModel(memberContent);
                }
                knownMembers.put(member, new Tupel<>(getterMethod, model));
            }
            // After registering the member, a setter returns null without applying its argument.
            if (getter) {
                return model;
            }
        }

        return null;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        T newDelegate = null;

        int index = ((ListSelectionModel) e.getSource()).getMinSelectionIndex();
        if (index != -1)
            newDelegate = objectTable.getModelAt(index);

        // Compared by identity, so extending the selection while its lowest row stays the same
        // changes nothing.
        if (newDelegate != delegate) {
            delegate = newDelegate;
            boolean isNull = newDelegate == null;
            for (Map.Entry<String, Tupel<Method, AbstractDelegatingModel>> entry : knownMembers.entrySet()) {
                Model childDelegate = null;
                try {
                    // If the getter throws, the stack trace is printed and the member's model is
                    // pointed at null.
                    childDelegate = (Model) (isNull ? null : entry.getValue().getElement1().invoke(newDelegate));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                entry.getValue().getElement2().setDelegate(childDelegate);
            }
        }

    }

}
