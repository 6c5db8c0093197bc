package com.rallelio.sdk.internal.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

public final class ButtonUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ButtonUtil() {
    }

    public static String toString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // Gives the full trace, causes included, as printStackTrace prints it.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void writeStringToStream(OutputStream stream, String string) throws IOException {
        // Always UTF-8. The stream is flushed but left open for the caller.
        stream.write(string.getBytes(UTF_8));
        stream.flush();
    }
}
