/*
 * Converts baseline profiles between in-memory DexProfile records and ART's binary layouts.
 * readProfile inflates the version 010 body and builds one DexProfile per dex file, with a sorted
 * map from method index to flags and an array of class indices. readMeta then merges class lists
 * or type-id counts from the metadata into those same objects, matching them by position or by dex
 * name. transcodeAndWriteBody writes the records in one of five layouts, sharing helpers for
 * delta-encoded lists, the two-part startup bitmap and deflate compression, with every integer
 * going through readUInt or writeUInt.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

/**
 * Reads the bundled ART baseline profile (dexopt/baseline.prof, version 010) and its metadata
 * (dexopt/baseline.profm, versions 001 and 002), and writes the profile in the version the device
 * reads: 001 (N), 005 (O), 009 (O MR1), 010 (P to R) or 015 (S and later). Numbers are little
 * endian. A malformed file fails with IllegalStateException.
 */
public final class ProfileTranscoder {
    public static final byte[] V015_S = {'0', '1', '5', 0};
    public static final byte[] V010_P = {'0', '1', '0', 0};
    public static final byte[] V009_O_MR1 = {'0', '0', '9', 0};
    public static final byte[] V005_O = {'0', '0', '5', 0};
    public static final byte[] V001_N = {'0', '0', '1', 0};
    public static final byte[] METADATA_V001_N = {'0', '0', '1', 0};
    public static final byte[] METADATA_V002 = {'0', '0', '2', 0};

    /** Method flags: hot methods are listed, startup and post-startup ones are bits in a bitmap. */
    public static final int HOT = 1;
    public static final int STARTUP = 2;
    public static final int POST_STARTUP = 4;

    /**
     * A dex-pc map size of 6 or 7 marks an inline cache with no class list after it, so
     * skipInlineCache returns straight after the size byte.
     */
    private static final int INLINE_CACHE_MISSING_TYPES_ENCODING = 6;
    private static final int INLINE_CACHE_MEGAMORPHIC_ENCODING = 7;

    private ProfileTranscoder() {
    }

    // ---- reading the profile ----

    public static DexProfile[] readProfile(InputStream is, byte[] version, String apkName) throws IOException {
        // Only version 010 is parsed, and the stream is read from the dex-file count onward, so
        // any magic and version bytes must already be consumed before the call.
        if (!Arrays.equals(version, V010_P)) {
            throw error("Unsupported version");
        }
        // Header: the dex count in one byte, then the inflated and deflated body sizes as 32-bit
        // values, the same order writeCompressed emits after its own count byte.
        int numberOfDexFiles = readUInt8(is);
        long uncompressedDataSize = readUInt32(is);
        long compressedDataSize = readUInt32(is);
        byte[] uncompressedData = readCompressed(is, (int) compressedDataSize, (int) uncompressedDataSize);
        // Anything but end of stream after the compressed body is rejected.
        if (is.read() > 0) {
            throw error("Content found after the end of file");
        }
        try (InputStream dataStream = new ByteArrayInputStream(uncompressedData)) {
            return readUncompressedBody(dataStream, apkName, numberOfDexFiles);
        }
    }

    private static DexProfile[] readUncompressedBody(InputStream is, String apkName, int numberOfDexFiles)
            throws IOException {
        // An empty inflated body yields an empty array even when the header counted dex files.
        if (is.available() == 0) {
            return new DexProfile[0];
        }
        DexProfile[] lines = new DexProfile[numberOfDexFiles];
        // All line headers come first and then each dex file's data in the same order, so the
        // second loop depends on the array built here.
        for (int i = 0; i < numberOfDexFiles; i++) {
            int dexNameSize = readUInt16(is);
            int typeIdSetSize = readUInt16(is);
            long hotMethodRegionSize = readUInt32(is);
            long dexChecksum = readUInt32(is);
            long numMethodIds = readUInt32(is);
            // The checksum and sizes are kept for a later write; typeIdCount stays 0 unless
            // version 002 metadata sets it, and the placeholder class array is replaced by
            // readClasses below.
            lines[i] = new DexProfile(apkName, readString(is, dexNameSize), dexChecksum, 0L, typeIdSetSize,
                    (int) hotMethodRegionSize, (int) numMethodIds, new int[typeIdSetSize], new TreeMap<>());
        }
        for (DexProfile data : lines) {
            readHotMethodRegion(is, data);
            data.classes = readClasses(is, data.classSetSize);
            readMethodBitmap(is, data);
        }
        return lines;
    }

