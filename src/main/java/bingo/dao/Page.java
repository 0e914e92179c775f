/*
 * Holds 1-based paging input (defaults: 10 rows per page, page 1) plus the total row count. From
 * these it derives the page count and a row window clamped to that total, so totalRows should be
 * set before the window is read.
 */
package bingo.dao;

/**
 * 查询时的分页对象。
 * 
 */
public class Page {

	private Integer pageSize = 10;

	private Integer page = 1;

	private Integer totalRows = 0;

	private boolean queryTotalRows = true;

	private String orderClause = null;

	public Page() {
	}

	public Page(Integer pageSize, Integer page, boolean queryTotalRows) {
		this.page = page;
		this.pageSize = pageSize;
		this.queryTotalRows = queryTotalRows;
	}

	public Page(Integer pageSize, Integer page, String orderClause, boolean queryTotalRows) {
		this.page = page;
		this.pageSize = pageSize;
		this.queryTotalRows = queryTotalRows;
		this.orderClause = orderClause;
	}

	public boolean isQueryTotalRows() {
		return queryTotalRows;
	}

	public void setQueryTotalRows(boolean queryTotalRows) {
		this.queryTotalRows = queryTotalRows;
	}

	/**
	 * Ceiling division, for example 25 rows with pageSize 10 gives (25+9)/10 = 3.
	 */
	public Integer getTotalPages() {
		return (totalRows + pageSize - 1) / pageSize;
	}

	public void setTotalRows(Integer totalRows) {
		this.totalRows = totalRows;
	}

	public Integer getTotalRows() {
		return this.totalRows;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	/**
	 * Exclusive end of the window. For page 3, size 10 and 25 rows, 30 is clamped to 25. A
	 * negative product also falls back to totalRows.
	 */
	public Integer getRowEnd() {
		Integer endRow = pageSize * page;
		if (endRow > totalRows || endRow < 0) {
			endRow = totalRows;
		}
		return endRow;
	}

	/**
	 * Zero-based start. Page 3 gives 20; page 4 gives 30, clamped to 25; page 0 gives -10, raised
	 * to 0.
	 */
	public Integer getRowStart() {
		Integer rowStart = (page - 1) * pageSize;
		if (rowStart > totalRows) {
			rowStart = totalRows;
		}
		return rowStart < 0 ? 0 : rowStart;
	}

	public String getOrderClause() {
		return orderClause;
	}

	public void setOrderClause(String orderClause) {
		this.orderClause = orderClause;
	}

}
