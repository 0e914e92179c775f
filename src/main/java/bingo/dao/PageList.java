package bingo.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 代表查询到的数据。
 * 
 */
public class PageList<T> implements Serializable {
    private static final long serialVersionUID = 1331607033159236990L;
    /**
     * 结果集的总量
     */
    private Long totalCount;

    /**
     * 结果集列表
     */
    private List<T> resultSet;

    public PageList() {
    }

    /**
     * Constructor
     * 
     * @param totalCount : 结果集的总量
     * @param resultSet : 结果集内部
     */
    public PageList(Long totalCount, List<T> resultSet) {
        this.totalCount = totalCount;
        this.resultSet = resultSet;
    }

    /**
     * @return the total
     */
    public Long getTotalCount() {
        return totalCount;
    }

    /**
     * @param totalCount the total to set
     */
    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * @return the list
     */
    public List<T> getResultSet() {
        return resultSet;
    }

    /**
     * @param resultSet the list to set
     */
    public void setResultSet(List<T> resultSet) {
        this.resultSet = resultSet;
    }

    /**
     * 依据排页大小得出分页数
     * 
     * @param pageSize : 此分页的大小
     * @return int : 分页数；总量未设置时为0
     */
    public int getPageCount(int pageSize) {
        // Rounds up: 25 rows at size 10 gives 2 + 1 = 3, and exactly 20 gives 2. A pageSize of 0
        // throws ArithmeticException. An unset total gives 0.
        if (totalCount != null) {
            if (totalCount % pageSize == 0L) {
                return totalCount.intValue() / pageSize;
            }
            return totalCount.intValue() / pageSize + 1;
        }
        return 0;
    }

    /**
     * @return boolean : 当前结果集是否为空
     */
    public boolean isEmpty() {
        // A null list counts as empty, so getResultsSetCount and getFirst never dereference a null
        // result set.
        return this.resultSet == null || this.resultSet.isEmpty();
    }

    /**
     * @return int : 当前结果集的大小
     */
    public int getResultsSetCount() {
        return isEmpty() ? 0 : this.resultSet.size();
    }

    /**
     * @return T : 返回结果集中的首条记录，如没有记录返回null
     */
    public T getFirst() {
        return isEmpty() ? null : this.resultSet.get(0);
    }

    /**
     * 向结果集中添加项
     * 
     * @param rowData : 要添加的行内容
     */
    public void appendToResultSet(T rowData) {
        // Created lazily so appending works after the no-arg constructor. A list given through the
        // constructor or setter is the one that receives the row.
        if (this.resultSet == null) {
            this.resultSet = new ArrayList<T>();
        }
        this.resultSet.add(rowData);
    }
}