    private static void readHotMethodRegion(InputStream is, DexProfile data) throws IOException {
        // The region is bounded by the bytes left in the in-memory stream, e.g. 100 available with
        // a region size of 12 stops reading once 88 remain.
        int expectedBytesAvailableAfterRead = is.available() - data.hotMethodRegionSize;
        int lastMethodIndex = 0;
        while (is.available() > expectedBytesAvailableAfterRead) {
            // Method indices are delta encoded against the previous one, e.g. stored deltas 3, 4,
            // 5 give methods 3, 7 and 12.
            int methodDexIndex = lastMethodIndex + readUInt16(is);
            // Every method listed here is hot; startup and post-startup flags are ORed in later by
            // readMethodBitmap.
            data.methods.put(methodDexIndex, HOT);
            int inlineCacheSize = readUInt16(is);
            while (inlineCacheSize > 0) {
                // Inline caches are parsed only to step past them; nothing from them is kept.
                skipInlineCache(is);
                inlineCacheSize--;
            }
            lastMethodIndex = methodDexIndex;
        }
        // An entry that ran past the declared size is reported here instead of being allowed to
        // misread the class list that follows.
        if (is.available() != expectedBytesAvailableAfterRead) {
            throw error("Read too much data during profile line parse");
        }
    }

    private static void skipInlineCache(InputStream is) throws IOException {
        readUInt16(is); // dex pc
        int dexPcMapSize = readUInt8(is);
        if (dexPcMapSize == INLINE_CACHE_MISSING_TYPES_ENCODING || dexPcMapSize == INLINE_CACHE_MEGAMORPHIC_ENCODING) {
            return;
        }
        // Each map entry is a profile index byte, a class count byte and that many 16-bit class
        // indices.
        while (dexPcMapSize > 0) {
            readUInt8(is); // profile index
            int numClasses = readUInt8(is);
            while (numClasses > 0) {
                readUInt16(is);
                numClasses--;
            }
            dexPcMapSize--;
        }
    }

    private static int[] readClasses(InputStream is, int classSetSize) throws IOException {
        int[] classes = new int[classSetSize];
        int lastClassIndex = 0;
        for (int k = 0; k < classSetSize; k++) {
            // Class indices are delta encoded too, so stored values 2, 3 become classes 2 and 5.
            int classDexIndex = lastClassIndex + readUInt16(is);
            classes[k] = classDexIndex;
            lastClassIndex = classDexIndex;
        }
        return classes;
    }

    private static void readMethodBitmap(InputStream is, DexProfile data) throws IOException {
        // The bitmap holds numMethodIds startup bits followed by numMethodIds post-startup bits,
        // rounded up to whole bytes; BitSet.valueOf takes bit 0 from the low bit of byte 0, the
        // same layout setBit writes.
        byte[] methodBitmap = read(is, getMethodBitmapStorageSize(data.numMethodIds));
        BitSet bs = BitSet.valueOf(methodBitmap);
        for (int methodIndex = 0; methodIndex < data.numMethodIds; methodIndex++) {
            int newFlags = 0;
            if (bs.get(methodFlagBitmapIndex(STARTUP, methodIndex, data.numMethodIds))) {
                newFlags |= STARTUP;
            }
            if (bs.get(methodFlagBitmapIndex(POST_STARTUP, methodIndex, data.numMethodIds))) {
                newFlags |= POST_STARTUP;
            }
            // Methods with neither a hot entry nor a bitmap flag never enter the map, so its keys
            // are exactly the methods that carry some flag.
            if (newFlags != 0) {
                Integer current = data.methods.get(methodIndex);
                data.methods.put(methodIndex, (current == null ? 0 : current) | newFlags);
            }
        }
    }

