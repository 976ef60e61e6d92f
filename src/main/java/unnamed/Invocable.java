package unnamed;

/** A function run with one argument (such as an open database) that returns a result. */
public interface Invocable {
    Object apply(Object argument);
}
