package protocol.transport;

public class HttpException extends Exception {
}
