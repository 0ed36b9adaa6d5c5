/*
 * Checks the socket framing both ways with Netty embedded channels. A JSON string encoded by
 * EncoderHandler becomes a 16-byte header plus the body. UnPackHandler then DecoderHandler rebuild
 * the same string, whether the bytes arrive split across reads or with two frames in one read.
 */
package com.dratavo.socketmodule.pack

import com.dratavo.socketmodule.handler.DecoderHandler
import com.dratavo.socketmodule.handler.EncoderHandler
import com.dratavo.socketmodule.handler.UnPackHandler
import com.dratavo.socketmodule.netty.SocketEventType
import com.google.gson.Gson
import io.netty.buffer.ByteBuf
import io.netty.channel.embedded.EmbeddedChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The server socket's pipeline, as SocketClientCore builds it: EncoderHandler out, UnPackHandler + DecoderHandler in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PacketCodecTest {

    /**
     * Sends one outbound message through EncoderHandler alone; the single buffer it writes is the
     * frame.
     */
    private fun encode(msg: String): ByteBuf {
        val out = EmbeddedChannel(EncoderHandler())
        out.writeOutbound(msg)
        return out.readOutbound()
    }

    @Test
    fun sendPackGoesToBytesAndBack() {
        val pack = BaseSendPack(SocketEventType.EVENT_TYPE_PEN_ONLINE, "AB:CD:EF:01:02:03")
        pack.setUserId("学生01")
        val json = Gson().toJson(pack)
        val bytes = encode(json)
        // The header is followed by body bytes, not characters: the Chinese user id makes the
        // UTF-8 body longer than json.length.
        assertEquals(16 + json.toByteArray().size, bytes.readableBytes())

        // the frame arrives in two pieces; the framer joins them by the body length in the header
        val inbound = EmbeddedChannel(UnPackHandler(), DecoderHandler())
        // Ten bytes are fewer than the header, so the framer holds them and nothing is decoded
        // yet.
        inbound.writeInbound(bytes.readRetainedSlice(10))
        assertNull(inbound.readInbound<String>())
        inbound.writeInbound(bytes)
        val body = inbound.readInbound<String>()
        assertEquals(json, body)
        assertEquals("AB:CD:EF:01:02:03", Gson().fromJson(body, Map::class.java)["dzbNo"])
    }

    @Test
    fun twoFramesInOneReadComeOutAsTwoMessages() {
        val inbound = EmbeddedChannel(UnPackHandler(), DecoderHandler())
        val both = encode("{\"a\":1}")
        // Both frames go in one buffer, as one socket read can deliver them.
        both.writeBytes(encode("{\"b\":2}"))
        inbound.writeInbound(both)
        assertEquals("{\"a\":1}", inbound.readInbound<String>())
        assertEquals("{\"b\":2}", inbound.readInbound<String>())
    }
}
