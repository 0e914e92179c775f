/*
 * Pairs an action name with its text, e.g. name native and text select 1 for @native{select 1}.
 */
package bingo.dao.sql;

/**
 * SQL动作，如 "@native{...}" 中的动作名称和文本内容
 * 
 */
public class SqlAction {
    private final String name;

    private final String text;

    public SqlAction(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
