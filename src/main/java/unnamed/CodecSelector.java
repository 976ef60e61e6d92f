/*
 * Queries the platform codec list for decoders of a MIME type, and maps a few MIME types to a base
 * type that another decoder can also handle. getDecoderInfos filters decoders by the secure and
 * tunneling needs and wraps any runtime failure of the query in DecoderQueryException. An instance
 * only carries the handler its choice is made on.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the platform decoders for a MIME type; as an instance, the decoder choice of a
 * playback or export (on the given handler).
 */
public final class CodecSelector {
    public final HandlerWrapper handler;

    public CodecSelector(HandlerWrapper handler) {
        this.handler = handler;
    }

    /**
     * The decoders of mimeType, in platform order; with secure only secure-capable ones, with
     * tunneling only tunneling-capable ones.
     */
    public static List getDecoderInfos(String mimeType, boolean secure, boolean tunneling)
        throws DecoderQueryException {
        List<DecoderInfo> decoders = new ArrayList<>();
        try {
            // ALL_CODECS lists every codec, not only those meant for regular playback, so the
            // filters below do all the selecting.
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                // Encoders and alias entries are skipped, so each decoder is listed once, under
                // its own name.
                if (info.isEncoder() || info.isAlias()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase(mimeType)) {
                        continue;
                    }
                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                    boolean secureSupported = capabilities.isFeatureSupported(
                        MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
                    boolean secureRequired = capabilities.isFeatureRequired(
                        MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);
                    boolean tunnelingSupported = capabilities.isFeatureSupported(
                        MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback);
                    // A secure request needs secure support, a plain request rejects decoders that
                    // require secure playback, and a tunneling request needs tunneling support;
                    // for example, secure=false with a secure-only decoder skips that decoder.
                    if ((secure && !secureSupported) || (!secure && secureRequired)
                        || (tunneling && !tunnelingSupported)) {
                        continue;
                    }
                    // Keeps both the requested mimeType and the codec's own spelling of it; secure
                    // records what was asked for, not the capability.
                    decoders.add(new DecoderInfo(info.getName(), mimeType, type, capabilities,
                        info.isHardwareAccelerated(), info.isSoftwareOnly(), info.isVendor(), secure,
                        tunnelingSupported));
                }
            }
        } catch (RuntimeException e) {
            // Runtime failures of the platform query come out as one checked type callers must
            // handle.
            throw new DecoderQueryException(e);
        }
        return decoders;
    }

    /**
     * The MIME type a decoder of another type can also decode format as: E-AC-3 for E-AC-3 JOC,
     * and AVC or HEVC for Dolby Vision with an AVC or HEVC base layer; null otherwise.
     */
    public static String getAlternativeCodecs(AudioSource format) {
        if ("audio/eac3-joc".equals(format.sampleMimeType)) {
            return "audio/eac3";
        }
        if ("video/dolby-vision".equals(format.sampleMimeType) && format.codecs != null) {
            String codecs = format.codecs;
            // Only the codecs prefix decides the base layer; a Dolby Vision string with neither
            // prefix falls through to null.
            if (codecs.startsWith("dvhe") || codecs.startsWith("dvh1")) {
                return "video/hevc";
            }
            if (codecs.startsWith("dvav") || codecs.startsWith("dva1")) {
                return "video/avc";
            }
        }
        return null;
    }
}
