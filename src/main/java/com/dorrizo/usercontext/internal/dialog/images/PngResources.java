/*
 * Loads the PNG named after a holder class's simple name from the holder's package and returns its
 * bytes, copying 1 KB at a time. An IOException is rethrown as IllegalStateException.
 */
package com.dorrizo.usercontext.internal.dialog.images;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the PNG shipped beside an image holder class (same package, named after the class).
 */
public final class PngResources {

    private PngResources() {
    }

    public static byte[] read(Class<?> holder) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = holder.getResourceAsStream(holder.getSimpleName() + ".png");
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
