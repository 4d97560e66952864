/*
 * Stands in for the app's own API server, which is served nowhere (notes, decision 8). Written from
 * the app's callers (unnamed/ServerApi.kt and its users, the beans of mvp/model/bean,
 * unnamed/WebSocketManager.kt), not from the real server. It answers ServerApi's 18 paths as form
 * posts and gets, and the session websocket "ws://host/?accessToken=...", on 127.0.0.1 only.
 *
 * - Accounts, security questions, e-mail bindings, feedback and WebDAV settings are kept for real,
 *   in memory, for as long as the server runs.
 * - Mail that the server would send (password-reset and e-mail-binding codes) is appended to the
 *   outbox file, one line a mail: "<time> To: <address> Subject: <subject> Code: <code>".
 * - Activation codes ("users/acivate") always refuse. "users/getactivatetime" answers the account's
 *   own activationRestTime (0, not subscribed). Payment orders ("users/alipay") stay unpaid; each
 *   carries an Alipay QR link made from its order id, which the app only hands to the Alipay app.
 * - Only a test's own call marks an account subscribed ([markSubscribed]); [setAppUpdate] sets what
 *   "apk/require" answers, [replyToFeedback] answers an account's open feedback.
 * - Each login gives a new token. The session socket of an earlier login of the same account gets
 *   {"code":-1,...} ("another device logged in", AccountStatusInfoCallback); a socket of the latest
 *   login gets {"code":200,...}; "ping" is answered with "pong".
 * - A refusal is an HTTP 4xx whose body is the message, in the app's language.
 *
 * Start it: `AppServer().start(port)` (0 picks a free port; [host] is what ServerConfig takes).
 */
package stubserver

