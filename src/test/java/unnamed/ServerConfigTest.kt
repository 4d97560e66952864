package unnamed

import android.app.Application
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetAddress

/**
 * The server address setting (ServerConfig): the loopback default, the system property, and
 * ServerApi's requests going to that host through RxHttp. Only this machine is contacted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerConfigTest {

    @After
    fun clearProperty() {
        System.clearProperty(ServerConfig.HOST_PROPERTY)
        ServerConfig.apply()
    }

    @Test
    fun defaultIsLoopback() {
        assertEquals("127.0.0.1:8080", ServerConfig.HostSource.getHost())
        assertEquals("http://127.0.0.1:8080/", ServerConfig.getBaseUrl())
        assertEquals("ws://127.0.0.1:8080/?accessToken=t", WebSocketManager.buildUrl("t"))
    }

    @Test
    fun serverApiUsesConfiguredHost() {
        val server = MockWebServer()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            System.setProperty(ServerConfig.HOST_PROPERTY, "127.0.0.1:${server.port}")
            ServerConfig.apply()
            assertEquals("127.0.0.1:${server.port}", ServerConfig.HostSource.getHost())

            server.enqueue(MockResponse().setBody("ok"))
            val reply = ServerApi.saveWebDavSetting("13800000000", "other", "http://127.0.0.1/dav/", "u", "p")
                .blockingFirst()
            assertEquals("ok", reply)
            val request = server.takeRequest()
            assertEquals("POST", request.method)
            assertEquals("/webdav/insert", request.path)
            assertTrue(request.body.readUtf8().contains("PhoneNumber=13800000000"))
        } finally {
            server.shutdown()
        }
    }
}
