/*
 * A per-dex record. The names, the checksum, the method region size and the method id count are
 * fixed at construction. The type id count, the class set size and the class ids are plain fields
 * that can be replaced later.
 */
package unnamed;

import java.util.TreeMap;

/**
 * The profile data of one dex file of an APK: its names and checksum, sizes read from the profile
 * header, the profiled class ids and the profiled methods (method id to flags).
 */
public final class DexProfile {
    public final String apkName;
    public final String dexName;
    public final long dexChecksum;
    public long typeIdCount;
    public int classSetSize;
    public final int hotMethodRegionSize;
    public final int numMethodIds;
    public int[] classes;
    /**
     * The TreeMap keeps method ids in ascending order. The map and the class array are held by
     * reference, not copied.
     */
    public final TreeMap<Integer, Integer> methods;

    public DexProfile(String apkName, String dexName, long dexChecksum, long typeIdCount, int classSetSize,
                      int hotMethodRegionSize, int numMethodIds, int[] classes, TreeMap<Integer, Integer> methods) {
        this.apkName = apkName;
        this.dexName = dexName;
        this.dexChecksum = dexChecksum;
        this.typeIdCount = typeIdCount;
        this.classSetSize = classSetSize;
        this.hotMethodRegionSize = hotMethodRegionSize;
        this.numMethodIds = numMethodIds;
        this.classes = classes;
        this.methods = methods;
    }
}