    // ---- reading the metadata ----

    public static DexProfile[] readMeta(InputStream is, byte[] metadataVersion, byte[] desiredProfileVersion,
                                        DexProfile[] profile) throws IOException {
        if (Arrays.equals(metadataVersion, METADATA_V001_N)) {
            // Version 001 metadata never sets typeIdCount, which the version 015 writer emits for
            // each dex file, so that combination is refused.
            if (Arrays.equals(V015_S, desiredProfileVersion)) {
                throw error("Requires new Baseline Profile Metadata. Please rebuild the APK with Android Gradle Plugin 7.2 Canary 7 or higher");
            }
            // Version 001 counts dex files in one byte, while version 002 below uses two.
            int dexFileCount = readUInt8(is);
            long uncompressed = readUInt32(is);
            long compressed = readUInt32(is);
            byte[] contents = readCompressed(is, (int) compressed, (int) uncompressed);
            if (is.read() > 0) {
                throw error("Content found after the end of file");
            }
            try (InputStream dataStream = new ByteArrayInputStream(contents)) {
                return readMetadataForNBody(dataStream, dexFileCount, profile);
            }
        } else if (Arrays.equals(metadataVersion, METADATA_V002)) {
            int dexFileCount = readUInt16(is);
            long uncompressed = readUInt32(is);
            long compressed = readUInt32(is);
            byte[] contents = readCompressed(is, (int) compressed, (int) uncompressed);
            if (is.read() > 0) {
                throw error("Content found after the end of file");
            }
            try (InputStream dataStream = new ByteArrayInputStream(contents)) {
                return readMetadataV002Body(dataStream, desiredProfileVersion, dexFileCount, profile);
            }
        }
        throw error("Unsupported meta version");
    }

    private static DexProfile[] readMetadataForNBody(InputStream is, int dexFileCount, DexProfile[] profile)
            throws IOException {
        if (is.available() == 0) {
            return new DexProfile[0];
        }
        // Metadata must describe as many dex files as the profile; entries are then matched by
        // position and their names checked.
        if (dexFileCount != profile.length) {
            throw error("Mismatched number of dex files found in metadata");
        }
        String[] names = new String[dexFileCount];
        int[] sizes = new int[dexFileCount];
        // All name and size headers precede any class list, so names and sizes are buffered before
        // the class lists are read.
        for (int i = 0; i < dexFileCount; i++) {
            int size = readUInt16(is);
            sizes[i] = readUInt16(is);
            names[i] = readString(is, size);
        }
        for (int i = 0; i < dexFileCount; i++) {
            DexProfile data = profile[i];
            if (!data.dexName.equals(names[i])) {
                throw error("Order of dexfiles in metadata did not match baseline");
            }
            // The metadata class list replaces whatever the profile itself supplied for that dex
            // file.
            data.classSetSize = sizes[i];
            data.classes = readClasses(is, data.classSetSize);
        }
        return profile;
    }

    private static DexProfile[] readMetadataV002Body(InputStream is, byte[] desiredProfileVersion, int dexFileCount,
                                                     DexProfile[] profile) throws IOException {
        if (is.available() == 0) {
            return new DexProfile[0];
        }
        if (dexFileCount != profile.length) {
            throw error("Mismatched number of dex files found in metadata");
        }
        // Entries are matched by dex name rather than position, so their order may differ from the
        // profile's.
        for (int i = 0; i < dexFileCount; i++) {
            readUInt16(is); // profile index, unused
            String profileKey = readString(is, readUInt16(is));
            long typeIdCount = readUInt32(is);
            int classIdSetSize = readUInt16(is);
            DexProfile data = findByDexName(profile, profileKey);
            if (data == null) {
                throw error("Missing profile key: " + profileKey);
            }
            data.typeIdCount = typeIdCount;
            // The class list is always read so the stream reaches the next entry, but it replaces
            // the profile's classes only when version 001 is the target; typeIdCount is stored for
            // every target.
            int[] classes = readClasses(is, classIdSetSize);
            if (Arrays.equals(desiredProfileVersion, V001_N)) {
                data.classSetSize = classIdSetSize;
                data.classes = classes;
            }
        }
        return profile;
    }

