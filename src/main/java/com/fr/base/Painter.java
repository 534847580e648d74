package com.fr.base;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;

import java.awt.Graphics;

/**
 * Draws into a width by height area using the given style. As an XMLable it can also be written to
 * XML and read back.
 */
public interface Painter extends XMLable{
    public void paint(Graphics g, int width, int height, Style style);
    /**
     * 增加一个方法,客户端专用(输出)
     * @param out 输出流
     * @param width 宽
     * @param height 高
     * @param style 风格
     * @param tag doc当前标签
     */
    public void paintTag(Repository out, int width, int height, Style style, Tag tag);
}
