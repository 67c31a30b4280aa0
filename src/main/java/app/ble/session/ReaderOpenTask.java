/*
 * Captures a scan controller, a reader, an opening type and a flag so that an open request can run
 * later as a Runnable. When run, it opens the reader only if the flag is set and the controller
 * does not report that reader as already open.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

public final class ReaderOpenTask implements Runnable {
    public final BleScanController session;

    public final boolean shouldOpen;
    public final Reader reader;
    public final OpeningType openingType;

    public ReaderOpenTask(BleScanController session, boolean shouldOpen, Reader reader, OpeningType openingType) {
        this.session = session;
        this.shouldOpen = shouldOpen;
        this.reader = reader;
        this.openingType = openingType;
    }

    @Override
    public final void run() {
        // The open check happens at run time rather than at construction, so a reader opened in
        // the meantime is not opened again by this task.
        if (!BleScanController.isReaderOpen(this.session, this.reader) && this.shouldOpen) {
            this.session.open(this.reader, this.openingType);
        }
    }
}
