// Stand-in of the Bukkit API's sign state: four lines kept in the snapshot until update().
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;

    Sign(Block block) {
        super(block);
        lines = block.getLines();
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    @Override
    public boolean update() {
        getBlock().setLines(lines);
        return super.update();
    }
}
