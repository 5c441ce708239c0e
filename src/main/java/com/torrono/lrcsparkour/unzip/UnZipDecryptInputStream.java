package com.torrono.lrcsparkour.unzip;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an encrypted resource pack. How the packs are encrypted is not in the tree and no decoder
 * is written for them, so reading fails and unZip ends with an IOException; UnzipMonitor asks for
 * plain packs only.
 */
class UnZipDecryptInputStream extends FilterInputStream {

    UnZipDecryptInputStream(InputStream in, String key) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        throw new IOException("encrypted resource packs are not decoded");
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        throw new IOException("encrypted resource packs are not decoded");
    }
}
