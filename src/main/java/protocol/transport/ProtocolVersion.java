package protocol.transport;

public interface ProtocolVersion {
}
