// Stand-in for the interface Realm's annotation processor generates for Track.
package io.realm;

import com.brivevik.truesa.model.Location;

public interface com_brivevik_truesa_model_TrackRealmProxyInterface {
    Location realmGet$loc();
    String realmGet$t();
    void realmSet$loc(Location loc);
    void realmSet$t(String t);
}
