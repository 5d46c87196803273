/*
 * Keeps models in an array list in insertion order, duplicates included, and registers itself as a
 * value change listener on each element it stores, so that element changes travel on to the bag's
 * own listeners. The inherited append and remove check the permission functions first and then
 * call performAppend and performDelete here.
 */
package org.ralsarix.model.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.model.Model;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.cache.TwoLevelCache;
import org.ralsarix.util.datatypes.Bag;

/**
 * A bag of models, which may hold a model more than once; like ListModel it listens to its
 * elements and passes their events on.
 */
public class BagModel<T extends Model> extends AbstractCollectionModel<T> implements Bag<T>, ValueChangeListener {
   private List<T> elements = new ArrayList<T>();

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
      elements.add(value);
      value.addValueChangeListener(this);
   }

   /**
    * Unregisters before removing. ArrayList.remove takes out only the first element equal to the
    * given one, so when a model is held twice one copy stays.
    */
   @Override
   protected void performDelete(T element) {
      element.removeValueChangeListener(this);
      elements.remove(element);
   }

   @Override
   public void valueChanged(ValueChangeEvent e) {
      fireValueChangeEvent(e);
   }

   /**
    * The clone shares the same permission function objects and fills itself through performAppend,
    * which skips the permission checks and fires no change event.
    */
   @SuppressWarnings("unchecked")
   @Override
   public BagModel<T> getEditableClone(TwoLevelCache<Class<? extends Model>, Long, Model> cache) {
      BagModel<T> editableClone = new BagModel<T>();
      editableClone.setCanAppendAnonymous(this.getCanAppendAnonymous());
      editableClone.setCanAppendObject(this.getCanAppendObject());
      editableClone.setCanDelete(this.getCanDelete());
      for (Model model : elements) {
         editableClone.performAppend((T) model.getEditableClone(cache));
      }
      return editableClone;
   }
}
