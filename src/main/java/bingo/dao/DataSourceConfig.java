/*
 * Immutable connection settings (URL, user name, password) with value equality. Two configs
 * holding the same three values are equal and hash alike, so they work as one key in a hash map.
 */
package bingo.dao;

import java.util.Objects;

/**
 * 数据源连接配置，相同的配置共用一个连接池
 */
public class DataSourceConfig {
    private final String url;

    private final String username;

    private final String password;

    public DataSourceConfig(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DataSourceConfig)) {
            return false;
        }
        DataSourceConfig config = (DataSourceConfig) other;
        // Objects.equals treats two nulls as equal and never throws, so configs with null fields
        // still compare field by field.
        return Objects.equals(url, config.url) && Objects.equals(username, config.username)
                && Objects.equals(password, config.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, username, password);
    }
}
