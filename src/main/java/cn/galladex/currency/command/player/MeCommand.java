/*
 * Answers the "me" command by listing the sender's balance in each known currency type. It
 * requires the "playerCurrency.me" permission and is marked to run asynchronously. It resolves the
 * sender to a player, gathers the types from CurrencyType and fetches every balance in one
 * PlayerCurrencyApi.look call keyed by type. It then sends a title message followed by one
 * language line per type.
 */
package cn.galladex.currency.command.player;

import cn.galladex.currency.api.PlayerCurrencyApi;
import cn.galladex.currency.constants.CurrencyConstants;
import cn.galladex.currency.constants.CurrencyType;
import cn.galladex.currency.lib.command.IHandyCommandEvent;
import cn.galladex.currency.lib.core.CollUtil;
import cn.galladex.currency.lib.core.MapUtil;
import cn.galladex.currency.lib.util.AssertUtil;
import cn.galladex.currency.lib.util.BaseUtil;
import cn.galladex.currency.lib.util.MessageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 我
 *
 */
public class MeCommand implements IHandyCommandEvent {

    @Override
    public String command() {
        return "me";
    }

    @Override
    public String permission() {
        return "playerCurrency.me";
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void onCommand(CommandSender sender, Command command, String s, String[] args) {
        Player player = AssertUtil.notPlayer(sender, BaseUtil.getLangMsg("noPlayerFailureMsg"));
        List<String> typeList = CurrencyType.getAll();
        // With no currency types there is nothing to query, so a no-data message is sent and the
        // balance lookup is skipped.
        if (CollUtil.isEmpty(typeList)) {
            MessageUtil.sendMessage(sender, BaseUtil.getLangMsg("notDataMsg"));
            return;
        }
        UUID playerUuid = player.getUniqueId();
        // 查询最新余额
        Map<String, Long> balanceMap = PlayerCurrencyApi.look(playerUuid, typeList);
        MessageUtil.sendMessage(sender, BaseUtil.getLangMsg("meTitleMsg"));
        for (String type : typeList) {
            HashMap<String, String> map = MapUtil.of(CurrencyConstants.TYPE, CurrencyType.getDesc(type),
                    CurrencyConstants.NUMBER, String.valueOf(balanceMap.getOrDefault(type, 0L)));
            MessageUtil.sendMessage(sender,  BaseUtil.getLangMsg("meItemMsg", map));
        }
    }

}
