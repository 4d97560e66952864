/*
 * Extension functions that wrap a Sink or Source in its buffered implementation.
 */
package unnamed

fun Sink.bufferedSink(): BufferedByteSink = RealBufferedSink(this)
fun Source.bufferedSource(): BufferedSource = RealBufferedSource(this)
