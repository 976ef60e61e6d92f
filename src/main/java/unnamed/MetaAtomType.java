/*
 * A closed set of labels for the stages of MP4 metadata parsing; the private constructor means
 * only these nine constants exist, so stages can be compared by identity.
 */
package unnamed;

/**
 * The stage of MP4 metadata layout a logged atom belongs to.
 */
public final class MetaAtomType {
    public static final MetaAtomType MOOV_CHILD = new MetaAtomType("moov_child");
    public static final MetaAtomType META_CONTAINER = new MetaAtomType("meta");
    public static final MetaAtomType META_CHILD = new MetaAtomType("meta_child");
    public static final MetaAtomType META_HANDLER = new MetaAtomType("hdlr");
    public static final MetaAtomType META_KEYS = new MetaAtomType("keys");
    public static final MetaAtomType META_KEY_ENTRY = new MetaAtomType("key_entry");
    public static final MetaAtomType META_ITEM = new MetaAtomType("ilst_item");
    public static final MetaAtomType META_DATA = new MetaAtomType("data");
    public static final MetaAtomType META_VALIDATED = new MetaAtomType("validated");

    /**
     * The label that toString returns, e.g. "hdlr" for META_HANDLER, used when a stage is logged.
     */
    public final String name;

    private MetaAtomType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