    private static DexProfile findByDexName(DexProfile[] profile, String profileKey) {
        // The dex name is whatever follows the first '!' or, failing that, the first ':', e.g.
        // base.apk!classes2.dex gives classes2.dex; a separator at position 0 leaves the key
        // whole.
        int index = profileKey.indexOf('!');
        if (index < 0) {
            index = profileKey.indexOf(':');
        }
        String dexName = index > 0 ? profileKey.substring(index + 1) : profileKey;
        for (DexProfile data : profile) {
            if (data.dexName.equals(dexName)) {
                return data;
            }
        }
        return null;
    }

    // ---- writing ----

    /** Writes the body for the desired version; false when that version is not one written here. */
    public static boolean transcodeAndWriteBody(OutputStream os, byte[] desiredVersion, DexProfile[] data)
            throws IOException {
        // Versions are compared by content, so any array equal to one of the constants selects
        // that layout.
        if (Arrays.equals(desiredVersion, V015_S)) {
            writeProfileSections(os, data);
            return true;
        }
        if (Arrays.equals(desiredVersion, V010_P)) {
            // The one-byte dex count precedes the compressed body, matching the header readProfile
            // expects; any magic and version bytes are left to the caller, since nothing here
            // writes them.
            writeUInt8(os, data.length);
            writeCompressed(os, createCompressibleBody(data, V010_P));
            return true;
        }
        if (Arrays.equals(desiredVersion, V005_O)) {
            writeProfileForO(os, data);
            return true;
        }
        if (Arrays.equals(desiredVersion, V009_O_MR1)) {
            writeUInt8(os, data.length);
            writeCompressed(os, createCompressibleBody(data, V009_O_MR1));
            return true;
        }
        if (Arrays.equals(desiredVersion, V001_N)) {
            writeProfileForN(os, data);
            return true;
        }
        // Nothing is written for an unrecognized version, so the false result is the caller's only
        // signal.
        return false;
    }

    private static void writeProfileForN(OutputStream os, DexProfile[] lines) throws IOException {
        // Version 001 is uncompressed with a 16-bit dex count, and lists method and class indices
        // in full rather than as deltas.
        writeUInt16(os, lines.length);
        for (DexProfile data : lines) {
            // Versions 001 and 005 join the APK and dex names with ':'.
            String profileKey = generateDexKey(data.apkName, data.dexName, V001_N);
            writeUInt16(os, utf8Length(profileKey));
            // Every key in the method map is written below, so the count is the map size.
            writeUInt16(os, data.methods.size());
            writeUInt16(os, data.classes.length);
            writeUInt32(os, data.dexChecksum);
            writeString(os, profileKey);
            for (int id : data.methods.keySet()) {
                writeUInt16(os, id);
            }
            for (int id : data.classes) {
                writeUInt16(os, id);
            }
        }
    }

    private static void writeProfileForO(OutputStream os, DexProfile[] lines) throws IOException {
        writeUInt8(os, lines.length);
        for (DexProfile data : lines) {
            // Each hot method takes its index and an inline cache size of zero.
            int hotMethodRegionSize = data.methods.size() * 4;
            String dexKey = generateDexKey(data.apkName, data.dexName, V005_O);
            writeUInt16(os, utf8Length(dexKey));
            writeUInt16(os, data.classes.length);
            writeUInt32(os, hotMethodRegionSize);
            writeUInt32(os, data.dexChecksum);
            writeString(os, dexKey);
            for (int id : data.methods.keySet()) {
                writeUInt16(os, id);
                // Each method gets zero inline caches, which is why it accounts for four bytes in
                // the region size above.
                writeUInt16(os, 0);
            }
            for (int id : data.classes) {
                writeUInt16(os, id);
            }
        }
    }

