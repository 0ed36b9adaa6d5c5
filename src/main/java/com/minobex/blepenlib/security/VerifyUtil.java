/*
 * Checks a license supplied as XML bytes, and filters pen touch points. checkValidate strips the
 * self-closing signature element with subStringSign and verifies the remaining text through
 * verify, using the embedded hex public key and the element's value attribute. It then requires
 * bundleId to equal the app's package name, requires non-empty authId and secret, and parses
 * expiredDate. The hex helpers convert keys and signatures to bytes and back. The two point
 * filters share static state between calls: a down event arms them, and the next point is dropped.
 */
package com.minobex.blepenlib.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VerifyUtil {

    private static final String TAG = "ContentValues";
    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    /**
     * Hex text of an X.509-encoded RSA public key; verify turns it into bytes with hexStrToBytes
     * before building the key.
     */
    public static final String publicKey = "30819D300D06092A864886F70D010101050003818B0030818702818100B65392DE9F8FB338818C038E1C67BB1559D6AA72346C96E0F32576ED915D1B0B633C91660C52CE9F84D5EFAA8AE358B6F44DCDB1E160E23B3F64998FD7137F77C88F8E83FB82E84073469D8F406B4FD58F34717E44DE0AC7B5B8E394C56A5E6FD36C07429018FD799CC4FAB7EBB40157FA47DBFB4EC7D0A06B78A32F0F453D4B020111";

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Only event_down (-1) is tested by the point filters; any other value, including event_up
     * (-2) and event_coord (0), is handled as a point.
     */
    public static int event_up = 0 - 2;
    public static int event_down = 0 - 1;
    public static int event_coord = 0;


    /**
     * True only when signStr is a valid SHA1withRSA signature of senddata under the hex-encoded
     * key. Malformed hex, a non-RSA key or a bad signature encoding throws, which is caught and
     * reported as false.
     */
    public static boolean verify(String senddata, String publicKeyStr, String signStr) {
        try {
            // 获取公钥
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(hexStrToBytes(publicKeyStr));
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            RSAPublicKey mPublicKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);

            // 进行签名验证
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(mPublicKey);

            // getBytes() uses the platform default charset, so the text must encode to the same
            // bytes here as it did when it was signed.
            signature.update(senddata.getBytes());//一定要与签名是传入的数据一样
            // Lowercasing changes nothing about the bytes, because hexStrToBytes parses in base 16
            // whatever the case.
            boolean bverify = signature.verify(hexStrToBytes(signStr.toLowerCase()));
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses two hex digits per byte. For example, "0aFF" gives {0x0A, -1}: "FF" parses to 255,
     * and byteValue() wraps it to -1. An odd trailing character is ignored because len rounds
     * down, and a non-hex pair throws NumberFormatException.
     */
    public static final byte[] hexStrToBytes(String hex) {
        int len = hex.length() / 2;
        //将十六进制字符串转换成实际字节数组
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * Inverse of hexStrToBytes with uppercase output; for example, {0x0A, -1} gives "0AFF" because
     * -1 & 0xFF is 255.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];//右移4位，表示除以2的4次方
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];//取低4位
        }
        return new String(hexChars);
    }


    /**
     * 以字符为单位读取文件，常用于读文本，数字等类型的文件
     */
    public static String readFileByChars(String fileName) {
        // Reads with the platform default charset and returns every character, '\r' included; only
        // the console echo skips it. On failure the exception is printed and whatever was read so
        // far, possibly "", is returned.
        File file = new File(fileName);
        Reader reader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            System.out.println("以字符为单位读取文件内容，一次读一个字节：");
            // 一次读一个字符
            reader = new InputStreamReader(new FileInputStream(file));
            int tempchar;
            while ((tempchar = reader.read()) != -1) {
                // 对于windows下，\r\n这两个字符在一起时，表示一个换行。
                // 但如果这两个字符分开显示时，会换两次行。
                // 因此，屏蔽掉\r，或者屏蔽\n。否则，将会多出很多空行。
                char tempChar = (char) tempchar;
                stringBuffer.append(tempChar);
                if (tempChar != '\r') {
                    System.out.print((char) tempchar);
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * False for a null context, an empty license, a failed signature, a bundleId that is missing
     * or differs from the package name, or an empty authId or secret. Any exception also gives
     * false: a missing signature or expiredDate element, a date not in yyyyMMdd form, or
     * unparsable text that makes strToXml return null. Passing these checks returns true whether
     * or not the date has passed.
     */
    public static boolean checkValidate(Context context, byte[] license) {
        if (context == null) {
            return false;
        }

        if (license == null || license.length == 0) {
            Log.d(TAG, "---checkValidate license is null");
            return false;
        }

        try {
            // The signature covers the text with the signature element removed, while the DOM is
            // parsed from the full text so that the element's value can still be read.
            String liceString = new String(license);
            String signString = subStringSign(liceString);

            String liceString2 = new String(license);
            Document document = strToXml(liceString2);
            Element root = document.getDocumentElement();

            Element signNode = (Element) root.getElementsByTagName("signature").item(0);
            String signValue = signNode.getAttribute("value");

            // 验证签名
            boolean bVerify = verify(signString, publicKey, signValue);
            if (!bVerify) {
                Log.d(TAG, "---checkValidate signature error: ");
                return false;
            }

            // 获取bundleId
            NodeList bundleIdNodeList = root.getElementsByTagName("bundleId");
            if (bundleIdNodeList == null) {
                Log.d(TAG, "--checkValidate bundleId is null");
                return false;
            }
            Element bundleIdeElement = (Element) bundleIdNodeList.item(0);
            if (bundleIdeElement == null || bundleIdeElement.getFirstChild() == null) {
                Log.d(TAG, "--checkValidate bundleId is null");
                return false;
            }
            String bundId = bundleIdeElement.getFirstChild().getNodeValue();
            Log.d(TAG, "--checkValidate bundleId" + bundId + ",package:");

            // 校验包名
            String bundId1 = context.getPackageName();
            if (!bundId1.equals(bundId)) {
                return false;
            }

            // 授权码
            String authId = "";
            NodeList authNodeList = root.getElementsByTagName("authId");
            if (authNodeList != null) {
                Element authElement = (Element) authNodeList.item(0);
                if (authElement != null && authElement.getFirstChild() != null) {
                    authId = authElement.getFirstChild().getNodeValue();
                }
            }

            // 密钥
            String secrectKey = null;
            NodeList secretNodeList = root.getElementsByTagName("secret");
            if (secretNodeList != null) {
                Element secretElement = (Element) secretNodeList.item(0);
                if (secretElement != null && secretElement.getFirstChild() != null) {
                    secrectKey = secretElement.getFirstChild().getNodeValue();
                }
            }

            // authId starts as "" and secrectKey as null, so leaving out either element fails
            // here.
            if (TextUtils.isEmpty(authId) || TextUtils.isEmpty(secrectKey)) {
                Log.d(TAG, "checkValidate autId is null");
                return false;
            }


            // 日期格式检验
            Element valianDateElementer = (Element) root.getElementsByTagName("expiredDate").item(0);
            String valianDateString = valianDateElementer.getFirstChild().getNodeValue();

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            Date vlidateDate = simpleDateFormat.parse(valianDateString);
            calendar.setTime(vlidateDate);

            //给过期时间加1天
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            // 如果加一天的日期没有到终止日期，不过期
            boolean bvlidate = calendar.after(Calendar.getInstance());
            // For an expiredDate of day D, calendar holds midnight at the start of D+1, so
            // bvlidate stays true through the whole of day D.
            if (bvlidate) {
            } else {
                Log.d(TAG, "checkValidate out of date");
            }

            // 过期只记录日志，不影响校验结果
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 去掉签名节点（连同其前面的换行和缩进）后的字符串
    public static String subStringSign(String xmlString) {
        // The signature must be self-closing, since its end is taken as the first "/>" after
        // "<signature". For example, "<a>\n    <signature value=\"x\"/>\n</a>" becomes
        // "<a>\n</a>". If "<signature" is absent, substring(-1, …) throws. If neither prefix form
        // matches, replace finds nothing and the text comes back unchanged.
        String signString;
        String d = "";
        int signaturIndex = xmlString.indexOf("<signature");
        int lastIndex = xmlString.indexOf("/>", signaturIndex) + 2;
        String signatureString = xmlString.substring(signaturIndex, lastIndex);

        try {
            // Bytes 13, 10 and four 32s are CR, LF and four spaces; the CRLF form is tried first.
            byte[] b0 = {13, 10, 32, 32, 32, 32};
            d = new String(b0, "utf-8");
            d = d + signatureString;

            int i = xmlString.indexOf(d);
            if (i == -1) {
                //如果没有找到，就改为不带\r的前缀
                byte[] b = {10, 32, 32, 32, 32};
                d = new String(b, "utf-8");
                d = d + signatureString;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        signString = xmlString.replace(d, "");

        return signString;
    }

    /**
     * 将字符串转化为Document类型
     */
    public static Document strToXml(String xml) {
        StringReader sr = new StringReader(xml);
        InputSource is = new InputSource(sr);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE，防止外部实体注入；不支持该特性的解析器忽略
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception ignored) {
        }
        DocumentBuilder builder;
        Document document = null;
        try {
            builder = factory.newDocumentBuilder();
            document = builder.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return document;
    }
    /**
     * Set by a down event and cleared by the next point; shared by both filters, as are m_iX and
     * m_iY.
     */
    private static boolean isFirst = false;
    static int MAX_VALUE_DISTANCE = 350;
    static boolean m_bfMaxDistanceCheck = false;
    static int m_iX = 0, m_iY = 0;

    /**
     * True keeps a point and false drops it. A down event is kept and arms isFirst, and the first
     * point after it is stored and dropped. Later points are compared per axis with the last kept
     * point. For example, with (100,100) stored, (500,120) is 400 away in x, over
     * MAX_VALUE_DISTANCE (350), so it is dropped without replacing the stored point. The check is
     * then disarmed, so the next point is kept wherever it is. m_bfMaxDistanceCheck is not cleared
     * by a down event.
     */
    public static synchronized boolean checkExceptionPointNew(int event, int x, int y) {
        if(event == event_down) {
            isFirst = true;
        } else {
            if(isFirst) {
                m_iX = x;
                m_iY = y;
                Log.d(TAG, "checkExceptionPoint: " + event + ",x: " + x + ",y: " + y);
                isFirst = false;
                return false;
            } else {
                if(m_bfMaxDistanceCheck == true) {
                    if(Math.abs(m_iX - x) > MAX_VALUE_DISTANCE || Math.abs(m_iY - y) > MAX_VALUE_DISTANCE) {
                        m_bfMaxDistanceCheck = false;
                        return false;
                    }
                }
                m_iX = x;
                m_iY = y;
                m_bfMaxDistanceCheck = true;
            }
        }

        return true;
    }
    /**
     * 屏蔽开始时候抖动的点
     * */
    public static synchronized boolean checkExceptionPoint(int event, int x, int y) {
        // Drops only the first point after a down event and keeps every other event; the m_iX and
        // m_iY it writes are read by checkExceptionPointNew.
        if(event == event_down) {
            isFirst = true;
        } else {
            if(isFirst) {
                m_iX = x;
                m_iY = y;
                Log.d(TAG, "checkExceptionPoint: " + event + ",x: " + x + ",y: " + y);
                isFirst = false;
                return false;
            }
        }

        return true;
    }
}
