package unnamed

interface StreamFactory {
    /**
     * The given spec decides how the stream is set up.
     */
    fun createStream(spec: RequestSpec): StreamResult
}
