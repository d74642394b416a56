/*
 * Stand-in for the cabinet's sign-in (cabinet.example) and the billing API (api.example), which can't be had
 * here: HTTPS on 127.0.0.1:443, self-signed for both names (keystore.p12), reached through the hosts file and
 * trusted through truststore.p12 (surefire's argLine). Only the app's calls; account, money, cards and
 * notifications come from data.json, and state stays in memory.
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
    private fun Map<String, JsonElement>.text(key: String) = this[key]!!.jsonPrimitive.content
    private fun Map<String, JsonElement>.number(key: String) = this[key]!!.jsonPrimitive.float
    val login = data.text("login")
    val password = data.text("password")
    private val money = data["money"]!!.jsonObject.toMutableMap()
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
        HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
            createContext("/api/v1/") { synchronized(this@StubServer) { handle(it) } }
            start()
        }
    }

    private fun handle(exchange: HttpExchange) {
        val form = exchange.requestBody.readBytes().decodeToString().split("&").associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
        val auth = exchange.requestHeaders.getFirst("Authorization") ?: ""
        val (code, body) = when (exchange.requestMethod + " " + exchange.requestURI.path.removePrefix("/api/v1")) {
            "POST /client/token" -> signIn(form)
            else if (!auth.startsWith("Darsan2 ") ||
                (tokens[auth.removePrefix("Darsan2 ")] ?: 0) < System.currentTimeMillis()) -> 401 to "{}"
            "GET /client/money" -> 200 to JsonObject(money).toString()
            "GET /client/notifications" -> 200 to JsonArray(notifications).toString()
            "GET /pay/card" -> 200 to """{"failed":$failedCards}"""
            "POST /pay/card" -> 200 to payCard(form["serial"], form["secret"])
            "POST /client/credit" -> 200 to grantCredit()
            else -> 404 to "{}"
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun signIn(form: Map<String, String>): Pair<Int, String> {
        if (form["user"] != login || form["password"] != password) return 401 to "{}"
        val token = UUID.randomUUID().toString()
        tokens[token] = System.currentTimeMillis() + 3_600_000
        return 200 to """{"token":"$token","expires":"${timeFormat.format(Date(tokens[token]!!))}"}"""
    }

    private fun raiseBalance(sum: Float) {
        money["balance"] = JsonPrimitive(money.number("balance") + sum)
    }

    private fun payCard(serial: String?, secret: String?): String {
        val card = unusedCards.find { it.text("serial") == serial && it.text("secret") == secret }
        if (card == null) {
            failedCards++
            return """{"info_text":"Card $serial was refused"}"""
        }
        unusedCards.remove(card)
        val sum = card.number("value")
        val text = "Card $serial: $sum added to the balance"
        val now = timeFormat.format(Date())
        raiseBalance(sum)
        money["last_payment"] = JsonObject(mapOf("sum" to JsonPrimitive(sum), "date" to JsonPrimitive(now)))
        notifications.add(0, JsonObject(mapOf("text" to JsonPrimitive(text), "date" to JsonPrimitive(now))))
        return """{"info_text":"$text"}"""
    }

    private fun grantCredit(): String {
        val credit = money.number("credit")
        raiseBalance(credit)
        money["credit"] = JsonPrimitive(0)
        return """{"status":"${if (credit > 0) "granted" else "none"}","credit":$credit}"""
    }
}
