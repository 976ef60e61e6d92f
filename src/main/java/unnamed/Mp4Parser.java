/*
 * Checks that an MP4 box tree fits a narrow accepted layout and extracts the timing tables of one
 * chosen video track. parseFile drives everything: parseBoxes and parseChildren split byte ranges
 * into BoxHeader lists, findRequiredBox and findOptionalBox pick boxes out of those lists, and
 * openBox gives a BoxReader over one box's content for field-level checks. Each failed rule throws
 * through Mp4Checks.require with a short tag, and parseFile rethrows everything unchanged through
 * sneakyThrow. The counters boxCount and bytesRead are never reset, so all work done on one
 * instance shares one box budget and one byte budget.
 */
package unnamed;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields are public and mutable counters live on the instance, so one parser is meant to walk one
 * file; the constructor builds the type tables that parseBoxes consults for every box.
 */
public final class Mp4Parser {
    /**
     * Upper bound on boxes parsed across all parseBoxes calls on this instance; the 4097th header
     * read fails with box_budget.
     */
    private static final int MAX_BOXES = 4096;
    /**
     * Deepest nesting parseBoxes accepts; the root list is depth 0, and the deepest boxes parsed
     * here are sample entry extensions such as avcC, a few levels under moov.
     */
    private static final int MAX_BOX_DEPTH = 8;

    /**
     * Read directly only for the codec configuration byte in parseFile; BoxReader instances
     * receive this parser and do the other reads.
     */
    public final RandomAccessFile file;
    /**
     * Used as the outer bound for the root box list and as the ceiling for each sample size,
     * instead of asking the file for its length.
     */
    public final long fileLength;
    /**
     * Maps a box type to the only parent type it may appear under. Besides real box types, the
     * parents include the pseudo-names root, visual and audio, which parseFile passes as
     * parentType for the top level and for sample entry extensions.
     */
    public final Map parentByType;
    // Known box types other than trak and mdat; each may appear at most once under one parent.
    public final Set singleBoxTypes;
    /**
     * Box types rejected wherever they appear, at any depth, by parseBoxes with the tag
     * unsupported_box.
     */
    public final Set unsupportedBoxes;
    /**
     * Running count of box headers read; incremented before the budget check, so it also counts
     * the header that fails.
     */
    public int boxCount;
    /**
     * Running total charged by addReadBytes against the 2 MiB read budget.
     */
    public long bytesRead;

    /**
     * Only stores the file and its length and builds lookup sets; no bytes are read until
     * parseFile.
     */
    public Mp4Parser(RandomAccessFile file, long fileLength) {
        this.file = file;
        this.fileLength = fileLength;
        this.unsupportedBoxes = SetUtils.setOf(new String[]{
            "moof", "mvex", "mfra", "sinf", "senc", "saiz", "saio", "tenc", "encv", "enca", "uuid"
        });
        // Pair order matters only for singleBoxTypes, which keeps the key order given here;
        // lookups by type are unaffected by order.
        KeyValue[] parentPairs = new KeyValue[]{
            new KeyValue("ftyp", "root"),
            new KeyValue("moov", "root"),
            new KeyValue("mdat", "root"),
            new KeyValue("mvhd", "moov"),
            new KeyValue("trak", "moov"),
            new KeyValue("tkhd", "trak"),
            new KeyValue("edts", "trak"),
            new KeyValue("elst", "edts"),
            new KeyValue("mdia", "trak"),
            new KeyValue("mdhd", "mdia"),
            new KeyValue("hdlr", "mdia"),
            new KeyValue("minf", "mdia"),
            new KeyValue("vmhd", "minf"),
            new KeyValue("smhd", "minf"),
            new KeyValue("dinf", "minf"),
            new KeyValue("dref", "dinf"),
            new KeyValue("stbl", "minf"),
            new KeyValue("stsd", "stbl"),
            new KeyValue("stts", "stbl"),
            new KeyValue("ctts", "stbl"),
            new KeyValue("stsz", "stbl"),
            new KeyValue("stsc", "stbl"),
            new KeyValue("stco", "stbl"),
            new KeyValue("co64", "stbl"),
            new KeyValue("stss", "stbl"),
            new KeyValue("sdtp", "stbl"),
            new KeyValue("avc1", "stsd"),
            new KeyValue("hvc1", "stsd"),
            new KeyValue("hev1", "stsd"),
            new KeyValue("mp4a", "stsd"),
            new KeyValue("avcC", "visual"),
            new KeyValue("hvcC", "visual"),
            new KeyValue("esds", "audio")
        };
        // Any type absent from this map, such as free, pasp or url , is accepted under any parent
        // by parseBoxes.
        this.parentByType = MapUtils.mapOf(parentPairs);
        // trak and mdat are dropped from the once-per-parent set because a movie may hold several
        // tracks and the root several media data boxes.
        Set keys = this.parentByType.keySet();
        Set excluded = SetUtils.setOf(new String[]{"trak", "mdat"});
        Set singleTypes;
        if (excluded.isEmpty()) {
            singleTypes = CollectionUtils.toSet(keys);
        } else {
            // A LinkedHashSet keeps the order from parentPairs, so duplicate checks in parseBoxes
            // run in a fixed order and the same type is reported first for the same input.
            LinkedHashSet remainingTypes = new LinkedHashSet();
            for (Object key : keys) {
                if (!excluded.contains(key)) {
                    remainingTypes.add(key);
                }
            }
            singleTypes = remainingTypes;
        }
        this.singleBoxTypes = singleTypes;
    }

    /**
     * The reader covers the content only, from just after the size and type header to the box end,
     * so field offsets in parseFile start at zero for each box.
     */
    public final BoxReader openBox(BoxHeader box) {
        return new BoxReader(this, box.contentStart, box.end);
    }

