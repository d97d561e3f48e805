/*
 * Holds a channel's id, order and selection values, while channel names go into a single static
 * list that every instance shares.
 */
package com.belsanor.snailkids.snailkids.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐栏目。栏目名称存在静态的 list 里，按加入顺序就是标签的顺序。
 */
public class ChannelItem {

    /**
     * Because the list is static, names added through any instance build up in one list for the
     * whole process.
     */
    public static List<String> list = new ArrayList<String>();

    private int id;
    private int orderId;
    private int selected;

    /**
     * 把栏目名称加到 list 的末尾。
     */
    public void setList(String name) {
        list.add(name);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