    /**
     * The expected size is summed first: 16 bytes of fixed header fields per dex file, plus its
     * key, hot-method region, bitmap and two bytes per class; the finished body must match it
     * exactly.
     */
    private static byte[] createCompressibleBody(DexProfile[] lines, byte[] version) throws IOException {
        int requiredCapacity = 0;
        for (DexProfile data : lines) {
            String dexKey = generateDexKey(data.apkName, data.dexName, version);
            // E.g. a 20-byte key, a 12-byte hot region, 5 method ids giving a 2-byte bitmap and 3
            // classes give 16 + 20 + 12 + 2 + 6 = 56 bytes.
            requiredCapacity += 16 + utf8Length(dexKey) + data.hotMethodRegionSize
                    + getMethodBitmapStorageSize(data.numMethodIds) + data.classSetSize * 2;
        }
        ByteArrayOutputStream dataBos = new ByteArrayOutputStream(requiredCapacity);
        // Version 009 interleaves each header with its data; version 010 writes all headers and
        // then all data, the order readUncompressedBody parses.
        if (Arrays.equals(version, V009_O_MR1)) {
            for (DexProfile data : lines) {
                writeLineHeader(dataBos, data, generateDexKey(data.apkName, data.dexName, version));
                writeLineData(dataBos, data);
            }
        } else {
            for (DexProfile data : lines) {
                writeLineHeader(dataBos, data, generateDexKey(data.apkName, data.dexName, version));
            }
            for (DexProfile data : lines) {
                writeLineData(dataBos, data);
            }
        }
        // A mismatch between the sizes stored in the records and the bytes actually written throws
        // rather than returning a body whose headers disagree with its contents.
        if (dataBos.size() != requiredCapacity) {
            throw error("The bytes saved do not match expectation. actual=" + dataBos.size() + " expected=" + requiredCapacity);
        }
        return dataBos.toByteArray();
    }

    private static void writeLineHeader(OutputStream os, DexProfile data, String dexKey) throws IOException {
        writeUInt16(os, utf8Length(dexKey));
        // classSetSize is written here while writeClasses emits classes.length entries, so the two
        // must agree.
        writeUInt16(os, data.classSetSize);
        writeUInt32(os, data.hotMethodRegionSize);
        writeUInt32(os, data.dexChecksum);
        writeUInt32(os, data.numMethodIds);
        writeString(os, dexKey);
    }

    private static void writeLineData(OutputStream os, DexProfile data) throws IOException {
        writeMethodsWithInlineCaches(os, data);
        writeClasses(os, data);
        os.write(createMethodBitmapRegion(data));
    }

    private static void writeMethodsWithInlineCaches(OutputStream os, DexProfile data) throws IOException {
        int lastMethodIndex = 0;
        for (Map.Entry<Integer, Integer> entry : data.methods.entrySet()) {
            int methodId = entry.getKey();
            // Only entries flagged HOT go into this region; startup-only methods appear solely in
            // the bitmap.
            if ((entry.getValue() & HOT) == 0) {
                continue;
            }
            // The deltas rely on the TreeMap's ascending key order, e.g. hot methods 3 and 12 are
            // written as 3 and 9.
            writeUInt16(os, methodId - lastMethodIndex);
            writeUInt16(os, 0); // no inline cache data
            lastMethodIndex = methodId;
        }
    }

    private static void writeClasses(OutputStream os, DexProfile data) throws IOException {
        int lastClassIndex = 0;
        for (int classIndex : data.classes) {
            // The class array must be ascending, since each delta is written as an unsigned 16-bit
            // value.
            writeUInt16(os, classIndex - lastClassIndex);
            lastClassIndex = classIndex;
        }
    }

