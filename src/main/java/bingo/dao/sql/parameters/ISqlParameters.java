/*
 * Resolves named SQL parameters; tryResolve fills a ParamValue and reports success.
 */
package bingo.dao.sql.parameters;

public interface ISqlParameters {

   public Object resolve(String name);

   public boolean tryResolve(String name,ParamValue value);

}
