/*
 * Captures what a call prints to standard output and returns it as a list of lines.
 */
package branemex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The lines that a call prints to standard output.
 */
public class Console {

    public interface Call {
        void run() throws Exception;
    }

    public static List<String> lines(Call call) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            call.run();
        } finally {
            // System.out is restored in finally, so a failing call does not leave it redirected
            // for later tests; the exception still propagates.
            System.setOut(out);
        }
        // \R matches any line break, so CRLF and LF give the same list; empty output still yields
        // one empty string.
        return Arrays.asList(buffer.toString(StandardCharsets.UTF_8).split("\\R"));
    }
}
