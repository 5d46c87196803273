/*
 * An observable list of models, backed by an ArrayList. Elements added through performAppend, set
 * or add get this list registered as their value-change listener, so their changes come back
 * through valueChanged and are re-fired as this list's events. Structural changes fire a value
 * change with a null payload, and changeSize is called when the count changes. The set and edit
 * permissions evaluate stored boolean functions against named variables. The delete permission
 * goes through canDelete for the element at an index.
 */
package org.ralsarix.model.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.ralsarix.model.Model;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.cache.TwoLevelCache;
import org.ralsarix.util.function.DefaultConstantFunction;
import org.ralsarix.util.function.Function;

public class ListModel<T extends Model> extends AbstractCollectionModel<T> implements IterableCollectionModel<T>, List<T>, ValueChangeListener{
   private List<T> elements = new ArrayList<T>();

   @Override
   public int size() {
      return elements.size();
   }

   @Override
   public void performAppend(T value) {
      elements.add(value);
      value.addValueChangeListener(this);
   }
   
   @Override
   public boolean canSet(int index, T value) {
      // The function sees the variables index, object (the current element) and newobject. The
      // index must be in range, and setCanSet must have been called first.
      Map<String, Function<?>> variables = new HashMap<String, Function<?>>();
      variables.put("index", new DefaultConstantFunction<Integer>(index));
      variables.put("object", new DefaultConstantFunction<T>(elements.get(index)));
      variables.put("newobject", new DefaultConstantFunction<T>(value));
      return canSet.evaluate(variables);
   }
   
   @Override
   public boolean canEdit(int index) {
      // Same as canSet, but without newobject.
      Map<String, Function<?>> variables = new HashMap<String, Function<?>>();
      variables.put("index", new DefaultConstantFunction<Integer>(index));
      variables.put("object", new DefaultConstantFunction<T>(elements.get(index)));
      return canEdit.evaluate(variables);
   }
   
   @SuppressWarnings("unchecked")
   @Override
   public T get(int i) {
      return elements.get(i);
   }

   @Override
   public T set(int index, T value) {
      // Unregisters the outgoing element so its later changes stop reaching this list.
      if (index < elements.size()) {
         elements.get(index).removeValueChangeListener(this);
      }
      T previous = elements.set(index, value);
      value.addValueChangeListener(this);
      // The size is unchanged, so only the value change is fired and changeSize is not called.
      fireValueChanged(this, null);
      // Returns the replaced element.
      return previous;
   }

   @Override
   public Iterator<T> iterator() {
      return elements.iterator();
   }

   @Override
   protected void performDelete(T element) {
      element.removeValueChangeListener(this);
      elements.remove(element);
   }
   private Function<Boolean> canSet;

   private Function<Boolean> canEdit;

   @Override
   public boolean canDelete(int index) {
      return canDelete(elements.get(index));
   }

   public void setCanSet(Function<Boolean> canSet) {
      this.canSet = canSet;
   }

   public Function<Boolean> getCanSet() {
      return canSet;
   }

   public void setCanEdit(Function<Boolean> canEdit) {
      this.canEdit = canEdit;
   }

   public Function<Boolean> getCanEdit() {
      return canEdit;
   }

   @Override
   public void delete(int index) {
      // Unlike remove, this makes no canDelete check before removing.
      elements.get(index).removeValueChangeListener(this);
      elements.remove(index);
      fireValueChanged(this, null);
      changeSize();
   }

   @Override
   public void add(int index, T element) {
      // When canAppend refuses, nothing is inserted and no event fires.
      if(canAppend(element)){
         elements.add(index, element);
         element.addValueChangeListener(this);
         fireValueChanged(this, null);
         changeSize();
      }
   }

   @Override
   public boolean addAll(int index, Collection<? extends T> c) {
      return false;
   }

   @Override
   public int indexOf(Object o) {
      return elements.indexOf(o);
   }

   @Override
   public int lastIndexOf(Object o) {
      return elements.lastIndexOf(o);
   }

   @Override
   public ListIterator<T> listIterator() {
      return elements.listIterator();
   }

   @Override
   public ListIterator<T> listIterator(int index) {
      return elements.listIterator(index);
   }

   @Override
   public T remove(int index) {
      T result = null;
      // A refused deletion leaves the list untouched and returns null.
      if(canDelete(index)){
         elements.get(index).removeValueChangeListener(this);
         result =  elements.remove(index);
         fireValueChanged(this, null);
         changeSize();
      }
      return result;
   }

   @Override
   public List<T> subList(int fromIndex, int toIndex) {
      // The submodel wraps a live view of this list's range, so changes through either show in
      // both. Its permission functions are left unset, and its elements are not registered with it
      // as a listener.
      ListModel<T> submodel = new ListModel<T>();
      submodel.elements = elements.subList(fromIndex, toIndex);
      
      
      return submodel;
   }

   @Override
   public void valueChanged(ValueChangeEvent e) {
      // Element events are passed on unchanged rather than wrapped in a list-level event.
      fireValueChangeEvent(e);
      
      
   }
   
   @SuppressWarnings("unchecked")
   @Override
   public ListModel<T> getEditableClone(TwoLevelCache<Class<? extends Model>, Long, Model> cache) {
      ListModel<T> editableClone = new ListModel<T>();
      // Permission functions are copied by reference, so the clone and the original evaluate the
      // same function objects.
      editableClone.setCanAppendAnonymous(this.getCanAppendAnonymous());
      editableClone.setCanAppendObject(this.getCanAppendObject());
      editableClone.setCanEdit(this.getCanEdit());
      editableClone.setCanDelete(this.getCanDelete());
      editableClone.setCanSet(this.getCanSet());
      // Each element is cloned with the caller's cache and added in list order.
      for (Model model : elements) {
         editableClone.add((T) model.getEditableClone(cache));
      }
      return editableClone;
   }
}
