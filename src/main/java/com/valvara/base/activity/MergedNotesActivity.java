/*
 * Lists the merged subtopic names of the topic passed in this activity's bundle and opens the
 * notes screen for the one tapped. The new bundle carries the whole merged list along with the
 * chosen name, and this activity stays open underneath.
 */
package com.valvara.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valvara.base.R;
import com.valvara.base.layout.MergedNotesLayout;
import com.valvara.base.vo.BaseBundle;

public
class MergedNotesActivity extends BaseActivity
{

    @Override
    protected
    void onCreation(final Bundle savedInstanceState)
    {
        setContentView(R.layout.merged_topics);
        setLayout(new MergedNotesLayout());
        final ListView list = (ListView) findViewById(R.id.mergedTopicsListView);
        final ArrayAdapter<String> adapter =
            new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, getBaseBundle().getTopic().getMergedTopics());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public
            void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                // The position indexes the same list the adapter shows, so it picks the tapped
                // subtopic's name.
                final String subTopicName = getBaseBundle().getTopic().getMergedTopics().get(position);
                final BaseBundle bundle = new BaseBundle();
                bundle.setMergedTopics(getBaseBundle().getTopic().getMergedTopics());
                bundle.setSubTopicTitleForMergedTopics(subTopicName);
                // This activity is not finished after starting, so going back returns to this
                // list.
                startActivity(getIntentWithExtras(NotesActivity.class, bundle));
            }
        });
    }
}
