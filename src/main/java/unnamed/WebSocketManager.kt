/*
 * Keeps one OkHttp WebSocket to a URL alive and acts as its own WebSocketListener. getInstance
 * hands out the shared manager and connect opens the socket. onOpen cancels any pending reconnect
 * and starts pinging every 5 s. onFailure stops the pings and retries once after 3 s if the
 * network is up. Text other than "pong" goes to the single SocketListener, and state records the
 * last connect step or callback.
 */
package unnamed

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class WebSocketManager private constructor(private val url: String) : WebSocketListener() {
    private var webSocket: WebSocket? = null
    private val client: OkHttpClient
    private var listener: SocketListener? = null
    /** 获取当前连接状态 */
    var state: ConnectionState? = null
        private set

    /**
     * Started by onFailure and disposed by onOpen once a connection succeeds.
     */
    private var reconnectDisposable: Disposable? = null
    /**
     * Started by onOpen and disposed by onFailure.
     */
    private var pingDisposable: Disposable? = null

    /**
     * Every method has an empty default, so a listener overrides only what it needs.
     */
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
        val builder = OkHttpClient.Builder()
        // 超时设置为 6 分钟
        builder.readTimeout(360, TimeUnit.SECONDS)
        client = builder.build()
    }


    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        LogUtils.i("onClosed")
        state = ConnectionState.Closed
        listener?.onClosed()
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        state = ConnectionState.Closing
        LogUtils.i("onClosing")
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        LogUtils.e("onFailure: $t")
        t.printStackTrace()
        // A failure sets Canceled rather than Closed. A later reconnect moves state to Connecting.
        state = ConnectionState.Canceled
        listener?.onFailure()

        // The retry runs once, 3 s later, and only if NetworkUtils reports a connection. If the
        // network is down at that moment, this class schedules no further try.
        reconnectDisposable =
            Observable.timer(3, TimeUnit.SECONDS).subscribe(Consumer { log: Long ->
                if (NetworkUtils.isConnected()) {
                    reconnect()
                }
            })
        // Stops pings that would otherwise go to the failed socket.
        if (pingDisposable != null && !pingDisposable!!.isDisposed) {
            pingDisposable?.dispose()
            pingDisposable = null
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        // "pong" replies to the pings are dropped here. Every other text is logged and passed on.
        if (text != "pong") {
            LogUtils.d("onMessage: $text")
            listener?.onMessage(text)
        }
    }

    /**
     * Binary frames are not forwarded to the listener.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        LogUtils.i("Websocket 实例已经连接 onOpen")
        state = ConnectionState.Open
        listener?.onOpen()
        if (reconnectDisposable != null && !reconnectDisposable!!.isDisposed) {
            reconnectDisposable?.dispose()
            reconnectDisposable = null
        }
        // The first ping goes out 1000 ms after open, then one every 5000 ms. The filter drops
        // ticks while state is not Open, such as after close().
        pingDisposable = Observable.interval(1000, 5000, TimeUnit.MILLISECONDS)
            .filter { aLong: Long -> state == ConnectionState.Open }
            .subscribe(Consumer { aLong: Long ->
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
        webSocket?.send(text)
    }

    /**
     * Sends close code 1000, a normal closure. The ping loop keeps ticking, but its filter stops
     * sends once state leaves Open.
     */
    fun close() {
        webSocket?.close(1000, null)
    }

    /**
     * Reuses the earlier socket's request, so connect must have run once; with no socket this does
     * nothing. A call while Connecting is ignored so that two attempts don't overlap.
     */
    fun reconnect() {
        if (webSocket != null) {
            if (state == ConnectionState.Connecting) {
                return
            }
            webSocket = client.newWebSocket(webSocket!!.request(), this)
            state = ConnectionState.Connecting
        }
    }

    /**
     * Builds the request from the URL given to getInstance. state stays Connecting until onOpen or
     * onFailure.
     */
    fun connect() {
        val request: Request = Request.Builder().url(url).build()
        webSocket = client.newWebSocket(request, this)
        state = ConnectionState.Connecting
    }

    companion object {
        /**
         * The shared manager, replaced when getInstance is called with a different URL.
         */
        private var instance: WebSocketManager? = null

        fun getInstance(url: String): WebSocketManager? {
            // A new login brings a new token: the socket of an earlier one (closed at logout) is let go.
            instance?.takeIf { it.url != url }?.let { it.removeListener(); it.close(); instance = null }
            if (instance == null) {
                synchronized(WebSocketManager::class.java) { instance = WebSocketManager(url) }
            }
            return instance
        }

        fun getBaseUrl() = "ws://${ServerConfig.HostSource.getHost()}/"
        fun buildUrl(accessToken: String) = "${getBaseUrl()}?accessToken=${accessToken}"
    }
}