import com.google.gson.Gson
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class AppServer @JvmOverloads constructor(val outbox: File = File("target/server-outbox.txt")) {

    private class Refused(val status: Int, message: String) : Exception(message)

    private class Account(val id: Int, val name: String, var password: String, val question: String,
                          val answer: String) {
        var email = ""
        var token = ""
        var activationRestTime = 0L
        var webDav: Map<String, String>? = null
        val feedback = mutableListOf<MutableMap<String, Any>>()
    }

    private class Session(val account: Account, val socket: WebSocket)

    private val gson = Gson()
    private val random = SecureRandom()
    private val accounts = LinkedHashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    private val sessions = mutableListOf<Session>()
    /** "reset:<account>" or "bind:<account>:<address>" to the code last mailed for it. */
    private val codes = HashMap<String, String>()
    private val orders = LinkedHashMap<String, MutableMap<String, Any>>()
    private var update: Map<String, Any> = mapOf("id" to 0, "apkName" to "", "apkUrl" to "",
        "version" to "", "versionCode" to 0, "updateContext" to "", "updateTime" to 0L,
        "isMandatoryUpdate" to "no")
    private val web = MockWebServer().also {
        it.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = this@AppServer.dispatch(request)
        }
    }

    /** Binds to 127.0.0.1 at [port] (0: a free one). */
    @JvmOverloads
    fun start(port: Int = 0): AppServer {
        web.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    /** "127.0.0.1:port", the form ServerConfig's setting takes. */
    val host: String get() = "127.0.0.1:${web.port}"

    /** Stops listening and cuts every connection, open session sockets too. */
    fun shutdown() = web.shutdown()

    // ---- calls for tests only; nothing in the app reaches them ----

    /** Marks [account] subscribed until [until] (epoch ms; -2 for ever); the next login carries it. */
    @Synchronized
    fun markSubscribed(account: String, until: Long) {
        accountNamed(account).activationRestTime = until
    }

    /** What "apk/require" answers from now on (UpdateApkFileInfo's fields). */
    @Synchronized
    fun setAppUpdate(versionCode: Int, version: String, apkName: String, apkUrl: String,
                     updateContext: String, mandatory: Boolean) {
        update = mapOf("id" to versionCode, "apkName" to apkName, "apkUrl" to apkUrl, "version" to version,
            "versionCode" to versionCode, "updateContext" to updateContext,
            "updateTime" to System.currentTimeMillis(), "isMandatoryUpdate" to if (mandatory) "yes" else "no")
    }

    /** Answers every open feedback of [account] with [solution]. */
    @Synchronized
    fun replyToFeedback(account: String, solution: String) {
        accountNamed(account).feedback.filter { it["isSolve"] == 0 }.forEach {
            it["isSolve"] = 1
            it["solution"] = solution
            it["solutionSubmitTime"] = now()
        }
    }

    // ---- HTTP ----

    private fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return text(400, "bad request")
        if ("websocket".equals(request.getHeader("Upgrade"), ignoreCase = true)) {
            return openSession(url.queryParameter("accessToken"))
        }
        val fields = HashMap<String, String>()
        url.queryParameterNames.forEach { fields[it] = url.queryParameter(it) ?: "" }
        request.body.readUtf8().split('&').filter { it.contains('=') }.forEach {
            fields[decode(it.substringBefore('='))] = decode(it.substringAfter('='))
        }
        return try {
            synchronized(this) { route(url.encodedPath, fields, request.getHeader("User-Agent") ?: "") }
        } catch (e: Refused) {
            text(e.status, e.message ?: "")
        }
    }

    private fun route(path: String, f: Map<String, String>, device: String): MockResponse = when (path) {
        "/users/register" -> register(f)
        "/users/loginin" -> login(f, device)
        "/users/requirequestion" -> account(f).let {
            json(mapOf("phoneNumber" to it.name, "secretGuardQuestion" to it.question))
        }
        "/users/checkanswer" -> account(f).let {
            checkAnswer(it, f)
            val address = f["usermail"] ?: ""
            if (!address.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw Refused(400, "邮箱地址不正确")
            mail(address, "绑定邮箱验证码", "bind:${it.name}:$address")
            text(200, "验证码已发送")
        }
        "/users/checkcode" -> account(f).let {
            val address = f["usermail"] ?: ""
            useCode("bind:${it.name}:$address", f["checkcode"])
            it.email = address
            text(200, "邮箱绑定成功")
        }
        "/users/resetpassformail/sendcode" -> account(f).let {
            if (it.email == "") throw Refused(400, "该账号尚未绑定邮箱，请使用密保问题重置密码")
            mail(it.email, "重置密码验证码", "reset:${it.name}")
            // The app cuts the last 6 characters off and shows the rest masked.
            text(200, it.email + " sent.")
        }
        "/users/resetpassformail/checkcode" -> account(f).let {
            useCode("reset:${it.name}", f["checkcode"])
            it.password = password(f)
            text(200, "密码重置成功")
        }
        "/users/resetpassword" -> account(f).let {
            checkAnswer(it, f)
            it.password = password(f)
            json(mapOf("activationRestTime" to it.activationRestTime, "password" to it.password,
                "phoneNumber" to it.name, "token" to it.token))
        }
        "/users/getactivatetime" -> json(mapOf("activationRestTime" to account(f).activationRestTime))
        "/users/acivate" -> throw Refused(403, "激活码无效")
        "/users/feedback" -> account(f).let {
            val content = f["Context"] ?: ""
            if (content.isEmpty()) throw Refused(400, "反馈内容不可以为空")
            val item = mutableMapOf<String, Any>("activationRestTime" to it.activationRestTime,
                "context" to content, "feedBackTime" to now(), "isSolve" to 0, "pictureAddress" to "",
                "phoneNumber" to it.name, "solution" to "", "solutionSubmitTime" to "")
            it.feedback += item
            json(item)
        }
        "/users/customerseesolution" -> json(account(f).feedback)
        "/webdav/insert" -> account(f).let {
            it.webDav = mapOf("phoneNumber" to it.name, "way" to (f["way"] ?: ""), "url" to (f["url"] ?: ""),
                "servername" to (f["servername"] ?: ""), "serverauthpassword" to (f["serverauthpassword"] ?: ""))
            text(200, "保存成功")
        }
        "/webdav/getlast" -> json(account(f).webDav ?: throw Refused(404, "尚未保存WebDav配置"))
        "/discount/require" -> json(listOf(
            plan(1, "月度订阅", "6", "10", "月"), plan(2, "季度订阅", "15", "30", "季"),
            plan(3, "年度订阅", "48", "120", "年")))
        "/users/alipay" -> {
            val name = f["phonenumber"] ?: ""
            if (!accounts.containsKey(name)) throw Refused(404, "账号不存在")
            val id = "order" + (orders.size + 1)
            orders[id] = mutableMapOf("id" to id, "payResult" to false, "total_fee" to (f["total_fee"] ?: ""))
            json(mapOf("notify_yurl" to "https://qr.alipay.com/$id", "orderid" to id))
        }
        "/users/requireorder" -> json(orders[f["OrderId"]] ?: throw Refused(404, "订单不存在"))
        "/apk/require" -> json(update)
        else -> text(404, "not found: $path")
    }

    private fun register(f: Map<String, String>): MockResponse {
        val name = f["PhoneNumber"] ?: ""
        val question = f["SecretGuardQuestion"] ?: ""
        val answer = f["SecretGuardAnswer"] ?: ""
        if (name.isBlank() || question.isBlank() || answer.isBlank()) throw Refused(400, "注册信息不完整")
        if (accounts.containsKey(name)) throw Refused(409, "该账号已被注册")
        val account = Account(accounts.size + 1, name, password(f), question, answer)
        accounts[name] = account
        account.token = newToken(account)
        return json(mapOf("activationRestTime" to account.activationRestTime, "id" to account.id,
            "password" to account.password, "phoneNumber" to name, "token" to account.token))
    }

    private fun login(f: Map<String, String>, device: String): MockResponse {
        val account = accounts[f["PhoneNumber"]]
        if (account == null || account.password != f["Password"]) throw Refused(401, "账号或密码错误")
        account.token = newToken(account)
        // Sessions of earlier logins of this account hear of this one.
        val status = status(-1, "其它设备登录了您的账号", "offline", account, device)
        sessions.filter { it.account === account }.forEach { it.socket.send(status) }
        return json(mapOf("activationRestTime" to account.activationRestTime, "id" to account.id,
            "password" to account.password, "phoneNumber" to account.name, "token" to account.token,
            "usermail" to account.email))
    }

    // ---- session websocket ----

    private fun openSession(token: String?): MockResponse {
        val account = synchronized(this) { tokens[token] } ?: return text(401, "无效的登录凭证")
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(this@AppServer) {
                    if (account.token == token) {
                        sessions += Session(account, webSocket)
                        webSocket.send(status(200, "登录成功", "online", account, "okhttp"))
                    } else {
                        webSocket.send(status(-1, "其它设备登录了您的账号", "offline", account, "okhttp"))
                        webSocket.close(1000, null)
                    }
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                if (text == "ping") webSocket.send("pong")
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                drop(webSocket)
                webSocket.close(1000, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                drop(webSocket)
            }
        })
    }

    private fun drop(socket: WebSocket) {
        synchronized(this) { sessions.removeAll { it.socket === socket } }
    }

    private fun status(code: Int, msg: String, type: String, account: Account, device: String): String =
        gson.toJson(mapOf("code" to code, "msg" to msg, "type" to type, "data" to listOf(mapOf(
            "deviceModel" to device, "loginLocation" to "127.0.0.1", "loginTime" to now(),
            "phoneNumber" to account.name))))

    // ---- helpers ----

    private fun accountNamed(name: String) = accounts[name] ?: throw IllegalArgumentException("no account $name")

    private fun account(f: Map<String, String>) = accounts[f["PhoneNumber"]] ?: throw Refused(404, "账号不存在")

    private fun password(f: Map<String, String>): String {
        val password = f["Password"] ?: ""
        if (password.length !in 6..18) throw Refused(400, "密码长度应为6-18位")
        return password
    }

    private fun checkAnswer(account: Account, f: Map<String, String>) {
        if (account.answer != f["SecretGuardAnswer"]) throw Refused(403, "密保答案错误")
    }

    private fun newToken(account: Account): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = account
        return token
    }

    /** Appends a mail with a new 4-digit code to the outbox and keeps the code under [key]. */
    private fun mail(address: String, subject: String, key: String) {
        val code = String.format(Locale.ROOT, "%04d", random.nextInt(10000))
        codes[key] = code
        outbox.absoluteFile.parentFile?.mkdirs()
        outbox.appendText("${now()} To: $address Subject: $subject Code: $code\n")
    }

    private fun useCode(key: String, code: String?) {
        if (code.isNullOrEmpty() || codes[key] != code) throw Refused(400, "验证码错误")
        codes.remove(key)
    }

    private fun plan(id: Int, name: String, price: String, original: String, slogan: String) = mapOf(
        "id" to id, "discountname" to name, "discountprice" to price, "originalprice" to original,
        "discountslogan" to slogan, "discountdeadline" to "2099-12-31")

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(body))

    private fun text(status: Int, body: String) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body)
}