    private static byte[] createMethodBitmapRegion(DexProfile data) {
        byte[] bitmap = new byte[getMethodBitmapStorageSize(data.numMethodIds)];
        for (Map.Entry<Integer, Integer> entry : data.methods.entrySet()) {
            int methodIndex = entry.getKey();
            int flags = entry.getValue();
            if ((flags & STARTUP) != 0) {
                // E.g. with 5 method ids, method 3 flagged both startup and post-startup sets bits
                // 3 and 8, which are byte 0 bit 3 and byte 1 bit 0.
                setBit(bitmap, methodFlagBitmapIndex(STARTUP, methodIndex, data.numMethodIds));
            }
            if ((flags & POST_STARTUP) != 0) {
                setBit(bitmap, methodFlagBitmapIndex(POST_STARTUP, methodIndex, data.numMethodIds));
            }
        }
        return bitmap;
    }

    private static void setBit(byte[] bitmap, int bitIndex) {
        // Bit n lives in byte n / 8 at position n % 8, counted from the low bit.
        bitmap[bitIndex / 8] = (byte) (bitmap[bitIndex / 8] | (1 << (bitIndex % 8)));
    }

    /** Version 015: a table of sections (dex files, classes, methods), then their contents. */
    private static void writeProfileSections(OutputStream os, DexProfile[] profileData) throws IOException {
        // Three parallel lists hold each section's bytes, type number and whether it is deflated,
        // and they are walked together when the table is built.
        List<byte[]> contents = new ArrayList<>(3);
        List<Integer> types = new ArrayList<>(3);
        List<Boolean> compressed = new ArrayList<>(3);

        ByteArrayOutputStream dexFiles = new ByteArrayOutputStream();
        writeUInt16(dexFiles, profileData.length);
        for (DexProfile profile : profileData) {
            writeUInt32(dexFiles, profile.dexChecksum);
            writeUInt32(dexFiles, profile.typeIdCount);
            writeUInt32(dexFiles, profile.numMethodIds);
            String profileKey = generateDexKey(profile.apkName, profile.dexName, V015_S);
            writeUInt16(dexFiles, utf8Length(profileKey));
            writeString(dexFiles, profileKey);
        }
        // The dex-file section is stored raw, so its table row gets zero as the inflated size.
        types.add(0);
        contents.add(dexFiles.toByteArray());
        compressed.add(false);

        ByteArrayOutputStream classes = new ByteArrayOutputStream();
        for (int i = 0; i < profileData.length; i++) {
            // The class and method sections refer to dex files by their position in this array.
            writeUInt16(classes, i);
            writeUInt16(classes, profileData[i].classSetSize);
            writeClasses(classes, profileData[i]);
        }
        types.add(2);
        contents.add(classes.toByteArray());
        compressed.add(true);

        ByteArrayOutputStream methods = new ByteArrayOutputStream();
        for (int i = 0; i < profileData.length; i++) {
            DexProfile profile = profileData[i];
            // The union of all flags in this dex file is written ahead of its bitmap and hot list.
            int methodFlags = 0;
            for (int flags : profile.methods.values()) {
                methodFlags |= flags;
            }
            byte[] bitmap = createMethodBitmapRegion(profile);
            ByteArrayOutputStream hot = new ByteArrayOutputStream();
            writeMethodsWithInlineCaches(hot, profile);
            byte[] methodRegion = hot.toByteArray();
            writeUInt16(methods, i);
            // The size counts the two flag bytes, the bitmap and the hot region that follow.
            writeUInt32(methods, 2 + bitmap.length + methodRegion.length);
            writeUInt16(methods, methodFlags);
            methods.write(bitmap);
            methods.write(methodRegion);
        }
        types.add(3);
        contents.add(methods.toByteArray());
        compressed.add(true);

        // Magic and version (8 bytes), the section count, then type, offset, size and inflated
        // size for each section.
        long offset = 8 + 4 + 16L * contents.size();
        // Data starts after the 8 header bytes, the 4-byte count and one 16-byte row per section,
        // e.g. 8 + 4 + 48 = 60 with three sections; each offset then grows by the bytes stored for
        // the previous section.
        writeUInt32(os, contents.size());
        List<byte[]> written = new ArrayList<>(3);
        for (int i = 0; i < contents.size(); i++) {
            byte[] body = contents.get(i);
            writeUInt32(os, types.get(i));
            writeUInt32(os, offset);
            if (compressed.get(i)) {
                // Each section is compressed on its own, and its row records the stored length and
                // then the inflated length.
                byte[] packed = compress(body);
                written.add(packed);
                writeUInt32(os, packed.length);
                writeUInt32(os, body.length);
                offset += packed.length;
            } else {
                written.add(body);
                writeUInt32(os, body.length);
                writeUInt32(os, 0);
                offset += body.length;
            }
        }
        // Bodies follow the table in table order, so each lands at the offset computed for it.
        for (byte[] body : written) {
            os.write(body);
        }
    }

