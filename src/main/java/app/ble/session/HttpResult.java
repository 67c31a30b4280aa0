/*
 * Immutable pair of an HTTP status code and response body, with checks for whether the status
 * counts as success and whether the body has any text.
 */
package app.ble.session;

public class HttpResult {
    private final String body;
    private final int statusCode;

    public HttpResult(int i, String str) {
        this.statusCode = i;
        this.body = str;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getBody() {
        return this.body;
    }

    public boolean isSuccess() {
        return isSuccessStatus(this.statusCode);
    }

    public boolean hasBody() {
        String str = this.body;
        return str != null && !str.isEmpty();
    }

    public static boolean isSuccessStatus(int i) {
        // Only 200, 201, 202 and 204 count as success, so 203 or 206 both return false.
        return i == 200 || i == 201 || i == 202 || i == 204;
    }
}