    /**
     * Validates the whole file top-down and returns timing data for the video track whose ID
     * equals selectedTrackId. Order matters: the root list must be parsed first because ftyp, mdat
     * and moov are looked up from it, and every track is validated before the chosen one is
     * picked. Any failed rule ends the parse with an exception; nothing partial is returned.
     */
    public final MediaFile parseFile(long selectedTrackId) {
        try {
            boolean fileTypeValid;
            // Splits the whole file into top-level boxes; each must be self-consistent, and
            // together they must cover exactly bytes 0 to fileLength.
            ArrayList rootBoxes = parseBoxes(0, 0L, this.fileLength, "root");
            // Exactly one ftyp is required at the root; findRequiredBox rejects both zero and two
            // copies.
            BoxHeader ftyp = findRequiredBox("ftyp", rootBoxes);
            BoxReader fileTypeReader = openBox(ftyp);
            Set checks = Mp4Checks.KNOWN_CHECKS;
            long typeSize = fileTypeReader.getRemaining();
            // The ftyp content holds a 4-byte major brand, a 4-byte minor version and 4-byte
            // compatible brands, so it must be at least 8 bytes, under 265, and a multiple of 4.
            // For example, 16 bytes means the major brand, the minor version and two compatible
            // brands.
            require("file_type", 8 <= typeSize && typeSize < 265 && fileTypeReader.getRemaining() % 4 == 0);
            // The brand list starts with the major brand; the minor version read next is
            // discarded, and every later 4-byte group is added as a compatible brand.
            ArrayList brands = new ArrayList(new ListAdapter(0, new String[]{fileTypeReader.readBoxType()}));
            fileTypeReader.readUnsignedInt();
            while (fileTypeReader.getRemaining() > 0) {
                brands.add(fileTypeReader.readBoxType());
            }
            // The brand loop stops at zero remaining bytes, and the size was already required to
            // be a multiple of 4, so this final check confirms that the whole box was consumed.
            fileTypeReader.checkTrailingBytes();
            Set checks2 = Mp4Checks.KNOWN_CHECKS;
            // The loop scans every brand, major and compatible alike, and succeeds if any one of
            // them is in the accepted set.
            boolean hasKnownMajorBrand = false;
            if (!brands.isEmpty()) {
                Iterator iterator = brands.iterator();
                while (iterator.hasNext()) {
                    String brand = (String) iterator.next();
                    if (SetUtils.setOf(new String[]{"isom", "iso2", "mp41", "mp42", "avc1", "iso5", "iso6"}).contains(brand)) {
                        hasKnownMajorBrand = true;
                        break;
                    }
                }
            }
            fileTypeValid = hasKnownMajorBrand;
            // A brand list that passed is still rejected if any brand marks a fragmented or
            // QuickTime-style file; for example isom together with dash fails.
            if (hasKnownMajorBrand) {
                Iterator iterator = brands.iterator();
                while (iterator.hasNext()) {
                    String brand = (String) iterator.next();
                    if (SetUtils.setOf(new String[]{"dash", "msdh", "msix", "qt  "}).contains(brand)) {
                        fileTypeValid = false;
                        break;
                    }
                }
            }
            // Both brand rules report under the same file_type tag as the size rule above.
            require("file_type", fileTypeValid);

            // All root mdat boxes are kept; later each chunk must fit wholly inside one of them.
            ArrayList mdatBoxes = new ArrayList();
            Iterator iterator = rootBoxes.iterator();
            while (iterator.hasNext()) {
                BoxHeader box = (BoxHeader) iterator.next();
                if (box.type.equals("mdat")) {
                    mdatBoxes.add(box);
                }
            }
            Set checks3 = Mp4Checks.KNOWN_CHECKS;
            // mdat is only required here; its content is not read.
            require("missing_mdat", !mdatBoxes.isEmpty());

            // moov is looked up after the mdat check, so a file lacking both reports missing_mdat
            // first.
            BoxHeader moovBox = findRequiredBox("moov", rootBoxes);
            ArrayList movieBoxes = parseChildren(moovBox);
            BoxHeader mvhd = findRequiredBox("mvhd", movieBoxes);
            BoxReader movieHeaderReader = openBox(mvhd);
            // Versions 0 and 1 differ only in the width of the time fields: 4-byte creation and
            // modification times plus a 4-byte duration, against 8-byte ones.
            int movieHeaderVersion = BoxReader.readVersion(movieHeaderReader, SetUtils.setOf(new Integer[]{0, 1}));
            // Skips the creation and modification times: 8 bytes in version 0, 16 bytes in version
            // 1.
            movieHeaderReader.skipBytes(movieHeaderVersion == 0 ? 8 : 16);
            long movieTimescale = movieHeaderReader.readUnsignedInt();
            require("timescale", movieTimescale > 0);
            long movieDuration = readDuration(movieHeaderReader, movieHeaderVersion);
            // The playback rate is a 16.16 fixed-point value, and 65536 is exactly 1.0; any other
            // rate is rejected.
            require("movie_rate", movieHeaderReader.readUnsignedInt() == 65536);
            // Skips volume, then passes the 10 following bytes to checkReserved.
            movieHeaderReader.skipBytes(2);
            movieHeaderReader.checkReserved(10);
            // Skips 60 bytes of matrix and predefined fields; the 4-byte value read next is read
            // and discarded.
            movieHeaderReader.skipBytes(60);
            movieHeaderReader.readUnsignedInt();
            // Content length is fixed: 4 version/flags + 8 times + 4 timescale + 4 duration + 4
            // rate + 2 volume + 10 reserved + 60 skipped + 4 = 100 in version 0, and 112 in
            // version 1 because its times and duration are 12 bytes longer.
            checkBoxEnd(mvhd, movieHeaderReader, movieHeaderVersion == 0 ? 100 : 112);
            // All trak children of moov, in file order; 1 to 32 are accepted.
            ArrayList trakBoxes = new ArrayList();
            Iterator iterator2 = movieBoxes.iterator();
            while (iterator2.hasNext()) {
                BoxHeader box = (BoxHeader) iterator2.next();
                if (box.type.equals("trak")) {
                    trakBoxes.add(box);
                }
            }
            int trackCount = trakBoxes.size();
            Set checks4 = Mp4Checks.KNOWN_CHECKS;
            require("track_count", 1 <= trackCount && trackCount < 33);
            ArrayList tracks = new ArrayList(CollectionUtil.initialCapacity(trakBoxes));

            // Every track, audio or video, is fully validated even though only one video track is
            // returned, so a bad audio track also rejects the file.
            Iterator iterator3 = trakBoxes.iterator();
            while (iterator3.hasNext()) {
                BoxHeader trak = (BoxHeader) iterator3.next();
                ArrayList trackBoxes = parseChildren(trak);
                BoxHeader tkhd = findRequiredBox("tkhd", trackBoxes);
                BoxReader trackHeaderReader = openBox(tkhd);
                // tkhd flags must be exactly 3 or 7; the version again picks between 32-bit and
                // 64-bit time fields.
                int trackHeaderVersion = trackHeaderReader.readVersionAndFlags(SetUtils.setOf(new Integer[]{0, 1}), SetUtils.setOf(new Long[]{3L, 7L}));
                trackHeaderReader.skipBytes(trackHeaderVersion == 0 ? 8 : 16);
                long trackId = trackHeaderReader.readUnsignedInt();
                Set checks5 = Mp4Checks.KNOWN_CHECKS;
                require("track_id", trackId > 0);
                // The 4 bytes after the track ID go through checkReserved before the duration is
                // read.
                trackHeaderReader.checkReserved(4);
                long tkhdDuration = readDuration(trackHeaderReader, trackHeaderVersion);
                trackHeaderReader.checkReserved(8);
                trackHeaderReader.skipBytes(6);
                trackHeaderReader.checkReserved(2);
                // Skips 6 bytes of layer, alternate group and volume, then 44 bytes of matrix,
                // width and height, none of which are kept.
                trackHeaderReader.skipBytes(44);
                // Fixed length: 4 + 8 + 4 + 4 + 4 + 8 + 6 + 2 + 44 = 84 in version 0, and 96 in
                // version 1, whose time fields and duration are 12 bytes longer.
                checkBoxEnd(tkhd, trackHeaderReader, trackHeaderVersion == 0 ? 84 : 96);

                // mdia must exist exactly once in the track; its children supply the media header,
                // the handler and the media information.
                ArrayList mediaBoxes = parseChildren(findRequiredBox("mdia", trackBoxes));
                BoxHeader mdhd = findRequiredBox("mdhd", mediaBoxes);
                BoxReader mediaHeaderReader = openBox(mdhd);
                // The media timescale read below is what the track's sample deltas and durations
                // count in; it must be nonzero.
                int mediaHeaderVersion = BoxReader.readVersion(mediaHeaderReader, SetUtils.setOf(new Integer[]{0, 1}));
                mediaHeaderReader.skipBytes(mediaHeaderVersion == 0 ? 8 : 16);
                long mediaTimescale = mediaHeaderReader.readUnsignedInt();
                require("timescale", mediaTimescale > 0);
                long mediaDuration = readDuration(mediaHeaderReader, mediaHeaderVersion);
                mediaHeaderReader.skipBytes(2);
                mediaHeaderReader.checkReserved(2);
                // Fixed length: 4 + 8 + 4 + 4 + 2 language + 2 reserved = 24 in version 0, and 36
                // in version 1.
                checkBoxEnd(mdhd, mediaHeaderReader, mediaHeaderVersion == 0 ? 24 : 36);
                BoxHeader hdlr = findRequiredBox("hdlr", mediaBoxes);
                BoxReader hdlrReader = openBox(hdlr);
                // The handler box layout is 4 version/flags, 4 reserved bytes, the 4-character
                // handler type, 12 reserved bytes, then a name.
                BoxReader.readVersion(hdlrReader, MediaExportSupport.singletonSet(0));
                hdlrReader.checkReserved(4);
                String handlerType = hdlrReader.readBoxType();
                hdlrReader.checkReserved(12);
                // The handler name may be at most 256 bytes; it is skipped without being decoded.
                require("handler_name", hdlrReader.getRemaining() <= 256);
                hdlrReader.skipBytes(hdlrReader.getRemaining());
                hdlrReader.checkTrailingBytes();
                // Only video (vide) and sound (soun) handlers are accepted; this choice steers
                // every later branch for the track.
                require("handler", SetUtils.setOf(new String[]{"vide", "soun"}).contains(handlerType));
                ArrayList mediaInfoBoxes = parseChildren(findRequiredBox("minf", mediaBoxes));
                // Video tracks need vmhd and sound tracks smhd; the other media header is rejected
                // even though both are allowed under minf by the parent table.
                String expectedMediaHeader = handlerType.equals("vide") ? "vmhd" : "smhd";
                String forbiddenMediaHeader = handlerType.equals("vide") ? "smhd" : "vmhd";
                require("media_header", findOptionalBox(forbiddenMediaHeader, mediaInfoBoxes) == null);
                BoxHeader mediaHeader = findRequiredBox(expectedMediaHeader, mediaInfoBoxes);
                BoxReader mediaInfoReader = openBox(mediaHeader);
                // vmhd must carry flags 1 and smhd flags 0. The byte counts passed to
                // checkReserved then differ: 8 for vmhd, 4 for smhd.
                mediaInfoReader.readVersionAndFlags(MediaExportSupport.singletonSet(0), MediaExportSupport.singletonSet(handlerType.equals("vide") ? 1L : 0L));
                mediaInfoReader.checkReserved(handlerType.equals("vide") ? 8 : 4);
                mediaInfoReader.checkTrailingBytes();
                BoxHeader dinf = findRequiredBox("dinf", mediaInfoBoxes);
                // dref is looked up among the children of dinf, so a dref elsewhere fails its
                // parent check in parseBoxes first.
                BoxHeader dref = findRequiredBox("dref", parseChildren(dinf));
                BoxReader dataRefReader = openBox(dref);
                BoxReader.readVersion(dataRefReader, MediaExportSupport.singletonSet(0));
                // The entry count and the parsed children below must both equal one.
                long dataReferenceCount = dataRefReader.readUnsignedInt();
                require("data_reference_count", dataReferenceCount == 1);
                // Entries start after dref's version/flags and count and are parsed at dinf depth
                // plus 2, since dref sits one level under dinf.
                ArrayList dataReferences = parseBoxes(dinf.depth + 2, dataRefReader.position, dref.end, "dref");
                boolean singleSelfContainedUrl = false;
                if (dataReferences.size() == 1) {
                    BoxHeader dataReference0 = (BoxHeader) dataReferences.get(0);
                    if (dataReference0.type.equals("url ")) {
                        singleSelfContainedUrl = true;
                    }
                }
                // The single entry must be of type url  (with a trailing space); any other type is
                // reported as external_reference.
                require("external_reference", singleSelfContainedUrl);
                BoxReader selfContainedReader = openBox((BoxHeader) dataReferences.get(0));
                // A url  entry with flags 1 must be empty, because the media data is in this same
                // file, so any bytes after the flags fail.
                selfContainedReader.readVersionAndFlags(MediaExportSupport.singletonSet(0), MediaExportSupport.singletonSet(1L));
                selfContainedReader.checkTrailingBytes();
                ArrayList sampleTableBoxes = parseChildren(findRequiredBox("stbl", mediaInfoBoxes));
                BoxHeader stsd = findRequiredBox("stsd", sampleTableBoxes);
                BoxReader sampleDescriptionReader = openBox(stsd);
                BoxReader.readVersion(sampleDescriptionReader, MediaExportSupport.singletonSet(0));
                // Exactly one sample description is accepted, and it must also be the only box
                // actually found after the count.
                long sampleDescriptionCount = sampleDescriptionReader.readUnsignedInt();
                require("description_count", sampleDescriptionCount == 1);
                // Sample entries start after stsd's 8-byte version/flags and count and sit one
                // level below stsd.
                ArrayList sampleDescriptions = parseBoxes(stsd.depth + 1, sampleDescriptionReader.position, stsd.end, "stsd");
                require("description_count", sampleDescriptions.size() == 1);
                BoxHeader sampleDescription = (BoxHeader) CollectionUtils.single(sampleDescriptions);
                BoxReader entryReader = openBox(sampleDescription);
                int entryDepth = sampleDescription.depth;
                String sampleEntryType = sampleDescription.type;
                // Each sample entry begins with 6 bytes passed to checkReserved and a data
                // reference index, which must point to the single url  entry, index 1.
                entryReader.checkReserved(6);
                int dataReferenceIndex = entryReader.readUnsignedShort();
                require("data_reference_index", dataReferenceIndex == 1);
                TrackInfo trackInfo;
                // Video branch: the sample entry must be avc1, hvc1 or hev1, with fixed-layout
                // fields followed by extension boxes.
                if (handlerType.equals("vide")) {
                    require("sample_entry", SetUtils.setOf(new String[]{"avc1", "hvc1", "hev1"}).contains(sampleEntryType));
                    // The 16 bytes after the data reference index go through checkReserved before
                    // the width and height are read.
                    entryReader.checkReserved(16);
                    // Width and height must both be nonzero; a zero width fails before the height
                    // is read.
                    require("sample_dimensions", entryReader.readUnsignedShort() > 0 && entryReader.readUnsignedShort() > 0);
                    entryReader.skipBytes(8);
                    entryReader.checkReserved(4);
                    int frameCount = entryReader.readUnsignedShort();
                    require("sample_frame_count", frameCount == 1);
                    // Skips the remaining 36 fixed bytes of the visual sample entry; what follows,
                    // up to the bound given as entryReader.startNanos, is parsed as child boxes.
                    entryReader.skipBytes(36);
                    // The parent name visual matches avcC and hvcC in parentByType, so those codec
                    // boxes are accepted only here.
                    ArrayList videoExtensions = parseBoxes(entryDepth + 1, entryReader.position, entryReader.startNanos, "visual");
                    boolean supportedVideoExtensions;
                    if (!videoExtensions.isEmpty()) {
                        Iterator iterator4 = videoExtensions.iterator();
                        while (true) {
                            if (!iterator4.hasNext()) {
                                supportedVideoExtensions = true;
                                break;
                            }
                            BoxHeader extension = (BoxHeader) iterator4.next();
                            // Only these extension types are allowed inside a video sample entry;
                            // one other type rejects the whole entry.
                            if (!SetUtils.setOf(new String[]{"avcC", "hvcC", "pasp", "btrt", "colr", "free"}).contains(extension.type)) {
                                supportedVideoExtensions = false;
                                break;
                            }
                        }
                    } else {
                        supportedVideoExtensions = true;
                    }
                    require("sample_extension", supportedVideoExtensions);
                    // avc1 needs avcC, and hvc1 or hev1 need hvcC, exactly once.
                    BoxHeader codecConfig = findRequiredBox(sampleEntryType.equals("avc1") ? "avcC" : "hvcC", videoExtensions);
                    // Content length bounds: at least 7 bytes for avcC or 23 for hvcC, and at most
                    // 65536 for either.
                    require("codec_config", (sampleEntryType.equals("avc1") ? 7 : 23) <= codecConfig.end - codecConfig.contentStart && codecConfig.end - codecConfig.contentStart < 65537);
                    byte[] configurationVersion = new byte[1];
                    require("truncated", 1 <= codecConfig.end - codecConfig.contentStart);
                    // Charges one byte to the read budget before the direct file read, so the
                    // budget is enforced even here, where no BoxReader is used.
                    addReadBytes(1);
                    // Reads only the first content byte, the configuration version, straight from
                    // the file; the rest of the codec configuration is not examined.
                    file.seek(codecConfig.contentStart);
                    file.readFully(configurationVersion);
                    Mp4Checks.checkedAdd(codecConfig.contentStart, 1);
                    // The configuration version must be 1.
                    require("codec_config_version", configurationVersion[0] == 1);
                    // A video entry may not carry both codec configurations; for example avc1 with
                    // both avcC and hvcC fails.
                    require("codec_config", findOptionalBox(sampleEntryType.equals("avc1") ? "hvcC" : "avcC", videoExtensions) == null);
                    // The edit list children are collected only when edts exists, so editBoxes
                    // being null later means the track has no edits.
                    trackInfo = new TrackInfo(trackId, tkhdDuration, handlerType, mediaTimescale, mediaDuration,
                        findOptionalBox("edts", trackBoxes) != null
                            ? parseChildren(findOptionalBox("edts", trackBoxes))
                            : null,
                        sampleTableBoxes);
                } else {
                    // Audio branch: the handler is known to be soun here, and only mp4a entries
                    // are accepted.
                    require("sample_entry", handlerType.equals("soun") && sampleEntryType.equals("mp4a"));
                    // The first field after the data reference index is the audio entry version,
                    // which must be 0.
                    require("audio_sample_version", entryReader.readUnsignedShort() == 0);
                    entryReader.checkReserved(6);
                    // Skips 12 bytes of channel count, sample size, predefined and sample rate
                    // fields, leaving only extension boxes.
                    entryReader.skipBytes(12);
                    // Extensions of audio entries are parsed with parent name audio, which is the
                    // only parent esds accepts.
                    ArrayList audioExtensions = parseBoxes(entryDepth + 1, entryReader.position, entryReader.startNanos, "audio");
                    boolean supportedAudioExtensions;
                    if (!audioExtensions.isEmpty()) {
                        Iterator iterator4 = audioExtensions.iterator();
                        while (true) {
                            if (!iterator4.hasNext()) {
                                supportedAudioExtensions = true;
                                break;
                            }
                            BoxHeader extension = (BoxHeader) iterator4.next();
                            if (!SetUtils.setOf(new String[]{"esds", "btrt", "free"}).contains(extension.type)) {
                                supportedAudioExtensions = false;
                                break;
                            }
                        }
                    } else {
                        supportedAudioExtensions = true;
                    }
                    require("sample_extension", supportedAudioExtensions);
                    // esds is required exactly once, with version 0 and at least one byte of
                    // content after the version/flags; its content is not decoded.
                    BoxReader esdsReader = openBox(findRequiredBox("esds", audioExtensions));
                    BoxReader.readVersion(esdsReader, MediaExportSupport.singletonSet(0));
                    require("codec_config", esdsReader.getRemaining() > 0);
                    trackInfo = new TrackInfo(trackId, tkhdDuration, handlerType, mediaTimescale, mediaDuration,
                        findOptionalBox("edts", trackBoxes) != null
                            ? parseChildren(findOptionalBox("edts", trackBoxes))
                            : null,
                        sampleTableBoxes);
                }

                tracks.add(trackInfo);
            }

            Set checks6 = Mp4Checks.KNOWN_CHECKS;
            // Track IDs must be unique across all tracks; duplicates shrink the set built from
            // this list below the track count.
            ArrayList trackIds = new ArrayList(CollectionUtil.initialCapacity(tracks));
            Iterator iterator4 = tracks.iterator();
            while (iterator4.hasNext()) {
                TrackInfo track = (TrackInfo) iterator4.next();
                trackIds.add(track.trackId);
            }
            require("duplicate_track_id", CollectionUtils.toSet(trackIds).size() == tracks.size());

            // Exactly one video track is accepted, whatever the number of audio tracks.
            int videoTrackCount = 0;
            Iterator iterator5 = tracks.iterator();
            while (iterator5.hasNext()) {
                TrackInfo track = (TrackInfo) iterator5.next();
                if (track.handler.equals("vide")) {
                    videoTrackCount += 1;
                    if (videoTrackCount < 0) {
                        CollectionErrors.throwCountOverflow();
                        throw null;
                    }
                }
            }
            require("video_identity", videoTrackCount == 1);
            // selectedTrackId must name the video track; an ID that matches only an audio track,
            // or no track, fails with video_identity.
            TrackInfo selectedTrack = null;
            int selectedTrackCount = 0;
            Iterator iterator6 = tracks.iterator();
            while (iterator6.hasNext()) {
                TrackInfo track = (TrackInfo) iterator6.next();
                boolean selectedVideoTrack = false;
                if (track.trackId == selectedTrackId && track.handler.equals("vide")) {
                    selectedVideoTrack = true;
                }
                if (selectedVideoTrack) {
                    selectedTrackCount += 1;
                    if (selectedTrackCount == 1) {
                        selectedTrack = track;
                        continue;
                    }
                    selectedTrack = null;
                    break;
                }
            }
            if (selectedTrack == null) {
                throw new InvalidBoxException("video_identity");
            }

            Set checks7 = Mp4Checks.KNOWN_CHECKS;
            TrackInfo videoTrack = selectedTrack;
            List edts = videoTrack.editBoxes;
            ArrayList stbl = videoTrack.tables;
            // Only these box types may sit directly in the chosen track's sample table; a single
            // other child rejects the file. Audio tracks' tables are not checked this way.
            boolean supportedSampleTableLayout = true;
            if (!stbl.isEmpty()) {
                Iterator iterator7 = stbl.iterator();
                while (iterator7.hasNext()) {
                    BoxHeader sampleBox = (BoxHeader) iterator7.next();
                    if (!SetUtils.setOf(new String[]{"stsd", "stts", "ctts", "stsz", "stsc", "stco", "co64", "stss", "sdtp", "free"}).contains(sampleBox.type)) {
                        supportedSampleTableLayout = false;
                        break;
                    }
                }
            }
            require("sample_table_layout", supportedSampleTableLayout);
            // stsz gives one size per sample, either a shared default or an explicit 4-byte entry
            // for each sample.
            BoxHeader stsz = findRequiredBox("stsz", stbl);
            BoxReader sampleSizeReader = openBox(stsz);
            BoxReader.readVersion(sampleSizeReader, MediaExportSupport.singletonSet(0));
            long defaultSampleSize = sampleSizeReader.readUnsignedInt();
            long sampleCountUnsigned = sampleSizeReader.readUnsignedInt();
            // At most 18000 samples are accepted, which also keeps the later casts to int in
            // range.
            require("sample_count", 1 <= sampleCountUnsigned && sampleCountUnsigned < 18001);
            // When the default size is 0, exactly 4 bytes per sample must follow; otherwise
            // nothing may follow. For example, 3 samples with default 0 need 12 bytes.
            require("table_length", sampleSizeReader.getRemaining() == (defaultSampleSize == 0 ? Mp4Checks.checkedMultiply(sampleCountUnsigned, 4) : 0));
            int sampleCount = (int) sampleCountUnsigned;
            long[] sampleSizes = new long[sampleCount];

            // Each slot gets either the next table entry or the shared default, so the array is
            // fully filled in either mode.
            for (int sampleIndex = 0; sampleIndex < sampleCount; sampleIndex += 1) {
                sampleSizes[sampleIndex] = defaultSampleSize == 0 ? sampleSizeReader.readUnsignedInt() : defaultSampleSize;
            }

            Set checks8 = Mp4Checks.KNOWN_CHECKS;
            // Every sample size must be at least 1 and no larger than the whole file; the loop
            // stops at the first bad size.
            boolean validSampleSizes = true;
            int earliestPresentationSample = 0;
            while (true) {
                if (earliestPresentationSample < sampleCount) {
                    long sampleSize = sampleSizes[earliestPresentationSample];
                    if (sampleSize <= 0L || sampleSize > this.fileLength) {
                        validSampleSizes = false;
                        break;
                    }
                    earliestPresentationSample += 1;
                } else {
                    break;
                }
            }
            require("sample_size", validSampleSizes);
            // The table length was already matched to the entry count above, so this last check
            // confirms that everything was consumed.
            sampleSizeReader.checkTrailingBytes();

            // Decode time deltas come from stts through readTable in unsigned mode, so every delta
            // must be positive and the run lengths must add up to sampleCount.
            ArrayList timetamp = readTable(findRequiredBox("stts", stbl), false, sampleCount);
            BoxHeader ctts = findOptionalBox("ctts", stbl);
            TimingMode timingMode;
            // edts and ctts must appear together or not at all; with neither, timing is decode
            // order only, and with both, edits and composition offsets apply.
            if (edts == null && ctts == null) {
                timingMode = TimingMode.DECODE_ONLY;
            } else {
                require("timing_mode", edts != null && ctts != null);
                timingMode = TimingMode.EDIT_COMPOSITION;
            }

            KeyValue editWindow = null;
            KeyValue editWindow2;
            if (edts != null) {
                // The edit list must hold exactly one entry, so one segment duration and one media
                // start time describe the whole edit.
                BoxHeader elst = findRequiredBox("elst", edts);
                BoxReader editListReader = openBox(elst);
                // Version 1 widens the segment duration and media time to 8 bytes each.
                int editVersion = BoxReader.readVersion(editListReader, SetUtils.setOf(new Integer[]{0, 1}));
                long editListCount = editListReader.readUnsignedInt();
                require("edit_count", editListCount == 1);
                long editDuration = readDuration(editListReader, editVersion);
                // In version 0 the 32-bit media time is cast through int, so it is read as signed;
                // 0xFFFFFFFF becomes -1 and fails the check below.
                long mediaTimecamp = editVersion == 0 ? (long) ((int) editListReader.readUnsignedInt()) : editListReader.readLong();
                boolean validEditRate = false;
                // The media time must be nonnegative, and the rate's integer part must be 1 with a
                // zero fraction.
                if (mediaTimecamp >= 0) {
                    if (editListReader.readUnsignedShort() == 1) {
                        if (editListReader.readUnsignedShort() == 0) {
                            validEditRate = true;
                        }
                    }
                }
                require("edit_rate_time", validEditRate);
                // Fixed length: 4 version/flags + 4 count + 4 duration + 4 media time + 2 + 2 rate
                // = 20 in version 0, and 28 in version 1.
                checkBoxEnd(elst, editListReader, editVersion == 0 ? 20 : 28);
                // The pair holds the segment duration as key and the media start time as value;
                // both are passed into MediaFile.
                editWindow2 = new KeyValue(editDuration, mediaTimecamp);
            } else {
                editWindow2 = editWindow;
            }

            // Composition offsets go through readTable in signed mode, where version 1 offsets may
            // be negative and zero is allowed; with no ctts an empty list is used.
            List offsets = ctts != null ? readTable(ctts, true, sampleCount) : EmptyWindowLayoutInfo.INSTANCE;
            BoxHeader stco = findOptionalBox("stco", stbl);
            BoxHeader co64 = findOptionalBox("co64", stbl);
            // Exactly one chunk offset table is required: stco with 4-byte offsets or co64 with
            // 8-byte offsets.
            require("chunk_offsets", (stco == null) != (co64 == null));
            BoxHeader chunkOffsetBox = stco != null ? stco : co64;
            BoxReader chunkOffsetReader = openBox(chunkOffsetBox);
            BoxReader.readVersion(chunkOffsetReader, MediaExportSupport.singletonSet(0));
            long chunkCountUnsigned = chunkOffsetReader.readUnsignedInt();
            // There must be 1 to sampleCount chunks, and the table must hold exactly one offset
            // per chunk; for example, 5 chunks in co64 need 40 bytes.
            require("chunk_count", 1 <= chunkCountUnsigned && chunkCountUnsigned <= (long) sampleCount &&
                chunkOffsetReader.getRemaining() == Mp4Checks.checkedMultiply(chunkCountUnsigned, stco != null ? 4 : 8));
            int chunkCount = (int) chunkCountUnsigned;
            long[] chunkOffsets = new long[chunkCount];

            // Offsets are file positions; they are checked against the mdat bounds further down.
            for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex += 1) {
                chunkOffsets[chunkIndex] = stco != null ? chunkOffsetReader.readUnsignedInt() : chunkOffsetReader.readUnsignedLong();
            }

            chunkOffsetReader.checkTrailingBytes();
            BoxHeader stsc = findRequiredBox("stsc", stbl);
            BoxReader sampleToChunkReader = openBox(stsc);
            BoxReader.readVersion(sampleToChunkReader, MediaExportSupport.singletonSet(0));
            long sampleToChunkCountUnsigned = sampleToChunkReader.readUnsignedInt();
            // stsc entries are 12 bytes each: first chunk number, samples per chunk, and sample
            // description index; there may be no more entries than chunks.
            require("chunk_table", 1 <= sampleToChunkCountUnsigned && sampleToChunkCountUnsigned <= chunkCountUnsigned &&
                sampleToChunkReader.getRemaining() == Mp4Checks.checkedMultiply(sampleToChunkCountUnsigned, 12));
            int sampleToChunkCount = (int) sampleToChunkCountUnsigned;
            long[] firstChunkNumber = new long[sampleToChunkCount];
            long[] samplesPerChunk = new long[sampleToChunkCount];

            // Each entry is checked as it is read, so a failure reports the first bad entry.
            for (int entryIndex = 0; entryIndex < sampleToChunkCount; entryIndex += 1) {
                firstChunkNumber[entryIndex] = sampleToChunkReader.readUnsignedInt();
                samplesPerChunk[entryIndex] = sampleToChunkReader.readUnsignedInt();
                Set checks9 = Mp4Checks.KNOWN_CHECKS;
                // Every run must use sample description 1, the only one stsd is allowed to hold.
                require("sample_description", sampleToChunkReader.readUnsignedInt() == 1);
                // First chunk numbers are 1-based, must start at 1, and must strictly increase;
                // each run has 1 to sampleCount samples per chunk.
                boolean validSampleToChunk = 1 <= firstChunkNumber[entryIndex] && firstChunkNumber[entryIndex] <= chunkCountUnsigned &&
                    1 <= samplesPerChunk[entryIndex] && samplesPerChunk[entryIndex] <= sampleCount &&
                    (entryIndex == 0 ? firstChunkNumber[entryIndex] == 1 : firstChunkNumber[entryIndex] > firstChunkNumber[entryIndex - 1]);
                require("chunk_table", validSampleToChunk);
            }

            sampleToChunkReader.checkTrailingBytes();

            // Collects one range per chunk as a pair of start offset and end offset, used
            // afterwards for the overlap check.
            ArrayList chunkRanges = new ArrayList();
            int sampleIndex = 0;
            int sampleToChunkIndex = 0;

            // Walks the chunks in order and gives each one the samples-per-chunk value of the last
            // stsc entry whose first chunk is at or before it. For example, entries (1, 4) and (3,
            // 2) over 4 chunks give 4, 4, 2 and 2 samples, 12 in all.
            for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex += 1) {
                // Chunk numbers in stsc are 1-based, hence chunkIndex + 1; the entry index only
                // moves forward because first chunk numbers strictly increase.
                while (sampleToChunkIndex + 1 < sampleToChunkCount && (long) (chunkIndex + 1) >= firstChunkNumber[sampleToChunkIndex + 1]) {
                    sampleToChunkIndex += 1;
                }

                int samplesInChunk = (int) samplesPerChunk[sampleToChunkIndex];
                long chunkSampleBytes = 0;

                // Sample sizes are summed in file order with overflow checks; running past
                // sampleCount means stsc promises more samples than stsz lists.
                for (int chunkSampleIndex = 0; chunkSampleIndex < samplesInChunk; chunkSampleIndex += 1) {
                    Set checks10 = Mp4Checks.KNOWN_CHECKS;
                    require("chunk_samples", sampleIndex < sampleCount);
                    chunkSampleBytes = Mp4Checks.checkedAdd(chunkSampleBytes, sampleSizes[sampleIndex]);
                    sampleIndex += 1;
                }

                // A chunk's bytes run from its offset to the offset plus its sample sizes, and
                // that span must lie wholly within the content of a single mdat.
                long chunkEnd = Mp4Checks.checkedAdd(chunkOffsets[chunkIndex], chunkSampleBytes);
                boolean chunkInsideMedia = false;
                // Content start excludes the mdat header, so a chunk starting inside the header is
                // rejected; chunks may not span two mdat boxes.
                Iterator iterator8 = mdatBoxes.iterator();
                while (iterator8.hasNext()) {
                    BoxHeader mediaBox = (BoxHeader) iterator8.next();
                    if (chunkOffsets[chunkIndex] < mediaBox.contentStart || chunkEnd > mediaBox.end) {
                        continue;
                    }
                    chunkInsideMedia = true;
                    break;
                }
                require("chunk_bounds", chunkInsideMedia);
                chunkRanges.add(new KeyValue(chunkOffsets[chunkIndex], chunkEnd));
            }

