/*
 * Serves a response to the caller in chunks. transceive opens an AkeResponse against the stored
 * request, loads its status word and data into a buffer, and returns at most the requested size
 * per call. While bytes remain, each chunk carries a bytes-remaining status, and the last chunk
 * carries the response's own status.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.ByteArrayInputStream;

public class ApduTransceiver
{
    private final AkeRequest request;
    private final ResponseBuffer responseBuffer;
    
    public ApduTransceiver(final AkeRequest request, final int n) {
        this.request = request;
        this.responseBuffer = new ResponseBuffer(n);
    }
    
    public ApduResult transceive(final AkeResponse akeResponse, final boolean b, final int n) {
        // ErrorChannel.open always throws, so for it nothing new is loaded and the chunk is taken
        // from the buffer already loaded.
        if (!(akeResponse instanceof ErrorChannel)) {
            final ApduResponse open = akeResponse.open(this.request, b);
            this.responseBuffer.load(open.getStatus(), open.getData());
        }
        return this.responseBuffer.nextChunk(n);
    }
    
    private static class ResponseBuffer
    {
        private ByteArrayInputStream buffer;
        private final int chunkSize;
        private StatusWord status;
        
        public ResponseBuffer(final int chunkSize) {
            this.chunkSize = chunkSize;
        }
        
        public ApduResult nextChunk(final int n) {
            // A zero-length request while data remains rewinds the stream to its start, a
            // ByteArrayInputStream's default mark, and returns no data with the stored status.
            if (n == 0 && this.buffer.available() > 0) {
                this.buffer.reset();
                return new ApduResult(ParamFactory.EMPTY_BYTES, this.status);
            }
            final int min = Math.min(this.buffer.available(), Math.min(this.chunkSize, n));
            final byte[] b = new byte[min];
            this.buffer.read(b, 0, min);
            StatusWord status;
            if (this.buffer.available() > 0) {
                // Example: 300 bytes, chunk size 256 and n 256 return 256 bytes with
                // bytesRemaining(44); a next call with n 44 returns the rest with the stored
                // status.
                status = StatusWord.bytesRemaining((byte)Math.min(this.buffer.available(), this.chunkSize));
            }
            else {
                status = this.status;
            }
            return new ApduResult(b, status);
        }
        
        public void load(final StatusWord status, final byte[] buf) {
            this.status = status;
            this.buffer = new ByteArrayInputStream(buf);
        }
    }
}
