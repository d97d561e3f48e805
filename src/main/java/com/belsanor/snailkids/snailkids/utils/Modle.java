/*
 * Holds three selected positions, age, back and tiem, as ints that can only be written through
 * setters.
 */
package com.belsanor.snailkids.snailkids.utils;

/**
 * 定制页选中的三个位置：年龄、背景、时间。
 */
public class Modle {

    private int age;
    private int back;
    private int tiem;

    public void setAge(int age) {
        this.age = age;
    }

    public void setBack(int back) {
        this.back = back;
    }

    public void setTiem(int tiem) {
        this.tiem = tiem;
    }
}
