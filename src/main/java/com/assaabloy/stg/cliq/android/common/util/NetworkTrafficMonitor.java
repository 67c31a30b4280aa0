/*
 * Measures the bytes this app's UID has sent and received, as a baseline plus a list of later
 * snapshots kept in one shared singleton. reset must run first: it clears earlier snapshots and
 * records the baseline. Each measure call appends a snapshot, and getReport turns the snapshots
 * into a table of differences. Counts come from per-UID TCP counter files under /proc/uid_stat, or
 * from TrafficStats when a file is absent.
 */
package com.assaabloy.stg.cliq.android.common.util;

import android.net.TrafficStats;

import com.assaabloy.stg.cliq.android.common.util.log.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NetworkTrafficMonitor {

    public static final String TAG = "NetworkTrafficMonitor";
    private static final NetworkTrafficMonitor INSTANCE = new NetworkTrafficMonitor();
    private static final String FOLDER_PROC_UID_STAT = "/proc/uid_stat";

    private static final String FILE_TCP_SND = "tcp_snd";
    private static final String FILE_TCP_RCV = "tcp_rcv";

    private final List<NetworkTrafficData> measurements = new ArrayList<>();
    /**
     * Null until reset runs; measure and getReport throw IllegalStateException while it is null.
     */
    private NetworkTrafficData initialMeasurement;

    public static NetworkTrafficMonitor getInstance() {
        return INSTANCE;
    }

    public void reset() {
        measurements.clear();
        // This baseline is what the first report row and the average are measured against.
        initialMeasurement = new NetworkTrafficData(getNumTransferredBytes(), getNumReceivedBytes());
    }

    public void measure() {
        validateInitiated();

        measurements.add(new NetworkTrafficData(getNumTransferredBytes(), getNumReceivedBytes()));
    }

    private static long getNumTransferredBytes() {
        int uid = android.os.Process.myUid();

        try (BufferedReader reader = new BufferedReader(new FileReader(getTransferredFilePath(uid)))) {
            // Only the first line is parsed, as a decimal cumulative count for this UID.
            return Long.parseLong(reader.readLine());
        } catch (FileNotFoundException e) {
            Logger.verbose(TAG, "File not found", e);
            // When the file is absent, the TrafficStats count for the same UID is used; any other
            // read error is rethrown unchecked.
            return TrafficStats.getUidTxBytes(uid);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static long getNumReceivedBytes() {
        int uid = android.os.Process.myUid();

        try (BufferedReader reader = new BufferedReader(new FileReader(getReceivedFilePath(uid)))) {
            return Long.parseLong(reader.readLine());
        } catch (FileNotFoundException e) {
            Logger.verbose(TAG, "File not found", e);
            return TrafficStats.getUidRxBytes(uid);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String getTransferredFilePath(int uid) {
        return getFilePath(uid, FILE_TCP_SND);
    }

    private static String getReceivedFilePath(int uid) {
        return getFilePath(uid, FILE_TCP_RCV);
    }

    private static String getFilePath(int uid, String fileName) {
        // For UID 10057 and "tcp_snd" this gives "/proc/uid_stat/10057/tcp_snd".
        return String.format(Locale.ROOT, "%s/%d/%s", FOLDER_PROC_UID_STAT, uid, fileName);
    }

    /**
     * Builds a table with the bytes transferred and received since the previous measurement,
     * followed by the average per measurement.
     */
    public String getReport() {
        validateInitiated();
        validateHasMeasurements();

        // Each row is the difference from the previous snapshot, starting from the baseline, so
        // the first row covers the span from reset to the first measure.
        NetworkTrafficData previousInfo = initialMeasurement;
        PrintableTable table = new PrintableTable("", "Transferred", "Received", "Total");

        int i = 0;
        for (NetworkTrafficData info : measurements) {
            i++;
            table.addRow("Measurement " + i,
                    info.getNumTransferredBytesSince(previousInfo),
                    info.getNumReceivedBytesSince(previousInfo),
                    info.getNumTotalBytesSince(previousInfo));
            previousInfo = info;
        }

        // After the loop previousInfo is the last snapshot and i the snapshot count, so the
        // average is the whole span divided by the count in integer division. Baseline 100 sent
        // and snapshots 150 and 250 give rows 50 and 100 and an average of (250 - 100) / 2 = 75.
        // validateHasMeasurements keeps i above zero.
        table.addRow("Average",
                previousInfo.getNumTransferredBytesSince(initialMeasurement)/i,
                previousInfo.getNumReceivedBytesSince(initialMeasurement)/i,
                previousInfo.getNumTotalBytesSince(initialMeasurement)/i);

        return "Measured network traffic in bytes:\n" + table;
    }

    private void validateInitiated() {
        if (initialMeasurement == null) {
            throw new IllegalStateException("reset() should be called first.");
        }

    }

    private void validateHasMeasurements() {
        if (measurements.isEmpty()) {
            throw new IllegalStateException("There are no measurements.");
        }
    }

    /**
     * Wraps an IOException so the private readers can throw it without declaring it.
     */
    private static class UncheckedIOException extends RuntimeException {
        UncheckedIOException(IOException cause) {
            super(cause);
        }
    }

    /**
     * An immutable pair of cumulative counters at one moment; each Since method subtracts the
     * other snapshot's counter from this one.
     */
    private static final class NetworkTrafficData {
        private final long numTransferredBytes;
        private final long numReceivedBytes;

        NetworkTrafficData(long numTransferredBytes, long numReceivedBytes) {
            this.numTransferredBytes = numTransferredBytes;
            this.numReceivedBytes = numReceivedBytes;
        }

        long getNumTransferredBytesSince(NetworkTrafficData networkTrafficData) {
            return numTransferredBytes - networkTrafficData.numTransferredBytes;
        }

        long getNumReceivedBytesSince(NetworkTrafficData networkTrafficData) {
            return numReceivedBytes - networkTrafficData.numReceivedBytes;
        }

        long getNumTotalBytesSince(NetworkTrafficData networkTrafficData) {
            return getNumTransferredBytesSince(networkTrafficData) +
                    getNumReceivedBytesSince(networkTrafficData);
        }
    }
}
