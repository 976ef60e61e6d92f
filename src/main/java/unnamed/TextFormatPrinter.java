/*
 * Renders a LiteMessage as indented text by reflection. printMessage collects the message's
 * getters, has-methods and setter names, chooses which properties to print, then hands each chosen
 * value to printField. printField writes a "name: value" line, or a braced block for nested
 * messages and map entries, and recurses with two more spaces of indentation. Lists and maps
 * expand into one entry per element. Unknown fields follow the known ones and are named by field
 * number.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class TextFormatPrinter {
    /**
     * Shared run of 80 spaces, so indentation is appended in chunks instead of one character at a
     * time.
     */
    public static final char[] spaces;

    static {
        char[] charArr = new char[80];
        Arrays.fill(charArr, ' ');
        spaces = charArr;
    }

    public static void appendIndent(int indent, StringBuilder output) {
        // Writes the indent in pieces of at most 80; for example, 170 becomes 80, 80 and 10. Zero
        // or a negative indent writes nothing.
        while (indent > 0) {
            int count = 80;
            if (indent <= 80) {
                count = indent;
            }
            output.append(spaces, 0, count);
            indent -= count;
        }
    }

    public static void printField(StringBuilder output, int indent, String fieldName, Object value) {
        if (value instanceof List) {
            // Each element is printed under the same field name, so a three-item list yields three
            // lines.
            for (Object listElement : (List) value) {
                printField(output, indent, fieldName, listElement);
            }
            return;
        }
        String fieldName2;
        if (value instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                printField(output, indent, fieldName, entry);
            }
            return;
        }
        output.append('\n');
        appendIndent(indent, output);
        if (!fieldName.isEmpty()) {
            // camelCase -> snake_case
            StringBuilder snakeCase = new StringBuilder();
            snakeCase.append(Character.toLowerCase(fieldName.charAt(0)));
            int i = 1;
            while (i < fieldName.length()) {
                char c = fieldName.charAt(i);
                // Each uppercase letter after the first gets an underscore before it, so "fooBar"
                // becomes "foo_bar" and "ID" becomes "i_d". An empty name is written as is.
                if (Character.isUpperCase(c)) {
                    snakeCase.append("_");
                }
                snakeCase.append(Character.toLowerCase(c));
                i++;
            }
            fieldName2 = snakeCase.toString();
        } else {
            fieldName2 = fieldName;
        }
        output.append(fieldName2);
        if (value instanceof String) {
            output.append(": \"");
            Charset charset = ByteUtil.UTF_8;
            // Strings are encoded as UTF-8 bytes and escaped by the same routine as ByteSequence
            // values.
            ByteSequence converted = new ByteSequence(((String) value).getBytes(charset));
            output.append(ProfileUtils.escapeBytes(converted));
            output.append('\"');
        } else if (value instanceof ByteSequence) {
            output.append(": \"");
            output.append(ProfileUtils.escapeBytes((ByteSequence) value));
            output.append('\"');
        } else if (value instanceof LiteMessage) {
            output.append(" {");
            // The nested message is printed two spaces deeper, and its closing brace goes on its
            // own line at the original indent.
            printMessage((LiteMessage) value, output, indent + 2);
            output.append("\n");
            appendIndent(indent, output);
            output.append("}");
        } else if (value instanceof Map.Entry) {
            output.append(" {");
            Map.Entry entry = (Map.Entry) value;
            int nextIndent = indent + 2;
            printField(output, nextIndent, "key", entry.getKey());
            printField(output, nextIndent, "value", entry.getValue());
            output.append("\n");
            appendIndent(indent, output);
            output.append("}");
        } else {
            output.append(": ");
            // Any other value, such as a number, boolean or enum, is appended in its string form.
            output.append(value);
        }
    }

    public static void printMessage(LiteMessage message, StringBuilder output, int indent) {
        Method[] methods;
        Method hasMethod;
        String name;
        boolean printField;
        HashSet hashSet = new HashSet();
        HashMap hashMap = new HashMap();
        TreeMap treeMap = new TreeMap();
        // Only methods declared on the runtime class itself are seen, not inherited ones.
        methods = message.getClass().getDeclaredMethods();
        int length = methods.length;
        int i = 0;
        Method method;
        while (i < length) {
            method = methods[i];
            if (!Modifier.isStatic(method.getModifiers())) {
                if (method.getName().length() >= 3) {
                    // Any non-static method whose name starts with "set" is recorded, whatever its
                    // visibility or parameters. Getters and has-methods must be public and take no
                    // arguments.
                    if (method.getName().startsWith("set")) {
                        hashSet.add(method.getName());
                    } else if (Modifier.isPublic(method.getModifiers())) {
                        if (method.getParameterTypes().length == 0) {
                            if (method.getName().startsWith("has")) {
                                hashMap.put(method.getName(), method);
                            } else if (method.getName().startsWith("get")) {
                                // The TreeMap orders getters by name, so properties print
                                // alphabetically.
                                treeMap.put(method.getName(), method);
                            }
                        }
                    }
                }
            }
            i++;
        }
        for (Map.Entry entry : (Set<Map.Entry>) treeMap.entrySet()) {
            name = ((String) entry.getKey()).substring(3);
            // A getter returning List whose name ends in "List", but not "OrBuilderList" or
            // exactly "List", prints as a repeated field without the suffix; for example,
            // getTagsList prints as "tags".
            if (name.endsWith("List")) {
                if (!name.endsWith("OrBuilderList")) {
                    if (!name.equals("List")) {
                        method = (Method) entry.getValue();
                        if (method != null) {
                            if (method.getReturnType().equals(List.class)) {
                                printField(output, indent, name.substring(0, name.length() - 4), LiteMessage.invokeGetter(method, message));
                                continue;
                            }
                        }
                    }
                }
            }
            // Map getters are handled the same way unless marked @Deprecated; for example,
            // getLabelsMap prints its entries under "labels".
            if (name.endsWith("Map")) {
                if (!name.equals("Map")) {
                    method = (Method) entry.getValue();
                    if (method != null) {
                        if (method.getReturnType().equals(Map.class)) {
                            if (!method.isAnnotationPresent(Deprecated.class)) {
                                if (Modifier.isPublic(method.getModifiers())) {
                                    printField(output, indent, name.substring(0, name.length() - 3), LiteMessage.invokeGetter(method, message));
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
            // Other properties print only when a setter with the same suffix exists.
            if (!hashSet.contains("set".concat(name))) {
                continue;
            }
            // getNameBytes is skipped when getName also exists, so the same field is not printed
            // twice.
            if (name.endsWith("Bytes")) {
                if (treeMap.containsKey("get".concat(name.substring(0, name.length() - 5)))) {
                    continue;
                }
            }
            method = (Method) entry.getValue();
            hasMethod = (Method) hashMap.get("has".concat(name));
            if (method != null) {
                Object value = LiteMessage.invokeGetter(method, message);
                if (hasMethod == null) {
                    // Without a has-method, only values that differ from the default are printed
                    boolean isDefault;
                    if (value instanceof Boolean) {
                        isDefault = !((Boolean) value).booleanValue();
                    } else if (value instanceof Integer) {
                        isDefault = ((Integer) value).intValue() == 0;
                    } else if (value instanceof Float) {
                        // Floats and doubles are compared by raw bits, so only +0.0 counts as
                        // default and -0.0 is printed.
                        isDefault = Float.floatToRawIntBits(((Float) value).floatValue()) == 0;
                    } else if (value instanceof Double) {
                        isDefault = Double.doubleToRawLongBits(((Double) value).doubleValue()) == 0L;
                    } else if (value instanceof String) {
                        isDefault = value.equals("");
                    } else if (value instanceof ByteSequence) {
                        isDefault = value.equals(ByteSequence.EMPTY);
                    } else if (value instanceof LiteMessage) {
                        // A nested message is default only when it is the very instance returned
                        // by dispatch(6).
                        isDefault = value == (LiteMessage) ((LiteMessage) value).dispatch(6);
                    } else {
                        // Values of any other type count as default only when they are an Enum at
                        // ordinal 0.
                        isDefault = value instanceof Enum && ((Enum) value).ordinal() == 0;
                    }
                    printField = !isDefault;
                } else {
                    // When a has-method exists, its boolean result alone decides whether the value
                    // prints.
                    printField = ((Boolean) LiteMessage.invokeGetter(hasMethod, message)).booleanValue();
                }
                if (printField) {
                    printField(output, indent, name, value);
                }
            }
        }
        UnknownFields unknownFields = message.unknownFields;
        if (unknownFields != null) {
            i = 0;
            while (i < unknownFields.count) {
                // Shifting the tag right by 3 drops the wire-type bits; for example, tag 26 gives
                // field number 3.
                printField(output, indent, String.valueOf(unknownFields.tags[i] >>> 3), unknownFields.values[i]);
                i++;
            }
        }
    }
}
