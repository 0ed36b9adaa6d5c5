/*
 * Holds a fixed byte array and returns it through a static getter; the class is final.
 */
package cn.com.dratavo.a_common.dmpen;

public final class MyLicense4DzAi {

    /*
      授权文件内容（占位，需替换为实际授权文件的字节）
       */
    static private final byte[] BYTES = new byte[]{
    };

    public static final byte[] getBytes() {
        return BYTES;
    }


}
