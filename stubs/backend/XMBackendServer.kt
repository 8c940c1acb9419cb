// The maker's backend, replaced: a small HTTP server on this machine (com.sun.net.httpserver) that
// answers the app's RetrofitClientXM(2) calls as JSON, from what it holds and is sent: the agreement
// pages, the update configs by channel and key, and the feedback it keeps.
package backend

import com.google.gson.Gson
import com.qs.camera.beauty.model.XMAgreementConfig
import com.qs.camera.beauty.model.XMFeedback
import com.qs.camera.beauty.model.XMUpdateBean
import com.qs.camera.beauty.model.XMUpdateRequest
import com.qs.camera.beauty.net.CommonResultXM
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class XMBackendServer(port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()

    /** The base URL for RetrofitClientXM(2), given to it as the system property xm.server.2. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** The agreement pages it hands out: protocol type 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
    val agreements = mutableListOf<XMAgreementConfig>()

    /** The update configs it answers the update check from, by channelName and configKey. */
    val updates = mutableListOf<XMUpdateBean>()

    /** The feedback it was sent, in order. */
    val feedbacks = mutableListOf<XMFeedback>()

    init {
        route("agreement/config") { CommonResultXM(200, agreements.toList()) }
        route("config/update") {
            val request = read(it, XMUpdateRequest::class.java)
            CommonResultXM(200, updates.lastOrNull { u -> u.channelName == request.channelName && u.configKey == request.configKey })
        }
        route("feedback/add") {
            val feedback = read(it, XMFeedback::class.java)
            if (feedback.content.isNullOrBlank()) CommonResultXM(400, null)
            else {
                feedbacks += feedback
                CommonResultXM(200, "已收到第${feedbacks.size}条反馈")
            }
        }
        server.createContext("/page/") {
            respond(it, "text/html", "<html><body><h3>${it.requestURI.path}</h3></body></html>")
        }
    }

    /** Answers the requests to path with what answer makes of each (the exchange holds what was sent), as JSON. */
    fun route(path: String, answer: (HttpExchange) -> Any?) {
        server.createContext("/$path") { respond(it, "application/json", gson.toJson(answer(it))) }
    }

    /** Holds a page of its own for each protocol type. */
    fun holdAgreementPages() = apply {
        for (type in listOf(1, 2, 7, 8)) {
            agreements += XMAgreementConfig().apply { protocolType = type; protocolUrl = "${url}page/$type.html" }
        }
    }

    private fun <T> read(exchange: HttpExchange, type: Class<T>): T = gson.fromJson(exchange.requestBody.reader(), type)

    private fun respond(exchange: HttpExchange, type: String, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}

/** Runs the backend on the port given (default 8702, where RetrofitClientXM(2) looks when no setting is made). */
fun main(args: Array<String>) {
    val server = XMBackendServer(args.firstOrNull()?.toInt() ?: 8702).holdAgreementPages().start()
    println("backend at ${server.url}")
}
