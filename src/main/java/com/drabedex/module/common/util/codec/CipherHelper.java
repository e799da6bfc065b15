package com.drabedex.module.common.util.codec;

import android.util.Base64;

/**
 * 传输编码：Base64（不换行），用于 DES 密文和 Gzip 数据在 HTTP 文本中的传输
 */
public class CipherHelper {

    public byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
