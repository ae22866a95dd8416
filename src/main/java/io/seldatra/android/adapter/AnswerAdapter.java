/*
 * Shows every answer in the database as a view_answer_item row whose content is rendered in a
 * CustomWebView. The list is loaded once, in the constructor.
 */
package io.seldatra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.seldatra.android.AppDatabase;
import io.seldatra.android.Logger;
import io.seldatra.android.model.Answer;
import io.seldatra.android.ui.CustomWebView;
import io.seldatra.business.R;

/**
 * Every answer in the database, each in a view_answer_item row showing its content; taps are
 * traced.
 */
public class AnswerAdapter extends AssetAdapter<Answer> {

    public AnswerAdapter(Context context) {
        super(context);
        // Runs a database query on the calling thread while the adapter is being built.
        items = AppDatabase.loadAnswers(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Supplies a layout with a web view, so bind must also be overridden; the base bind casts
        // the row to TextView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.view_answer_item, parent, false));
    }

    @Override
    protected void bind(View row, Answer answer) {
        CustomWebView webView = row.findViewById(R.id.web_content);
        // The answer content is passed to the web view as page data.
        webView.loadData(answer.content, null, null);
    }

    @Override
    protected void onItemClick(int position) {
        Logger.traceValue(position);
    }
}
