/*
 * Every callback has an empty default body, so an implementation overrides only the events it
 * needs; each call carries the source and the DataSpec of the transfer.
 */
package unnamed;

/**
 * Told about data transfers of a data source (used for bandwidth estimates).
 */
public interface TransferListener {
    default void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    default void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
    }

    default void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }
}
