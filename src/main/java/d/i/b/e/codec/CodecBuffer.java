/*
 * Mutable holder pairing byte data, a timestamp and MediaCodec buffer info.
 */
package d.i.b.e.codec;

import android.media.MediaCodec;

public class CodecBuffer {
    public byte[] data = null;
    public long timestamp = 0L;
    public MediaCodec.BufferInfo bufferInfo = null;

    public CodecBuffer() {
        super();
    }
}
