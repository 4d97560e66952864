/*
 * Declares a chainable byte sink that is both an okio Sink and an NIO WritableByteChannel. Most
 * write and emit methods return a BufferedByteSink, so calls can be chained. Emit,
 * emitCompleteSegments and flush are the calls that push buffered bytes onward.
 */
package unnamed

import java.nio.channels.WritableByteChannel
import okio.Buffer
import okio.ByteString
import okio.Sink
import okio.Source

/**
 * Abstracts buffered byte-sink implementation.
 */
interface BufferedByteSink : Sink, WritableByteChannel {
    fun writeByte(`val`: Int): BufferedByteSink

    fun writeBytes(source: ByteArray): BufferedByteSink

    fun writeByteString(byteString: ByteString): BufferedByteSink

    fun emit(): BufferedByteSink

    fun writeUtf8(string: String): BufferedByteSink

    fun writeDecimalLong(`val`: Long): BufferedByteSink

    /**
     * The result is nullable, so callers must check it before reading the buffer.
     */
    fun buffer(): Buffer?

    override fun flush()

    fun writeBytesRange(source: ByteArray, offset: Int, byteCount: Int): BufferedByteSink

    fun writeUtf8Range(string: String, beginIndex: Int, endIndex: Int): BufferedByteSink

    /**
     * Returns a Long count rather than the sink, so it cannot be chained like the other writes.
     */
    fun writeAllFrom(source: Source): Long

    fun writeLong(`val`: Long): BufferedByteSink

    fun emitCompleteSegments(): BufferedByteSink

    fun writeShort(`val`: Int): BufferedByteSink

    fun writeInt(`val`: Int): BufferedByteSink
}
