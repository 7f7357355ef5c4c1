/*
 * Starts and stops the shop plug-in. On enable it writes the bundled config.yml when none exists,
 * builds the three managers, reads saved shops and binds the itemshop command and both listeners.
 * On disable it writes every shop to shops.yml and removes each shop's hologram. The getters are
 * how the command and listeners, each given this plug-in, reach the shared managers.
 */
package com.welrovan;

import com.welrovan.commands.ItemShopCommand;
import com.welrovan.listeners.ChestInteractListener;
import com.welrovan.listeners.ShopProtectionListener;
import com.welrovan.managers.ConfigManager;
import com.welrovan.managers.ShopManager;
import com.welrovan.managers.TestModeManager;
import com.welrovan.models.Shop;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    private ConfigManager configManager;
    private ShopManager shopManager;
    private TestModeManager testModeManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        shopManager = new ShopManager(this);
        testModeManager = new TestModeManager();
        // Loading runs after all three managers exist, and shops whose world is not loaded yet are
        // skipped and dropped at the next save.
        shopManager.loadShops();

        ItemShopCommand itemShopCommand = new ItemShopCommand(this);
        PluginCommand command = getCommand("itemshop");
        command.setExecutor(itemShopCommand);
        command.setTabCompleter(itemShopCommand);

        getServer().getPluginManager().registerEvents(new ChestInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new ShopProtectionListener(this), this);
    }

    @Override
    public void onDisable() {
        shopManager.saveShops();
        for (Shop shop : shopManager.getShops().values()) {
            shop.removeHologram();
        }
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public ShopManager getShopManager() {
        return shopManager;
    }

    public TestModeManager getTestModeManager() {
        return testModeManager;
    }
}
