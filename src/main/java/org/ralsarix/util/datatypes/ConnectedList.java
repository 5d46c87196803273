package org.ralsarix.util.datatypes;

import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * List implementation which allows to get the previous or next element and be easily manipulated.
 *
 * @param <T> any Object which can be identified by its hash
 */
public class ConnectedList<T> {
  
  /**
   * Datatype for {@link ConnectedList}
   * 
   * @param <T2> any Object
   */
  protected class Element<T2> {
    protected T2 element;
    protected Element<T2> next;
    protected Element<T2> prev;    
  }

  protected boolean ringconnect;

  /**
   * Nodes are looked up by value, so each value occurs at most once. There is no head pointer;
   * walking starts from any known element.
   */
  protected Hashtable<T, Element<T>> elements;	

  /**
   * Create an empty {@link ConnectedList}
   */  
	public ConnectedList() {
	  this(false);
	}

  /**
   * Create an empty {@link ConnectedList}, optionally ring-connected (last element pointing to first element)
   */
	public ConnectedList(boolean ringconnect) {
		elements = new Hashtable<T, Element<T>>();
		this.ringconnect = ringconnect;
	}
	
  /**
   * Getting the next element in the List
   * 
   * @param element find the next element in the List of this element
   * @return the next element
   */
  public T getNext(T element) {
    T result = null;
    
    Element<T> loc = elements.get(element);
    if (loc != null) {
      if (loc.next != null)
        result = loc.next.element;
    }
    return result; 
  }  

  /**
   * Getting the previous element in the List
   * 
   * @param element find the previous element in the List of this element
   * @return the previous element
   */
  public T getPrev(T element) {
    T result = null;
    
    Element<T> loc = elements.get(element);
    if (loc != null) {
      if (loc.prev != null)
        result = loc.prev.element;
    }
    return result; 
  }

  /**
   * Removing an element from the list
   * 
   * @param element the element to remove
   */
  public void remove(T element) {
    Element<T> loc = elements.get(element);
    if (loc != null) {
      if (loc.prev != null)
          loc.prev.next = loc.next;
      if (loc.next != null)
          loc.next.prev = loc.prev;
      elements.remove(element);      
    } 
  }

  /**
   * Adding an element to the list either after or before a specified element.
   * If the list is empty and ring-connected, the element points to itself.
   * 
   * @param element element to add
   * @param neighbour insert either after or before this element
   * @param after Set to true if the inserted element should be found inside the List after the neighbour. 
   * Otherwise insert it before.
   * @throws NoSuchElementException if the neighbour is not known to be an element in the list.
   */
  
  public void insert(T element, T neighbour, boolean after) {
    Element<T> loc = elements.get(element);
    // Inserting a value that is already present changes nothing.
    if (loc ==null) {
      loc = new Element<T>();
      loc.element = element;

      // The first element gets no neighbour, and the neighbour argument is ignored. Only in ring
      // mode does it link to itself.
      if(elements.size() == 0) {
      	if (ringconnect) {
      		loc.next = loc;
      		loc.prev = loc;   		
      	}
      } else {
      	Element<T> neighbourLoc = elements.get(neighbour);
      	if(neighbourLoc == null) {
      		throw new NoSuchElementException("Neighbour element does not exist");
      	}
	      if (after) {
	      	// Links to the neighbour's old successor. A null successor means the neighbour was the
	      	// tail of a non-ring list.
	      	loc.next = neighbourLoc.next;
	        loc.prev = neighbourLoc;
	        if (loc.next != null)
	          loc.next.prev = loc;
	        neighbourLoc.next = loc;
	        
	      } else {
	        loc.prev = neighbourLoc.prev;
	        loc.next = neighbourLoc;
	        if (loc.prev != null)
	          loc.prev.next = loc;
	        neighbourLoc.prev= loc;
	      }
      }
      elements.put(element, loc);

    }
  }

}
