/*
 * Stand-in for the two servers that the app calls and that can't be had here: the cabinet's sign-in
 * (https://cabinet.example) and the billing API (https://api.example). One HTTPS server on 127.0.0.1:443
 * with a self-signed certificate for both names (keystore.p12); the tests' JVM reaches it through the
 * hosts file and trusts it through truststore.p12 (surefire's argLine). It serves only the calls that the
 * app makes; the account, its money, prepaid cards and notifications come from data.json, and all
 * state stays in memory.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.float
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object StubServer {
    private val data = Json.parseToJsonElement(File("stubs/data.json").readText()).jsonObject
    val login = data["login"]!!.jsonPrimitive.content
    val password = data["password"]!!.jsonPrimitive.content
    var money = data["money"]!!.jsonObject
        private set
    private val notifications = data["notifications"]!!.jsonArray.toMutableList()
    private val unusedCards = data["cards"]!!.jsonArray.map { it.jsonObject }.toMutableList()
    private var failedCards = 0
    private val tokens = mutableMapOf<String, Long>()
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ROOT)

    /** Started on first use; tests may add their own contexts to it. */
    val server: HttpsServer by lazy {
        val keys = KeyStore.getInstance("PKCS12")
        File("stubs/keystore.p12").inputStream().use { keys.load(it, "changeit".toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keys, "changeit".toCharArray())
        val tls = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            createContext("/api/v1/") { exchange -> synchronized(this@StubServer) { handle(exchange) } }
            start()
        }
    }

    private fun handle(exchange: HttpExchange) {
        val form = exchange.requestBody.readBytes().decodeToString().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=").decode() to it.substringAfter("=").decode() }
        val route = exchange.requestMethod + " " + exchange.requestURI.path.removePrefix("/api/v1")
        val (code, body) = when {
            route == "POST /client/token" -> signIn(form)
            !authorized(exchange.requestHeaders.getFirst("Authorization")) -> 401 to "{}"
            route == "GET /client/money" -> 200 to money.toString()
            route == "GET /client/notifications" -> 200 to JsonArray(notifications).toString()
            route == "GET /pay/card" -> 200 to """{"failed":$failedCards}"""
            route == "POST /pay/card" -> 200 to payCard(form["serial"], form["secret"])
            route == "POST /client/credit" -> 200 to grantCredit()
            else -> 404 to "{}"
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")

    private fun now() = timeFormat.format(Date())

    private fun signIn(form: Map<String, String>): Pair<Int, String> {
        if (form["user"] != login || form["password"] != password) return 401 to "{}"
        val token = UUID.randomUUID().toString()
        val expires = System.currentTimeMillis() + 3_600_000
        tokens[token] = expires
        return 200 to """{"token":"$token","expires":"${timeFormat.format(Date(expires))}"}"""
    }

    private fun authorized(header: String?) = header != null && header.startsWith("Darsan2 ") &&
        (tokens[header.removePrefix("Darsan2 ")] ?: 0) > System.currentTimeMillis()

    private fun setMoney(key: String, value: JsonElement) {
        money = JsonObject(money + (key to value))
    }

    private fun raiseBalance(sum: Float) =
        setMoney("balance", JsonPrimitive(money["balance"]!!.jsonPrimitive.float + sum))

    private fun payCard(serial: String?, secret: String?): String {
        val card = unusedCards.find {
            it["serial"]!!.jsonPrimitive.content == serial && it["secret"]!!.jsonPrimitive.content == secret
        }
        if (card == null) {
            failedCards++
            return """{"info_text":"Card $serial was refused"}"""
        }
        unusedCards.remove(card)
        val sum = card["value"]!!.jsonPrimitive.float
        raiseBalance(sum)
        setMoney("last_payment", JsonObject(mapOf("sum" to JsonPrimitive(sum), "date" to JsonPrimitive(now()))))
        val text = "Card $serial: $sum added to the balance"
        notifications.add(0, JsonObject(mapOf("text" to JsonPrimitive(text), "date" to JsonPrimitive(now()))))
        return """{"info_text":"$text"}"""
    }

    private fun grantCredit(): String {
        val credit = money["credit"]!!.jsonPrimitive.float
        raiseBalance(credit)
        setMoney("credit", JsonPrimitive(0f))
        return """{"status":"${if (credit > 0) "granted" else "none"}","credit":$credit}"""
    }
}
