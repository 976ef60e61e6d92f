/*
 * Turns a PlaybackClock's output size, rotation, optional crop and fit mode into a nested map,
 * building a new map on each build call.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The geometry of presented preview frames for a project: the output size, the crop (normalized)
 * and the rotation. build gives it as a map for the reply to the UI.
 */
public final class VideoMetadataBuilder {
    public final PlaybackClock project;

    public VideoMetadataBuilder(PlaybackClock project) {
        this.project = project;
    }

    public Map build() {
        // LinkedHashMap keeps the key order width, height, rotationDegrees, crop, fitMode. When
        // the project has no crop, the crop key is left out entirely rather than set to null.
        Map geometry = new LinkedHashMap();
        geometry.put("width", project.width);
        geometry.put("height", project.height);
        geometry.put("rotationDegrees", project.rotation);
        CropRect crop = project.crop;
        if (crop != null) {
            Map cropMap = new LinkedHashMap();
            cropMap.put("left", crop.left);
            cropMap.put("top", crop.top);
            cropMap.put("width", crop.width);
            cropMap.put("height", crop.height);
            geometry.put("crop", cropMap);
        }
        geometry.put("fitMode", project.fitMode);
        return geometry;
    }
}
