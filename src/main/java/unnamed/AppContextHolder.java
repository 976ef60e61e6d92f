/*
 * Holds the application-wide context derived from a given Context, with the theme set to DEFAULT
 * and a fixed elevation of 8.
 */
package unnamed;

import android.content.Context;

public final class AppContextHolder {
   public final Context    appContext;
   public final float   elevation;
   public ValueCell
           settings;
   public ThemeOption
           theme;
   public       SinkErrorCode
           policy;

   public AppContextHolder(Context context) {
      // A null context leaves appContext null and sets policy to NO_CONTEXT; otherwise policy
      // stays null.
      this.appContext = context != null ? context.getApplicationContext() : null;
      this.theme      = ThemeOption.DEFAULT;
      if (context == null) {
         this.policy = SinkErrorCode.NO_CONTEXT;
      }

      this.elevation = 8.0F;
   }
}
