/*
 * Maps one row of the ny_economy table for the Db helper: each @TableField names a column, and the
 * id field becomes the auto-increment key when the table is created.
 */
package cn.galladex.currency.enter;

import cn.galladex.currency.lib.annotation.TableField;
import cn.galladex.currency.lib.annotation.TableName;

import java.io.Serializable;

import lombok.Data;

/**
 * nye 经济数据 (批量导入的来源)
 *
 */
@Data
@TableName(value = "ny_economy", comment = "nye经济")
public class NyEconomyEnter implements Serializable {

    @TableField(value = "id", comment = "ID")
    private Integer id;

    @TableField(value = "player_name", comment = "玩家名称")
    private String playerName;

    @TableField(value = "type", comment = "货币类型")
    private String type;

    @TableField(value = "balance", comment = "余额")
    private Long balance;

}
