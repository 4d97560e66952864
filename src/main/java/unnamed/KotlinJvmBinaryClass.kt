package unnamed

interface RpcChannel {
    fun getServiceName(): String
    fun createEncoder(): MethodDescriptor
    fun createDecoder(): CodecProvider
    fun dispatchRequest(requestInfo: Handler2, message: ByteArray)
    fun dispatchResponse(responseTuning: Creator, message: ByteArray)

    interface Handler2 {
        fun start()
        fun handle(methodDescriptor: MethodDescriptor, ExecContext: CallOptions): Session
    }

    interface StreamHandler: RpcChannel.Handler2 {
        fun handleStream(requestId: Int, methodDescriptor: MethodDescriptor, callContext: CallOptions): Session
    }

    interface Session {
        fun close()
        fun write(descriptor: ChannelContext, session: Any)
        fun send(descriptor: ChannelContext, descriptorInfo: Packet)
        fun openListener(context: ChannelContext): Listener
        fun subscribe(descriptor: ChannelContext, session: MethodDescriptor): Session
        fun forward(
            descriptor: ChannelContext,
            methodDescriptor: MethodDescriptor,
            callContext: ChannelContext
        )
    }

    interface Listener {
        fun onOpen()
        fun onMessage(descriptor: Packet)
        fun onData(session: Any)
        fun onEvent(
            userDescriptor: MethodDescriptor,
            pushToken: ChannelContext
        )
    }

    interface Creator {
        fun createStreamHandler(channelContext: ChannelContext, methodDescriptor: String): StreamHandler
        fun createHandler(
            requestId: ChannelContext,
            methodDescriptor: String,
            argument: Any
        ): Handler2
    }
}