    // ---- keys, bitmaps, encoding ----

    private static String generateDexKey(String apkName, String dexName, byte[] version) {
        // Versions 001 and 005 use ':' as the separator, and all later ones use '!'.
        String separator = Arrays.equals(version, V001_N) || Arrays.equals(version, V005_O) ? ":" : "!";
        // Examples with apk base.apk and version 010: classes.dex gives base.apk, classes2.dex
        // gives base.apk!classes2.dex, and a dex name that already holds a separator keeps its own
        // prefix, with the separator normalized.
        if (apkName.length() <= 0) {
            return enforceSeparator(dexName, separator);
        }
        if (dexName.equals("classes.dex")) {
            return apkName;
        }
        if (dexName.contains("!") || dexName.contains(":")) {
            return enforceSeparator(dexName, separator);
        }
        // A dex name that is itself an APK is used unchanged.
        if (dexName.endsWith(".apk")) {
            return dexName;
        }
        return apkName + separator + dexName;
    }

    private static String enforceSeparator(String value, String separator) {
        if ("!".equals(separator)) {
            return value.replace(":", "!");
        }
        if (":".equals(separator)) {
            return value.replace("!", ":");
        }
        return value;
    }

    private static int getMethodBitmapStorageSize(int numMethodIds) {
        // Two bits per method: startup and post-startup.
        int methodBitmapBits = numMethodIds * 2;
        // Rounds the bit count up to whole bytes: + binds before &, so 5 method ids give 10 bits,
        // 17 & -8 = 16 and thus 2 bytes; zero ids give zero bytes.
        return (methodBitmapBits + 8 - 1 & -8) / 8;
    }

    /**
     * Startup bits fill indices 0 to numMethodIds - 1 and post-startup bits the next numMethodIds;
     * any other flag, HOT included, throws.
     */
    private static int methodFlagBitmapIndex(int flag, int methodIndex, int numMethodIds) {
        switch (flag) {
            case STARTUP:
                return methodIndex;
            case POST_STARTUP:
                return methodIndex + numMethodIds;
            default:
                throw error("Unexpected flag: " + flag);
        }
    }

    private static IllegalStateException error(String message) {
        return new IllegalStateException(message);
    }

