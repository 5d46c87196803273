/*
 * Shows the PMD areas that have already been uploaded, as a tree under a heading label, for
 * picking which to download. Each triple from the import caller becomes an area node directly
 * under a hidden root; that node holds a Tupel of the first two strings and has one leaf per
 * string in the third collection. A custom selection model admits only paths of length two or
 * less, so leaves can't be selected. getSelected reads the area node of each selected path and
 * returns its Tupel, while the renderer shows that Tupel as a combined name.
 */
package de.alrevio.peppergis.simplebasearea.gui.pmd;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ClientImportException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class PmdDownloadAreaChooserPane extends JPanel {
	
	private static final long serialVersionUID = 4337457623129651178L;
	/**
	 * Created in buildLayout; getSelected reads its selection.
	 */
	private JTree tree;

	public PmdDownloadAreaChooserPane(ModelEnviroment modelEnviroment) throws ClientImportException {
		super(new BorderLayout());
		buildLayout(modelEnviroment);
	}
	
	private void buildLayout(ModelEnviroment modelEnviroment) throws ClientImportException {
		
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.pmd.avaiableAreas")),BorderLayout.NORTH);
		
		Collection<Tripel<String, String, Collection<String>>> names = modelEnviroment.getAllCaller().getImportCaller().getPmdUploadedAreaNames();
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (Tripel<String,String,Collection<String>> entry : names) {
			// The Tupel user object is how the renderer and getSelected tell area nodes apart from
			// leaf strings.
			DefaultMutableTreeNode entryNode = new DefaultMutableTreeNode(new Tupel<String,String>(entry.getElement1(), entry.getElement2()));
			for (String client : entry.getElement3()) {
				DefaultMutableTreeNode cNode = new DefaultMutableTreeNode(client);
				entryNode.add(cNode);
			}
			root.add(entryNode);
		}
		
		tree = new JTree(new DefaultTreeModel(root));
		
		// With the root hidden, the area entries appear as the top-level rows.
		tree.setRootVisible(false);
		tree.setEditable(false);
		// Wraps the tree's default renderer, so only the text passed to it changes and the default
		// look stays.
		tree.setCellRenderer(new PmdDownloadedAreaChooserTreeRenderer(tree.getCellRenderer()));
		// only the area entries directly below the root may be selected
		tree.setSelectionModel(new DefaultTreeSelectionModel() {
			
			private static final long serialVersionUID = -3201088789011188275L;

			@Override
			public void addSelectionPaths(TreePath[] paths) {
				super.addSelectionPaths(filter(paths));
			}
			
			@Override
			public void setSelectionPaths(TreePath[] pPaths) {
				super.setSelectionPaths(filter(pPaths));

			}
			
			private TreePath[] filter(TreePath[] paths) {
				if (paths == null)
					return null;
				List<TreePath> filtered = new LinkedList<TreePath>();
				for (TreePath path: paths) {
					// Path count is 1 for the root, 2 for an area entry and 3 for a leaf. For
					// example, a leaf path [root, area, "x"] has count 3 and is dropped, while
					// [root, area] is kept.
					if (path.getPathCount()<=2)
						filtered.add(path);
				}
				
				// Converts the kept paths into an array of exactly the filtered size for the
				// superclass calls.
				TreePath[] nT = new TreePath[filtered.size()];
				return filtered.toArray(nT);
			}
		});
	
		add(new JScrollPane(tree),BorderLayout.CENTER);
	}
	
	public Collection<Tupel<String, String>> getSelected() {
		TreePath[] treePaths = tree.getSelectionPaths();
		List<Tupel<String, String>> selected = new LinkedList<Tupel<String, String>>();
		if (treePaths != null) {
			for (TreePath treePath : treePaths) {
				// Index 1 is the area node, which is the only level the selection filter lets
				// through below the root.
				Object pathComponent = treePath.getPathComponent(1);
				if (pathComponent instanceof DefaultMutableTreeNode) {
					Object userObject = ((DefaultMutableTreeNode)pathComponent).getUserObject();
					if (userObject instanceof Tupel) {
						// Raw cast; the Tupel was built with two strings in buildLayout.
						selected.add((Tupel) userObject);
					}
				}
			}
		}

		return selected;
	}
	
	private class PmdDownloadedAreaChooserTreeRenderer implements TreeCellRenderer {

		private TreeCellRenderer parent;

		public PmdDownloadedAreaChooserTreeRenderer(TreeCellRenderer parent) {
			this.parent = parent;
		}
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Object nValue = value;
			if (value instanceof DefaultMutableTreeNode) {
				nValue = ((DefaultMutableTreeNode)value).getUserObject();
				if (nValue instanceof Tupel) {
					@SuppressWarnings("unchecked")
					Tupel<String,String> tupel = (Tupel<String, String>) nValue;
					String name = tupel.getElement1();
					String internalName = tupel.getElement2();
					// Combines the two names: ("A", "a1") renders as "A/a1", a blank name shows
					// just "a1", and a blank internal name shows just "A"; if both are blank, the
					// internal name is used.
					if (StringUtil.isBlank(name)) 
						nValue = internalName;
					else if (StringUtil.isBlank(internalName))
						nValue = name;
					else
						nValue = name + "/" + internalName;
				}

			}
					// Values that aren't Tupels, such as the leaf strings, reach the wrapped
					// renderer unchanged.
					return parent.getTreeCellRendererComponent(
							tree, nValue, selected, expanded,
							leaf, row, hasFocus);
		}
		
	}

}
