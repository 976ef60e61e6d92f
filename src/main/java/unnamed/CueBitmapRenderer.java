/*
 * Draws the cues that are active at a given time into one frame-sized ARGB bitmap and exposes that
 * bitmap as a GL texture. render picks the cues whose time range covers timeUs and compares their
 * ids with the previous call. It redraws only when the id list has changed: mask cues become solid
 * rectangles, and other cues become centered, wrapped text. uploadFrame calls render and
 * re-uploads the bitmap only when its generation id has moved, creating the texture on first use.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class CueBitmapRenderer {

    public final List cues;
    public final PlaybackClock frame;
    public final Bitmap bitmap;
    public final OverlayParams compositor;
    public final float[] matrix = ListUtils.createMatrix();
    /**
     * Ids drawn by the previous render. It starts as null, so the first render always draws.
     */
    public ArrayList lastKeys;
    /**
     * lastBitmap and generation let uploadFrame skip uploads when the pixels have not changed.
     */
    public Bitmap lastBitmap;
    /**
     * -1 means no texture has been created yet.
     */
    public int textureId = -1;
    public int generation;

    public CueBitmapRenderer(PlaybackClock frame, List cues, float alphaScale) {
        // Negates the y axis of matrix, flipping it vertically.
        Matrix.scaleM(this.matrix, 0, 1.0f, -1.0f, 1.0f);
        this.frame = frame;
        this.cues = cues;

        Bitmap bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
        bitmap.getClass();
        this.bitmap = bitmap;

        Pair backgroundAnchor = OverlayDefaults.backgroundAnchor;
        Pair overlayAnchor = OverlayDefaults.overlayAnchor;
        Pair scale = OverlayDefaults.scale;

        // A NaN alphaScale also fails, because the comparison is false.
        boolean valid = 0f <= alphaScale;
        MediaExportSupport.checkArgument("alphaScale needs to be greater than or equal to zero.", valid);

        this.compositor = new OverlayParams(alphaScale, backgroundAnchor, overlayAnchor, scale);
    }

    public final Bitmap render(long timeUs) {
        final ArrayList active = new ArrayList<>();

        for (Object item : cues) {
            CueItem cue = (CueItem)item;
            // The range is half-open: a cue from 1000 to 2000 is active at 1999 but not at 2000.
            if (timeUs >= cue.time.start && timeUs < cue.time.end) active.add(cue);
        }

        ArrayList keys = new ArrayList<>(CollectionUtil.sizeOrDefault(active));
        for (Object activeItem : active) {
            CueItem activeCue = (CueItem)activeItem;
            keys.add(activeCue.id);
        }

        ArrayList result = keys;

        // Equal id lists in the same order return the current bitmap without redrawing.
        if (result.equals(this.lastKeys)) return bitmap;

        this.lastKeys = result;

        final Bitmap bitmap = this.bitmap;
        // Clears every pixel to fully transparent before the active cues are redrawn.
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);

        for (Object item : active) {
            CueItem cue = (CueItem)item;
            RelativeRect rect = cue.bounds;
            final String color = cue.color;

            // Bounds are fractions of the frame: x 0.25 on a 1920-wide frame gives 480.
            double left = rect.x * this.frame.width;
            double top = rect.y * this.frame.height;
            double right = (rect.x + rect.width) * this.frame.width;
            double bottom = (rect.y + rect.height) * this.frame.height;

            // Colors are stored as #RRGGBBAA; move the alpha byte to the front.
            final String hex = color.substring(1);
            ProfileCodec.checkRadix(16);
            long parsed = Long.parseLong(hex, 16);
            // For example, #11223344 parses to 0x11223344 and becomes 0x44112233.
            int maskColor = (int)((parsed & 0xFFL) << 24 | parsed >>> 8);

            if (cue.type.equals("mask")) {
                Paint paint = new Paint();
                paint.setColor(maskColor);
                paint.setAntiAlias(false);

                // ceil(v - 0.5) rounds to the nearest pixel with halves going down: 10.5 gives 10
                // and 10.6 gives 11. Anti-aliasing is off so the edges stay hard.
                canvas.drawRect((float)Math.ceil(left - 0.5), (float)Math.ceil(top - 0.5), (float)Math.ceil(right - 0.5), (float)Math.ceil(bottom - 0.5), paint);
                continue;
            }

            double shapeLeft = rect.x * this.frame.width;
            double shapeTop = rect.y * this.frame.height;
            double shapeRight = (rect.x + rect.width) * this.frame.width;
            double shapeBottom = (rect.y + rect.height) * this.frame.height;

            final double shapeHeight = shapeBottom - shapeTop;
            double halfHeight = shapeHeight / 2.0;
            int argb = ProfileCodec.parseArgbHex(cue.color);
            TextStyle style = cue.style;

            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            TextPaint paint = new TextPaint(1);
            paint.setColor(argb);
            paint.setTypeface(Typeface.SANS_SERIF);
            // Without a style, the text is half the box height: a 100 px box gives 50 px text.
            // With a style, style.size is a fraction of the frame height.
            double textSize = style != null ? ((double)this.frame.height * style.size) : ((double)halfHeight);
            paint.setTextSize((float)textSize);

            String text = cue.text;
            text.getClass();

            // Wraps at the box width, kept at least 1 so a zero-width or inverted box still yields
            // a layout.
            var obtain = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, (int)(shapeRight - shapeLeft)));
            StaticLayout layout = ((StaticLayout.Builder)obtain).setAlignment(Layout.Alignment.ALIGN_CENTER).setIncludePad(false).build();
            layout.getClass();

            canvas.save();
            try {
                // The clip and translate are undone by restore in finally, so they never leak into
                // the next cue.
                canvas.clipRect((float)left, (float)top, (float)right, (float)bottom);
                // Centers vertically: a 100 px box with a 40 px layout gives dy 30. A taller
                // layout makes dy negative, and the clip trims the overflow.
                double dy = (bottom - top - layout.getHeight()) / 2.0;
                canvas.translate((float)left, (float)(top + dy));

                if (style != null) {
                    double outline = style.outlineWidth;
                    // The outline is stroked first so the fill pass drawn after it covers the
                    // inner half of the stroke. Its width is a fraction of the frame height, for
                    // example 0.005 × 1080 = 5.4 px.
                    if (outline > 0) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth((float)(outline * this.frame.height));
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setColor(ProfileCodec.parseArgbHex(style.outlineColor));
                        layout.draw(canvas);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(ProfileCodec.parseArgbHex(cue.color));
                    }
                }

                layout.draw(canvas);
            }
            finally {
                canvas.restore();
            }
        }

        return bitmap;
    }

    public final int uploadFrame(long timeUs) throws TaskException {
        Bitmap bitmap = this.render(timeUs);
        int gen = bitmap.getGenerationId();
        // render always returns the same bitmap object, so the generation id is what detects a
        // redraw.
        if (bitmap == this.lastBitmap && gen == this.generation) return this.textureId;

        this.lastBitmap = bitmap;
        this.generation = gen;

        try {
            // The texture is created lazily on the first upload, and an EglException is rethrown
            // as TaskException.
            if (this.textureId == -1) this.textureId = ListUtils.createTexture();
            ListUtils.uploadBitmap(this.textureId, bitmap);
        }
        catch (EglException e) {
            throw new TaskException(e);
        }

        return this.textureId;
    }

    static {
        ListUtils.createMatrix();
    }
}
