/*
 * Carries out one HTTP exchange on an already open connection. It writes the request headers and
 * then, if allowed, the body, handling "Expect: 100-continue" and duplex bodies. It then reads the
 * response headers, reading again if the first status is 100, and attaches a body. Finally it
 * stops reuse of the connection on "Connection: close" and rejects a 204 or 205 that has content.
 */
package unnamed

import java.net.ProtocolException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.Util
import okhttp3.internal.http.HttpMethod
import okhttp3.internal.http.RealInterceptorChain
import okio.Okio

class HttpExchangeInterceptor(val forWebSocket: Boolean) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var responseBuilder: Response.Builder? = null
        // The chain must be a RealInterceptorChain with an exchange set; otherwise the cast or the
        // null check throws.
        val realChain: RealInterceptorChain = chain as RealInterceptorChain
        val exchange = realChain.exchange() ?: throw NullPointerException()
        val request: Request = realChain.request()
        val requestBody = request.body()
        // Taken before the headers are written and stamped on every response built below.
        val sentRequestMillis = System.currentTimeMillis()

        exchange.writeRequestHeaders(request)
        // Makes sure responseHeadersStart is reported at most once.
        var invokeStartEvent = true

        if (HttpMethod.permitsRequestBody(request.method()) && requestBody != null) {
            // With readResponseHeaders(true), OkHttp returns null on a 100 status, so the body is
            // sent. A non-null builder means the server answered at once, and the body is skipped.
            if ("100-continue".equals(request.header("Expect"), ignoreCase = true)) {
                exchange.flushRequest()
                responseBuilder = exchange.readResponseHeaders(true)
                exchange.responseHeadersStart()
                invokeStartEvent = false
            }
            if (responseBuilder == null) {
                if (requestBody.isDuplex()) {
                    // Prepare a duplex body so that the application can send a request body later.
                    exchange.flushRequest()
                    val duplexBody: BufferedByteSink = Okio.buffer(exchange.createRequestBody(request, true))
                    requestBody.writeTo(duplexBody)
                } else {
                    // Write the request body if the "Expect: 100-continue" expectation was met.
                    val bufferedRequestBody: BufferedByteSink = Okio.buffer(exchange.createRequestBody(request, false))
                    requestBody.writeTo(bufferedRequestBody)
                    bufferedRequestBody.close()
                }
            } else {
                // The body was never sent. A non-multiplexed connection would be left mid-request,
                // so it is kept from carrying new exchanges.
                exchange.noRequestBody()
                if (!exchange.connection().isMultiplexed()) {
                    exchange.noNewExchanges()
                }
            }
        } else {
            exchange.noRequestBody()
        }

        // A duplex request stays open so its body can continue after the response starts.
        if (requestBody == null || !requestBody.isDuplex()) {
            exchange.finishRequest()
        }

        if (responseBuilder == null) {
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersStart()
                invokeStartEvent = false
            }
        }

        responseBuilder.request(request)
        responseBuilder.handshake(exchange.connection().handshake())
        responseBuilder.sentRequestAtMillis(sentRequestMillis)
        responseBuilder.receivedResponseAtMillis(System.currentTimeMillis())
        var response = responseBuilder.build()
        var code = response.code()
        // A server may send 100 without being asked. For example, 100 followed by 200 makes this
        // second read return the 200 headers.
        if (code == 100) {
            // Server sent a 100-continue; read the actual response.
            responseBuilder = exchange.readResponseHeaders(false)!!
            if (invokeStartEvent) {
                exchange.responseHeadersStart()
            }
            responseBuilder.request(request)
            responseBuilder.handshake(exchange.connection().handshake())
            responseBuilder.sentRequestAtMillis(sentRequestMillis)
            responseBuilder.receivedResponseAtMillis(System.currentTimeMillis())
            response = responseBuilder.build()
            code = response.code()
        }

        exchange.responseHeadersEnd(response)

        // On a 101 upgrade the stream belongs to the WebSocket, so an empty body is attached
        // instead of reading from it.
        response = if (forWebSocket && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            val builder = response.newBuilder()
            builder.body(Util.EMPTY_RESPONSE)
            builder.build()
        } else {
            val builder = response.newBuilder()
            builder.body(exchange.openResponseBody(response))
            builder.build()
        }

        // Either the request or the response asking to close is enough to stop reuse.
        if ("close".equals(response.request().header("Connection"), ignoreCase = true) ||
            "close".equals(response.header("Connection"), ignoreCase = true)
        ) {
            exchange.noNewExchanges()
        }

        // An unknown length (-1) or a missing body passes. A 204 with Content-Length 5 throws.
        if ((code == 204 || code == 205) && (response.body()?.contentLength() ?: -1L) > 0L) {
            throw ProtocolException(
                "HTTP $code had non-zero Content-Length: ${response.body()?.contentLength()}"
            )
        }

        return response
    }
}
