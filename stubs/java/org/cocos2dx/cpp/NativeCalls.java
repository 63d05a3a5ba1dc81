/*
 * Part of the game's native stand-in (stubs/native/game.c): every native method of the library
 * lands there and is recorded here, with its arguments as text, in the order received.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeCalls {
    public static class Call {
        public final String name;
        public final List<String> args;

        Call(String name, String[] args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    // Called from game.c.
    public static synchronized void record(String name, String[] args) {
        calls.add(new Call(name, args));
    }

    public static synchronized List<Call> all() {
        return new ArrayList<>(calls);
    }

    public static synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (Call call : calls) {
            names.add(call.name);
        }
        return names;
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
