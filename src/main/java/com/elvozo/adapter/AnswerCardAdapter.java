package com.elvozo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.QuestionModel;

import java.util.ArrayList;

/**
 * Answer card cells: one per question, showing its number.
 */
public class AnswerCardAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<QuestionModel> questions;

    public AnswerCardAdapter(Context context, ArrayList<QuestionModel> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.question_type_text_view, parent, false);
        }
        TextView numberText = (TextView) convertView.findViewById(R.id.question_type);
        numberText.setText(questions.get(position).num);
        return convertView;
    }
}
