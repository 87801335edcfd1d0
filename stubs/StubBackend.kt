// Stand-in for the app's backend, which can't be had here: a small in-memory HTTP server on
// 127.0.0.1 that serves every ApiService endpoint from its own state, for tests and the launcher.
package com.example.puresectapp.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.Period
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

class StubBackend private constructor(private val server: HttpServer) {

    companion object {
        const val USERNAME = "asha"
        const val PASSWORD = "secret123"
        private const val USER_PATH = "/users/api/v1/user"

        /** Starts a server with one seeded user on an ephemeral port of 127.0.0.1. */
        fun start(port: Int = 0): StubBackend {
            val backend = StubBackend(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0))
            backend.server.createContext("/") { exchange -> backend.handle(exchange) }
            backend.server.start()
            return backend
        }

        /** A small solid PNG, Base64-encoded, as the backend sends images. */
        fun pngBase64(rgb: Int): String {
            System.setProperty("java.awt.headless", "true")
            val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 16) for (y in 0 until 16) image.setRGB(x, y, rgb)
            val out = ByteArrayOutputStream()
            ImageIO.write(image, "png", out)
            return Base64.getEncoder().encodeToString(out.toByteArray())
        }
    }

    class Bank(val id: String, val bankName: String, val accountNumber: String, val ifscCode: String)
    class Card(val id: String, val cardNumber: String, val nameOnCard: String, val cardType: String)

    private val gson = Gson()
    val sessions = mutableSetOf<String>()

    var username = USERNAME
    var firstName = "Asha"
    var middleName = "Devi"
    var lastName = "Rao"
    var dateOfBirth = "1995-04-12"
    var gender = "Female"
    var contactNumbers = mutableListOf("9876543210")
    var emails = mutableListOf("asha@example.com", "asha.work@example.com")
    var primaryEmail = "asha@example.com"
    var profilePhoto: String? = pngBase64(0x2E7D32)
    val visible = mutableMapOf("email" to false, "mobile" to false, "age" to false, "profile-photo" to false)
    var aadhar: JsonObject? = null
    var pan: JsonObject? = null
    val banks = mutableListOf<Bank>()
    val cards = mutableListOf<Card>()
    val upis = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    private class Reply(val code: Int, val body: Any?)

    private fun ok(body: Any? = null) = Reply(200, body)
    private fun fail(code: Int, message: String) = Reply(code, message)

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.split("/").joinToString("/") { URLDecoder.decode(it, "UTF-8") }
        val body = exchange.requestBody.readBytes().decodeToString()
        val reply = try {
            route(exchange.requestMethod, path, body, exchange.requestHeaders.getFirst("Authorization"))
        } catch (e: Exception) {
            fail(400, "Bad request: ${e.message}")
        }
        val text = when (val b = reply.body) {
            null -> ""
            is String -> if (reply.code in 200..299) gson.toJson(b) else b
            else -> gson.toJson(b)
        }
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (reply.code in 200..299) "application/json" else "text/plain")
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, body: String, auth: String?): Reply {
        if (method == "POST" && path == "/users/api/v1/auth/login") return login(JsonParser.parseString(body).asJsonObject)
        val token = auth?.removePrefix("Bearer ")
        if (token == null || token !in sessions || isExpired(token)) return fail(401, "Unauthorized")
        if (method == "POST" && path == "/users/api/v1/auth/logout") {
            sessions.remove(token)
            return ok()
        }
        if (!path.startsWith(USER_PATH)) return fail(404, "Not found")
        val rest = path.removePrefix(USER_PATH)
        val json = if (body.isNotBlank()) JsonParser.parseString(body) else null
        return when {
            method == "GET" && rest == "" -> ok(profile())
            method == "GET" && rest.startsWith("/public/profile/id/") ->
                if (rest.substringAfterLast("/") == "u-1") ok(publicProfile()) else fail(404, "User not found")
            method == "PUT" && rest.startsWith("/toggle/") -> {
                val key = rest.removePrefix("/toggle/")
                if (key !in visible) return fail(404, "Not found")
                visible[key] = !visible.getValue(key)
                ok()
            }
            method == "PUT" && rest == "/update/username" -> updateUsername(json!!.asJsonObject["username"].asString)
            method == "PUT" && rest == "/personal-details" -> updatePersonalDetails(json!!.asJsonObject)
            rest.startsWith("/personal-details/emails/") -> email(method, rest.removePrefix("/personal-details/emails/"))
            rest.startsWith("/kyc-documents") -> kyc(method, rest.removePrefix("/kyc-documents"), json?.asJsonObject)
            rest.startsWith("/payment-methods") -> payment(method, rest.removePrefix("/payment-methods"), json)
            else -> fail(404, "Not found")
        }
    }

    private fun login(request: JsonObject): Reply {
        if (request["username"]?.asString != username || request["password"]?.asString != PASSWORD) {
            return fail(401, "Invalid username or password")
        }
        val token = token(System.currentTimeMillis() / 1000 + 3600)
        sessions += token
        return ok(mapOf("jwtToken" to token))
    }

    /** A JWT-shaped token: base64url header, payload with exp in epoch seconds, and a random signature. */
    fun token(exp: Long): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val payload = encoder.encodeToString("""{"sub":"$username","exp":$exp}""".toByteArray())
        return "$header.$payload.${encoder.encodeToString(UUID.randomUUID().toString().toByteArray())}"
    }

    /** Makes a token valid for requests, as a login would, and returns it. */
    fun session(exp: Long = System.currentTimeMillis() / 1000 + 3600): String = token(exp).also { sessions += it }

    private fun isExpired(token: String): Boolean {
        val payload = String(Base64.getUrlDecoder().decode(token.split(".")[1]))
        return JsonParser.parseString(payload).asJsonObject["exp"].asLong < System.currentTimeMillis() / 1000
    }

    private fun age() = Period.between(LocalDate.parse(dateOfBirth), LocalDate.now()).years

    private fun profile() = mapOf(
        "profilePhoto" to profilePhoto, "userId" to "u-1", "username" to username, "createdOn" to "2024-01-15",
        "name" to mapOf("firstName" to firstName, "middleName" to middleName, "lastName" to lastName),
        "age" to age(), "dateOfBirth" to dateOfBirth, "active" to true, "locked" to false, "gender" to gender,
        "contactNumbers" to contactNumbers, "primaryNumber" to contactNumbers.firstOrNull().orEmpty(),
        "emails" to emails, "primaryEmail" to primaryEmail
    )

    // A field whose visibility switch is off comes back empty.
    private fun publicProfile() = mapOf(
        "userId" to "u-1", "username" to username, "name" to "$firstName $lastName", "gender" to gender,
        "age" to if (visible.getValue("age")) age() else 0,
        "email" to if (visible.getValue("email")) primaryEmail else "",
        "mobileNumber" to if (visible.getValue("mobile")) contactNumbers.firstOrNull().orEmpty() else "",
        "photo" to if (visible.getValue("profile-photo")) profilePhoto.orEmpty() else ""
    )

    private fun updateUsername(newName: String): Reply {
        if (!newName.matches(Regex("[A-Za-z0-9_.]{3,20}"))) {
            return fail(400, "Username must be 3 to 20 letters, digits, dots or underscores")
        }
        username = newName
        return ok()
    }

    private fun updatePersonalDetails(request: JsonObject): Reply {
        val details = request["personalDetailUpdateRequest"].asJsonObject
        fun list(name: String) = details[name].asJsonArray.map { it.asString }.filter { it.isNotBlank() }
        val newDate = details["dateOfBirth"].asString
        if (runCatching { LocalDate.parse(newDate) }.isFailure) return fail(400, "Date of birth must be yyyy-MM-dd")
        if (list("emails").isEmpty()) return fail(400, "At least one email is required")
        firstName = details["firstName"].asString
        middleName = details["middleName"].asString
        lastName = details["lastName"].asString
        dateOfBirth = newDate
        gender = details["gender"].asString
        contactNumbers = list("contactNumbers").toMutableList()
        emails = list("emails").toMutableList()
        if (primaryEmail !in emails) primaryEmail = emails.first()
        request["profilePhoto"]?.takeIf { !it.isJsonNull }?.let { profilePhoto = it.asString }
        return ok()
    }

    private fun email(method: String, rest: String): Reply {
        val address = rest.removeSuffix("/primary")
        if (address !in emails) return fail(404, "Email not found")
        return when {
            method == "PUT" && rest.endsWith("/primary") -> ok().also { primaryEmail = address }
            method == "DELETE" && address == primaryEmail -> fail(400, "The primary email can't be deleted")
            method == "DELETE" -> ok().also { emails.remove(address) }
            else -> fail(404, "Not found")
        }
    }

    private fun kyc(method: String, rest: String, request: JsonObject?): Reply = when {
        method == "GET" && rest == "" -> ok(mapOf(
            "kycResponse" to mapOf(
                "kycDetailId" to "kyc-1",
                "aadharResponse" to aadhar?.let { mapOf("id" to "aadhar-1", "cardNumber" to it["cardNumber"].asString,
                    "nameOnCard" to it["nameOnCard"].asString, "address" to it["address"].asString) },
                "panResponse" to pan?.let { mapOf("id" to "pan-1", "panNumber" to it["panNumber"].asString,
                    "nameOnCard" to it["nameOnCard"].asString) },
                "kycStatus" to if (aadhar != null && pan != null) "SUBMITTED" else "PENDING"
            ),
            "aadharImage" to aadhar?.let { mapOf("photoData" to it["aadharImage"].asString) },
            "panImage" to pan?.let { mapOf("photoData" to it["panImage"].asString) }
        ))
        method == "POST" && rest == "/aadhar" -> when {
            aadhar != null -> fail(409, "Aadhar already exists")
            !request!!["cardNumber"].asString.matches(Regex("\\d{12}")) -> fail(400, "Aadhar number must be 12 digits")
            else -> ok().also { aadhar = request }
        }
        method == "POST" && rest == "/pan" -> when {
            pan != null -> fail(409, "PAN already exists")
            !request!!["panNumber"].asString.matches(Regex("[A-Z]{5}\\d{4}[A-Z]")) -> fail(400, "PAN must look like AAAAA9999A")
            else -> ok().also { pan = request }
        }
        method == "DELETE" && rest == "/aadhar" -> if (aadhar == null) fail(404, "No Aadhar") else ok().also { aadhar = null }
        method == "DELETE" && rest == "/pan" -> if (pan == null) fail(404, "No PAN") else ok().also { pan = null }
        else -> fail(404, "Not found")
    }

    private fun payment(method: String, rest: String, request: com.google.gson.JsonElement?): Reply {
        val id = rest.substringAfterLast("/")
        return when {
            method == "GET" && rest == "" -> ok(mapOf(
                "paymentDetailId" to "pay-1",
                "bankAccountResponses" to banks, "cardResponses" to cards, "upis" to upis
            ))
            method == "POST" && rest == "/banks" -> {
                val bank = gson.fromJson(request, Bank::class.java)
                when {
                    !bank.accountNumber.matches(Regex("\\d{6,18}")) -> fail(400, "Invalid account number")
                    !bank.ifscCode.matches(Regex("[A-Z]{4}0[A-Z0-9]{6}")) -> fail(400, "Invalid IFSC code")
                    else -> ok().also { banks += Bank(UUID.randomUUID().toString(), bank.bankName, bank.accountNumber, bank.ifscCode) }
                }
            }
            method == "POST" && rest == "/cards" -> {
                val card = gson.fromJson(request, Card::class.java)
                if (!card.cardNumber.matches(Regex("\\d{16}"))) fail(400, "Invalid card number")
                else ok().also { cards += Card(UUID.randomUUID().toString(), card.cardNumber, card.nameOnCard, card.cardType) }
            }
            method == "POST" && rest == "/upi" -> {
                val upi = request!!.asString
                when {
                    !upi.matches(Regex("[\\w.-]+@[\\w.-]+")) -> fail(400, "Invalid UPI id")
                    upi in upis -> fail(409, "UPI already exists")
                    else -> ok().also { upis += upi }
                }
            }
            method == "DELETE" && rest.startsWith("/banks/") ->
                if (banks.removeIf { it.id == id }) ok() else fail(404, "Bank account not found")
            method == "DELETE" && rest.startsWith("/cards/") ->
                if (cards.removeIf { it.id == id }) ok() else fail(404, "Card not found")
            method == "DELETE" && rest.startsWith("/upi/") ->
                if (upis.remove(id)) ok() else fail(404, "UPI not found")
            else -> fail(404, "Not found")
        }
    }
}
