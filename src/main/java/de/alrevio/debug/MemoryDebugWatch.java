/*
 * Debug watch showing JVM heap figures in megabytes, read afresh from the Runtime on every update;
 * slot order matches the labels.
 */
package de.alrevio.debug;

public class MemoryDebugWatch extends AbstractIndexedDebugWatch {

    private static final long serialVersionUID = -538462692667350903L;

    public MemoryDebugWatch() {
        super("JVM Memory", null, "Free", "Avail", "Used", "Alloc", "Max");
    }

    protected String getValue(int id) {
        // Integer division truncates to decimal megabytes, so 2,500,000 bytes shows as 2MB.
        long max = Runtime.getRuntime().maxMemory() / 1000000;
        long free = Runtime.getRuntime().freeMemory() / 1000000;
        long alloc = Runtime.getRuntime().totalMemory() / 1000000;
        // Used is the allocated heap minus its free part; avail is how much more can be used
        // before max, e.g. max 512 and used 100 give 412.
        long used = alloc - free;
        long avail =  max-used;
        switch (id) {
            case 0:
                return free + "MB";
            case 1:
                return avail + "MB";
            case 2:
                return used + "MB";
            case 3:
                return alloc + "MB";
            case 4:
                return max + "MB";
            default:
                return "";
        }

    }
}
