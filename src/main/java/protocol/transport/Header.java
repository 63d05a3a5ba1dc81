package protocol.transport;

public interface Header {
}
