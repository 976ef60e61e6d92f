package unnamed;

/** Stands for one piece of work while it is active. */
public interface WorkTicket {
}
