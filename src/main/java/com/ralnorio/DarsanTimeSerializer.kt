/*
 * Turns API timestamps in yyyy-MM-dd HH:mm:ssZ form into Instant values, keeping the time of day.
 * As in DarsanDateSerializer, "-" and empty text decode to null.
 */
package com.ralnorio

import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DarsanTimeSerializer : KSerializer<Instant?> {

    override fun deserialize(decoder: Decoder): Instant? {
        // Z needs a numeric offset such as +0300 right after the seconds with no space, and that
        // offset, not the default zone, fixes the instant.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault())
        val text = decoder.decodeString()
        // For example, a value ending "12:00:00+0300" gives 09:00 UTC on that day.
        return if (text == "-" || text == "") null else Instant.fromEpochMilliseconds(
            synchronized(format) { format.parse(text) }!!.time
        )
    }

    override fun serialize(encoder: Encoder, value: Instant?) {
        TODO("пока не требуется")
    }

    /**
     * The string kind matches the decodeString call above.
     */
    override val descriptor = PrimitiveSerialDescriptor("Instant", PrimitiveKind.STRING)
}
