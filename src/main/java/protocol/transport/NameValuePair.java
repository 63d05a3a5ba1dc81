package protocol.transport;

public interface NameValuePair {
}
