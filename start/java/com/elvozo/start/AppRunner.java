package com.elvozo.start;

import android.content.ComponentName;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher against the backend stand-in and plays a person's
 * script (the file named by -Dscript), printing each screen after each step. Steps, one a line:
 * type ID TEXT | sms ID MOBILE (types the code the stand-in last sent to that phone) |
 * tap ID [N] (the Nth view with that id, from 0) | tap "TEXT" (the view showing that text) |
 * row ID N | page ID N (turns a pager to page N; a tap on it then taps that page) |
 * scroll ID (drags a list to its end, so its load-more runs) | back | wait |
 * start CLASS [KEY=VALUE ...] | broadcast ACTION [KEY=VALUE ...] | pick FILE |
 * transfers hold|fail|normal (the stand-in's video and study file transfers). Lines starting with # are comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        AppDriver.startServer();
        AppDriver driver = new AppDriver();
        driver.launch();
        driver.print(System.out);
        String shots = System.getProperty("shots", "");
        int step = 0;
        if (!shots.isEmpty()) {
            // The launch is 000.png and each step that runs takes the next number, while blank and
            // # lines take none: a comment followed by two steps gives 000, 001 and 002.
            driver.screenshot(new File(shots, String.format("%03d.png", step++)));
        }
        String script = System.getProperty("script");
        // With no script property, or an empty one, only the launch screen is printed.
        List<String> lines = script == null || script.isEmpty() ? List.of()
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // At most three words, the last keeping the rest of the line with its spaces, so 'type
            // name Ann Lee' types 'Ann Lee'; start and broadcast split the whole line again for
            // their extras.
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "type": driver.type(words[1], words.length > 2 ? words[2] : ""); break;
                case "sms": driver.type(words[1], server.Server.lastSmsCode(words[2])); break;
                case "tap":
                    if (words[1].startsWith("\"")) {
                        // The text runs from the first to the last double quote of the line, so it
                        // may hold spaces: tap "Sign in" taps Sign in. A line with only one quote
                        // makes substring throw.
                        driver.tapText(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
                    } else {
                        driver.tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                    }
                    break;
                case "row": driver.row(words[1], Integer.parseInt(words[2])); break;
                case "page": driver.page(words[1], Integer.parseInt(words[2])); break;
                case "scroll": driver.scroll(words[1]); break;
                case "transfers":
                    // Locale.ROOT keeps the upper-casing independent of the default locale; a name
                    // with no matching constant makes valueOf throw and ends the run.
                    server.Server.transfers(server.Server.Transfers.valueOf(words[1].toUpperCase(Locale.ROOT)));
                    driver.settle();
                    break;
                case "back": driver.back(); break;
                case "wait": driver.settle(); break;
                // Everything after the first five characters ('pick' and one separator) is the
                // path, trimmed, so a path containing spaces is kept whole.
                case "pick": driver.pick(new File(line.substring(5).trim())); break;
                case "start":
                    // The whole line is split so that extras sees every KEY=VALUE word; words[1]
                    // must be a full class name, since ComponentName takes it as given.
                    Intent intent = extras(new Intent(), line.split("\\s+"));
                    intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), words[1]));
                    driver.start(intent);
                    break;
                case "broadcast":
                    driver.broadcast(extras(new Intent(words[1]), line.split("\\s+")));
                    break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            driver.print(System.out);
            if (!shots.isEmpty()) {
                driver.screenshot(new File(shots, String.format("%03d.png", step++)));
            }
        }
    }

    /** KEY=VALUE words from the third on become string extras (int:KEY=N, long:KEY=N, bool:KEY=B typed). */
    private static Intent extras(Intent intent, String[] words) {
        for (String word : Arrays.copyOfRange(words, Math.min(2, words.length), words.length)) {
            // The key ends at the first '=', so 'note=a=b' puts "a=b" under note, and
            // 'int:count=3' puts the int 3 under count; a word without '=' throws.
            String key = word.substring(0, word.indexOf('='));
            String value = word.substring(word.indexOf('=') + 1);
            if (key.startsWith("int:")) {
                intent.putExtra(key.substring(4), Integer.parseInt(value));
            } else if (key.startsWith("long:")) {
                intent.putExtra(key.substring(5), Long.parseLong(value));
            } else if (key.startsWith("bool:")) {
                // Any value other than 'true', in any case, becomes false.
                intent.putExtra(key.substring(5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }
}
