/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Obfuscates a stream: every byte written is XOR-ed with the key
 * ({@link XorInputStream} with the same key reads it back).
 */
public class XorOutputStream extends FilterOutputStream {

    private byte _key;

    public XorOutputStream(OutputStream out, byte key) {
        super(out);
        _key = key;
    }

    public void write(int b) throws IOException {
        out.write((b ^ _key) & 0xff);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        byte[] buffer = new byte[Math.min(len, 8192)];
        while (len > 0) {
            int n = Math.min(len, buffer.length);
            for (int i = 0; i < n; i++) {
                buffer[i] = (byte) (b[off + i] ^ _key);
            }
            out.write(buffer, 0, n);
            off += n;
            len -= n;
        }
    }
}
