/*
 * IOException that keeps the ErrorCode a stream was reset with and names it in the message.
 */
package unnamed

import java.io.IOException

class StreamResetException(val errorCode: ErrorCode) : IOException(
    "stream was reset: $errorCode"
)
