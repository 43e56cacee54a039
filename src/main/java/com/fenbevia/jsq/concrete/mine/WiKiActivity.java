/*
 * Shows a fixed help page: three question-and-answer items built from string resources in a
 * vertical list, plus a phone entry that dials a number held in a string resource.
 */
package com.fenbevia.jsq.concrete.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.QuestionAdapter;
import com.fenbevia.jsq.concrete.base.bean.Question;
import com.fenbevia.jsq.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.setting_hint)
public class WiKiActivity extends LoadingActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Only the phone view gets this listener; the number comes from R.string.wiki_hint2, and
        // AppUtil.dialPhone does the dialing.
        if (v.getId() == R.id.phone) {
            AppUtil.dialPhone(this, getString(R.string.wiki_hint2));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.question_layout);
        findViewById(R.id.phone).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The three entries are fixed, so capacity 3 matches; adding an entry needs a new title
        // and content string pair and another add here.
        List<Question> questions = new ArrayList<>(3);
        questions.add(new Question(getString(R.string.wiki_hint_title1), getString(R.string.wiki_hint_content1)));
        questions.add(new Question(getString(R.string.wiki_hint_title2), getString(R.string.wiki_hint_content2)));
        questions.add(new Question(getString(R.string.wiki_hint_title3), getString(R.string.wiki_hint_content3)));

        recyclerView.setAdapter(new QuestionAdapter(questions));
    }
}
