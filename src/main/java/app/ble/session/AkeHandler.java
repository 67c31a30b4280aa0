package app.ble.session;

/**
 * Contract for a handler that processes an AKE request and produces a response.
 */
public interface AkeHandler {

  /**
   * Handles an AKE request.
   *
   * @param request the AKE request to process
   * @return the response to the request
   */
  AkeResponse handle(AkeRequest request);
}
