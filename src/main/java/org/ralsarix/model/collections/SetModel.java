/*
 * Keeps models in a hash set, so an element equal to one already held is not stored again, and
 * listens to each stored element to pass its change events on. Iteration follows the hash set's
 * order, not the order of appending.
 */
package org.ralsarix.model.collections;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.ralsarix.model.Model;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.cache.TwoLevelCache;

/**
 * A set of models; like ListModel it listens to its elements and passes their events on.
 */
public class SetModel<T extends Model> extends AbstractCollectionModel<T> implements Set<T>, ValueChangeListener {
   private Set<T> elements = new HashSet<T>();

   @Override
   public int size() {
      return elements.size();
   }

   @Override
   public Iterator<T> iterator() {
      return elements.iterator();
   }

   @Override
   public void performAppend(T value) {
      // Registering only when HashSet.add reports a new element keeps a duplicate from adding a
      // second listener registration.
      if (elements.add(value)) {
         value.addValueChangeListener(this);
      }
   }

   @Override
   protected void performDelete(T element) {
      element.removeValueChangeListener(this);
      elements.remove(element);
   }

   @Override
   public void valueChanged(ValueChangeEvent e) {
      fireValueChangeEvent(e);
   }

   @SuppressWarnings("unchecked")
   @Override
   public SetModel<T> getEditableClone(TwoLevelCache<Class<? extends Model>, Long, Model> cache) {
      SetModel<T> editableClone = new SetModel<T>();
      editableClone.setCanAppendAnonymous(this.getCanAppendAnonymous());
      editableClone.setCanAppendObject(this.getCanAppendObject());
      editableClone.setCanDelete(this.getCanDelete());
      // Elements come in hash set order, and clones that are equal to each other end up as one
      // element.
      for (Model model : elements) {
         editableClone.performAppend((T) model.getEditableClone(cache));
      }
      return editableClone;
   }
}
