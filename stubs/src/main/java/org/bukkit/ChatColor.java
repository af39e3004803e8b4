// Stand-in for the Bukkit API: the chat colours AEconomy uses, written as Minecraft's § codes.
package org.bukkit;

public enum ChatColor {
    DARK_BLUE('1'), DARK_RED('4'), GREEN('a'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-or]", "");
    }
}
