/*
 * Chooses the topic list bar by app type: apps with a main screen get the topic's main title and a
 * home button using the activity's listener, while a topic-only app treats this screen as its main
 * screen, with header text, full-version button and Facebook icon. Any other type gets just the
 * app icon.
 */
package com.valvara.base.layout;

import android.app.Activity;
import android.widget.Button;

import com.valvara.base.R;
import com.valvara.base.activity.TopicListActivity;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.vo.ApplicationDetails;

public class TopicListLayout extends BaseLayout{

    protected Button btnNotes;
    protected Button btnHome;

    @Override
    public void setup(Activity baseActivity) {

        super.setup(baseActivity);

        setUpAppIcon();



        if (ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_MAIN_AND_TOPIC_SCREEN ||
                ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_MAIN_SCREEN) {

            setTitle(((TopicListActivity) activity).baseBundle.getTopic().getMainTitle());
            setUpHomeButton(((TopicListActivity) activity).homeButtonListener);


        }

        if (ApplicationDetails.getApplicationType() == Constants.TypeOfApp.APP_WITH_TOPIC_SCREEN) {
            setTitle(ApplicationDetails.getMainScreenHeaderText());
            setUpFullVersion();
            setUpFB();
        }


    }

    /**
     * Same as the base version, but the listener comes from TopicListActivity instead of
     * BaseActivity.
     */
    @Override
    void setUpFullVersion() {

        Button buyFullVersionButton = UIUtils.getBuyFullVersionButton(activity, activity.findViewById(R.id.buy_full_version_button));
        buyFullVersionButton.setOnClickListener(((TopicListActivity) activity).buyFullVersionListener);
    }
}