            Set checks11 = Mp4Checks.KNOWN_CHECKS;
            // Every sample must belong to a chunk; stopping short of sampleCount fails just as
            // overrunning it does.
            require("chunk_samples", sampleIndex == sampleCount);

            // Ranges are sorted with ComparatorByKey(3), and the loop below requires each range's
            // end to be no later than the next range's start. Touching ranges such as [100, 200)
            // and [200, 250) pass.
            List sortedChunkRanges = CollectionUtils.sortedWith(chunkRanges, new ComparatorByKey(3));
            for (int chunkOverlapIndex = 1; chunkOverlapIndex < sortedChunkRanges.size(); chunkOverlapIndex += 1) {
                Set checks12 = Mp4Checks.KNOWN_CHECKS;
                require("chunk_overlap", ((Number) ((KeyValue) sortedChunkRanges.get(chunkOverlapIndex - 1)).value).longValue()
                    <= ((Number) ((KeyValue) sortedChunkRanges.get(chunkOverlapIndex)).key).longValue());
            }

            // The sync sample table is optional; when present its content is checked but not
            // returned.
            BoxHeader stss = findOptionalBox("stss", stbl);
            if (stss != null) {
                BoxReader syncSampleReader = openBox(stss);
                BoxReader.readVersion(syncSampleReader, MediaExportSupport.singletonSet(0));
                long syncSampleCount = syncSampleReader.readUnsignedInt();
                Set checks13 = Mp4Checks.KNOWN_CHECKS;
                // There must be 1 to sampleCount entries of 4 bytes each.
                require("sync_table", 1 <= syncSampleCount && syncSampleCount <= (long) sampleCount &&
                    syncSampleReader.getRemaining() == Mp4Checks.checkedMultiply(syncSampleCount, 4));

                // Starting from 0 forces the first sync sample number to be at least 1, because
                // numbers are 1-based.
                long previousSyncSample = 0;
                for (int syncIndex = 0; syncIndex < (int) syncSampleCount; syncIndex += 1) {
                    long syncSample = syncSampleReader.readUnsignedInt();
                    Set checks14 = Mp4Checks.KNOWN_CHECKS;
                    // Sync sample numbers must strictly increase and stay within sampleCount; for
                    // example, 1, 31, 61 passes for 90 samples, while 1, 1 fails.
                    require("sync_table", syncSample > previousSyncSample && syncSample <= (long) sampleCount);
                    previousSyncSample = syncSample;
                }

                syncSampleReader.checkTrailingBytes();
            }

