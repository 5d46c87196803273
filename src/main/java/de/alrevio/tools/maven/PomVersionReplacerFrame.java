/*
 * Swing window where the user types an old and a new version and collects directories with Add.
 * Replace runs PomVersionReplacer.walkFiles on each listed directory and shows one dialog per
 * directory, listing either the poms processed or the error with the poms finished before it. The
 * constructor builds and shows the frame, main only creates it, and closing the window exits the
 * JVM.
 */
package de.alrevio.tools.maven;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import de.alrevio.util.swing.SpringUtilities;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;

public class PomVersionReplacerFrame extends JFrame {

	private static final long serialVersionUID = -9143976332931501896L;
	
	private JList dirs;
	
	private JTextField toBeReplaced;
	private JTextField toBeReplacedWith;

	private JButton add;
	private JButton remove;
	private JButton execute;
	
	private PomVersionReplacerFrame(){
		super("Pom Version Replacer");
		initialize();
	}
	
	private void initialize(){
		// The pane holds four stacked components: two fields, the list and the button panel.
		// makeCompactGrid below lays them out as 4 rows by 1 column, so adding a component means
		// changing the row count.
		getContentPane().setLayout(new SpringLayout());
		
		
		// -----------------------------------------------------------------------
		// existing version
		this.toBeReplaced = new JTextField();
		toBeReplaced.setBorder(new TitledBorder("Version to be replaced"));
		getContentPane().add(toBeReplaced);
		
		
		// -----------------------------------------------------------------------
		// new Version
		this.toBeReplacedWith = new JTextField();
		toBeReplacedWith.setBorder(new TitledBorder("Version to be set"));
		getContentPane().add(toBeReplacedWith);

		
		// -----------------------------------------------------------------------
		// List with directories
		this.dirs = new JList(new DefaultListModel());
		dirs.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Remove is enabled only while an entry is selected; the remove field is read when
				// the event fires, after initialize has assigned it.
				remove.setEnabled(dirs.getSelectedIndex() >= 0);
			}
		});
		JScrollPane scroll = new JScrollPane(this.dirs);
		scroll.setBorder(new TitledBorder("Directories"));
		getContentPane().add(scroll);
		
		
		// -----------------------------------------------------------------------
		// Button panel
		JPanel panel = new JPanel(new BorderLayout());
		JPanel panel2 = new JPanel(new FlowLayout());
		
		this.execute = new JButton(new AbstractAction("Replace"){
			private static final long serialVersionUID = 6135302948776906228L;

			@Override
			public void actionPerformed(ActionEvent e) {
				DefaultListModel model = (DefaultListModel) dirs.getModel();
				List<File> files;
				String message;
				
				// Directories are handled one after another on the event thread, and each modal
				// dialog must be closed before the next directory is walked.
				for (int i=0; i<model.getSize(); i++){
					ListElement element = (ListElement) model.getElementAt(i);
					try {
						files = PomVersionReplacer.walkFiles(element.getFile(), toBeReplaced.getText(), toBeReplacedWith.getText());
						message = "Replacement successful:\n\n" + StringUtils.join(files, '\n');
					} catch (PomVersionReplacer.PomVersionReplacerException ex){
						message = ex.getMessage() + "\n\n" + StringUtils.join(ex.getFiles(), '\n');
					}
					JOptionPane.showMessageDialog(PomVersionReplacerFrame.this, message);
				}
			}
		});

		this.remove = new JButton(new AbstractAction("Remove"){

			private static final long serialVersionUID = 3787251342062656408L;

			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selected = dirs.getSelectedIndices();
				DefaultListModel model = (DefaultListModel) dirs.getModel();
				// Removing from the highest index down keeps the lower selected indices valid;
				// with {1,3}, removing 1 first would shift the element at 3 to index 2.
				for (int i=selected.length-1; i>=0; i--){
					model.removeElementAt(selected[i]);
				}
			}
			
		});
		this.remove.setEnabled(false);
				
		
		this.add = new JButton(new AbstractAction("Add"){
			private static final long serialVersionUID = 214758044092268843L;

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser();
				// Only directories can be chosen, matching what walkFiles expects as a root.
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setFileFilter(new FileFilter(){
					public String getDescription() {
						return "Directories";
					}
					public boolean accept(File f) {
						return f.isDirectory();
					}
				});
				int result = fileChooser.showOpenDialog(PomVersionReplacerFrame.this);
				if (result == JFileChooser.APPROVE_OPTION){
					DefaultListModel model = (DefaultListModel) dirs.getModel();
					// Wrapping the File in ListElement makes the list show only the directory name
					// while keeping the full File for walkFiles.
					model.addElement(new ListElement(fileChooser.getSelectedFile()));
				}
			}
		});
		
		panel2.add(execute);
		panel2.add(remove);
		panel2.add(add);
		panel.add(panel2, BorderLayout.WEST);
		getContentPane().add(panel);

		// Four rows by one column, matching the four components added above; initial offset 5
		// pixels, padding 2.
		SpringUtilities.makeCompactGrid(getContentPane(),
                4, 1, //rows, cols
                5, 5,        //initX, initY
                2, 2);       //xPad, yPad
		pack();
		
		setVisible(true);
	}
	
	/**
	 * List entry whose toString gives the display text and whose getFile returns the directory
	 * passed to the replacer.
	 */
	private static class ListElement{
		private File file;
		
		private ListElement(File file){
			this.file = file;
		}
		
		@Override
		public String toString() {
			return file.getName();
		}
		
		public File getFile() {
			return file;
		}
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing the window ends the whole process, not just this frame.
		if (e.getID() == WindowEvent.WINDOW_CLOSING){
			System.exit(0);
		}
		super.processWindowEvent(e);
	}
	
	/**
	 * Arguments are ignored; the constructor shows the window.
	 */
	public static void main(String args[]){
		new PomVersionReplacerFrame();
	}
}
