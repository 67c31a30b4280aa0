package app.ble.session;

import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * Response factory whose responses always report {@code NO_ERROR}.
 */
public final class DefaultResponseFactory implements AkeHandler {
  @Override
  public AkeResponse handle(AkeRequest request) {
    return new DefaultAkeResponse();
  }

  private class DefaultAkeResponse implements AkeResponse {
    @Override
    public ApduResponse open(AkeRequest request, boolean authSuccess) {
      return new ApduResponse(StatusWord.NO_ERROR);
    }
  }
}