    private static int utf8Length(String s) {
        return s.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * InputStream.read may return fewer bytes than asked, so this loops until the buffer is full
     * and throws on an early end of stream.
     */
    private static byte[] read(InputStream is, int length) throws IOException {
        byte[] buffer = new byte[length];
        int offset = 0;
        while (offset < length) {
            int count = is.read(buffer, offset, length - offset);
            if (count < 0) {
                throw error("Not enough bytes to read: " + length);
            }
            offset += count;
        }
        return buffer;
    }

    private static long readUInt(InputStream is, int numberOfBytes) throws IOException {
        byte[] buffer = read(is, numberOfBytes);
        long value = 0;
        for (int k = 0; k < numberOfBytes; k++) {
            // Little endian: the bytes 0x34, 0x12 give 0x1234; the long accumulator keeps 32-bit
            // values non-negative.
            value += ((long) (buffer[k] & 0xFF)) << (k * 8);
        }
        return value;
    }

    private static int readUInt8(InputStream is) throws IOException {
        return (int) readUInt(is, 1);
    }

    private static int readUInt16(InputStream is) throws IOException {
        return (int) readUInt(is, 2);
    }

    private static long readUInt32(InputStream is) throws IOException {
        return readUInt(is, 4);
    }

    private static String readString(InputStream is, int size) throws IOException {
        return new String(read(is, size), StandardCharsets.UTF_8);
    }

    private static byte[] readCompressed(InputStream is, int compressedDataSize, int uncompressedDataSize)
            throws IOException {
        Inflater inf = new Inflater();
        try {
            byte[] result = new byte[uncompressedDataSize];
            int totalBytesRead = 0;
            int totalBytesInflated = 0;
            byte[] input = new byte[2048];
            // Input is fed in chunks of at most 2048 bytes and never past compressedDataSize, so
            // bytes after the deflate data stay in the stream for the trailing-content check.
            while (!inf.finished() && !inf.needsDictionary() && totalBytesRead < compressedDataSize) {
                int bytesRead = is.read(input, 0, Math.min(input.length, compressedDataSize - totalBytesRead));
                if (bytesRead < 0) {
                    throw error("Invalid zip data. Stream ended after " + totalBytesRead + " bytes. Expected "
                            + compressedDataSize + " bytes");
                }
                inf.setInput(input, 0, bytesRead);
                try {
                    // Output goes straight into the result array at the running offset, capped by
                    // the space left.
                    totalBytesInflated += inf.inflate(result, totalBytesInflated, uncompressedDataSize - totalBytesInflated);
                } catch (DataFormatException e) {
                    throw error(e.getMessage());
                }
                totalBytesRead += bytesRead;
            }
            // Both checks must pass: all declared compressed bytes consumed and the deflate stream
            // complete.
            if (totalBytesRead != compressedDataSize) {
                throw error("Didn't read enough bytes during decompression. expected=" + compressedDataSize
                        + " actual=" + totalBytesRead);
            }
            if (!inf.finished()) {
                throw error("Inflater did not finish");
            }
            return result;
        } finally {
            // end() frees the inflater's native resources on every path, including the error
            // throws above.
            inf.end();
        }
    }

    private static byte[] compress(byte[] data) throws IOException {
        Deflater compressor = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the DeflaterOutputStream finishes the stream before the bytes are taken, but it
        // does not end a Deflater passed in, hence the explicit end().
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out, compressor)) {
            deflater.write(data);
        } finally {
            compressor.end();
        }
        return out.toByteArray();
    }

    private static void writeCompressed(OutputStream os, byte[] data) throws IOException {
        byte[] compressed = compress(data);
        // Inflated size first, then deflated size, the order readProfile and readMeta read them
        // in.
        writeUInt32(os, data.length);
        writeUInt32(os, compressed.length);
        os.write(compressed);
    }

    private static void writeUInt(OutputStream os, long value, int numberOfBytes) throws IOException {
        byte[] buffer = new byte[numberOfBytes];
        for (int k = 0; k < numberOfBytes; k++) {
            // The lowest byte goes first and bits beyond numberOfBytes are dropped, e.g. 0x12345
            // written as a UInt16 gives 0x45, 0x23.
            buffer[k] = (byte) ((value >> (k * 8)) & 0xff);
        }
        os.write(buffer);
    }

    private static void writeUInt8(OutputStream os, int value) throws IOException {
        writeUInt(os, value, 1);
    }

    private static void writeUInt16(OutputStream os, int value) throws IOException {
        writeUInt(os, value, 2);
    }

    private static void writeUInt32(OutputStream os, long value) throws IOException {
        writeUInt(os, value, 4);
    }

    private static void writeString(OutputStream os, String s) throws IOException {
        os.write(s.getBytes(StandardCharsets.UTF_8));
    }
}
