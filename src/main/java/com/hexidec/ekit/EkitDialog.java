/*
 * Shows an Ekit HTML editor in an application-modal dialog and returns what the user decided when
 * closing it. `show` builds the dialog, loads the given HTML into the editor's text pane and
 * blocks in `setVisible` until the dialog is disposed. The window listener fills a shared result
 * map with the confirm choice, the saved HTML or any exception. Before saving, `adaptDocument`
 * rewrites the `src` of each image that names an existing local file into an inline base64 data
 * URI, so the returned HTML carries the image bytes.
 */
package com.hexidec.ekit;

import com.hexidec.ekit.component.EkitHTMLWriter;
import com.hexidec.ekit.component.ExtendedHTMLDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Destination;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class EkitDialog extends JDialog
{
	private static final long serialVersionUID = 2269544258263054118L;
	/**
	 * Editor component built in the constructor; `show` reads its text pane both to load content
	 * and to serialize it on close.
	 */
	private EkitCoreSpell ekit;

	public EkitDialog(Dimension size, Window parent)
	{
		super(parent, "Ekit", Dialog.ModalityType.APPLICATION_MODAL);
		String buttonstring = null;
		boolean includeToolBar = true;
		boolean multiBar = true;
		buttonstring = new String("NW|OP|SV|PR|SP|CT|CP|PS|SP|UN|RE|SP|BL|IT|UD|SP|FN|SP|UC|SP|LK|SP|SR|SP|ST");
		// `multiBar` is fixed to true, so this longer string always replaces the one above.
		if (multiBar)
		{
			buttonstring = new String("NW|OP|SV|PR|SP|CT|CP|PS|SP|UN|RE|SP|FN|SP|UC|UM|SP|SR|*|BL|IT|UD|SP|SK|SU|SB|SP|AL|AC|AR|AJ|SP|UL|OL|SP|LK|*|ST|SP|FO");
		}
			
		// The anonymous subclass hides the file menu and the style selector, whatever the
		// constructor flags request.
		this.ekit = new EkitCoreSpell(
			false,           // Spellcheck
			null,           // Font list (default font list if not specified)
			null,           // Font size string (default numbers if not specified)
			null,           // Text color (default text color if not specified)
			null,           // Paragraph strings (default P, H1-H6 if not specified)
			null,           // Hyperlink browser ("localhost:8383" if not specified)
			includeToolBar, // Display main toolbar
			false,          // Display style selector on main toolbar
			true,           // Display paragraph selector on main toolbar
			true,           // Display font selectors on main toolbar
			null,           // ekit images path (default path if not specified)
			null,           // Style sheet file (default styles if not specified)
			false,          // Show menu icons
			false,          // Show toolbar text
			false,          // Trap tabs
			multiBar,       // Multiple toolbars
			buttonstring,   // Button config string
			false)          // Show full screen menu option
		{
			private static final long serialVersionUID = 2099721709674798618L;

			@Override
			protected boolean showMenuFile()
			{
				return false;
			}
			@Override
			protected boolean showStyleSelector()
			{
				return false;
			}
		};
		// Passes the nearest `JFrame` among `parent` and its ancestors, or null if there is none.
		this.ekit.setFrame(findParentWithClass(parent, JFrame.class));
		Container cp = super.getContentPane();

		if (includeToolBar)
		{
			if (multiBar)
			{
				cp.setLayout(new BorderLayout());
				JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
				north.add(this.ekit.getToolBarMain(includeToolBar));
				north.add(this.ekit.getToolBarFormat(includeToolBar));
				north.add(this.ekit.getToolBarStyles(includeToolBar));
				cp.add(north, BorderLayout.NORTH);
				cp.add(this.ekit, BorderLayout.CENTER);
			}
			else
			{
				cp.setLayout(new BorderLayout());
				cp.add(this.ekit, BorderLayout.CENTER);
				cp.add(this.ekit.getToolBar(includeToolBar), BorderLayout.NORTH);
			}
		}
		else
		{
			cp.setLayout(new BorderLayout());
			cp.add(this.ekit, BorderLayout.CENTER);
		} 

		super.setJMenuBar(this.ekit.getMenuBar());
		super.setTitle(this.ekit.getAppName());
		super.setPreferredSize(size);
		super.pack();
	}
	
	/**
	 * Recursively walks up `getParent()`, testing the component itself first; returns null once
	 * the chain runs out.
	 */
	private <C> C findParentWithClass(Component component, Class<C> clazz)
	{
		if (component == null)
		{
			return null;
		}
		
		if (clazz.isInstance(component))
		{
			return clazz.cast(component);
		}
		
		return findParentWithClass(component.getParent(), clazz);
	}
	
	public static Map<String, Object> show(String content, String tempPdf, Dimension size, Window parent) 
	{
		Map<String, Object> result = new HashMap<>();
		// An unset `user.country` falls back to an empty country.
		Locale.setDefault(new Locale(System.getProperty("user.language"), System.getProperty("user.country", "")));

		EkitDialog d = new EkitDialog(size, parent);
		JTextPane tp = d.ekit.getJtpMain();
		tp.setText(content);
		
		// Closing is handled only by the listener, so choosing Cancel or dismissing the confirm
		// box leaves the dialog open.
		d.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		d.addWindowListener(new WindowAdapter() 
		{
		    @Override
			public void windowClosing(WindowEvent we) 
		    {
				int option = JOptionPane.showConfirmDialog(d, "Wollen Sie Änderungen speichern?");
				// Each close attempt overwrites `option`, so the map holds the last choice made.
				result.put("option", option);
				ExtendedHTMLDocument hd = (ExtendedHTMLDocument)tp.getDocument();
				try 
				{
					switch (option) 
					{
					case JOptionPane.YES_OPTION:
						// No `break`: after storing the content, YES falls through to `dispose`.
						// If adapting or writing throws, `dispose` is skipped and the dialog stays
						// open with `exception` set.
						String content = EkitHTMLWriter.toString(d.adaptDocument(hd));
						result.put("content", content);
					case JOptionPane.NO_OPTION:
						d.dispose();
						break;
					case JOptionPane.CLOSED_OPTION:
					case JOptionPane.CANCEL_OPTION:
					default:			
					}
				} 
				catch (Exception ex) 
				{
					result.put("exception", ex);
				}
		    }
		});
    
		// The dialog is application-modal, so this call blocks until `dispose`; only then is
		// `result` complete.
		d.setVisible(true);
		return result;
	}
	
	/**
	 * Mutates the editor's own document in place. For example, an image whose `src` is
	 * `/tmp/a.png` and exists becomes `data:image/png;base64,…`. A missing file or a URL that is
	 * not a local path is left as is.
	 */
	private ExtendedHTMLDocument adaptDocument(ExtendedHTMLDocument document) throws IOException, BadLocationException 
	{
		HTMLDocument.Iterator tagIter = document.getIterator(HTML.Tag.IMG);
		AbstractDocument.LeafElement el = (AbstractDocument.LeafElement)tagIter.getAttributes();

		while (el != null) 
		{
			String path = (String) el.getAttribute(HTML.Attribute.SRC);
			File file = path == null ? null : new File(path);
			if (file != null && file.isFile()) 
			{
				byte[] bs = Files.readAllBytes(file.toPath());
				String data = bs == null ? "" : new StringBuilder("data:image/png;base64,").append(
					Base64.getEncoder().encodeToString(bs)).toString();
				document.replaceAttribute(el, HTML.Attribute.SRC, data);
			}
			// Advances before rereading, so the loop ends when the iterator has no more `IMG`
			// elements and `getAttributes` yields null.
			tagIter.next();
			el = (AbstractDocument.LeafElement)tagIter.getAttributes();
		}
		return document;
  }	
	
	private File save(JTextPane tp, String tempPdf) throws URISyntaxException, PrinterException 
	{
		File f;
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		attributes.add(new Destination(new URI("file://" + tempPdf)));
		// Prints with no header or footer, no print dialog and no blocking. The file is returned
		// only if printing completed and the file now exists; otherwise the result is null.
		if (tp.print(null, null, false, null, attributes, false)) 
		{
			f = new File(tempPdf);
			return f.exists() ? f : null;
		}
		return null;
	}
	
	public static void main(String[] args) throws BadLocationException, IOException 
	{
		StringBuilder sb = new StringBuilder(); 
		sb.append("<html>");
		for (int i=0; i<10;i++) {
			sb.append("<span style=\"color:red\">sadfaf</span>");
		}
		sb.append("</html>");
		// Sample run: ten red spans inside `<html>`, shown with a fresh `JFrame` as parent.
		EkitDialog.show(sb.toString(), "/tmp/optIn.pdf", new Dimension(1000, 800), new JFrame());
		// Ends the JVM once the modal dialog has returned.
		System.exit(0);		
	}
}
