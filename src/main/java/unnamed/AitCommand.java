/*
 * Command payload pairing a control code with a URL; the constructor takes the URL first, while
 * toString lists the code first.
 */
package unnamed;

public final class AitCommand implements CommandPayload {
    public final int controlCode;
    public final String url;

    public AitCommand(String url, int controlCode) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public final String toString() {
        return HashUtil.appendAndBuild(new StringBuilder("Ait(controlCode=").append(this.controlCode).append(",url="), this.url, ")");
    }
}
