/*
 * Mutable record pairing a share binding and handle with the progress of a document pick: the
 * chosen media uri, the saved result, an error, and whether the picker was launched. The binding
 * and handle are fixed; the rest start empty and are set later. Equality and hash cover all six
 * fields, so changing the pick state changes the hash, and an entry mutated while held as a hash
 * key is no longer found.
 */
package unnamed;

/** Entry for a share binding and handle, with the state of its document pick. */
public final class DocumentEntry {
  public final DocumentShareBinding binding;
  public final String handle;
  public String mediaUri;
  public SourceDocumentShareSaved saved;
  public CopyException error;
  public boolean pickerLaunched;

  public DocumentEntry(DocumentShareBinding binding, String handle) {
    this.binding = binding;
    this.handle = handle;
    mediaUri = null;
    saved = null;
    error = null;
    pickerLaunched = false;
  }

  @Override
  public final boolean equals(Object o) {
    if (this != o) {
      if (o instanceof DocumentEntry) {
        DocumentEntry that = (DocumentEntry) o;
        // binding and handle are compared with equals and so must be non-null; the nullable fields
        // go through areEqual.
        if (binding.equals(that.binding)
            && handle.equals(that.handle)
            && EqualityUtils.areEqual(mediaUri, that.mediaUri)
            && EqualityUtils.areEqual(saved, that.saved)
            && EqualityUtils.areEqual(error, that.error)
            && pickerLaunched == that.pickerLaunched) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int result = HashCodes.withString(binding.hashCode() * 31, handle, 31);
    String mediaUri = this.mediaUri;
    result = (result + (mediaUri == null ? 0 : mediaUri.hashCode())) * 31;
    SourceDocumentShareSaved saved = this.saved;
    result = (result + (saved == null ? 0 : saved.hashCode())) * 31;
    CopyException error = this.error;
    result = (result + (error != null ? error.hashCode() : 0)) * 31;
    // The flag's hash is added last without a further multiply by 31.
    return Boolean.hashCode(this.pickerLaunched) + result;
  }

  @Override
  public final String toString() {
    String mediaUri = this.mediaUri;
    SourceDocumentShareSaved saved = this.saved;
    CopyException error = this.error;
    boolean pickerLaunched = this.pickerLaunched;
    return "Entry(binding=" + binding + ", handle=" + handle + ", uri=" + mediaUri + ", saved=" + saved
        + ", error=" + error + ", pickerLaunched=" + pickerLaunched + ")";
  }
}
