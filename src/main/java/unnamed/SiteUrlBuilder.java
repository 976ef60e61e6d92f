/*
 * Turns a language tag and a page name into a site URL. It checks both inputs, reduces the tag to
 * one of the site's locale paths and adds a platforms anchor for the download page. Invalid input
 * is reported and yields null.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class SiteUrlBuilder {
   public static final kotlin.text.Regex VERSION_PATTERN = new kotlin.text.Regex("[0-9]+(?:\\.[0-9A-Za-z]+)*(?:[-+][0-9A-Za-z][0-9A-Za-z.-]*)?");
   public static final kotlin.text.Regex LANGUAGE_TAG_PATTERN = new kotlin.text.Regex("[A-Za-z]{2,8}(?:-[A-Za-z0-9]{1,8})*");

   // Builds the site URL for "home" or "download", using a localized path for supported languages.
   public static String buildLocalizedUrl(String languageTag, String page) {
      int length = languageTag.length();
      // The tag must be 2 to 35 characters long and match the tag pattern; anything else falls
      // through to the failure report at the end.
      if (2 <= length && length < 36 && LANGUAGE_TAG_PATTERN.matches(languageTag)) {
         if (!page.equals("home") && !page.equals("download")) {
            ArgumentErrorReporter.reportFailure("Failed requirement.");
            return null;
         }

         // Lowercasing makes every comparison case-insensitive, so "zh-TW" splits into ["zh",
         // "tw"].
         String lowerTag = languageTag.toLowerCase(Locale.ROOT);
         List parts = StringUtils.split(lowerTag, new char[]{'-'});
         String primaryLanguage = (String) CollectionUtils.first(parts);
         String language;
         switch (primaryLanguage) {
         case "de":
         case "es":
         case "fr":
         case "it":
         case "ja":
         case "ko":
         case "nl":
            language = (String) CollectionUtils.first(parts);
            break;
         case "pt":
            // Any br subtag selects pt-BR, and every other Portuguese tag, including a bare "pt",
            // maps to pt-PT.
            if (parts.contains("br")) {
               language = "pt-BR";
            } else {
               language = "pt-PT";
            }
            break;
         case "zh":
            // For example, "zh-Hant-HK" gives zh-Hant and "zh-TW" reaches the region scan and
            // gives zh-Hant. "zh-Hans-TW" and "zh-CN" both give zh-Hans.
            if (parts.contains("hant")) {
               language = "zh-Hant";
            } else if (!parts.contains("hans") && !parts.isEmpty()) {
               // Traditional script is implied by these regions
               language = "zh-Hans";
               Iterator iterator = parts.iterator();
               while (iterator.hasNext()) {
                  String part = (String) iterator.next();
                  if (SetUtils.setOf(new String[]{"tw", "hk", "mo"}).contains(part)) {
                     language = "zh-Hant";
                     break;
                  }
               }
            } else {
               language = "zh-Hans";
            }
            break;
         default:
            language = "en";
         }

         return StringConcat.join("https://site.example",
               !GainmapUtils.nullSafeEquals(language, "en") ? StringConcat.join("/", language, "/") : "/",
               page.equals("download") ? "#platforms" : "");
      }

      ArgumentErrorReporter.reportFailure("Failed requirement.");
      return null;
   }
}
