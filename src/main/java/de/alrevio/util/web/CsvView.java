/*
 * Spring view that writes a model holding at most one list of rows to the response through
 * CsvWriter. It rejects any content type other than text/plain, then passes each inner list to
 * writeLine and flushes the writer.
 */
package de.alrevio.util.web;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ralsarix.util.io.CsvWriter;
import org.springframework.web.servlet.view.AbstractView;

public class CsvView extends AbstractView {

  public CsvView() {
    super();
    setContentType("text/plain");
  }

  @Override
  protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
    String contentType = getContentType();
    if (contentType != null && contentType.equalsIgnoreCase("text/plain")) {
      // Checked before anything is written, so a bad model fails without partial output; an empty
      // model yields an empty body.
      if (model.size() > 1) {
        throw new Exception("View allows only zero to one Collection");
      }
      if (!model.isEmpty()) {
        Object obj = model.values().iterator().next();
        @SuppressWarnings("unchecked")
        List<List<String>> collection = (List<List<String>>) obj;
        writeCsv(response, collection);
      }
    } else {
      throw new Exception("Content Type must be text/plain");
    }
  }

  protected void writeCsv(HttpServletResponse response, List<List<String>> collection) throws IOException {
    CsvWriter csvWriter = new CsvWriter(response.getWriter());
    for (List<String> list: collection) {
    	csvWriter.writeLine(list);	
    }
    csvWriter.flush();
  }

}
