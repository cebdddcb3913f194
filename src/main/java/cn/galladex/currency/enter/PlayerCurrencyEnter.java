/*
 * Maps a row of the player_currency table, holding a player's balance and cumulative total for one
 * currency type. Db builds the table from these annotations and reads and writes rows through the
 * getters.
 */
package cn.galladex.currency.enter;

import cn.galladex.currency.lib.annotation.TableField;
import cn.galladex.currency.lib.annotation.TableName;
import cn.galladex.currency.lib.db.IndexEnum;

import java.io.Serializable;
import java.util.UUID;

import lombok.Data;

/**
 * 玩家货币
 *
 */
@Data
@TableName(value = "player_currency", comment = "玩家货币")
public class PlayerCurrencyEnter implements Serializable {

    @TableField(value = "id", comment = "ID")
    private Integer id;

    @TableField(value = "player_name", comment = "玩家名称")
    private String playerName;

    /**
     * Stored as TEXT through UUID.toString() and given its own single-column index.
     */
    @TableField(value = "player_uuid", comment = "玩家uuid", notNull = true, indexEnum = IndexEnum.INDEX)
    private UUID playerUuid;

    @TableField(value = "type", comment = "货币类型", notNull = true, indexEnum = IndexEnum.INDEX)
    private String type;

    @TableField(value = "balance", comment = "余额", notNull = true, fieldDefault = "0")
    private Long balance;

    @TableField(value = "total", comment = "累计获得", notNull = true, fieldDefault = "0")
    private Long total;

}
