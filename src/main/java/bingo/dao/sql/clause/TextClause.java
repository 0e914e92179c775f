/*
 * Literal SQL text between parameters and dynamic parts. Both single and batch rendering append
 * its raw text unchanged, with no parameter lookup or escaping.
 */
package bingo.dao.sql.clause;

import bingo.dao.sql.BatchSqlCommandBuilder;
import bingo.dao.sql.SqlCommandBuilder;
import bingo.dao.sql.dialect.IDbDialect;
import bingo.dao.sql.parameters.ISqlParameters;

/**
 * 文本语句描述元素
 */
public class TextClause extends SqlClause {
    
	public TextClause(String rawText) {
		super.setRawText(rawText);
	}

	public void toCommand(IDbDialect dialect, SqlCommandBuilder builder, ISqlParameters parameters) {
        builder.appendCommandText(getRawText());
    }

    public void toBatchCommand(IDbDialect dialect, BatchSqlCommandBuilder builder) {
        builder.appendCommandText(getRawText());
    }	
    
}
