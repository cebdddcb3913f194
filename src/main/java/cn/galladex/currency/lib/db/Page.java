package cn.galladex.currency.lib.db;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 分页结果
 */
@Data
@AllArgsConstructor
public class Page<T> {

    /**
     * 总条数
     */
    private long total;

    /**
     * 当前页数据
     */
    private List<T> records;
}
