// Stand-in for the Bukkit API: a sign's four lines.
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines = {"", "", "", ""};

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    @Override
    public String toString() {
        return String.join(" | ", lines);
    }
}
