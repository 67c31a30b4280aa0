/*
 * Read-only view of a reader's details: text identifiers, numeric settings and counters, channel
 * list, state flags and supported opening types. Only getters are declared, so implementations
 * choose how values are kept.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.util.List;
import java.util.Set;

public interface ReaderInfo {

    public String getAddress();

    public String getLabel();

    public String getDescription();

    public String getSerial();

    public String getModel();

    public int getLength();

    public int getMode();

    public int getTimeout();

    public int getRetryCount();

    public int getStatus();

    public List<Integer> getChannels();

    public int getPriority();

    public long getTimestamp();

    public String getKeyId();

    public int getCounter();

    public int getFlags();

    public int getVersion();

    public boolean isEnabled();

    public boolean isSupported();

    public boolean isLocked();

    public boolean isValid();

    public boolean isConnected();

    /**
     * Being a Set, each opening type appears at most once.
     */
    public Set<OpeningType> getOpeningTypes();
}
