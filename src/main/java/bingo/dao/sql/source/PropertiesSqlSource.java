/*
 * Loads named SQL from one or more resources into a single Properties table at construction, using
 * Spring's resource loader and properties utilities. Locations load in the given order, so a later
 * file's key replaces an earlier one with the same id.
 */
package bingo.dao.sql.source;

import bingo.dao.DaoException;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * 从属性文件（普通或XML格式）中读取命名SQL，键为SQL标识
 * <p>
 * 位置可以是 "classpath:" 开头的类路径、文件路径或URL
 * </p>
 */
public class PropertiesSqlSource implements ISqlSource {
    private final Properties sqls = new Properties();

    public PropertiesSqlSource(String... locations) {
        DefaultResourceLoader resourceLoader = new DefaultResourceLoader();
        for (String location : locations) {
            Resource resource = resourceLoader.getResource(location);
            try {
                PropertiesLoaderUtils.fillProperties(sqls, resource);
            } catch (IOException e) {
                // An unreadable or missing location aborts construction with DaoException naming
                // that location.
                throw new DaoException(String.format("load sql from %s fail.", location), e);
            }
        }
    }

    public String getSql(String id) throws DaoException {
        // Gives null for an unknown id, which SqlParser.getSql then uses as raw SQL.
        return sqls.getProperty(id);
    }
}
