/*
 * Base Source that passes read, close and timeout straight to the delegate, so subclasses can
 * override only what they change. toString shows the subclass name wrapping the delegate.
 */
package unnamed

import java.io.IOException
import okio.Buffer
import okio.Source
import okio.Timeout

/**
 * A [Source] which forwards calls to another source.
 */
abstract class ForwardingSource constructor(
    val delegate: Source
) : Source {
  override fun read(sink: Buffer, byteCount: Long): Long {
    return delegate.read(sink, byteCount)
  }

  @Throws(IOException::class)
  override fun close() {
    delegate.close()
  }

  override fun timeout(): Timeout {
    return delegate.timeout()
  }

  override fun toString(): String {
    return javaClass.simpleName + "(" + delegate + ")"
  }
}
