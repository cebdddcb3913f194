/*
 * Maps one row of the player_currency_log table, each row recording a single balance change for
 * one player in one currency type. The TableField annotations give column names, non-null rules,
 * defaults and indexes, with player_uuid, type and operator_time indexed for lookups. Lombok's
 * @Data generates the accessors.
 */
package cn.galladex.currency.enter;

import cn.galladex.currency.lib.annotation.TableField;
import cn.galladex.currency.lib.annotation.TableName;
import cn.galladex.currency.lib.db.IndexEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import lombok.Data;

/**
 * 玩家货币记录
 *
 */
@Data
@TableName(value = "player_currency_log", comment = "玩家货币记录")
public class PlayerCurrencyLogEnter implements Serializable {

    @TableField(value = "id", comment = "ID")
    private Integer id;

    @TableField(value = "player_name", comment = "玩家名称")
    private String playerName;

    @TableField(value = "player_uuid", comment = "玩家uuid", notNull = true, indexEnum = IndexEnum.INDEX)
    private UUID playerUuid;

    @TableField(value = "type", comment = "货币类型", notNull = true, indexEnum = IndexEnum.INDEX)
    private String type;

    @TableField(value = "old_balance", comment = "变更前余额", notNull = true, fieldDefault = "0")
    private Long oldBalance;

    /**
     * Unlike the balances before and after, the change column has no default, so every row must
     * supply it.
     */
    @TableField(value = "change", comment = "变更值", notNull = true)
    private Long change;

    @TableField(value = "balance", comment = "变更后余额", notNull = true, fieldDefault = "0")
    private Long balance;

    @TableField(value = "operator_reason", comment = "变更原因")
    private String operatorReason;

    @TableField(value = "operator_name", comment = "变更人")
    private String operatorName;

    @TableField(value = "operator_time", comment = "变更时间", indexEnum = IndexEnum.INDEX)
    private Date operatorTime;

}
