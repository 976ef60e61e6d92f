// Stand-in for Play services' IAccountAccessor.Stub (com.google.android.gms.common.internal), which no registry serves.
package unnamed;

/** The binder side of AccountAccessor. */
public abstract class AccountAccessorStub {
    /** Transaction code of IAccountAccessor.getAccount. */
    public static final int CODE = 2;
}
