/*
 * Requests map images from a WMS server as version 1.1.1 PNG GetMap calls. It reuses the parent's
 * loading, caching and drawing and replaces only the URL. Bounds are rounded outward as in the
 * parent, converted into the coordinates of getEpsgFactory and formatted by that factory, and the
 * SRS code comes from getEpsg. Both of these return the panel's factory and its code here, so a
 * subclass can request another projection by overriding them.
 */
package org.ralsarix.swing.navigator;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;

public class WmsClientMapNavigatorRenderer extends QuickMapNavigatorRenderer {

    private String host;
    private String layers;
    private String styles;
    private String sld;
    private boolean transparent;

    public WmsClientMapNavigatorRenderer(int maxImages, String host, String layers, String styles,
            String sld, boolean transparent) {
        // The quickmap base is empty because getUrlForCoords below builds the whole address from
        // host.
        super("", maxImages);
        this.host = host;
        this.layers = layers;
        this.styles = styles;
        this.sld = sld;
        this.transparent = transparent;
    }

    public String getLayers() {
        return layers;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public String getStyles() {
        return styles;
    }

    public String getSld() {
        return sld;
    }

    @Override
    public String getUrlForCoords(Coordinate bl, Coordinate tr, int imagew, int imageh,
            CoordinateFactory factory) {
        int left = (int) Math.floor(bl.getX());
        int top = (int) Math.ceil(tr.getY());
        int right = (int) Math.ceil(tr.getX());
        int bottom = (int) Math.floor(bl.getY());

        CoordinateFactory epsgFactory = getEpsgFactory(factory);

        // transform coordinates for this factory
        Coordinate blr = epsgFactory.createCoordinate(factory.createCoordinate(left, bottom));
        Coordinate trr = epsgFactory.createCoordinate(factory.createCoordinate(right, top));

        String leftS = epsgFactory.getStringX(blr);
        String topS = epsgFactory.getStringY(trr);
        String rightS = epsgFactory.getStringX(trr);
        String bottomS = epsgFactory.getStringY(blr);

        StringBuilder builder = new StringBuilder();
        builder.append("http://");
        builder.append(host);
        builder.append("?REQUEST=GetMap&width=" + imagew + "&height=" + imageh);
        builder.append("&format=image/png&version=1.1.1");
        builder.append("&layers=" + encode(getLayers()));
        builder.append("&styles=" + encode(getStyles()));
        if (getSld() != null) {
            builder.append("&sld=" + encode(getSld()));
        }
        builder.append("&srs=EPSG:" + getEpsg(factory));
        // bbox lists minimum x, minimum y, maximum x and maximum y, so the bottom-left values come
        // first and the top-right values last.
        builder.append("&bbox=" + leftS + "," + bottomS + "," + rightS + "," + topS);
        builder.append("&transparent=" + (isTransparent() ? "true" : "false"));
        return builder.toString();
    }

    public CoordinateFactory getEpsgFactory(CoordinateFactory factory) {
        return factory;
    }

    public int getEpsg(CoordinateFactory factory) {
        return factory.getEpsg();
    }

    private static String encode(String value) {
        // A null value becomes an empty string, so a missing layers or styles value still yields
        // its key with no value. Other values are UTF-8 percent-encoded.
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

}
