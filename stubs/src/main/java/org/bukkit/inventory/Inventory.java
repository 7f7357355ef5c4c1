// Stand-in of the Bukkit API's Inventory: numbered slots of stacks; a double chest joins two of them.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final String title;
    private final ItemStack[] slots;
    private final Inventory first;
    private final Inventory second;

    public Inventory(int size, String title) {
        this.title = title;
        this.slots = new ItemStack[size];
        this.first = null;
        this.second = null;
    }

    /** Both halves of a double chest, seen as one inventory whose slots are theirs. */
    public Inventory(Inventory first, Inventory second) {
        this.title = "Large Chest";
        this.slots = null;
        this.first = first;
        this.second = second;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return slots != null ? slots.length : first.getSize() + second.getSize();
    }

    public ItemStack getItem(int index) {
        if (slots != null) {
            return slots[index];
        }
        return index < first.getSize() ? first.getItem(index) : second.getItem(index - first.getSize());
    }

    public void setItem(int index, ItemStack item) {
        if (slots != null) {
            slots[index] = item;
        } else if (index < first.getSize()) {
            first.setItem(index, item);
        } else {
            second.setItem(index - first.getSize(), item);
        }
    }

    /** The stacks themselves, not copies: changing an amount here changes the inventory. */
    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[getSize()];
        for (int i = 0; i < contents.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    /** Fills matching stacks up to their limit, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int left = items[n].getAmount();
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int i = 0; i < getSize() && left > 0; i++) {
                    ItemStack slot = getItem(i);
                    if (pass == 0 && items[n].isSimilar(slot) && slot.getAmount() < slot.getMaxStackSize()) {
                        int moved = Math.min(left, slot.getMaxStackSize() - slot.getAmount());
                        slot.setAmount(slot.getAmount() + moved);
                        left -= moved;
                    } else if (pass == 1 && slot == null) {
                        ItemStack stack = items[n].clone();
                        stack.setAmount(Math.min(left, stack.getMaxStackSize()));
                        setItem(i, stack);
                        left -= stack.getAmount();
                    }
                }
            }
            if (left > 0) {
                ItemStack rest = items[n].clone();
                rest.setAmount(left);
                leftover.put(n, rest);
            }
        }
        return leftover;
    }
}
