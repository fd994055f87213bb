/*
 * Small working replacement for the maker's com.bea.plateng.common library
 * (not available here), written from its callers in com.bea.cie.gpr.internal.
 */
package com.bea.plateng.common.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream written by {@link XorOutputStream}: every byte read is
 * XOR-ed with the key.
 */
public class XorInputStream extends FilterInputStream {

    private byte _key;

    public XorInputStream(InputStream in, byte key) {
        super(in);
        _key = key;
    }

    public int read() throws IOException {
        int b = in.read();
        return b < 0 ? b : (b ^ _key) & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int count = in.read(b, off, len);
        for (int i = 0; i < count; i++) {
            b[off + i] ^= _key;
        }
        return count;
    }
}
