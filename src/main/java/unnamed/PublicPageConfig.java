/*
 * Fixed sets of supported locale codes and public page file names. Plain language codes sit beside
 * region and script variants such as pt-BR and zh-Hant.
 */
package unnamed;

import java.util.Set;

public abstract class PublicPageConfig {
    public static final Set SUPPORTED_LOCALES = SetUtils.setOf("en", "ja", "ko", "de", "fr", "es", "it", "nl", "pt-PT", "pt-BR", "zh-Hans", "zh-Hant");
    public static final Set PAGE_FILES = SetUtils.setOf("privacy.html", "terms.html", "delete-account.html");
}
