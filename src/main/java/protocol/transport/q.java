package protocol.transport;

public interface q {
}
