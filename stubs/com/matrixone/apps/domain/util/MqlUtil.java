// Stand-in for the host platform's command interpreter: the command forms that this project
// sends, run on the in-memory store.
package com.matrixone.apps.domain.util;

import jakarta.json.JsonArray;
import jakarta.json.JsonString;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.Store;

public final class MqlUtil {

    private MqlUtil() {
    }

    /** Each $N word of the command is replaced by argument N as one whole word. */
    public static String mqlCommand(Context context, String command, String[] args) throws FrameworkException {
        StringBuilder form = new StringBuilder();
        List<String> values = new ArrayList<>();
        for (String word : command.trim().split("\\s+")) {
            boolean isArgument = word.matches("\\$\\d+");
            form.append(form.length() == 0 ? "" : " ").append(isArgument ? "_" : word);
            if (isArgument) {
                values.add(args[Integer.parseInt(word.substring(1)) - 1]);
            }
        }
        String name = values.isEmpty() ? "" : values.get(0);
        boolean exists = Store.EXPRESSIONS.containsKey(name);
        switch (form.toString()) {
            case "list expression _":
                return exists ? name : "";
            case "add expression _":
                if (exists) {
                    throw new FrameworkException("Expression '" + name + "' already exists");
                }
                Store.put(context, Store.EXPRESSIONS, name, "");
                return "";
            case "modify expression _ value _":
                checkExists(exists, name);
                Store.put(context, Store.EXPRESSIONS, name, values.get(1));
                return "";
            case "print expression _ select value dump":
                checkExists(exists, name);
                return Store.EXPRESSIONS.get(name);
            case "print type _ select policy dump _":
                JsonArray policies = Store.SEED.getJsonObject("types").getJsonArray(name);
                if (policies == null) {
                    throw new FrameworkException("Type '" + name + "' does not exist");
                }
                return String.join(values.get(1), policies.getValuesAs(JsonString::getString));
            default:
                throw new FrameworkException("Unknown command: " + command);
        }
    }

    private static void checkExists(boolean exists, String name) throws FrameworkException {
        if (!exists) {
            throw new FrameworkException("Expression '" + name + "' does not exist");
        }
    }
}
