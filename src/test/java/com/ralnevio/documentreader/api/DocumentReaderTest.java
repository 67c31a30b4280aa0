/*
 * Calls the DocumentReader singleton's initializeReader with a licence and waits for its
 * completion callback on the main looper. init() asserts that the result was false and returns the
 * error, so every case here is a refusal. The error code shows where the refusal happened: 400 for
 * a null licence and 11 when the core rejects the bytes.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocReaderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DocumentReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private DocumentReaderException init(byte[] license) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        AtomicReference<DocumentReaderException> error = new AtomicReference<>();
        DocumentReader.Instance().initializeReader(context, new DocReaderConfig(license, null), (ok, e) -> {
            error.set(e);
            done.set(ok);
        });
        // Idles the main looper and sleeps 10 ms on each pass, up to 500 passes, until the
        // callback has set done.
        for (int i = 0; i < 500 && done.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If no callback arrived, done is still null and unboxing it throws, which also fails the
        // test.
        assertFalse(done.get());
        return error.get();
    }

    /** initializeRegula's call: the core checks the licence and refuses it; the reader stays not ready. */
    @Test
    public void anyLicenceIsRefused() throws InterruptedException {
        DocumentReaderException error = init("any licence".getBytes(StandardCharsets.UTF_8));

        assertEquals(11, error.getErrorCode());
        assertFalse(DocumentReader.Instance().isReady());
        assertEquals("Not initialized", DocumentReader.Instance().getStatus());
    }

    /** A missing licence is refused before the core sees it, and a later init still runs to the core. */
    @Test
    public void missingLicenceIsRefusedAndDoesNotBlockTheNextInit() throws InterruptedException {
        assertEquals(400, init(null).getErrorCode());
        // The singleton is shared, so after refusing a null licence it must still carry the next
        // init through to the core's check, which answers 11.
        assertEquals(11, init(new byte[]{1}).getErrorCode());
    }
}
