/*
 * Writes an unsigned byte array as a single string, one character per byte.
 */
package com.ralnorio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UByteArraySerializer : KSerializer<UByteArray> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("UByteArraySerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): UByteArray {
        TODO("пока не требуется")
    }

    override fun serialize(encoder: Encoder, value: UByteArray) {
        // Each byte becomes the character with the same code, 0 to 255, so 0x41 and 0xE9 give "Aé"
        // and the string length equals the array size.
        encoder.encodeString(value.map { (it.toInt() and 0xff).toChar() }.joinToString(""))
    }
}
