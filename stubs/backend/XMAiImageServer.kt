// The AI image API, replaced: a small HTTP server on this machine (com.sun.net.httpserver) that
// answers the app's RetrofitClientXM(3) calls with a picture it computes from the one it is sent
// (each call its own rule over the pixels), as Base64 in JSON with a log_id.
package backend

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO

class XMAiImageServer(port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private val logIds = AtomicLong(System.currentTimeMillis())

    /** The base URL for RetrofitClientXM(3), given to it as the system property xm.server.3. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Each request's call and form fields, in the order received. */
    val requests: MutableList<Pair<String, Map<String, String>>> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        route("colourize") { image, _ -> recolour(image) { r, g, b -> ((r + g + b) / 3).let { rgb(it + 60, it + 30, it) } } }
        route("contrast_enhance") { image, _ -> recolour(image) { r, g, b -> rgb(stretch(r, 2f), stretch(g, 2f), stretch(b, 2f)) } }
        route("dehaze") { image, _ -> recolour(image) { r, g, b -> rgb(stretch(r, 1.5f) + 20, stretch(g, 1.5f) + 20, stretch(b, 1.5f) + 20) } }
        route("selfie_anime") { image, _ -> recolour(image) { r, g, b -> rgb(r / 64 * 64, g / 64 * 64, b / 64 * 64) } }
        route("style_trans") { image, fields ->
            val step = if (fields["option"] == "cartoon") 128 else 32
            recolour(image) { r, g, b -> rgb(r / step * step, g / step * step, b / step * step) }
        }
        route("txlshf") { image, _ -> recolour(image) { r, g, b -> rgb(255 - r, 255 - g, 255 - b) } }
        route("txwsfd") { image, _ ->
            BufferedImage(image.width * 2, image.height * 2, BufferedImage.TYPE_INT_RGB).apply {
                for (y in 0 until height) for (x in 0 until width) setRGB(x, y, image.getRGB(x / 2, y / 2))
            }
        }
    }

    /** Answers POST /image/<name> (form fields image, access_token, options) with what compute makes of the picture. */
    private fun route(name: String, compute: (BufferedImage, Map<String, String>) -> BufferedImage) {
        server.createContext("/image/$name") { exchange ->
            val fields = String(exchange.requestBody.readBytes()).split("&").filter { "=" in it }
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            requests += name to fields
            val image = try {
                ImageIO.read(Base64.getMimeDecoder().decode(fields["image"].orEmpty()).inputStream())
            } catch (e: IllegalArgumentException) {
                null
            }
            if (image == null) {
                respond(exchange, 400, mapOf("error_msg" to "image is missing or unreadable"))
            } else {
                val png = ByteArrayOutputStream().also { ImageIO.write(compute(image, fields), "png", it) }.toByteArray()
                respond(exchange, 200, mapOf("log_id" to logIds.incrementAndGet(), "image" to Base64.getEncoder().encodeToString(png)))
            }
        }
    }

    private fun recolour(image: BufferedImage, pixel: (Int, Int, Int) -> Int) =
        BufferedImage(image.width, image.height, BufferedImage.TYPE_INT_RGB).apply {
            for (y in 0 until height) for (x in 0 until width) {
                val c = image.getRGB(x, y)
                setRGB(x, y, pixel(c shr 16 and 255, c shr 8 and 255, c and 255))
            }
        }

    private fun stretch(channel: Int, factor: Float) = ((channel - 128) * factor + 128).toInt()

    private fun rgb(r: Int, g: Int, b: Int) = (r.coerceIn(0, 255) shl 16) or (g.coerceIn(0, 255) shl 8) or b.coerceIn(0, 255)

    private fun respond(exchange: HttpExchange, status: Int, answer: Any) {
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}

/** Runs the AI image API on the port given (default 8703, where RetrofitClientXM(3) looks when no setting is made). */
fun main(args: Array<String>) {
    val server = XMAiImageServer(args.firstOrNull()?.toInt() ?: 8703).start()
    println("AI image API at ${server.url}")
}
