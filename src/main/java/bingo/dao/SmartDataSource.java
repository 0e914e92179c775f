/*
 * A DataSource that chooses its target on every call. It uses the DataSource that DaoContext holds
 * under this bean's name when one exists, otherwise the one injected here. Every JDBC method goes
 * through getDataSource, so registering or removing a source in DaoContext takes effect at once,
 * including for settings such as the log writer or login timeout. The lookup name defaults to
 * "dataSource" and is replaced by Spring's bean name through setBeanName.
 */
package bingo.dao;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.springframework.beans.factory.BeanNameAware;

/**
 * 优先委托给 DaoContext 中按 bean 名称登记的数据源，没有时使用自身配置的数据源。
 * 
 */
public class SmartDataSource implements DataSource, BeanNameAware {

	public static final String DEFAULT_DATASOURCE_NAME = "dataSource";

	/**
	 * Key used for DaoContext lookups; it changes only through setBeanName.
	 */
	private String name = DEFAULT_DATASOURCE_NAME;

	/**
	 * Fallback target, used only when DaoContext has nothing under the name.
	 */
	private DataSource dataSource;

	public SmartDataSource() {
		super();
	}

	public SmartDataSource(DataSource dataSource) {
		super();
		this.dataSource = dataSource;
	}

	/**
	 * Returns null when neither DaoContext nor the injected field supplies a source.
	 */
	public DataSource getDataSource() {
		DataSource dataSourceFromContext = DaoContext.getDataSource(this.name);
		return null == dataSourceFromContext ? this.dataSource : dataSourceFromContext;
	}

	public boolean isFromContext() {
		return null != DaoContext.getDataSource(this.name);
	}

	/**
	 * Always the injected source, ignoring DaoContext.
	 */
	public DataSource getDataSourcePrototype() {
		return this.dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return this.getDataSource().getConnection();
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException {
		return this.getDataSource().getConnection(username, password);
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return this.getDataSource().getLogWriter();
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return this.getDataSource().getLoginTimeout();
	}

	@Override
	public void setLogWriter(PrintWriter printwriter) throws SQLException {
		this.getDataSource().setLogWriter(printwriter);
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		this.getDataSource().setLoginTimeout(seconds);
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return this.getDataSource().getParentLogger();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return this.getDataSource().unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return this.getDataSource().isWrapperFor(iface);
	}

	@Override
	public void setBeanName(String beanName) {
		// Called by Spring, so the context lookup follows the bean id rather than the default
		// name.
		this.name = beanName;
	}
}
