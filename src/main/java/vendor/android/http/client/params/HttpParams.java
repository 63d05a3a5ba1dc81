package vendor.android.http.client.params;

public interface HttpParams {
}
