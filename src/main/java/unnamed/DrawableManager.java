/*
 * Loads drawables for a Context, tints them, and caches the parts that are costly to rebuild.
 * loadDrawable first checks once that vector drawables load as platform VectorDrawable. It then
 * tries the per-context constant-state cache in getCachedDrawable, falls back to
 * Context.getDrawable, and passes the result through tintDrawable. Tinting uses a ColorStateList
 * from getTintList when one exists; otherwise it uses a theme-colored PorterDuffColorFilter from a
 * small shared cache. Most tint rules apply only while delegate is non-null. The per-context
 * caches are keyed weakly by Context and keep their int or long keys sorted, so lookups can use
 * binary search.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import com.betheclip.app.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.WeakHashMap;

/**
 * Usually reached through the shared instance from getInstance. The synchronized instance methods
 * lock on this object, while the static filter cache locks on the class.
 */
public final class DrawableManager {

    /**
     * Default blend mode for the color-filter path and for the layered seekbar and rating bar
     * tints; only the MULTIPLY cases replace it.
     */
    public static final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    /**
     * Shared by every instance, guarded by the class lock through getPorterDuffColorFilter, and
     * built with capacity argument 6.
     */
    public static final LruColorFilterCache colorFilterCache = new LruColorFilterCache(6);
    /**
     * Created lazily by addColorStateList. It maps each Context weakly to an IntSparseMap from
     * resource id to ColorStateList, so entries are dropped along with their Context.
     */
    public WeakHashMap colorStateListCache;
    /**
     * Set once the vector-drawable probe in loadDrawable has passed, so the probe runs at most
     * once per instance unless it fails.
     */
    public boolean vectorChecked;

    public static DrawableManager instance;

    /**
     * Maps each Context weakly to a LongSparseMap. That map goes from the asset-cookie/data key
     * built in getCachedDrawable to a WeakReference of a Drawable.ConstantState.
     */
    public final WeakHashMap drawableCache = new WeakHashMap(0);
    /**
     * Reused TypedValue for resource lookups, created on first use in getCachedDrawable.
     */
    public TypedValue tmpValue;
    /**
     * When null, getTintList can only return entries already cached, the resource-specific rules
     * in tintDrawable are skipped, and getCachedDrawable builds no composite drawable.
     */
    public AccountStore delegate;

    /**
     * Creates the shared instance lazily; the class lock stops two threads from each creating one.
     */
    public static synchronized DrawableManager getInstance() {
        if (instance == null) {
            DrawableManager drawableManager = new DrawableManager();
            instance = drawableManager;
        }
        return instance;
    }


    /**
     * Same as loadDrawable; the probe and the composite layers use this entry for their nested
     * loads.
     */
    public final synchronized Drawable getDrawable(Context context, int i) {
        return loadDrawable(context, i);
    }

    public final synchronized Drawable loadDrawable(Context context, int i) {
        // The probe calls getDrawable, which re-enters this method on the same thread through the
        // reentrant lock. Setting vectorChecked before the call stops that nested call from
        // probing again.
        if (!vectorChecked) {
            vectorChecked = true;
            Drawable testDrawable = getDrawable(context, R.drawable.abc_vector_test);
            if (testDrawable == null || !"android.graphics.drawable.VectorDrawable".equals(testDrawable.getClass().getName())) {
                // Reset so that a later call probes again instead of trusting a failed check.
                vectorChecked = false;
                throw new IllegalStateException("This app has been built with an incorrect configuration. Please configure your build for VectorDrawableCompat.");
            }
        }
        // Only the composite built by getCachedDrawable is ever cached. Other resources miss there
        // and load fresh from the Context on each call.
        Drawable drawable = getCachedDrawable(context, i);
        if (drawable == null) {
            drawable = context.getDrawable(i);
        }
        if (drawable != null) {
            // Tinting runs on cached and freshly loaded drawables alike, so each new copy made
            // from a cached state is tinted again.
            drawable = tintDrawable(context, i, drawable);
        }
        if (drawable != null) {
            int fixLevel = DrawableUtils.fixLevel;
        }
        return drawable;
    }

