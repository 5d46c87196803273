/*
 * Maps each of the two pin colors to classpath image paths in five square sizes, from 24 to 128
 * pixels. The map is built once in the static block. getIconList returns the stored list for a
 * constant, and getImage scans that list for an exact size.
 */
package de.alrevio.peppergis.type;

import de.alrevio.peppergis.area.PinIconImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum AreaLayerPinIcon {
    BLUE,RED;
    /**
     * Filled only in the static initializer; getIconList hands out these stored lists themselves,
     * so a caller that changes one affects every later lookup.
     */
    private static final Map<AreaLayerPinIcon,List<PinIconImage>> PIN_ICON_MAP = new HashMap<>();
    static{
        // Both lists are ordered by size: 24, 32, 48, 64, 128.
        List<PinIconImage> blueImageList = new ArrayList<>();
        PinIconImage blueImage = new PinIconImage(24,24, "/images/pinpane/24x24/MapMarker_Marker_Outside_Blue.png");
        blueImageList.add(blueImage);
        blueImageList.add(new PinIconImage(32,32, "/images/pinpane/32x32/MapMarker_Marker_Outside_Blue.png"));
        blueImageList.add(new PinIconImage(48,48, "/images/pinpane/48x48/MapMarker_Marker_Outside_Blue.png"));
        blueImageList.add(new PinIconImage(64,64, "/images/pinpane/64x64/MapMarker_Marker_Outside_Blue.png"));
        blueImageList.add(new PinIconImage(128,128, "/images/pinpane/128x128/MapMarker_Marker_Outside_Blue.png"));
        PIN_ICON_MAP.put(BLUE,blueImageList);

        List<PinIconImage> redImageList = new ArrayList<>();
        redImageList.add(new PinIconImage(24,24, "/images/pinpane/24x24/MapMarker_Marker_Inside_Red.png"));
        redImageList.add(new PinIconImage(32,32, "/images/pinpane/32x32/MapMarker_Marker_Inside_Red.png"));
        redImageList.add(new PinIconImage(48,48, "/images/pinpane/48x48/MapMarker_Marker_Inside_Red.png"));
        redImageList.add(new PinIconImage(64,64, "/images/pinpane/64x64/MapMarker_Marker_Inside_Red.png"));
        redImageList.add(new PinIconImage(128,128, "/images/pinpane/128x128/MapMarker_Marker_Inside_Red.png"));
        PIN_ICON_MAP.put(RED, redImageList);
    }


    public  List<PinIconImage> getIconList (){
        return PIN_ICON_MAP.get(this);
    }

    /**
     * Needs an exact width and height match; getImage(40, 40) returns null rather than the nearest
     * size.
     */
    public PinIconImage getImage(int width,int height) {
        List<PinIconImage> list = getIconList();
        PinIconImage found = null;
        for (PinIconImage i: list){
            if (i.getWidth() == width && i.getHeight() == height){
                found = i;
                break;
            }
        }
        return found;
    }
}
