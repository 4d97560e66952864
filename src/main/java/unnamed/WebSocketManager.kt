package unnamed

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import java.util.concurrent.TimeUnit

class WebSocketManager private constructor(private val url: String) : zp2() {
    private var webSocket: yp2? = null
    private val client: qp2
    private var listener: SocketListener? = null
    /** 获取当前连接状态 */
    var state: ConnectionState? = null
        private set

    private var reconnectDisposable: n61? = null
    private var pingDisposable: n61? = null

    interface SocketListener {
        fun onOpen() {}
        fun onFailure() {}
        fun onClosed() {}
        fun onMessage(msg: String) {}
    }

    /** WebSocket连接状态 */
    enum class ConnectionState {
        /** 连接中 */
        Connecting,
        /** 已经打开连接 */
        Open,
        /** 正在关闭 */
        Closing,
        /** 连接已关闭 */
        Closed,
        /** 连接被关闭 */
        Canceled
    }

    init {
        val builder = qp2.a()
        // 超时设置为 6 分钟
        builder.L(360, TimeUnit.SECONDS)
        client = builder.d()
    }


    override fun a(webSocket: yp2, code: Int, reason: String) {
        super.a(webSocket, code, reason)
        LogUtils.i("onClosed")
        state = ConnectionState.Closed
        listener?.onClosed()
    }

    override fun b(webSocket: yp2, code: Int, reason: String) {
        super.b(webSocket, code, reason)
        state = ConnectionState.Closing
        LogUtils.i("onClosing")
    }

    override fun c(webSocket: yp2, t: Throwable, response: up2?) {
        super.c(webSocket, t, response)
        LogUtils.e("onFailure: $t")
        t.printStackTrace()
        state = ConnectionState.Canceled
        listener?.onFailure()

        reconnectDisposable =
            b61.u(3, TimeUnit.SECONDS).o(z61 { log: Long ->
                if (NetworkUtils.isConnected()) {
                    reconnect()
                }
            })
        if (pingDisposable != null && !pingDisposable!!.m()) {
            pingDisposable?.j()
            pingDisposable = null
        }
    }

    override fun d(webSocket: yp2, text: String) {
        super.d(webSocket, text)
        if (text != "pong") {
            LogUtils.d("onMessage: $text")
            listener?.onMessage(text)
        }
    }

    override fun e(webSocket: yp2, bytes: ot2) {
        super.e(webSocket, bytes)
    }

    override fun f(webSocket: yp2, response: up2) {
        super.f(webSocket, response)
        LogUtils.i("Websocket 实例已经连接 onOpen")
        state = ConnectionState.Open
        listener?.onOpen()
        if (reconnectDisposable != null && !reconnectDisposable!!.m()) {
            reconnectDisposable?.j()
            reconnectDisposable = null
        }
        pingDisposable = b61.h(1000, 5000, TimeUnit.MILLISECONDS)
            .t { aLong: Long -> state == ConnectionState.Open }
            .o(z61 { aLong: Long ->
                send("ping")
            })
    }

    fun removeListener() {
        listener = null
    }

    fun setListener(listener: SocketListener?) {
        this.listener = listener
    }

    fun send(text: String) {
        webSocket?.b(text)
    }

    fun close() {
        webSocket?.a(1000, null)
    }

    fun reconnect() {
        if (webSocket != null) {
            if (state == ConnectionState.Connecting) {
                return
            }
            val result = client.C(webSocket!!.c(), this)
            webSocket = result
            state = ConnectionState.Connecting
        }
    }

    fun connect() {
        val request: sp2 = sp2.a().j(url).b()
        val result = client.C(request, this)
        webSocket = result
        state = ConnectionState.Connecting
    }

    companion object {
        private var instance: WebSocketManager? = null

        fun getInstance(url: String): WebSocketManager? {
            if (instance == null) {
                synchronized(WebSocketManager::class.java) { instance = WebSocketManager(url) }
            }
            return instance
        }

        fun getBaseUrl() = "ws://${ServerConfig.HostSource.getHost()}/"
        fun buildUrl(accessToken: String) = "${getBaseUrl()}?accessToken=${accessToken}"
    }
}
