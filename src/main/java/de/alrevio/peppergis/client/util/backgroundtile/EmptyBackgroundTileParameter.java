/*
 * Represents a background tile parameter that holds no values. Every instance writes an empty JSON
 * object and shows an empty description. It equals any other instance of the class, and all
 * instances share hash code 1, so they act as one key.
 */
package de.alrevio.peppergis.client.util.backgroundtile;

import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.json.JSONWriter;

public class EmptyBackgroundTileParameter implements BackgroundTileParameter {

    public EmptyBackgroundTileParameter() {
    }

    public EmptyBackgroundTileParameter(String json) {
        this(new JSONObject(json));
    }

    /**
     * The parsed JSON is ignored, so any object content, extra keys included, gives the same empty
     * parameter.
     */
    public EmptyBackgroundTileParameter(JSONObject json) {
        this();
    }

    @Override
    public String toJson() {
        StringWriter sw = new StringWriter();
        JSONWriter writer = new JSONWriter(sw);
        writer.object();
        writer.endObject();
        sw.flush();
        String s = sw.toString();
        IOUtils.closeQuietly(sw);
        return s;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof EmptyBackgroundTileParameter;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public String getStringRepresentation(BackgroundTileParameterCache cache) {
        return "";
    }
}
