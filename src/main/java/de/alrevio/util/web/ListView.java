/*
 * Spring view that writes the single collection in its model as plain text lines, optionally
 * preceded by a title line. Without name generators the collection goes straight to
 * StringUtil.implode. With them, each item becomes one line made of one part per generator, joined
 * by the field separator. The separators, title and generators are set through the setters before
 * rendering.
 */
package de.alrevio.util.web;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.springframework.web.servlet.view.AbstractView;

public class ListView<T> extends AbstractView {

  /**
   * Defaults: items are separated by a newline and the parts of a line by one space.
   */
  private String lineSeparator = "\n";
  private String separator = " ";
  private String title;
  private List<NameGenerator<T>> nameGenerators;

  public ListView() {
    super();
    setContentType("text/plain");
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
    String contentType = getContentType();
    if (contentType != null && contentType.equalsIgnoreCase("text/plain")) {
      if (model.size() > 1) {
        throw new Exception("View allows only zero to one Collection");
      }
      PrintWriter printWriter = response.getWriter();
      // The title is written even when the model is empty, but only after the size check has
      // passed.
      if (title != null) {
        printWriter.print(title);
        printWriter.print(lineSeparator);
      }
      if (!model.isEmpty()) {
        Object obj = model.values().iterator().next();
        if (!(obj instanceof Collection<?>)) {
          throw new Exception("View allows only zero to one Collection");
        }
        Collection<T> collection = (Collection<T>) obj;
        if (nameGenerators == null) {
          printWriter.write(StringUtil.implode(collection, lineSeparator));
        } else {
          // The line separator goes between items, not after the last one: items A and B give A,
          // newline, B, with no trailing separator.
          if (!collection.isEmpty()) {
            Iterator<T> iterator = collection.iterator();
            T item = iterator.next();
            printWriter.print(createLine(item));
            while (iterator.hasNext()) {
              item = iterator.next();
              printWriter.print(lineSeparator);
              printWriter.print(createLine(item));
            }
          }
        }
      }
      printWriter.flush();
    } else {
      throw new Exception("Content Type must be text/plain");
    }
  }

  /**
   * Calls the generators in list order. With generators returning id and name for one item and the
   * default separator, the line is id, space, name.
   */
  private String createLine(T item) {
    List<String> parts = new ArrayList<String>(nameGenerators.size());
    for (NameGenerator<T> nameGenerator : nameGenerators) {
      parts.add(nameGenerator.getName(item));
    }
    return StringUtil.implode(parts, separator);
  }

  public void setLineSeparator(String lineSeparator) {
    this.lineSeparator = lineSeparator;
  }

  public void setSeparator(String separator) {
    this.separator = separator;
  }

  public void setNameGenerators(List<NameGenerator<T>> nameGenerators) {
    this.nameGenerators = nameGenerators;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
