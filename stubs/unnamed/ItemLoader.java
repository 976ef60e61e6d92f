// Stand-in for media3 Transformer's AssetLoader (loads and decodes one sequence item; no engine here).
package unnamed;

public interface ItemLoader {
    void start();

    void release();
}
