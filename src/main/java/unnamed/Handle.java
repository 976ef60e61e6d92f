package unnamed;

/** A named handle owned by a HandleOwner. */
public class Handle {
    public String name;
}
