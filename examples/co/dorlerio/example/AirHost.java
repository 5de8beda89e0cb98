package co.dorlerio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import co.dorlerio.EnhanceAirExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does what AIR does with this extension, with Robolectric as the Android host: the AIR app's
 * activity starts, AIR loads EnhanceAirExtension, creates its context and calls its functions,
 * one a line of the file named by -Dcalls (the name, then its arguments: whole numbers as int,
 * other numbers as double, other words and "quoted text", where \" is a quote, as strings;
 * # starts a comment). After each call the main looper runs a few seconds; the Android log as it
 * comes, the call's result and every status event are printed.
 * Run: mvn -q test -Dtest=AirHost -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
    /**
     * Group 1 is the text inside quotes, where \" may appear, and group 2 is a run of non-space
     * characters. The first match on a line is the function name.
     */
    private static final Pattern WORD = Pattern.compile("\"((?:\\\\\"|[^\"])*)\"|(\\S+)");

    @Test
    public void run() throws Exception {
        // Log calls go to standard output as they are made, so they appear between the printed
        // results.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(Activity.class).setup();
        // Runs what was posted to the main looper while the activity was set up, before the first
        // call is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        FREExtension extension = new EnhanceAirExtension();
        extension.initialize();
        FREContext context = extension.createContext("");
        Map<String, FREFunction> functions = context.getFunctions();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            List<FREObject> args = new ArrayList<FREObject>();
            Matcher matcher = WORD.matcher(line);
            // A line that is neither blank nor a comment always has a first match. A quoted name
            // keeps its quotes, since group() is the whole match.
            matcher.find();
            String name = matcher.group();
            while (matcher.find()) {
                args.add(toObject(matcher.group(1), matcher.group(2)));
            }
            FREFunction function = functions.get(name);
            if (function == null) {
                System.out.println(line + "\n  no such function");
                continue;
            }
            FREObject result = function.call(context, args.toArray(new FREObject[0]));
            // Advances the main looper three seconds, so work the call posted, delayed tasks
            // included, runs before the result and events are printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println(line + "\n  result: " + result);
            for (String[] event : context.takeStatusEvents()) {
                System.out.println("  event: " + event[0] + " \"" + event[1] + "\"");
            }
        }
        context.dispose();
        extension.dispose();
    }

    private static FREObject toObject(String quoted, String word) {
        if (quoted != null) {
            // Only \" is unescaped: "say \"hi\"" gives say "hi", and any other backslash stays as
            // it is.
            return FREObject.newObject(quoted.replace("\\\"", "\""));
        } else if (word.matches("-?\\d+")) {
            // A whole number beyond int range, such as 3000000000, makes parseInt throw and ends
            // the run.
            return FREObject.newObject(Integer.parseInt(word));
        } else if (word.matches("-?\\d*\\.\\d+")) {
            // A digit is needed after the point: .5 and -2.25 become doubles, while 1. and 1e3
            // stay strings.
            return FREObject.newObject(Double.parseDouble(word));
        }
        return FREObject.newObject(word);
    }
}
