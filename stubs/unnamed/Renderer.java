// Stand-in for the media3 player engine's player object as its listeners and posted tasks see it (SimpleBasePlayer side), which no registry serves.
package unnamed;

public class Renderer {
    /** Set once the player was released; posted work checks it. */
    public boolean released;
    /** Owner of the tasks the player posts, with the handler they run on. */
    public TaskHolder taskHolder;

    public Renderer(TaskHolder taskHolder) {
        this.taskHolder = taskHolder;
    }
}
