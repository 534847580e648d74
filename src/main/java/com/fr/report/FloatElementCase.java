package com.fr.report;

/**
 * 一协助管理FloatElement的协议。
 */
public interface FloatElementCase extends FloatElementCaseGetter {

    /**
     * 添加一浮动单元
     *
     * @param FloatElement 浮动单元
     */
    void addFloatElement(FloatElement FloatElement);

    /**
     * 删除一浮动单元。
     *
     * @param k 指定之浮动单元。
     * @return 是否删除成功。
     */
    boolean removeFloatElement(FloatElement k);

    /**
     * 移除指定名字的浮动单元。
     *
     * @param floatName 浮动单元的名字。
     * @return 指定名字的浮动单元 ，不存在则返回Null 。
     */
    FloatElement removeFloatElement(String floatName);

    /**
     * 移除所有浮动单元。
     */
    void removeAllFloatElements();

    /**
     * 使用向上到底声明浮动单元。
     *
     * @param fe 指定之浮动单元。
     */
    void bringFloatElementToFront(FloatElement fe);

    /**
     * 使用向下到底声明浮动单元。
     *
     * @param fe 指定之浮动单元。
     */
    void sendFloatElementToBack(FloatElement fe);

    /**
     * 使用向上一层声明浮动单元。
     *
     * @param fe 指定之浮动单元。
     */
    void bringFloatElementForward(FloatElement fe);


    /**
     * 使用向下一层声明浮动单元。
     *
     * @param fe 指定之浮动单元。
     */
    void sendFloatElementBackward(FloatElement fe);

    /**
     * 取得指定名字的浮动元素。
     *
     * @param name 指定名字。
     * @return 返回一指定名字的浮动元素。
     */
    FloatElement getFloatElement(String name);
}
