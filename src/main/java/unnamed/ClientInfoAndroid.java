/*
 * A value type pairing the fixed ANDROID_FIREBASE client type with an Android client info.
 * Equality, hash and text depend on that info.
 */
package unnamed;

public final class ClientInfoAndroid extends ClientInfoBase {
  public final ClientInfo androidInfo;
  public ClientInfoAndroid(ClientInfo androidInfo) {
    this.androidInfo = androidInfo;
  }
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof ClientInfoBase) {
      ClientInfoBase clientInfo = (ClientInfoBase) obj;
      // The client-type comparison is constant, so equality rests on androidInfo.
      if (ClientType.ANDROID_FIREBASE.equals(ClientType.ANDROID_FIREBASE)
          && androidInfo.equals(
              ((ClientInfoAndroid) clientInfo).androidInfo)) {
        return true;
      }
    }
    return false;
  }
  @Override
  public int hashCode() {
    // Mixes the constant type and androidInfo's hash, multiplying by 1000003 before each XOR.
    int h = 1;
    h *= 1000003;
    h ^= ClientType.ANDROID_FIREBASE.hashCode();
    h *= 1000003;
    h ^= androidInfo.hashCode();
    return h;
  }
  @Override
  public String toString() {
    return "ClientInfo{"
        + "clientType="
        + ClientType.ANDROID_FIREBASE
        + ", "
        + "androidClientInfo="
        + androidInfo
        + "}";
  }
}
