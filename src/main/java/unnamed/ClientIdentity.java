/*
 * Holds an application id, a fixed package name and an allowed flag. The constructor rejects a
 * null or empty id through ArgumentErrorReporter. equals compares the id, the fixed package and
 * the flag, and hashCode mixes the same values with constant terms, so equal instances hash alike.
 * toString returns only the application id.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Arrays;

public final class ClientIdentity {
    public final boolean allowed;
    public final String applicationId;
    public final String gmsPackage;

    public ClientIdentity(String applicationId, boolean allowed) {
        // If fail returns, the throw null that follows still ends construction with a
        // NullPointerException.
        if(TextUtils.isEmpty(applicationId)) {
            ArgumentErrorReporter.fail("Given String is empty or null");
            throw null;
        }
        this.applicationId = applicationId;
        if(TextUtils.isEmpty("com.google.android.gms")) {
            ArgumentErrorReporter.fail("Given String is empty or null");
            throw null;
        }
        this.gmsPackage = "com.google.android.gms";
        this.allowed = allowed;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof ClientIdentity)) {
            return false;
        }
        return ConditionUtils.equal(this.applicationId, ((ClientIdentity)other).applicationId) && ConditionUtils.equal("com.google.android.gms", ((ClientIdentity)other).gmsPackage) && ConditionUtils.equal(null, null) && this.allowed == ((ClientIdentity)other).allowed;
    }

    @Override
    public final int hashCode() {
        // The hash depends only on applicationId and allowed, because every other element of the
        // array is constant.
        return Arrays.hashCode(new Object[]{this.applicationId, "com.google.android.gms".hashCode(), null, 0x1081, this.allowed});
    }

    @Override
    public final String toString() {
        String s = this.applicationId;
        if(s == null) {
            MediaUtils2.checkNotNull(null);
            throw null;
        }
        return s;
    }
}
