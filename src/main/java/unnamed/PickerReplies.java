/*
 * Adapts any ResultCallback to BillingCallbacks.
 */
package unnamed;

/** Presents a picker's method-call reply as BillingCallbacks, the type MediaUtil hands out. */
final class PickerReplies {
    private PickerReplies() {
    }

    static BillingCallbacks of(final ResultCallback reply) {
        // A reply that already is BillingCallbacks is returned as is, with no wrapper added.
        if (reply instanceof BillingCallbacks) {
            return (BillingCallbacks) reply;
        }
        // Otherwise each of the three calls is forwarded unchanged to the original reply.
        return new BillingCallbacks() {
            @Override
            public void success(Object result) {
                reply.success(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                reply.notImplemented();
            }
        };
    }
}
