/*
 * Reads an Int that arrives as a JSON string, declaring the field as a string primitive so the
 * decoder asks for text rather than a number.
 */
package com.ralnorio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StringAsIntSerializer : KSerializer<Int> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("StringAsIntSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Int) {
        TODO("пока не требуется")
    }

    override fun deserialize(decoder: Decoder): Int {
        // "42" becomes 42; text such as "4x" or "" throws NumberFormatException, which aborts
        // decoding the whole object.
        return decoder.decodeString().toInt()
    }
}
