package app.ble.session;

import java.util.UUID;

/**
 * Identity is the UUID alone. Instances with the same id are equal and hash alike.
 */
public class SessionId {
  private final UUID id;

  public SessionId() {
    this(UUID.randomUUID());
  }

  public SessionId(UUID id) {
    this.id = id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact class, so a subclass instance is never equal to a SessionId.
    if (o == null || SessionId.class != o.getClass()) return false;
    SessionId that = (SessionId) o;
    return id.equals(that.id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  public UUID getId() {
    return id;
  }
}
