package com.rallelio.sdk.internal.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * Small helpers of the SDK.
 */
public final class ButtonUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ButtonUtil() {
    }

    /**
     * @return the throwable with its stack trace, as printed.
     */
    public static String toString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Writes the string to the stream as UTF-8.
     */
    public static void writeStringToStream(OutputStream stream, String string) throws IOException {
        stream.write(string.getBytes(UTF_8));
        stream.flush();
    }
}