    /**
     * Looks in the per-context map first; a slot holding ContextRunner.DELETED counts as empty. On
     * a miss the delegate is asked, and a non-null answer is stored, so the next call for the same
     * Context and id hits the cache. Null answers are not stored and are asked for again on every
     * call.
     */
    public final synchronized ColorStateList getTintList(Context context, int i) {
        WeakHashMap weakHashMap = colorStateListCache;
        ColorStateList colorStateList = null;
        IntSparseMap arrayMap;
        if (!(weakHashMap == null || (arrayMap = (IntSparseMap) weakHashMap.get(context)) == null)) {
            int index = ProfileUtils.binarySearchInts(arrayMap.keys, arrayMap.size, i);
            if (index >= 0 && arrayMap.values[index] != ContextRunner.DELETED) {
                colorStateList = (ColorStateList) arrayMap.values[index];
            }
        }
        if (colorStateList == null) {
            AccountStore accountStore = delegate;
            if (accountStore != null) {
                colorStateList = accountStore.getTintList(context, i);
            }
            if (colorStateList != null) {
                addColorStateList(context, i, colorStateList);
            }
        }
        return colorStateList;
    }

    /**
     * Picks one of three strategies: a tint list; direct tinting of LayerDrawable layers for
     * seekbar and rating bar resources; or a single color filter chosen by which delegate id array
     * contains the resource. The drawable is mutated first when DrawableUtils allows it, so the
     * tint does not spread to drawables sharing its constant state.
     */
    public final Drawable tintDrawable(Context context, int i, Drawable drawable) {
        ColorStateList tintList = getTintList(context, i);
        if (tintList != null) {
            if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
                drawable = drawable.mutate();
            }
            drawable.setTintList(tintList);
            AccountStore accountStore = delegate;
            PorterDuff.Mode mode = null;
            // The switch thumb keeps its tint list but blends with MULTIPLY; every other id leaves
            // the drawable's tint mode as it was.
            if (accountStore != null && i == R.drawable.abc_switch_thumb_material) {
                mode = PorterDuff.Mode.MULTIPLY;
            }
            if (mode != null) {
                drawable.setTintMode(mode);
            }
            return drawable;
        }
        AccountStore accountStore2 = delegate;
        // Default color attribute for the filter path; the branches below may replace it.
        int colorAttr = R.attr.colorControlNormal;
        if (accountStore2 != null) {
            if (i == R.drawable.abc_seekbar_track_material) {
                // Assumes the seekbar track inflates to a LayerDrawable; any other type throws
                // ClassCastException here. Background and secondary progress get
                // colorControlNormal, progress gets colorControlActivated, and the method returns
                // before the color filter path.
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                Drawable findDrawableByLayerId = layerDrawable.findDrawableByLayerId(android.R.id.background);
                int themeColor = ThemeUtils.getThemeColor(context, R.attr.colorControlNormal);
                PorterDuff.Mode modeDefault = tintMode;
                AccountStore.tintDrawable(findDrawableByLayerId, themeColor, modeDefault);
                AccountStore.tintDrawable(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeUtils.getThemeColor(context, R.attr.colorControlNormal), modeDefault);
                AccountStore.tintDrawable(layerDrawable.findDrawableByLayerId(android.R.id.progress), ThemeUtils.getThemeColor(context, R.attr.colorControlActivated), modeDefault);
                return drawable;
            }
            if (i == R.drawable.abc_ratingbar_material || i == R.drawable.abc_ratingbar_indicator_material
                    || i == R.drawable.abc_ratingbar_small_material) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                Drawable findDrawableByLayerId = layerDrawable.findDrawableByLayerId(android.R.id.background);
                // Unlike the seekbar, the rating bar background uses the disabled variant of
                // colorControlNormal, and secondary progress uses colorControlActivated, the same
                // as progress.
                int disabledColor = ThemeUtils.getDisabledThemeColor(context, R.attr.colorControlNormal);
                PorterDuff.Mode modeDefault = tintMode;
                AccountStore.tintDrawable(findDrawableByLayerId, disabledColor, modeDefault);
                AccountStore.tintDrawable(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeUtils.getThemeColor(context, R.attr.colorControlActivated), modeDefault);
                AccountStore.tintDrawable(layerDrawable.findDrawableByLayerId(android.R.id.progress), ThemeUtils.getThemeColor(context, R.attr.colorControlActivated), modeDefault);
                return drawable;
            }
        }
        AccountStore accountStore3 = delegate;
        if (accountStore3 != null) {
            PorterDuff.Mode mode = tintMode;
            boolean shouldTint = true;
            int alpha = -1;
            // An id in filterFunction keeps colorControlNormal with SRC_IN. The other arrays and
            // ids are checked only when it is absent there, so the first match in this order wins.
            if (!AccountStore.contains(i, (int[]) accountStore3.filterFunction)) {
                if (AccountStore.contains(i, (int[]) accountStore3.backupFile)) {
                    colorAttr = R.attr.colorControlActivated;
                } else if (AccountStore.contains(i, (int[]) accountStore3.atomicFile)) {
                    colorAttr = android.R.attr.colorBackground;
                    mode = PorterDuff.Mode.MULTIPLY;
                } else if (i == R.drawable.abc_list_divider_mtrl_alpha) {
                    colorAttr = android.R.attr.colorForeground;
                    // Math.round(40.8f) is 41, applied with setAlpha after the filter; -1 means
                    // alpha is left as it is.
                    alpha = Math.round(40.8f);
                } else if (i == R.drawable.abc_dialog_material_background) {
                    colorAttr = android.R.attr.colorBackground;
                } else {
                    // No rule matched, so the drawable is returned unchanged.
                    colorAttr = 0;
                    shouldTint = false;
                }
            }
            if (shouldTint) {
                Drawable target;
                if (DrawableUtils.canSafelyMutateDrawable(drawable)) {
                    target = drawable.mutate();
                } else {
                    target = drawable;
                }
                int themeColor = ThemeUtils.getThemeColor(context, colorAttr);
                PorterDuffColorFilter filter;
                // The filter cache is static, so it is read under the class lock rather than this
                // instance's lock.
                synchronized (DrawableManager.class) {
                    filter = getPorterDuffColorFilter(themeColor, mode);
                }
                target.setColorFilter(filter);
                if (alpha != -1) {
                    target.setAlpha(alpha);
                }
            }
        }
        return drawable;
    }

    /**
     * Not synchronized itself; getTintList calls it while holding the instance lock. It keeps keys
     * sorted ascending with values in matching slots, which the binary search in getTintList
     * relies on.
     */
    public final void addColorStateList(Context context, int i, ColorStateList colorStateList) {
        if (colorStateListCache == null) {
            colorStateListCache = new WeakHashMap();
        }
        IntSparseMap arrayMap = (IntSparseMap) colorStateListCache.get(context);
        if (arrayMap == null) {
            arrayMap = new IntSparseMap();
            // Round the initial capacity up to an allocation-friendly size
            int byteSize = 40;
            // With 40 bytes requested, (1<<4)-12=4 and (1<<5)-12=20 are too small, and
            // (1<<6)-12=52 fits, so a new map starts with 52/4 = 13 slots.
            for (int shift = 4; shift < 32; shift++) {
                int candidate = (1 << shift) - 12;
                if (40 <= candidate) {
                    byteSize = candidate;
                    break;
                }
            }
            int capacity = byteSize / 4;
            arrayMap.keys = new int[capacity];
            arrayMap.values = new Object[capacity];
            colorStateListCache.put(context, arrayMap);
        }
        int size = arrayMap.size;
        if (size != 0) {
            int[] keys = arrayMap.keys;
            // A key above the last stored key, like an empty map, skips the search and appends at
            // the end further down.
            if (i <= keys[size - 1]) {
                int index = ProfileUtils.binarySearchInts(keys, size, i);
                if (index >= 0) {
                    arrayMap.values[index] = colorStateList;
                    return;
                }
                // A miss from the search encodes the insertion point as its complement, which is
                // recovered here; for keys [3, 7, 9] and id 5 that point is 1.
                int insertAt = ~index;
                int currentSize = arrayMap.size;
                if (insertAt < currentSize) {
                    Object[] values = arrayMap.values;
                    // A deleted marker at the insertion point is reused in place: the key still
                    // sorts correctly there, and size stays the same.
                    if (values[insertAt] == ContextRunner.DELETED) {
                        arrayMap.keys[insertAt] = i;
                        values[insertAt] = colorStateList;
                        return;
                    }
                }
                if (currentSize >= arrayMap.keys.length) {
                    // Growth asks for (size + 1) * 4 bytes and rounds up the same way. With 13
                    // entries, 56 bytes exceeds 52, so the next size is 116 bytes, or 29 slots.
                    int byteSize = (currentSize + 1) * 4;
                    for (int shift = 4; shift < 32; shift++) {
                        int candidate = (1 << shift) - 12;
                        if (byteSize <= candidate) {
                            byteSize = candidate;
                            break;
                        }
                    }
                    int capacity = byteSize / 4;
                    arrayMap.keys = Arrays.copyOf(arrayMap.keys, capacity);
                    arrayMap.values = Arrays.copyOf(arrayMap.values, capacity);
                }
                int newSize = arrayMap.size;
                if (newSize - insertAt != 0) {
                    // Shift the tail one slot right to open the insertion point
                    int[] shiftedKeys = arrayMap.keys;
                    ArrayCopyUtils.copyInts(insertAt + 1, insertAt, newSize, shiftedKeys, shiftedKeys);
                    Object[] shiftedValues = arrayMap.values;
                    ArrayCopyUtils.copyObjects(insertAt + 1, insertAt, arrayMap.size, shiftedValues, shiftedValues);
                }
                arrayMap.keys[insertAt] = i;
                arrayMap.values[insertAt] = colorStateList;
                arrayMap.size++;
                return;
            }
        }
        // Append path: grows the arrays when full, then writes at index size.
        if (size >= arrayMap.keys.length) {
            int byteSize = (size + 1) * 4;
            for (int shift = 4; shift < 32; shift++) {
                int candidate = (1 << shift) - 12;
                if (byteSize <= candidate) {
                    byteSize = candidate;
                    break;
                }
            }
            int capacity = byteSize / 4;
            arrayMap.keys = Arrays.copyOf(arrayMap.keys, capacity);
            arrayMap.values = Arrays.copyOf(arrayMap.values, capacity);
        }
        arrayMap.keys[size] = i;
        arrayMap.values[size] = colorStateList;
        arrayMap.size = size + 1;
    }

    /**
     * On a hit, returns a new drawable from a cached constant state. On a miss, it builds and
     * caches the cab background composite when the delegate is set; any other resource yields
     * null.
     */
    public final Drawable getCachedDrawable(Context context, int i) {
        if (tmpValue == null) {
            tmpValue = new TypedValue();
        }
        TypedValue typedValue = tmpValue;
        context.getResources().getValue(i, typedValue, true);
        // Packs the asset cookie into the upper 32 bits and the resolved data into the lower bits;
        // cookie 1 with data 5 gives 0x100000005.
        long j = ((long) typedValue.assetCookie) << 32 | typedValue.data;
        Drawable newDrawable = null;
        synchronized (this) {
            LongSparseMap longSparseArray = (LongSparseMap) drawableCache.get(context);
            if (longSparseArray != null) {
                int index = ProfileUtils.binarySearchLongs(longSparseArray.keys, longSparseArray.size, j);
                WeakReference weakReference = null;
                if (index >= 0 && longSparseArray.values[index] != SparseMarkers.REMOVED) {
                    weakReference = (WeakReference) longSparseArray.values[index];
                }
                if (weakReference != null) {
                    Drawable.ConstantState constantState = (Drawable.ConstantState) weakReference.get();
                    if (constantState != null) {
                        // Each hit creates a fresh drawable from the shared state, using this
                        // Context's resources.
                        newDrawable = constantState.newDrawable(context.getResources());
                    } else {
                        // The cached state was collected, so mark its entry as deleted
                        int staleIndex = ProfileUtils.binarySearchLongs(longSparseArray.keys, longSparseArray.size, j);
                        // The entry is marked rather than removed, so the arrays keep their
                        // layout; hasGarbage records that marked slots exist.
                        if (staleIndex >= 0) {
                            Object[] values = longSparseArray.values;
                            if (values[staleIndex] != SparseMarkers.REMOVED) {
                                values[staleIndex] = SparseMarkers.REMOVED;
                                longSparseArray.hasGarbage = true;
                            }
                        }
                    }
                }
            }
        }
        if (newDrawable != null) {
            return newDrawable;
        }
        AccountStore accountStore = delegate;
        if (accountStore != null) {
            if (i == R.drawable.abc_cab_background_top_material) {
                // Both layers come through getDrawable, so each is loaded and tinted separately
                // before they are combined.
                newDrawable = new LayerDrawable(new Drawable[]{
                        getDrawable(context, R.drawable.abc_cab_background_internal_bg),
                        getDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha)});
            }
        }
        if (newDrawable != null) {
            // Copies the configuration-change mask from the resolved value, so the cached state
            // reports the same changes as the resource.
            newDrawable.setChangingConfigurations(typedValue.changingConfigurations);
            synchronized (this) {
                Drawable.ConstantState constantState2 = newDrawable.getConstantState();
                // A drawable without a constant state cannot be recreated later, so it is returned
                // without caching.
                if (constantState2 == null) {
                    return newDrawable;
                }
                LongSparseMap longSparseArray = (LongSparseMap) drawableCache.get(context);
                if (longSparseArray == null) {
                    longSparseArray = new LongSparseMap();
                    // Round the initial capacity up to an allocation-friendly size
                    int byteSize = 80;
                    for (int shift = 4; shift < 32; shift++) {
                        int candidate = (1 << shift) - 12;
                        if (80 <= candidate) {
                            byteSize = candidate;
                            break;
                        }
                    }
                    // With 80 bytes requested, the rounding lands on (1<<7)-12=116 bytes; at 8
                    // bytes per long key that gives 14 slots.
                    int capacity = byteSize / 8;
                    longSparseArray.keys = new long[capacity];
                    longSparseArray.values = new Object[capacity];
                    drawableCache.put(context, longSparseArray);
                }
                // Stored through a WeakReference so the cache does not keep the state alive; a
                // cleared reference is marked removed on the next lookup.
                longSparseArray.put(j, new WeakReference<>(constantState2));
            }
        }
        return newDrawable;
    }

    /**
     * Keys the cache by color and mode: for color 1 the key is (1 + 31) * 31 = 992 plus the mode's
     * hash. Missing filters are created and stored, so repeated tints with the same pair share one
     * filter object.
     */
    public static synchronized PorterDuffColorFilter getPorterDuffColorFilter(int i, PorterDuff.Mode mode) {
        LruColorFilterCache lruColorFilterCache = colorFilterCache;
        int i2 = ((i + 31) * 31) + mode.hashCode();
        PorterDuffColorFilter filter = (PorterDuffColorFilter) lruColorFilterCache.get(i2);
        if (filter == null) {
            filter = new PorterDuffColorFilter(i, mode);
            lruColorFilterCache.put(i2, filter);
        }
        return filter;
    }
}
