/*
 * Buffers writes in memory in front of an okio Sink. After each write it pushes only whole
 * segments onward, so small writes are batched. Every write method appends to the shared buffer
 * and then calls emitCompleteSegments, which forwards the bytes in full segments and keeps the
 * partly filled tail. flush and emit also send the tail. close sends it, closes the sink and marks
 * the object closed, after which writes, flush and emit throw IllegalStateException.
 */
package unnamed

import java.nio.ByteBuffer
import okio.Buffer
import okio.ByteString
import okio.Sink
import okio.Source
import okio.Timeout

class RealBufferedSink(val sink: Sink) : BufferedByteSink {

    var closed: Boolean = false

    /**
     * Exposed through buffer(). Bytes written there directly reach the sink only on the next emit,
     * flush, close or later write.
     */
    val buffer: Buffer = Buffer()

    override fun buffer(): Buffer = buffer

    override fun timeout(): Timeout = sink.timeout()


    override fun write(source: ByteBuffer): Int {
        // Negating closed.not() gives closed, so this throws once close has run. Every write,
        // flush and emit starts with the same check.
        if (!closed.not()) { throw IllegalStateException("closed") }

        // The returned count is the number of bytes taken from source, not the number that has
        // reached the sink.
        val result = buffer.write(source)

        this.emitCompleteSegments()

        return result
    }

    override fun writeByteString(byteString: ByteString): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.writeByteString(byteString)
        // Returning the result of emitCompleteSegments, which is this, lets calls be chained.
        return emitCompleteSegments()
    }

    override fun writeUtf8(string: String): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.writeUtf8(string)
        return emitCompleteSegments()
    }

    override fun writeUtf8Range(string: String, beginIndex: Int, endIndex: Int): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.writeUtf8Range(string, beginIndex, endIndex)
        return emitCompleteSegments()
    }

    override fun write(source: ByteArray): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.write(source)
        return emitCompleteSegments()
    }

    override fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.write(source, offset, byteCount)
        return emitCompleteSegments()
    }

    override fun writeShort(value: Int): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.writeShort(value)
        return emitCompleteSegments()
    }

    override fun writeInt(value: Int): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.writeInt(value)
        return emitCompleteSegments()
    }

    override fun writeLong(value: Long): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.writeLong(value)
        return emitCompleteSegments()
    }

    override fun writeDecimalLong(value: Long): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.writeDecimalLong(value)
        return emitCompleteSegments()
    }

    override fun writeByte(value: Int): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.writeByte(value)
        return emitCompleteSegments()
    }

    /**
     * This write returns nothing, as the Sink signature requires, and moves byteCount bytes out of
     * source.
     */
    override fun write(source: Buffer, byteCount: Long) {
        if (!closed.not()) { throw IllegalStateException("closed") }

        buffer.write(source, byteCount)
        emitCompleteSegments()
    }

    override fun flush() {
        if (!closed.not()) { throw IllegalStateException("closed") }

        // An empty buffer is not written, but sink.flush runs in either case.
        if (buffer.size > 0L) {
            sink.write(buffer, buffer.size)
        }
        sink.flush()
    }

    override fun isOpen(): Boolean = !closed

    override fun close() {
        // A second close returns quietly instead of throwing.
        if (!closed.not()) { return }

        // The first failure is kept and thrown only after sink.close has been tried. The sink is
        // still closed if writing the tail fails, and a later close error does not hide the
        // earlier write error.
        var thrown: Throwable? = null
        try {
            if (buffer.size > 0) {
                sink.write(buffer, buffer.size)
            }
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        // closed is set even when an exception is pending, so a failed close is not tried again.
        closed = true

        if (thrown != null) throw thrown
    }

    // Writes everything buffered to the sink
    override fun emit(): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        val byteCount = buffer.size
        if (byteCount > 0L) sink.write(buffer, byteCount)
        return this
    }

    // Writes only the complete segments to the sink
    override fun emitCompleteSegments(): BufferedByteSink {
        if (!closed.not()) { throw IllegalStateException("closed") }

        // The partly filled last segment is left out; e.g. with 8192-byte segments and 10000 bytes
        // buffered, 8192 bytes go out and 1808 stay.
        val byteCount = buffer.completeSegmentByteCount()
        if (byteCount > 0L) sink.write(buffer, byteCount)
        return this
    }

    override fun writeAllFrom(source: Source): Long {
        var totalBytesRead = 0L
        while (true) {
            // Reads up to 8192 bytes at a time into the buffer until the source reports -1,
            // emitting whole segments after each chunk. It returns the total read, and the partial
            // tail stays buffered.
            val readCount: Long = source.read(buffer, 8192L)

            if (readCount == -1L) break
            totalBytesRead += readCount
            this.emitCompleteSegments()
        }
        return totalBytesRead
    }

    /**
     * The text names the wrapped sink.
     */
    override fun toString(): String = "buffer($sink)"
}
