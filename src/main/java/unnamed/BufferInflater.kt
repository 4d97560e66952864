/*
 * Inflates a raw deflate message (no zlib header) held in a Buffer and writes the output back into
 * that same Buffer. The single Inflater is reused across calls, so its state carries over unless
 * resetOnEachCall is set.
 */
package unnamed

import java.io.Closeable
import java.io.IOException
import java.util.zip.Inflater

class BufferInflater(val resetOnEachCall: Boolean) : Closeable {
    val inflateBuffer = Buffer()
    val inflater = Inflater(true)
    val inflaterSource = InflaterSource(inflateBuffer, inflater)

    @Throws(IOException::class)
    fun inflate(buffer: Buffer) {
        require(inflateBuffer.size == 0L)

            if (resetOnEachCall) {
                inflater.reset()
            }

                inflateBuffer.writeAllFrom(buffer)
                // Append the 00 00 ff ff trailer before inflating
                inflateBuffer.writeInt(0xffff)

            // The loop runs until the inflater has consumed every queued byte, trailer included;
            // e.g. 100 bytes read earlier plus 20 queued gives a limit of 120.
            val limit = inflater.bytesRead + inflateBuffer.size
            do {
                inflaterSource.readOrInflate(buffer, Long.MAX_VALUE)
            } while (inflater.bytesRead < limit)

    }

    override fun close() {
        inflaterSource.close()
    }
}
