/*
 * Builds a generic tree from inner node classes bound to a Tree instance. Folders hold an ordered
 * child list, leaves hold a value, and links point at another node and pass value access through
 * to it. Folders create children with factory methods that also append them. Rendering starts at
 * the root folder and recurses, each node drawing itself after an indent prefix.
 */
package org.ralsarix.util.datatypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Tree<T> {
	
    public abstract class Node {
		/**
		 * Link does not use this field; it reads and writes its target's value instead.
		 */
		protected T value;

		public abstract String toString(String indent, boolean last);

		public Node() {
            this(null);
        }

        public Node(T value) {
            this.value = value;
        }

        public T getValue() {
            return this.value;
        }

        public void setValue(T value) {
            this.value = value;
        }
        

    }
    
    public class Leaf extends Tree<T>.Node {
		public Leaf(T value) {
            super(value);
        }

		public String toString(String indent, boolean last) {
			return indent + "- " + value;
		}
    }

    public class Folder extends Tree<T>.Node {
		private List<Tree<T>.Node> nodes = new ArrayList<Tree<T>.Node>();

		public Folder() {
            super();
        }
        
        
		public Folder(T value) {
            super(value);
        }

        public Tree<T>.Node getNodeAt(int index) {
            return this.nodes.get(index);
        }

        public void insertNode(Tree<T>.Node node, int index) {
            // Follows List.add(index, node): index may run from 0 to getNodeCount, and a larger
            // one throws IndexOutOfBoundsException.
            this.nodes.add(index, node);
        }

        public void appendNode(Tree<T>.Node node) {
            this.nodes.add(node);
        }
        
		/**
		 * Creates the folder as an inner object of this Tree, appends it at the end and returns it
		 * for further building.
		 */
		public Tree<T>.Folder createFolder(T value) {
            Tree<T>.Folder f = new Folder(value);
            this.nodes.add(f);
            return f;
        }
        
		public Tree<T>.Leaf createLeaf(T value) {
            Tree<T>.Leaf l = new Leaf(value);
            this.nodes.add(l);
            return l;
        }
        
		public Tree<T>.Link createLink(Tree<T>.Node node) {
            Tree<T>.Link l = new Link(node);
            this.nodes.add(l);
            return l;
        }
        
		public int getNodeCount() {
            return this.nodes.size();
        }
        
		public Iterator<Tree<T>.Node> iterateNodes() {
            return this.nodes.iterator();
        }
        
		/**
		 * Draws the folder with "+ " and each child one level deeper. A non-last folder passes "|
		 * " so its branch line continues, while a last one passes two spaces. E.g. root "a" with
		 * leaves "b" and "c" renders "+ a\n  - b\n  - c".
		 */
		public String toString(String indent, boolean last) {
            String s = indent + "+ " + this.value;
            String tab = indent + (last ? "  " : "| ");
            for (int i = 0; i < nodes.size(); i++) {
                s += "\n" + nodes.get(i).toString(tab, i + 1 == nodes.size());
            }
            return s; 
        }
    }

    public class Link extends Tree<T>.Node {
        
		public Link(Tree<T>.Node node) {
            // super() leaves the inherited value null; the link's value lives in its target.
            super();
            this.target = node;
        }

		private Tree<T>.Node target;

		public Tree<T>.Node getTarget() {
            return this.target;
        }
        
		public void setTarget(Tree<T>.Node value) {
            this.target = value;
        }
        
		/**
		 * Needs a non-null target; setValue writes into the shared target, so the change shows
		 * through every link to it.
		 */
		public T getValue() {
            return this.target.getValue();
        }
        
		public void setValue(T value) {
            this.target.setValue(value);
        }
        
		public String toString(String indent, boolean last) {
            String s = indent + "> Link";
            String tab = indent + (last ? "  " : "| ");
            // The target is appended directly after "> Link" on the same line and rendered as a
            // last child.
            s += this.target.toString(tab, true);
            return s;
        }
    }
   
	public Tree(Tree<T>.Folder root) {
        this.root = root;
    }
    
	public Tree(T value) {
        this.root = new Folder(value);
    }
    
    /**
     * Leaves root null; it must be set with setRoot before toString is called.
     */
    public Tree() {
      super();
    }
    
    private Tree<T>.Folder root;

	public Tree<T>.Folder getRoot() {
        return root;
    }

	public void setRoot(Tree<T>.Folder root) {
        this.root = root;
    }
    
    @Override
    public String toString() {
        // Renders from the root with an empty indent.
        return root.toString("", true);
    }

}
