package com.hexidec.ekit;

import com.hexidec.ekit.component.ExtendedHTMLDocument;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Stand-in: a small replacement for the Ekit HTML editor core, which is no served package: a text pane
 * editing HTML, with tool bars and a menu for the clipboard, the character styles, the
 * alignment and the font. Of the constructor's settings it uses the tool bars and font
 * selectors; spell checking, style sheets, images and button configuration are not offered.
 */
public class EkitCoreSpell extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTextPane jtpMain = new JTextPane();

	private final boolean fontSelectors;

	private JFrame frame;

	public EkitCoreSpell(boolean spellCheck, String fontList, String fontSizes, String textColor,
			String paragraphs, String hyperlinkBrowser, boolean includeToolBar, boolean showStyleSelector,
			boolean showParagraphSelector, boolean showFontSelectors, String imagePath, String styleSheet,
			boolean showMenuIcons, boolean showToolbarText, boolean trapTabs, boolean multiBar,
			String toolbarSequence, boolean fullScreen) {
		super(new BorderLayout());
		this.fontSelectors = showFontSelectors;
		jtpMain.setEditorKit(new HTMLEditorKit() {
			private static final long serialVersionUID = 1L;

			@Override
			public Document createDefaultDocument() {
				ExtendedHTMLDocument document = new ExtendedHTMLDocument(getStyleSheet());
				document.setAsynchronousLoadPriority(-1);
				return document;
			}
		});
		jtpMain.setDocument(jtpMain.getEditorKit().createDefaultDocument());
		add(new JScrollPane(jtpMain), BorderLayout.CENTER);
	}

	/**
	 * Whether a file menu is wanted; this editor has none either way.
	 */
	protected boolean showMenuFile() {
		return true;
	}

	/**
	 * Whether a style sheet selector is wanted; this editor has none either way.
	 */
	protected boolean showStyleSelector() {
		return true;
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	public JFrame getFrame() {
		return frame;
	}

	public JTextPane getJtpMain() {
		return jtpMain;
	}

	public String getAppName() {
		return "Ekit";
	}

	private static Action named(Action action, String name) {
		action.putValue(Action.NAME, name);
		return action;
	}

	private Action[] getEditActions() {
		return new Action[] { named(new DefaultEditorKit.CutAction(), "Ausschneiden"),
				named(new DefaultEditorKit.CopyAction(), "Kopieren"),
				named(new DefaultEditorKit.PasteAction(), "Einfügen") };
	}

	private Action[] getFormatActions() {
		return new Action[] { named(new StyledEditorKit.BoldAction(), "F"),
				named(new StyledEditorKit.ItalicAction(), "K"),
				named(new StyledEditorKit.UnderlineAction(), "U"),
				named(new StyledEditorKit.AlignmentAction("links", StyleConstants.ALIGN_LEFT), "links"),
				named(new StyledEditorKit.AlignmentAction("zentriert", StyleConstants.ALIGN_CENTER), "zentriert"),
				named(new StyledEditorKit.AlignmentAction("rechts", StyleConstants.ALIGN_RIGHT), "rechts") };
	}

	private static JToolBar toolBar(Action... actions) {
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		for (Action action : actions) {
			toolBar.add(action);
		}
		return toolBar;
	}

	/**
	 * Clipboard actions; null when no tool bar is wanted.
	 */
	public JToolBar getToolBarMain(boolean include) {
		return include ? toolBar(getEditActions()) : null;
	}

	/**
	 * Character styles and alignment; null when no tool bar is wanted.
	 */
	public JToolBar getToolBarFormat(boolean include) {
		return include ? toolBar(getFormatActions()) : null;
	}

	/**
	 * The font family selector, when font selectors are shown; null when no tool bar is wanted.
	 */
	public JToolBar getToolBarStyles(boolean include) {
		if (!include) {
			return null;
		}
		JToolBar toolBar = toolBar();
		if (fontSelectors) {
			JComboBox<String> fonts = new JComboBox<>(
					GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
			fonts.addActionListener(e -> new StyledEditorKit.FontFamilyAction("font",
					(String) fonts.getSelectedItem()).actionPerformed(e));
			toolBar.add(fonts);
		}
		return toolBar;
	}

	/**
	 * All tool bar actions in one bar; null when no tool bar is wanted.
	 */
	public JToolBar getToolBar(boolean include) {
		if (!include) {
			return null;
		}
		JToolBar toolBar = toolBar(getEditActions());
		toolBar.addSeparator();
		for (Action action : getFormatActions()) {
			toolBar.add(action);
		}
		return toolBar;
	}

	public JMenuBar getMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu edit = new JMenu("Bearbeiten");
		for (Action action : getEditActions()) {
			edit.add(action);
		}
		menuBar.add(edit);
		JMenu format = new JMenu("Format");
		for (Action action : getFormatActions()) {
			format.add(action);
		}
		menuBar.add(format);
		return menuBar;
	}
}
