/*
 * Replays a script of SDK calls against a freshly set-up MainSdkActivity. Each tab-separated line
 * names a method and its arguments. find picks the method by name and argument count, and convert
 * turns each text argument into the parameter's type. After each call the main looper is drained,
 * and only the UnityPlayer.TAG log lines added since the previous call are printed; seen tracks
 * where those lines start.
 */
package com.synefen.sdk;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does Unity's part, and no more: starts MainSdkActivity, then makes the calls of a text file on it
 * by name, printing each call's return value and the UnitySendMessage calls it caused.
 * Run with: mvn -q test -Dtest=UnityCallsExample -Dcalls=path/to/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsExample {

    @Test
    public void run() throws Exception {
        // Without -Dcalls, or with it empty, the script is read from examples/calls.txt, resolved
        // against the working directory.
        String path = System.getProperty("calls", "");
        if (path.isEmpty()) {
            path = "examples/calls.txt";
        }
        MainSdkActivity activity = Robolectric.buildActivity(MainSdkActivity.class).setup().get();
        // seen starts past the messages logged while the activity was set up, so those are never
        // printed.
        int seen = ShadowLog.getLogsForTag(UnityPlayer.TAG).size();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            // Only a # in the first column marks a comment line.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t");
            String[] args = Arrays.copyOfRange(parts, 1, parts.length);
            // Example: the line "vibratorPhone\t200" finds a one-argument vibratorPhone, and
            // convert turns "200" into the parameter's int or long. Because the method returns
            // void, the output is "> vibratorPhone[200]" with no returned part.
            Method method = find(parts[0], args.length);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(args[i], method.getParameterTypes()[i]);
            }
            method.setAccessible(true);
            Object result = method.invoke(activity, values);
            // Idling runs the tasks the call posted to the main thread, so their UnitySendMessage
            // lines are logged before they are printed.
            ShadowLooper.idleMainLooper();

            System.out.println("> " + parts[0] + Arrays.toString(args)
                    + (method.getReturnType() == void.class ? "" : " returned " + result));
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(UnityPlayer.TAG);
            for (ShadowLog.LogItem item : sent.subList(seen, sent.size())) {
                System.out.println("  UnitySendMessage " + item.msg);
            }
            seen = sent.size();
        }
        reader.close();
    }

    private static Method find(String name, int argCount) throws NoSuchMethodException {
        for (Class<?> c = MainSdkActivity.class; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // The first match wins, so overloads with the same argument count can't be told
                // apart, and MainSdkActivity's own methods are searched before inherited ones.
                if (method.getName().equals(name) && method.getParameterTypes().length == argCount) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(name + " with " + argCount + " arguments");
    }

    private static Object convert(String arg, Class<?> type) {
        if (type == int.class) {
            // Text that is not a number throws NumberFormatException and ends the run.
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == boolean.class) {
            // Any text other than true, in any letter case, gives false.
            return Boolean.parseBoolean(arg);
        }
        // Every other parameter type gets the raw string, which suits String parameters.
        return arg;
    }
}
