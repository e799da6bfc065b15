/*
 * String, hashing and codec helpers: null-safe checks, safe integer parsing, count formatting,
 * file extensions, MD5 hex digests and a DES pipeline for request and response text. Outgoing text
 * is DES-encrypted, encoded by CipherHelper and URL-encoded. Incoming text is decoded by
 * CipherHelper and DES-decrypted. decryptGzipped then hands that result to decompressGzip, which
 * decodes it again with CipherHelper before gunzipping. Both directions use the same fixed key
 * string.
 */
package com.drabedex.module.common.util;

import com.drabedex.module.common.util.codec.CipherHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CodecUtils {

    /**
     * A null argument is appended as the text null.
     */
    public static String concat(String... args) {
        StringBuffer sb = new StringBuffer();
        for (String str : args) {
            sb.append(str);
        }
        return sb.toString();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Unlike isEmpty, this also treats whitespace-only strings as blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static int length(CharSequence c) {
        return c == null ? 0 : c.length();
    }

    /**
     * 字符串转数字，失败时返回0
     *
     * @param str
     * @return
     */
    public static int parseIntSafe(String str) {
        // Any parse failure yields 0, including null, empty, 12a or a value outside int range.
        int num = 0;
        try {
            num = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return num;
    }

    public static String formatCount(int count) {
        float fCount = count;
        String strFormat = "" + count;
        // Only counts above 10000 are scaled. 12345 becomes 1.23 followed by the ten-thousand
        // suffix, while 10000 stays as plain digits. Either way a leading space is added.
        if (fCount > 10000) {
            strFormat = String.format("%.2f", fCount / 10000);
            strFormat += "万";
        }
        strFormat = " " + strFormat;
        return strFormat;
    }

    public static String getExtension(String path){
        // Returns the text from the last dot to the end, dot included, so photo.jpg gives .jpg. A
        // path with no dot, or null, gives an empty string.
        if(path!=null && path.lastIndexOf(".") >= 0){
            return path.substring(path.lastIndexOf("."),path.length());
        }
        return "";
    }

    /**
     * 32位MD5
     *
     * @param value
     * @return
     */
    public static final String md5(String value) {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // Null or empty input returns an empty string. A digest failure returns null.
            if (value == null || value.length() == 0) {
                return "";
            }
            byte[] strTemp = value.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            char str[] = new char[md.length * 2];
            int k = 0;
            for (int i = 0; i < md.length; i++) {
                byte byte0 = md[i];
                // Splits each byte into its high and low nibbles, and the mask drops the
                // sign-extended bits. Byte 0xAB yields A then B, so the 16-byte digest becomes 32
                // uppercase hex characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * DES加密后编码，再做URL编码
     */
    public static String encryptParam(String content) throws IOException {
        CipherHelper cipherHelper = new CipherHelper();
        // The content bytes use the platform default charset. The encoded result is URL-encoded as
        // UTF-8 so it can travel as a query value.
        content = new String(cipherHelper.encode(encryptDes(content.getBytes(), "http://www.vendor.example")));
        content = URLEncoder.encode(content, "UTF-8");
        return content;
    }

    /**
     * 解码、DES解密并Gzip解压，再把order替换为orders
     */
    public static String decryptGzipped(String content) {
        CipherHelper cipherHelper = new CipherHelper();
        byte[] decoded = cipherHelper.decode(content.getBytes());
        content = decryptDes(decoded, "http://www.vendor.example");
        content = nullToEmpty(decompressGzip(content));
        // Every occurrence of order is rewritten, so a field named order_id becomes orders_id.
        content = content.replace("order", "orders");
        return content;
    }

    /**
     * 解码后DES解密
     */
    public static String decryptString(String content) {
        CipherHelper cipherHelper = new CipherHelper();
        byte[] decoded = cipherHelper.decode(content.getBytes());
        content = decryptDes(decoded, "http://www.vendor.example");
        return content;
    }

    /**
     * Returns an empty string on any failure, including a key shorter than the 8 bytes DESKeySpec
     * requires or input that does not decrypt.
     */
    private static String decryptDes(final byte[] src, final String secret) {
        String result = "";
        try {
            SecureRandom random = new SecureRandom();
            byte[] keyBytes = secret.getBytes();
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key, random);
            result = new String(cipher.doFinal(src));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns null rather than throwing when key setup or encryption fails. The DES transformation
     * uses the provider's default mode and padding.
     */
    public static byte[] encryptDes(final byte[] src, final String secret) {
        byte[] result = null;
        try {
            SecureRandom random = new SecureRandom();
            byte[] keyBytes = secret.getBytes();
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, random);
            result = cipher.doFinal(src);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Gzip解压缩
     * <p/>
     */
    public static String decompressGzip(String value) {
        // Null or empty input is returned as is. Otherwise the text is decoded with CipherHelper,
        // gunzipped in 8192-byte chunks and read back with the default charset. An IOException
        // gives null.
        if (value != null && !value.isEmpty()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = null;
            GZIPInputStream gunzip = null;
            String decoded = null;
            try {
                in = new ByteArrayInputStream(new CipherHelper().decode(value.getBytes()));
                gunzip = new GZIPInputStream(in);
                byte[] buffer = new byte[8192];
                int offset;
                while ((offset = gunzip.read(buffer, 0, 8192)) != -1) {
                    out.write(buffer, 0, offset);
                }
                decoded = out.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (gunzip != null) {
                    try {
                        gunzip.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return decoded;
        } else {
            return value;
        }
    }

    public static void saveOrderList(String tab,String data){
        // Stores data under the tab name plus _order_list, so tab home uses the key
        // home_order_list.
        ConfigManager.getInstance().putString(tab+"_order_list", data);
    }

    public static String nullToEmpty(String content) {
        return content == null ? "" : content;
    }

    // 调用处使用的别名
    public static String getMd5(String value) { return md5(value); }
    public static String getFileExtension(String path) { return getExtension(path); }
    public static int decodeInt(String str) { return parseIntSafe(str); }

    private static final DecimalFormat twoDecimals = new DecimalFormat("0.00");
    private static final DecimalFormat oneDecimal  = new DecimalFormat("0.0");
}
