/*
 * Builds the byte frame that DecoderPacket reads: a 16-byte header followed by the string's bytes
 * in the platform default charset. Each constructor builds the whole frame at once, so toBytes
 * only returns the stored array. The one-argument constructor leaves version and encryption type
 * at 0.
 */
package com.dratavo.socket_ebook.packet;

/**
 * 封装消息包体（加头）
 */
public class EncoderPacket {


    private byte version;         //1B    版本号
    private byte encryptType;         //1B    加密方式



    public EncoderPacket(String t) {
        byte[] encoderBody = t.getBytes();
        byte[] headByte = createHeader(encoderBody.length);
        data = byteMerger(headByte,encoderBody);
    }

    public EncoderPacket(String t, int mVersion, int mEncryptType){
        this.version=(byte) mVersion;
        this.encryptType= (byte) mEncryptType;

        // Version and encryption type are set before this point because createHeader copies them
        // into bytes 8 and 9.
        byte[] encoderBody = t.getBytes();
        byte[] headByte = createHeader(encoderBody.length);
        data = byteMerger(headByte,encoderBody);
    }


    /**
     * 创建包头
     *
     * @return 包头byte[]
     */
    private byte[] createHeader(int bodyLen) {
        byte[] bb = new byte[16];
        bb[0] = (byte) 0xFF;    //FLAG_START
        bb[1] = 0x04;   //FLAG_START
        bb[2] = 0x10;   //head_length
        bb[3] = 0x02;   //type

        // The length is written low byte first by repeated division; a 300-byte body gives 44, 1,
        // 0, 0.
        bb[4] = (byte) (bodyLen % 256);//len
        bodyLen = bodyLen / 256;
        bb[5] = (byte) (bodyLen % 256);
        bodyLen = bodyLen / 256;
        bb[6] = (byte) (bodyLen % 256);
        bb[7] = (byte) (bodyLen / 256 % 256);

        bb[8] = version;//版本号
        bb[9] = encryptType;//加密类型
        bb[10] = 0;//todo3
        bb[11] = 0;//todo4
        bb[12] = 0;//todo5
        bb[13] = 0;//todo6
        bb[14] = (byte) 0xFF;    //FLAG_END
        bb[15] = 0x05;    //FLAG_END
        return bb;
    }

    /**
     * Returns a new array holding the header first and then the body.
     */
    private byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    private byte[] data;

    public byte[] toBytes() {
        return data;
    }
}
