/*
 * Enumerates the sources a batch import can read from, each carrying the string key used to pick
 * it. getEnum matches that key without regard to case and returns null when nothing matches.
 * getTypes lists the keys in declaration order.
 */
package cn.galladex.currency.constants;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 批量导入类型
 *
 */
@Getter
@AllArgsConstructor
public enum ImportTypeEnum {

    /**
     * nye
     */
    NYE("nye"),

    /**
     * PlayerPoints (playerPoints)
     */
    PLAYER_POINTS("playerPoints"),

    /**
     * Vault (vault)
     */
    VAULT("vault"),

    /**
     * GemsEconomy (GemsEconomy)
     */
    GEMS_ECONOMY("GemsEconomy"),

    /**
     * CoinsEngine
     */
    COINS_ENGINE("CoinsEngine"),

    /**
     * The lone semicolon ends the constant list, so new sources go in as further entries above it.
     */
    ;

    /**
     * 类型
     */
    private final String type;

    /**
     * 返回枚举
     *
     * @param type 类型
     * @return 导入类型
     */
    public static ImportTypeEnum getEnum(String type) {
        for (ImportTypeEnum value : ImportTypeEnum.values()) {
            if (value.getType().equalsIgnoreCase(type)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 返回
     *
     * @return 集合
     */
    public static List<String> getTypes() {
        return Arrays.stream(ImportTypeEnum.values()).map(ImportTypeEnum::getType).collect(Collectors.toList());
    }
}
