package bingo.dao.orm.mapping.keygenerator;

import java.io.Serializable;

/**
 * 键值计算器接口
 * 
 */
public interface IKeyValueGenerator {

    /**
     * 返回键值生成的模式<br/>
     * 包括生成键值作为参数或将键值作为SQL片断
     * 
     * @return
     */
    KeyAppendMode appendMode();

    /**
     * 计算生成键值
     * 
     * @return
     */
    Serializable evaluate();
}
