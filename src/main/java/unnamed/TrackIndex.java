/*
 * Maps an audio source to its index and creates request handlers.
 */
package unnamed;

public interface TrackIndex {

  int indexOf(AudioSource trackSource);

  RequestHandler createRequestHandler();

}
