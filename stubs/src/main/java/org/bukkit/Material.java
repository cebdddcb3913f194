package org.bukkit;

import java.util.Locale;

/**
 * 替身 (stand-in): Bukkit 的物品类型, 只含用到的几种
 */
public enum Material {
    /**
     * Only AIR and BOOK exist, so valueOf fails for other Bukkit names.
     */
    AIR, BOOK;

    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name().toLowerCase(Locale.ROOT));
    }
}
