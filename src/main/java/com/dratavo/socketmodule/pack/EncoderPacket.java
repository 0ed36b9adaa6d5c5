package com.dratavo.socketmodule.pack;

/**
 * 出协议说明（小端序）
 * int	    2	-	标识位   起始标识固定为 0x04FF
 * byte	    1	-	协议长度	标识报文 header 的长度
 * byte	    1	-	协议类型	区分不同的命令集，便于后续对命令分类处理
 * int	    4	-	报文体长度	标识 body 的长度
 * byte	    1	-	协议版本	后续下层解析的版本号
 * byte  	1	-	加密类型	包体加密的加密类型
 * byte     1	-	待定3	    待扩展
 * byte     1	-	待定4	    待扩展
 * byte	    1	-	待定5	    待扩展
 * byte	    1	-	待定6	    待扩展
 * int	    2	-	标识位   结束标识固定为 0x05ff
 * byte[]	-	-	报文主体	可以为空 byte[]
 */
public class EncoderPacket {

    private byte[] data;
    private byte version = 0x00;
    private byte encryptType = 0x00;

    public EncoderPacket(String msg, int version, int encryptType) {
        this.version = (byte) version;
        this.encryptType = (byte) encryptType;
        // The length comes from the encoded bytes, not the character count, so multi-byte
        // characters are counted.
        byte[] byteMessage = msg.getBytes();
        byte[] header = createHeader(byteMessage.length);
        this.data = byteMerger(header, byteMessage);
    }

    /*非必要传递版本和加密类型，使用默认值即可*/
    public EncoderPacket(String msg) {
        byte[] byteMessage = msg.getBytes();
        byte[] header = createHeader(byteMessage.length);
        this.data = byteMerger(header, byteMessage);
    }

    /**
     * Builds the 16-byte header: start flag 0x04FF low byte first, header length 16 (0x10), type
     * 2, body length, version, encryption type, four zero bytes, and end flag 0x05FF low byte
     * first.
     */
    private byte[] createHeader(int len) {
        byte[] header = new byte[16];
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0x04;
        header[2] = 0x10;
        header[3] = 0x02;
        // The body length is written little-endian; 300 bytes gives 0x2C, 0x01, 0x00, 0x00.
        header[4] = (byte) (len % 256);
        header[5] = (byte) (len / 256 % 256);
        header[6] = (byte) (len / 256 / 256 % 256);
        header[7] = (byte) (len / 256 / 256 / 256 % 256);
        header[8] = (byte) version;
        header[9] = (byte) encryptType;
        header[10] = 0x00;
        header[11] = 0x00;
        header[12] = 0x00;
        header[13] = 0x00;
        header[14] = (byte) 0xFF;
        header[15] = (byte) 0x05;
        return header;
    }

    private byte[] byteMerger(byte[] header, byte[] byteMessage) {
        byte[] byte_all = new byte[header.length + byteMessage.length];
        System.arraycopy(header, 0, byte_all, 0, header.length);
        System.arraycopy(byteMessage, 0, byte_all, header.length, byteMessage.length);
        return byte_all;
    }

    public byte[] toBytes() {
        return data;
    }

}
