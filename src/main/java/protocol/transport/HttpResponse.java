package protocol.transport;

public interface HttpResponse {
}
