/*
 * An identity token whose equality and hash depend only on a UUID; the no-argument constructor
 * draws a random UUID for each instance.
 */
package app.ble.session;

import java.util.UUID;

public class KeyStore2 {
  private final UUID id;

  public KeyStore2() {
    this(UUID.randomUUID());
  }

  public KeyStore2(UUID id) {
    this.id = id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class must match, so a subclass instance is never equal to a KeyStore2, even with
    // the same id.
    if (o == null || KeyStore2.class != o.getClass()) return false;
    KeyStore2 keyStore0 = (KeyStore2) o;
    return id.equals(keyStore0.id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  public UUID getId() {
    return id;
  }
}