            // When sdtp is present, exactly one byte per sample must follow its version/flags; the
            // bytes themselves are not read.
            BoxHeader sdtp = findOptionalBox("sdtp", stbl);
            if (sdtp != null) {
                BoxReader sampleDependencyReader = openBox(sdtp);
                BoxReader.readVersion(sampleDependencyReader, MediaExportSupport.singletonSet(0));
                Set checks15 = Mp4Checks.KNOWN_CHECKS;
                require("dependency_table", sampleDependencyReader.getRemaining() == (long) sampleCount);
            }

            // Only the chosen video track's timing is returned; chunk offsets, sample sizes and
            // sync data are validated but not carried out. The two edit fields are null when the
            // track has no edit list.
            return new MediaFile(
                videoTrack.trackId,
                movieTimescale,
                videoTrack.duration,
                videoTrack.mediaScale,
                videoTrack.mediaDuration,
                editWindow2 != null ? (Long) editWindow2.key : null,
                editWindow2 != null ? (Long) editWindow2.value : null,
                sampleCount,
                timetamp,
                offsets,
                timingMode
            );
        } catch (Throwable thrown) {
            // Any failure, including I/O errors from the file reads, leaves parseFile unchanged
            // and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads a run-length table of (count, value) pairs, as used by stts and ctts, and returns one
     * TableEntry per pair. In unsigned mode only version 0 is accepted and every value must be
     * positive; in signed mode version 1 values are sign-extended from 32 bits.
     */
    public final ArrayList readTable(BoxHeader box, boolean signedOffsets, int sampleCount) {
        BoxReader tableReader = openBox(box);
        // Signed mode accepts versions 0 and 1, but only version 1 changes how values are read.
        int boxVersion = BoxReader.readVersion(tableReader, signedOffsets
            ? SetUtils.setOf(new Integer[]{0, 1})
            : MediaExportSupport.singletonSet(0));
        long entryCountUnsigned = tableReader.readUnsignedInt();
        // Between 1 and 18000 entries of 8 bytes each; for example, 2 entries need exactly 16
        // bytes.
        require("table_length", 1 <= entryCountUnsigned && entryCountUnsigned < 18001 &&
            tableReader.getRemaining() == Mp4Checks.checkedMultiply(entryCountUnsigned, 8));

        int entryCount = (int) entryCountUnsigned;
        ArrayList entries = new ArrayList(entryCount);
        long totalSampleCount = 0;

        // Run lengths are checked one at a time so that an oversized run fails before the total is
        // checked.
        for (int entryIndex = 0; entryIndex < entryCount; entryIndex += 1) {
            long sampleRunLength = tableReader.readUnsignedInt();
            Set checks = Mp4Checks.KNOWN_CHECKS;
            // Each run covers 1 to sampleCount samples, and the running total may never pass
            // sampleCount.
            require("table_count", 1 <= sampleRunLength && sampleRunLength <= (long) sampleCount);
            totalSampleCount = Mp4Checks.checkedAdd(totalSampleCount, sampleRunLength);
            require("table_count", totalSampleCount <= (long) sampleCount);
            // Casting the unsigned 32-bit value to int and back reinterprets it as signed, so
            // 0xFFFFFFFF becomes -1 in version 1 ctts.
            long delta = signedOffsets && boxVersion == 1
                ? (long) ((int) tableReader.readUnsignedInt())
                : tableReader.readUnsignedInt();

            // Only decode time deltas must be positive; composition offsets may be zero or, in
            // version 1, negative.
            if (!signedOffsets) {
                require("delta", delta > 0);
            }

            // The run length is at most sampleCount, which is at most 18000, so the int cast keeps
            // its value.
            entries.add(new TableEntry(delta, (int) sampleRunLength));
        }

        Set checks2 = Mp4Checks.KNOWN_CHECKS;
        // The runs must cover every sample exactly once; for example, with 10 samples, runs of 4
        // and 6 pass but 4 and 5 fail.
        require("table_count", totalSampleCount == (long) sampleCount);
        tableReader.checkTrailingBytes();
        return entries;
    }

    /**
     * Funnels every check through Mp4Checks.require, which throws with the tag when the condition
     * is false.
     */
    private static void require(String tag, boolean condition) {
        Mp4Checks.require(tag, condition);
    }

    /**
     * Adds to the running total before checking it, so the call that crosses the limit still
     * leaves bytesRead raised.
     */
    private void addReadBytes(long count) {
        // 2097152 bytes is 2 MiB, shared across all calls on this instance.
        long readLimit = 2097152;
        long updatedBytesRead = Mp4Checks.checkedAdd(this.bytesRead, count);
        this.bytesRead = updatedBytesRead;
        require("byte_budget", updatedBytesRead <= readLimit);
    }

    /**
     * For boxes with a fixed layout: the content length must equal the expected size, and the
     * reader must then be at the end.
     */
    public static void checkBoxEnd(BoxHeader box, BoxReader reader, long expectedLength) {
        require("box_length", box.end - box.contentStart == expectedLength);
        reader.checkTrailingBytes();
    }

    /**
     * Returns the one box of the given type and throws missing_or_duplicate_ plus the type both
     * when none is found and when a second match follows. foundDuplicate turns true at the first
     * match; a second match clears the result and stops the scan.
     */
    public static BoxHeader findRequiredBox(String type, List boxes) throws InvalidBoxException {
        BoxHeader firstMatch = null;
        boolean foundDuplicate = false;
        Iterator iterator = boxes.iterator();
        while (iterator.hasNext()) {
            BoxHeader box = (BoxHeader) iterator.next();
            if (box.type.equals(type)) {
                if (foundDuplicate) {
                    firstMatch = null;
                    break;
                }

                foundDuplicate = true;
                firstMatch = box;
                continue;
            }
        }

        BoxHeader result = firstMatch;
        // Both the no-match case and the second-match case leave the result null, so they share
        // one error tag.
        if (result == null) {
            Set checks = Mp4Checks.KNOWN_CHECKS;
            throw new InvalidBoxException("missing_or_duplicate_" + type);
        }

        return result;
    }

    /**
     * Returns null when no box of the type is present, the box when exactly one is, and fails with
     * duplicate_box when more than one is.
     */
    public static BoxHeader findOptionalBox(String type, ArrayList boxes) {
        ArrayList matchingBoxes = new ArrayList();
        Iterator iterator = boxes.iterator();
        while (iterator.hasNext()) {
            BoxHeader box = (BoxHeader) iterator.next();
            if (box.type.equals(type)) {
                matchingBoxes.add(box);
            }
        }

        Set checks = Mp4Checks.KNOWN_CHECKS;
        require("duplicate_box", matchingBoxes.size() <= 1);
        return (BoxHeader) CollectionUtils.singleOrNull(matchingBoxes);
    }

    /**
     * Reads a 32-bit duration in version 0 or a 64-bit one otherwise, and requires it to be
     * positive.
     */
    public static long readDuration(BoxReader reader, int version) {
        // The 64-bit read is unsigned; a value above the long range is assumed to come back
        // negative, in which case the positive check below rejects it.
        long duration = version == 0 ? reader.readUnsignedInt() : reader.readUnsignedLong();
        if (version == 0) {
            Set checks = Mp4Checks.KNOWN_CHECKS;
            require("unknown_duration", duration != 0xFFFFFFFFL);
        }

        // Zero durations are rejected for both widths.
        require("duration", duration > 0);
        return duration;
    }

    /**
     * Children occupy the parent's content from contentStart to end and sit one level deeper, with
     * the parent's type as their expected parent name.
     */
    public final ArrayList parseChildren(BoxHeader parent) {
        return parseBoxes(parent.depth + 1, parent.contentStart, parent.end, parent.type);
    }

    /**
     * Splits the byte range from start to end into consecutive sibling boxes and validates each
     * header, without reading any content. parentType is matched against parentByType for each
     * child, and the returned list keeps file order.
     */
    public final ArrayList parseBoxes(int depth, long start, long end, String parentType) {
        Set checks = Mp4Checks.KNOWN_CHECKS;
        // Checks the range itself before reading; a depth above 8 or a range reaching past
        // fileLength fails here.
        require("parent_bounds", depth <= MAX_BOX_DEPTH &&
            start >= 0 &&
            start <= end &&
            end <= this.fileLength);

        long position = start;
        ArrayList boxes = new ArrayList();

        // Each header starts exactly where the previous box ended, so there are no gaps between
        // siblings.
        while (position < end) {
            int countLimit = MAX_BOXES;
            Set checks2 = Mp4Checks.KNOWN_CHECKS;
            // boxCount is shared by every call on this parser, so a deep or repeated walk spends
            // the same budget of 4096 boxes.
            boolean withinBoxLimit = ++this.boxCount <= countLimit;
            require("box_budget", withinBoxLimit);

            // The header reader is bounded by the parent's end, so a header cut off by the parent
            // fails inside BoxReader.
            BoxReader headerReader = new BoxReader(this, position, end);
            long rawSize = headerReader.readUnsignedInt();
            String type = headerReader.readBoxType();
            // A size of 0 is rejected, so every box must state its length.
            require("zero_size", rawSize != 0L);
            // A size of 1 means a 64-bit size follows the type, making the header 16 bytes instead
            // of 8.
            if (rawSize == 1L) {
                rawSize = headerReader.readUnsignedLong();
            }

            // The declared size must at least cover the header bytes just read: 8, or 16 with a
            // 64-bit size. A box of size 4, for example, fails.
            require("box_size", rawSize >= headerReader.position - position);
            // The box end is computed with overflow checking and must stay within the parent's
            // range.
            long boxEnd = Mp4Checks.checkedAdd(position, rawSize);
            require("out_of_parent", boxEnd <= end);
            // Unsupported types fail wherever they appear, before their parent is even considered.
            require("unsupported_box", !this.unsupportedBoxes.contains(type));
            // Types missing from parentByType skip the parent check, so unknown boxes are
            // tolerated anywhere their size fits.
            String expectedParent = (String) this.parentByType.get(type);
            if (expectedParent != null) {
                require("box_parent", expectedParent.equals(parentType));
            }

            // The header records where the box starts, where its content starts after the 8- or
            // 16-byte header, and where it ends.
            BoxHeader box = new BoxHeader(type, position, headerReader.position, boxEnd, depth);
            boxes.add(box);
            position = boxEnd;
        }

        Set checks4 = Mp4Checks.KNOWN_CHECKS;
        require("parent_bounds", position == end);

        // After the walk, every type in singleBoxTypes may occur at most once among these
        // siblings; for example, two mvhd boxes under moov fail with duplicate_box.
        Iterator iterator = this.singleBoxTypes.iterator();
        while (iterator.hasNext()) {
            String type = (String) iterator.next();
            Set checks5 = Mp4Checks.KNOWN_CHECKS;
            int typeCount = 0;
            if (!boxes.isEmpty()) {
                Iterator iterator2 = boxes.iterator();
                while (iterator2.hasNext()) {
                    BoxHeader box = (BoxHeader) iterator2.next();
                    if (!box.type.equals(type)) {
                        continue;
                    }

                    typeCount += 1;
                    if (typeCount < 0) {
                        CollectionErrors.throwCountOverflow();
                        throw null;
                    }
                }
            }

            require("duplicate_box", typeCount <= 1);
        }

        return boxes;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and has no effect at run time, so the original throwable
        // leaves unchanged; the RuntimeException return type lets callers write throw
        // sneakyThrow(thrown).
        throw (T) thrown;
    }
}
