/*
 * allows turns down a null url first and passes every other url to the parser's isSameVideo, so
 * the policy keeps no decision state of its own.
 */
package unnamed;

/**
 * Which pages a capture dialog may navigate to: those of the one video its parser is bound to.
 * observer is whoever watches the dialog's navigation; it is dropped when the dialog closes.
 */
public final class NavigationPolicy {
    public final DouyinLinkParser parser;
    public volatile Object observer;

    public NavigationPolicy(DouyinLinkParser parser) {
        this.parser = parser;
    }

    public boolean allows(String url) {
        return url != null && parser.isSameVideo(url);
    }
}
