package protocol.transport;

public interface l {
}
