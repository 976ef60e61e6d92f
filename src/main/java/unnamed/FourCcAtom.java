/*
 * Holds either a set of flag bits or a packed four-character code in one int, depending on which
 * constructor ran. Type 1 marks the code form and makes toString print its characters.
 */
package unnamed;

public abstract class FourCcAtom {
    public final int type;

    public int flags;

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public boolean hasFlags(int flags) {
        return (this.flags & flags) == flags;
    }

    /**
     * Takes the four bytes from most to least significant, so 0x61626364 yields "abcd".
     */
    public static String fourCcToString(int fourcc) {
        StringBuilder builder = new StringBuilder();
        builder.append((char) ((fourcc >> 24) & 0xFF));
        builder.append((char) ((fourcc >> 16) & 0xFF));
        builder.append((char) ((fourcc >> 8) & 0xFF));
        builder.append((char) (fourcc & 0xFF));
        return builder.toString();
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 1:
                return fourCcToString(this.flags);
            default:
                return super.toString();
        }
    }

    public FourCcAtom() {
        this.type = 0;
    }

    public FourCcAtom(int fourcc) {
        this.type = 1;
        this.flags = fourcc;
    }
}
