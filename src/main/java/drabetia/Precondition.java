/*
 * Gate check template: subclasses give the test and message, and check turns a failed test into an
 * Exception carrying that message.
 */
package drabetia;

/**
 * 前置条件
 *
 */
public abstract class Precondition {

    /**
     * 检测前置条件
     *
     * @throws Exception 前置条件不满足时抛出异常
     */
    public void check() throws Exception {
        if (!isSatisfied()) {
            throw new Exception(getFailMessage());
        }
    }

    /**
     * 是否满足前置条件
     */
    protected abstract boolean isSatisfied();

    /**
     * @return 前置条件不满足时的失败信息
     */
    protected abstract String getFailMessage();
}
