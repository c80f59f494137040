package com.elvozo.modle;

public class QuestionTypeModel {
    /**
     * The only constructor requires the type string, so no no-arg constructor exists.
     */
    public QuestionTypeModel(String type) {
        this.type = type;
    }

    public String type;// [{ value: 2015717, label: '省' }, { value: 2015718, label: '市' }, { value: 2026950, label: '县/区' }]

}
