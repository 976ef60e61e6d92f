package unnamed;

/** Which client sent a log request, with its device details (ClientInfoAndroid holds them). */
public abstract class ClientInfoBase {
}
