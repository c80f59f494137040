package com.elvozo.modle;

public class QuestionModel {
    //   type 1,判断 type 2.选择
    public int type=2;
    public String num; //1,2,3
    public String question; // 问题
    public String title; // 标题
    public Answer answer; // 单双选答案


    /**
     * Answer has no fields; as a non-static inner class, it needs an enclosing QuestionModel to be
     * created with new.
     */
    public  class  Answer{

    }


}
